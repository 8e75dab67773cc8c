/*
 * Tells where a location warning came from: a location refresh (1) or any other source (2).
 * forValue maps these codes back to constants.
 */
package com.dorlevan.pcontrol.enums;

public enum LocationWarningFrom {
    LocationRefresh(1),
    Other(2);
    private int intValue;
    /**
     * No initializer, so the constructor-filled map is kept.
     */
    private static java.util.HashMap<Integer, LocationWarningFrom> mappings;

    private static java.util.HashMap<Integer, LocationWarningFrom> getMappings() {
        if (mappings == null) {
            synchronized (C2CType.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, LocationWarningFrom>();
                }
            }
        }
        return mappings;
    }

    private LocationWarningFrom(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Codes other than 1 and 2 give null.
     */
    public static LocationWarningFrom forValue(int value) {
        return getMappings().get(value);
    }


}
