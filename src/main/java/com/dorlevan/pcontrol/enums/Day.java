package com.dorlevan.pcontrol.enums;

import java.util.HashMap;

/**
 * Weekday flags as powers of two, Monday 1 up to Sunday 64, so several days can be combined into
 * one int by bitwise OR. Instances are cached by code, and unlike an enum, forValue also yields
 * instances for codes that are not a single day.
 */
public class Day {
    /**
     * Has no initializer, so it stays null until getMappings first creates it from a constructor
     * and then keeps every entry added.
     */
    private static HashMap<Integer,Day> mappings;

    private static HashMap<Integer,Day> getMappings() {
        if (mappings == null) {
            synchronized (Day.class) {
                if (mappings == null) {
                    mappings = new HashMap<Integer,Day>();
                }
            }
        }
        return mappings;
    }

    public static final Day Monday =  new Day(1);
    public static final Day Tuesday = new Day(2);
    public static final Day Wednesday = new Day(4);
    public static final Day Thursday = new Day(8);
    public static final Day Friday = new Day(16);
    public static final Day Saturday = new Day(32);
    public static final Day Sunday = new Day(64);
    private int intValue;

    private Day(int value) {
        intValue = value;
        synchronized (Day.class) {
            getMappings().put(value, this);
        }
    }

    public int getValue() {
        return intValue;
    }

    /**
     * An unknown code creates and caches a new Day. forValue(5), Monday plus Wednesday, builds
     * Day(5) once and returns that same instance on later calls. The constructor takes the
     * Day.class lock again inside this one, which is allowed because monitors are reentrant.
     */
    public static Day forValue(int value) {
        synchronized (Day.class) {
            Day day = getMappings().get(value);
            if (day == null) {
                day = new Day(value);
            }
            return day;
        }
    }

    /**
     * Integer.SIZE, the 32 bits of an int code.
     */
    public static final int SIZE = java.lang.Integer.SIZE;
}
