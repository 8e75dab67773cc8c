/*
 * Gives each notification event a fixed integer code and resolves codes back to events through a
 * map that the constructors fill as the constants are created.
 */
package com.dorlevan.pcontrol.enums;

import java.util.HashMap;

public enum NotificationEvent {
  Register (1), 
  AddKid (2), 
  AssignDevice (3), 
  StartTrial (4), 
  TrialExpire (5);
  /**
   * Must stay without an initializer: enum constants are built before other static fields, so an
   * initializer would replace the map after they had filled it.
   */
  private static HashMap<Integer, NotificationEvent> mappings;

  private static HashMap<Integer, NotificationEvent> getMappings() {
    if (mappings == null) {
      synchronized (NotificationEvent.class) {
        if (mappings == null) {
        	mappings = new HashMap<Integer, NotificationEvent>();
        }
      }
    }
    return mappings;
  }

  private int intValue;

  NotificationEvent(int value) {
    intValue = value;
    getMappings().put(value, this);
  }

  public int getValue() {
    return intValue;
  }

  public static NotificationEvent forValue(int value) {
    return getMappings().get(value);
  }
}
