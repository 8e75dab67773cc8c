package com.dorlevan.pcontrol.callbacks;

public interface AlertAction {
    void ok();
}
