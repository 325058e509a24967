/*
 * Engine power states, where toString returns a label such as "PowerOn" instead of the constant
 * name.
 */
package com.ut.eld.enums;

public enum EngineState {
    NA("NA"),
    POWER_OFF("PowerOff"),
    POWER_ON("PowerOn");

    private final String name;

    EngineState(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
