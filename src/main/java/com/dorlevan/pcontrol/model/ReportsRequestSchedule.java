package com.dorlevan.pcontrol.model;

import java.io.Serializable;

/**
 * The time window of a reported request (ReportsRequestData.schedule); no member is read yet.
 */
public class ReportsRequestSchedule implements Serializable {
}
