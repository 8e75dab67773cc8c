package com.dorlevan.pcontrol.model;

import java.io.Serializable;

/**
 * An app update entry of the update bundle (CUpdateModule); no member is read yet.
 */
public class AppUpdate implements Serializable {
}
