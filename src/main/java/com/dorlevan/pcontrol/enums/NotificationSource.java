/*
 * Maps the three notification sources to the codes 1 to 3; the constructors register each constant
 * in a map created on first use, and forValue looks codes up there.
 */
package com.dorlevan.pcontrol.enums;

import java.util.HashMap;

public enum NotificationSource {
    ClientScheduled (1), 
    ClientScheduledPush (2), 
    ClientPushKid (3);

  /**
   * Has no initializer, because one would run after the constants and discard their entries.
   */
  private static HashMap<Integer, NotificationSource> mappings;

  private static HashMap<Integer, NotificationSource> getMappings() {
    if (mappings == null) {
      synchronized (NotificationSource.class) {
        if (mappings == null) {
        	mappings = new HashMap<Integer, NotificationSource>();
        }
      }
    }
    return mappings;
  }

  private int intValue;

 
NotificationSource(int value) {
    intValue = value;
    getMappings().put(value, this);
  }

  public int getValue() {
    return intValue;
  }

  public static NotificationSource forValue(int value) {
    return getMappings().get(value);
  }
}
