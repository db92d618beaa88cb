/*
 * AGAccount.logout calls logout after clearing sessions, or error with the message.
 */
package com.zenrezo.account.callback;

public interface ILogout {
    void logout();
    void error(String msg);
}
