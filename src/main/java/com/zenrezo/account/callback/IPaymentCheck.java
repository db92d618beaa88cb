/*
 * APaymentEnvironment reports ok to proceed, and a dialog cancel as error("cancel").
 */
package com.zenrezo.account.callback;

public interface IPaymentCheck {
    void ok();
    void cancel();
    void error(String msg);
}
