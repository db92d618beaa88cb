/*
 * Callback that AGAccount.initialize invokes after storing its setup state.
 */
package com.zenrezo.account.callback;

public interface IInit {
    void initialize();
    void error(String msg);
}
