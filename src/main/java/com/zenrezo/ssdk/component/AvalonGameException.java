/*
 * Checked exception that carries a message, with "GameException" as the default message.
 */
package com.zenrezo.ssdk.component;

public class AvalonGameException extends Exception {

    public AvalonGameException(String exception) {
        super(exception);
    }

    public AvalonGameException() {
        super("GameException");
    }
}
