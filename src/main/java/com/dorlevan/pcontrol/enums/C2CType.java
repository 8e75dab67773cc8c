package com.dorlevan.pcontrol.enums;

/**
 * Numbers five message kinds from 1 to 5 and maps the numbers back through forValue, using a map
 * each constructor fills. The P2K and K2P suffixes are kept as named.
 */
public enum C2CType {
    FeaturePayloadP2K(1),
    LocationRelated(2),
    PickMeK2P(3),
    AlertK2P(4),
    AlertResponseP2K(5);
    private int intValue;
    /**
     * Has no initializer, so the map the constructors fill stays in place.
     */
    private static java.util.HashMap<Integer, C2CType> mappings;

    private static java.util.HashMap<Integer, C2CType> getMappings() {
        if (mappings == null) {
            synchronized (C2CType.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, C2CType>();
                }
            }
        }
        return mappings;
    }

    private C2CType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Any code outside 1 to 5 returns null.
     */
    public static C2CType forValue(int value) {
        return getMappings().get(value);
    }

}
