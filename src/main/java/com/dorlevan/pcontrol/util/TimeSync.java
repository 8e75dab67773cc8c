package com.dorlevan.pcontrol.util;

public class TimeSync {

    /**
     * Corrects a device-clock time with the last saved pair of device and server times: the
     * server time advanced by the device time elapsed since then. Without a saved pair the time
     * is returned unchanged.
     */
    public static long getCurrentUpdatedTime(long now, long deviceTime, long serverTime) {
        if (deviceTime <= 0 || serverTime <= 0)
            return now;
        return serverTime + (now - deviceTime);
    }
}
