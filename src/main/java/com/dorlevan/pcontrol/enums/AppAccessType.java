package com.dorlevan.pcontrol.enums;

/**
 * Numbers the three kinds of app access, Install, Uninstall and Use, as 1 to 3. Each constructor
 * registers its constant in a lazily created map that backs forValue.
 */
public enum AppAccessType {
    Install(1),
    Uninstall(2),
    Use(3);
    private int intValue;
    /**
     * No initializer, so the entries put by the constructors are kept.
     */
    private static java.util.HashMap<Integer, AppAccessType> mappings;

    private static java.util.HashMap<Integer, AppAccessType> getMappings() {
        if (mappings == null) {
            synchronized (AppAccessType.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, AppAccessType>();
                }
            }
        }
        return mappings;
    }

    private AppAccessType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Codes other than 1 to 3 give null.
     */
    public static AppAccessType forValue(int value) {
        return getMappings().get(value);
    }

    public static final int SIZE = java.lang.Integer.SIZE;
}
