/*
 * Account-switch callback, stored through AGAccount.setISwitchAccount, with an error-message path.
 */
package com.zenrezo.account.callback;

public interface ISwitchAccount {
    void switchAccount();
    void error(String msg);
}
