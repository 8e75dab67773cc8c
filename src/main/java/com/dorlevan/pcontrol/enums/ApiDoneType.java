package com.dorlevan.pcontrol.enums;

import java.util.HashMap;

/**
 * Defines a single constant, AppTimeLimitFeatures, with int code 1, which getIntValue returns.
 */
public enum ApiDoneType {
    AppTimeLimitFeatures(1);
    private int intValue;
    public int getIntValue(){
        return intValue;
    }
    /**
     * Declared per constant rather than static, so each constant's constructor fills a map of its
     * own that holds just its own code.
     */
    private HashMap<Integer,ApiDoneType> mappings;

    private ApiDoneType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    private HashMap<Integer,ApiDoneType> getMappings() {
        if (mappings == null) {
            synchronized (ApiDoneType.class) {
                if (mappings == null) {
                    mappings = new HashMap<Integer,ApiDoneType>();
                }
            }
        }
        return mappings;
    }

    /**
     * Called on a constant, not on the type. Code 1 gives AppTimeLimitFeatures and any other code
     * gives null.
     */
    public ApiDoneType forValue(int value) {
        return getMappings().get(value);
    }
}
