/*
 * Numbers the days Sunday 1 through Saturday 7, the same numbering as the java.util.Calendar day
 * constants, and maps codes back to days through a map filled by the constructors.
 */
package com.dorlevan.pcontrol.enums;

import java.util.HashMap;

public enum WeekDay {
    Sunday (1), 
    Monday (2), 
    Tuesday (3), 
    Wednesday (4), 
    Thursday (5), 
    Friday (6), 
    Saturday (7);

  /**
   * No initializer: one would run after the constructors and replace their map.
   */
  private static HashMap<Integer, WeekDay> mappings;
  private static HashMap<Integer, WeekDay> getMappings() {
    if (mappings == null) {
      synchronized (WeekDay.class) {
        if (mappings == null) {
          mappings = new HashMap<Integer, WeekDay>();
        }
      }
    }
    return mappings;
  }

  private int intValue;
  public static final int SIZE = java.lang.Integer.SIZE;

  WeekDay(int value) {
    intValue = value;
    getMappings().put(value, this);
  }

  public int getValue() {
    return intValue;
  }

  public static WeekDay forValue(int value) {
    return getMappings().get(value);
  }

  /**
   * Overloads the built-in valueOf(String) and behaves like forValue, returning null outside 1 to
   * 7.
   */
  public static WeekDay valueOf(int value) {
    return getMappings().get(value);
  }
}
