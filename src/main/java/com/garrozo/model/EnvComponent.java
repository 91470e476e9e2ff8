/*
 * Holds an environment's id and name, which are fixed when it is built, plus a default flag.
 * setDefault can move that flag from one environment to another.
 */
package com.garrozo.model;

/**
 * One environment the switch dialog offers; the default one is checked.
 */
public class EnvComponent {
    /**
     * Identifies the environment to the listener when the user picks it.
     */
    private String id;
    private String name;
    private boolean isDefault;

    public EnvComponent(String id, String name, boolean isDefault) {
        this.id = id;
        this.name = name;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
