package com.dorlevan.pcontrol.callbacks;

/**
 * Reports a selection change: 1 when an item was checked, 0 when one was unchecked.
 */
public interface OnNumberListener {
    void onNumberChange(int count);
}
