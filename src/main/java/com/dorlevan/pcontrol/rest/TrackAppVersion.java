package com.dorlevan.pcontrol.rest;

/**
 * Only its class name is used, as a log tag for app version tracking.
 */
public class TrackAppVersion {
}
