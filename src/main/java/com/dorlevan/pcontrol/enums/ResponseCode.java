/*
 * Maps request response outcomes to the codes 1 to 4; the constructors register each constant in a
 * map built on first use, and forValue gives null for other codes.
 */
package com.dorlevan.pcontrol.enums;

import java.util.HashMap;

public enum ResponseCode {
    Approve (1), 
    PartialApprove (2), 
    Reject (3), 
    Pending (4);

  /**
   * An initializer here would run after the constructors and clear what they stored.
   */
  private static HashMap<Integer, ResponseCode> mappings;
  private static HashMap<Integer, ResponseCode> getMappings() {
    if (mappings == null) {
      synchronized (ResponseCode.class) {
        if (mappings == null) {
          mappings = new HashMap<Integer, ResponseCode>();
        }
      }
    }
    return mappings;
  }

  private int intValue;
  public static final int SIZE = java.lang.Integer.SIZE;

  ResponseCode(int value) {
    intValue = value;
    getMappings().put(value, this);
  }

  public int getValue() {
    return intValue;
  }

  public static ResponseCode forValue(int value) {
    return getMappings().get(value);
  }
}
