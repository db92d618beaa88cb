package net.aihelp.ui.listener;

/**
 * Stand-in for AIHelp's callback: told once the customer-service SDK is set up.
 */
public interface OnAIHelpInitializedCallback {

    void onAIHelpInitialized();
}
