package com.dorlevan.pcontrol.model;

import java.io.Serializable;

/**
 * A user's profile as the kid's phone reads it; no member is read yet.
 */
public class UserProfileViewModel implements Serializable {
}
