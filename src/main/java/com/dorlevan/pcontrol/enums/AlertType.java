/*
 * Maps each alert kind to a fixed int code from 1 to 6. forValue turns a code back into its
 * constant through a map that each constructor fills.
 */
package com.dorlevan.pcontrol.enums;

public enum AlertType {
    Panic(1),
    SpeedOver(2),
    SpeedUnder(3),
    GeofenceExit(4),
    GeofenceEnter(5),
    PickMe(6);
    private int intValue;
    private static java.util.HashMap<Integer, AlertType> mappings;

    private static java.util.HashMap<Integer, AlertType> getMappings() {
        if (mappings == null) {
            synchronized (AlertType.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, AlertType>();
                }
            }
        }
        return mappings;
    }

    private AlertType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Codes outside 1 to 6, including 0, give null.
     */
    public static AlertType forValue(int value) {
        return getMappings().get(value);
    }

    /**
     * Integer.SIZE, the 32 bits of an int code.
     */
    public static final int SIZE = java.lang.Integer.SIZE;
}
