package com.dorlevan.pcontrol.enums;

/**
 * Numbers the two call directions, INCOMING as 1 and OUTGOING as 2. forValue reads these back from
 * a lazily created map that the constructors fill.
 */
public enum CallState {
    INCOMING(1),
    OUTGOING(2);
    private int intValue;
    /**
     * Kept without an initializer so the constructors' entries are not lost.
     */
    private static java.util.HashMap<Integer, CallState> mappings;

    private static java.util.HashMap<Integer, CallState> getMappings() {
        if (mappings == null) {
            synchronized (AntiTheftRequestType.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, CallState>();
                }
            }
        }
        return mappings;
    }

    private CallState(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Any code other than 1 or 2 returns null.
     */
    public static CallState forValue(int value) {
        return getMappings().get(value);
    }

    public static final int SIZE = java.lang.Integer.SIZE;
}
