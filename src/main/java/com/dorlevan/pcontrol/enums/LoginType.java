/*
 * Pairs each login provider with an integer code; each constructor files its constant in a map
 * created on first use, which forValue reads, returning null for codes other than 1 and 2.
 */
package com.dorlevan.pcontrol.enums;

import java.util.HashMap;

public enum LoginType {
  Google (1),
  Facebook (2);
  
  /**
   * Left without an initializer, since one would run after the constructors and wipe out their
   * entries.
   */
  private static HashMap<Integer, LoginType> mappings;
  private static HashMap<Integer, LoginType> getMappings() {
    if (mappings == null) {
      synchronized (LoginType.class) {
        if (mappings == null) {
        	mappings = new HashMap<Integer, LoginType>();
        }
      }
    }
    return mappings;
  }

  private int intValue;
  public static final int SIZE = java.lang.Integer.SIZE;

  LoginType(int value) {
    intValue = value;
    getMappings().put(value, this);
  }

  public int getValue() {
    return intValue;
  }

  public static LoginType forValue(int value) {
    return getMappings().get(value);
  }
}
