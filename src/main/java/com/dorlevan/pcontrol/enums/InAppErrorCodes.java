/*
 * Gives each in-app billing result code a constant, from 0 for OK up to 8 for an item not owned.
 * forValue turns a returned int back into its constant through a map filled by the constructors.
 */
package com.dorlevan.pcontrol.enums;

public enum InAppErrorCodes {
    BILLING_RESPONSE_RESULT_OK(0),
    BILLING_RESPONSE_RESULT_USER_CANCELED(1),
    BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE(2),
    BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE(3),
    BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE(4),
    BILLING_RESPONSE_RESULT_DEVELOPER_ERROR(5),
    BILLING_RESPONSE_RESULT_ERROR(6),
    BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED(7),
    BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED(8);
    private int intValue;
    /**
     * No initializer, so the entries put during construction survive.
     */
    private static java.util.HashMap<Integer, InAppErrorCodes> mappings;

    private static java.util.HashMap<Integer, InAppErrorCodes> getMappings() {
        if (mappings == null) {
            synchronized (InAppErrorCodes.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, InAppErrorCodes>();
                }
            }
        }
        return mappings;
    }

    private InAppErrorCodes(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * A code with no constant, for example a negative one or 9, returns null rather than throwing.
     * The result therefore needs a null check before it is used in a switch.
     */
    public static InAppErrorCodes forValue(int value) {
        return getMappings().get(value);
    }

    /**
     * Integer.SIZE, the 32 bits of an int code.
     */
    public static final int SIZE = java.lang.Integer.SIZE;
}
