package com.dorlevan.pcontrol.callbacks;

/**
 * Lets a list ask its host to reload: beforeRefresh when the work starts, onRefresh when it is done.
 */
public interface RefreshListener {
    void beforeRefresh();

    void onRefresh();
}
