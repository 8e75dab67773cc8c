/*
 * Maps the three anti-theft requests, Ring, Reset and Location, to codes 1 to 3. Each constructor
 * registers its constant in a lazily created map that forValue reads.
 */
package com.dorlevan.pcontrol.enums;

public enum AntiTheftRequestType {
    Ring(1),
    Reset(2),
    Location(3);
    private int intValue;
    /**
     * Left without an initializer so the constructor-filled map is not replaced once the constants
     * exist.
     */
    private static java.util.HashMap<Integer, AntiTheftRequestType> mappings;

    private static java.util.HashMap<Integer, AntiTheftRequestType> getMappings() {
        if (mappings == null) {
            synchronized (AntiTheftRequestType.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, AntiTheftRequestType>();
                }
            }
        }
        return mappings;
    }

    private AntiTheftRequestType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Any code other than 1, 2 or 3 gives null.
     */
    public static AntiTheftRequestType forValue(int value) {
        return getMappings().get(value);
    }

    public static final int SIZE = java.lang.Integer.SIZE;
}
