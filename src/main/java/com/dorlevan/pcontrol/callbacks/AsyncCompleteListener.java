package com.dorlevan.pcontrol.callbacks;

public interface AsyncCompleteListener {
    void onTaskComplete(Object result);
}
