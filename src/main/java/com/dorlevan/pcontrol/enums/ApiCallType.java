package com.dorlevan.pcontrol.enums;

/**
 * Numbers each server call kind from 1 to 34 in declaration order, with no gaps, so an int can be
 * turned back into its constant by forValue. Each constructor adds its constant to a shared map
 * that is created on first use under a lock on the class.
 */
public enum ApiCallType {
    GET_KIDS(1),
    GET_CONTACTS(2),
    GET_APPS(3),
    DEL_INCOMING_BLOCK(4),
    DEL_OUTGOING_BLOCK(5),
    GET_PANIC_CONTACTS(6),
    GET_BED_TIME(7),
    GET_TIME_SCHEDULE_SETTINGS(8),
    GET_PARENTS_TOKEN(9),
    FIREBASE_TOKEN(10),
    DPP_RESET(11),
    GET_APP_SCHEDULER_SETTINGS(12),
    UPDATE_LOCATION(13),
    GET_KID_CALL_SETTINGS(14),
    GET_GPS_SETTINGS(15),
    GET_ALERT(16),
    POST_ALERT(17),
    ANTI_THEFT_REQUEST_RESPONSE(18),
    GET_PARENTS(19),
    SET_PARENT_PROFILE(20),
    PANIC_RESOLVE(21),
    IS_DPP_VALID(22),
    SET_PRIMARY_DEVICE(23),
    SUB_CANCEL(24),
    FEATURE_ENABLE(25),
    UPDATE_PERMISSION_MODEL(26),
    GET_KID_PROFILE(27),
    GET_FEATURES(28),
    ADD_PANIC_CONTACT(29),
    RESEND_VERIFICATION_CODE(30),
    SET_TIME_SCHEDULE_SETTING(31),
    DEL_PANIC_CONTACTS(32),
    GET_APP_TIME_LIMIT_SETTINGS(33),
    DELETE_APP_TIME_LIMIT_GROUP(34);
    private int intValue;
    /**
     * Filled entirely by the constructors; it must keep no initializer, or class initialization
     * would overwrite the filled map with an empty one.
     */
    private static java.util.HashMap<Integer, ApiCallType> mappings;

    private static java.util.HashMap<Integer, ApiCallType> getMappings() {
        if (mappings == null) {
            synchronized (ApiCallType.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, ApiCallType>();
                }
            }
        }
        return mappings;
    }

    private ApiCallType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * A new constant needs an unused code. A repeated code replaces the earlier constant in the
     * map, so forValue would return only the later one. Codes 0 and 35 give null.
     */
    public static ApiCallType forValue(int value) {
        return getMappings().get(value);
    }

    /**
     * Integer.SIZE, the 32 bits of an int.
     */
    public static final int SIZE = java.lang.Integer.SIZE;
}
