package com.garrozo.view;

/**
 * Told the id of the environment picked in EnvSwitchDialog.
 */
public interface EnvSwitchDialogListener {
    /**
     * Receives the picked component's id, not its name.
     */
    void onEnvSwitch(String id);
}
