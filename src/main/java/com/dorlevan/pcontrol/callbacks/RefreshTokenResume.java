package com.dorlevan.pcontrol.callbacks;

import com.dorlevan.pcontrol.enums.ApiCallType;

/**
 * Called after the access token was refreshed, so the caller can repeat the call of the given type.
 */
public interface RefreshTokenResume {
    void onTokenResume(ApiCallType apiCallType);
}
