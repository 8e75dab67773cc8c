package com.dorlevan.pcontrol.model;

import java.io.Serializable;

/**
 * App settings of the update bundle (CUpdateModule); no member is read yet.
 */
public class AppSettings implements Serializable {
}
