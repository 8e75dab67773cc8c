package com.dorlevan.pcontrol.enums;

/**
 * Numbers the response shapes a call can produce from 1 to 36, in declaration order and without
 * gaps. forValue maps a number back to its constant through a shared map that each constructor
 * fills on creation.
 */
public enum CallResponseType {
    NOCONENT(1),
    LOGINRESPONSE(2),
    APIRESPONSE(3),
    LIST(4),
    KID(5),
    SINGLEVALUE(6),
    KIDASSIGNRESPONSE(7),
    RESULTFEATURE(8),
    STRING(9),
    PARENTPROFILEGET(10),
    APPSVIEWMODEL(11),
    PARENT(12),
    HASHMAP(13),
    ARRAYLIST(14),
    CONTACTMODEL(15),
    APPENTRYRESPONSE(16),
    CALLSMSSETTINGS(17),
    BLOCKAPPSREQUEST(18),
    ALLOWEDAPPSREQUEST(19),
    GENERALSETTING(20),
    REPORTS(21),
    REQUESTGPS(22),
    REQUESTS(23),
    ALERTNEW(24),
    TIMESCHEDULESETTING(25),
    TIMEREQUEST(26),
    APPCATEGORYEDITORVIEWMODEL(27),
    ANTITHEFTLOGRESPONSE(28),
    LONG(29),
    CUPDATEMODULE(30),
    PAYMENTDETAIL(31),
    PINMODEL(32),
    BOOLEAN (33),
    USERPROFILEVIEWMODEL (34),
    KIDSAPPSVIEWMODEL(35),
    INTEGER(36);
    private int intValue;
    /**
     * Must stay without an initializer. One would run after the constants were built and leave the
     * map empty.
     */
    private static java.util.HashMap<Integer, CallResponseType> mappings;

    private static java.util.HashMap<Integer, CallResponseType> getMappings() {
        if (mappings == null) {
            synchronized (CallResponseType.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, CallResponseType>();
                }
            }
        }
        return mappings;
    }

    private CallResponseType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Adding a constant needs a fresh code. Reusing one, say 36, would make forValue(36) return
     * only the later constant, and codes 0 or 37 give null.
     */
    public static CallResponseType forValue(int value) {
        return getMappings().get(value);
    }

    /**
     * Integer.SIZE, the 32 bits of an int code.
     */
    public static final int SIZE = java.lang.Integer.SIZE;
}
