package com.dorlevan.pcontrol.callbacks;

public interface NavigationAction {
    void yes();

    void no();
}
