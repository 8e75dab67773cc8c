package com.dorlevan.pcontrol.enums;

/**
 * Assigns each feature a fixed id: 1 to 7, then 13 to 15. Constructors register each constant in a
 * shared map that forValue reads.
 */
public enum FeatureId {
    AppBlock(1),
    AppInstall(2),
    KioskMode(3),
    CallSms(4),
    AccessControl(5),
    Geofence(6),
    TimeLimit(7),
    Panic(13),
    AntiTheft(14),
    Internet(15);
    private int intValue;
    /**
     * No initializer, so the filled map survives class initialization.
     */
    private static java.util.HashMap<Integer, FeatureId> mappings;

    private static java.util.HashMap<Integer, FeatureId> getMappings() {
        if (mappings == null) {
            synchronized (FeatureId.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, FeatureId>();
                }
            }
        }
        return mappings;
    }

    private FeatureId(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Codes 8 to 12 fall in the gap and return null, as do 0 and anything above 15.
     */
    public static FeatureId forValue(int value) {
        return getMappings().get(value);
    }

    /**
     * Integer.SIZE, the 32 bits of an int.
     */
    public static final int SIZE = java.lang.Integer.SIZE;
}
