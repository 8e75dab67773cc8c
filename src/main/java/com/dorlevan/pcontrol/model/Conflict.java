/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.dorlevan.pcontrol.model;

public class Conflict {
}
