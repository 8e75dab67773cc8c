package com.dorlevan.pcontrol.callbacks;

import com.dorlevan.pcontrol.model.AppEntryResponse;

/**
 * Implemented by the screen that hosts KidBlockedRequestAdapter; called with the app the kid asks to unblock.
 */
public interface KidAppBlockRequestInterface {
    void doReq(AppEntryResponse appEntryResponse);
}
