/*
 * Stand-in for the AIHelp initialisation callback in this project (reached by reflection): told
 * once the stand-in AIHelpSupport is initialised.
 */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
