/*
 * Empty type: Gson ignores every key when parsing into it.
 */
package com.dorlevan.pcontrol.model;

public class NoContentAndAccepted {
}
