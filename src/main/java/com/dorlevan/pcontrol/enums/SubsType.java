/*
 * Maps subscription kinds to codes from 0 for TRIAL up to 4 for LifeTime, through a map the
 * constructors fill and forValue reads, returning null for other codes.
 */
package com.dorlevan.pcontrol.enums;

import java.util.HashMap;

public enum SubsType {
    TRIAL (0), 
    Month (1), 
    HalfYear (2), 
    Year (3), 
    LifeTime (4);

  /**
   * Left uninitialized so the constructors, which run before other static initializers, can create
   * and fill it.
   */
  private static HashMap<Integer, SubsType> mappings;
  private static HashMap<Integer, SubsType> getMappings() {
    if (mappings == null) {
      synchronized (SubsType.class) {
        if (mappings == null) {
          mappings = new HashMap<Integer, SubsType>();
        }
      }
    }
    return mappings;
  }

  private int intValue;
  public static final int SIZE = java.lang.Integer.SIZE;

  SubsType(int value) {
    intValue = value;
    getMappings().put(value, this);
  }
  
  public int getValue() {
    return intValue;
  }

  public static SubsType forValue(int value) {
    return getMappings().get(value);
  }
}
