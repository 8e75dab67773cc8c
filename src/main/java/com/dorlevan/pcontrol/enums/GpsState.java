package com.dorlevan.pcontrol.enums;

/**
 * Lists GPS states with codes 0 to 6.
 */
public enum GpsState {
    None(0),
    Off(1),
    LowAccuracy(2),
    MediumAccuracy(3),
    HighAccuracy(4),
    Unstable(5),
    Stable(6);

    int val;
    GpsState(int value) {
        val = value;
    }

    public int getVal() {
        return val;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches, or
     * null when none does, for example for 7.
     */
    public static GpsState fromId(int gpsStateId) {
        for (GpsState state:GpsState.values()) {
            if (state.getVal() == gpsStateId)
                return state;
        }
        return null;
    }
}
