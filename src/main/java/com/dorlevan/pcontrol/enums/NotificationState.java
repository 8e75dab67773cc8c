/*
 * Maps each notification state to the codes 1 to 5 in declaration order; the constructors fill a
 * map created on first use, and forValue returns null for any other code.
 */
package com.dorlevan.pcontrol.enums;

import java.util.HashMap;

public enum NotificationState {
    PreTrialNoKid (1), 
    PreTrialNoDevice (2), 
    PreTrial (3), 
    Trial (4), 
    PostTrial (5);
  /**
   * An initializer here would run after the constructors and empty the map.
   */
  private static HashMap<Integer, NotificationState> mappings;

  private static HashMap<Integer, NotificationState> getMappings() {
    if (mappings == null) {
      synchronized (NotificationState.class) {
        if (mappings == null) {
        	mappings = new HashMap<Integer, NotificationState>();
        }
      }
    }
    return mappings;
  }

  private int intValue;

  NotificationState(int value) {
    intValue = value;
    getMappings().put(value, this);
  }

  public int getValue() {
    return intValue;
  }

  public static NotificationState forValue(int value) {
    return getMappings().get(value);
  }

}
