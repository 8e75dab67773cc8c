package com.dorlevan.pcontrol.enums;

import java.util.HashMap;

public enum PermissionStatus {
    UsageAccess (1), 
    Overlay (2), 
    Admin (3), 
    Accessibility (4),
    All (5),
    DND (6),
    AutoStart (7);

  /**
   * Must be built lazily from the constructors; it has no initializer, since one would run after
   * them and clear their entries.
   */
  private static HashMap<Integer, PermissionStatus> mappings;

  private static HashMap<Integer, PermissionStatus> getMappings() {
    if (mappings == null) {
      synchronized (PermissionStatus.class) {
        if (mappings == null) {
          mappings = new HashMap<Integer, PermissionStatus>();
        }
      }
    }
    return mappings;
  }

  private int intValue;
  public static final int SIZE = java.lang.Integer.SIZE;

  PermissionStatus(int value) {
    intValue = value;
    getMappings().put(value, this);
  }

  public int getValue() {
    return intValue;
  }

  /**
   * Returns null for values outside 1 to 7, and All, at 5, is looked up like any other entry.
   */
  public static PermissionStatus forValue(int value) {
    return getMappings().get(value);
  }
}
