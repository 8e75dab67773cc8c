package com.dorlevan.pcontrol.enums;

/**
 * Device permission flags as powers of two from 1 to 128, plus None at 0, so that several
 * permissions can be stored in one int. Each constructor registers its constant in a lazily
 * created map read by forValue.
 */
public enum DevicePermissions {
    None(0),
    Accessibility(1),
    AppOverlayPermission(2),
    CallPhone(4),
    Contacts(8),
    DeviceAdministration(16),
    DND(32),
    PhoneState(64),
    Location(128);
    private int intValue;
    /**
     * No initializer, so the constructors' entries remain after class initialization.
     */
    private static java.util.HashMap<Integer, DevicePermissions> mappings;

    private static java.util.HashMap<Integer, DevicePermissions> getMappings() {
        if (mappings == null) {
            synchronized (DevicePermissions.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, DevicePermissions>();
                }
            }
        }
        return mappings;
    }

    private DevicePermissions(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Only 0 and single flags map to a constant. A combined code such as 3, Accessibility plus
     * AppOverlayPermission, returns null, so a combined value has to be tested bit by bit, as in
     * (mask & Contacts.getValue()) != 0.
     */
    public static DevicePermissions forValue(int value) {
        return getMappings().get(value);
    }

    public static final int SIZE = java.lang.Integer.SIZE;
}
