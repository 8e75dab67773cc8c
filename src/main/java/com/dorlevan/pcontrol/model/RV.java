package com.dorlevan.pcontrol.model;

import java.io.Serializable;

/**
 * The RV part of LoginWithEmailResult; no member is read yet.
 */
public class RV implements Serializable {
}
