/*
 * Codes are ordinals, Created 0 through Acted 3, so reordering the constants changes them.
 */
package com.dorlevan.pcontrol.enums;

public enum RequestStatus {
  Created, 
  Delivered, 
  Seen, 
  Acted; 
  public static final int SIZE = java.lang.Integer.SIZE;

  public int getValue() {
    return this.ordinal();
  }

  /**
   * Codes outside 0 to 3 throw ArrayIndexOutOfBoundsException rather than returning null.
   */
  public static RequestStatus forValue(int value) {
    return values()[value];
  }
}
