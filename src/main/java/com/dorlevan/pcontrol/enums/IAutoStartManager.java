package com.dorlevan.pcontrol.enums;

/**
 * Reports and drives the autostart permission state.
 */
public interface IAutoStartManager {


    /**
     * Callback for notifying a listener about the new state of autostart
     */
    interface Callback {
        /**
         * Called with the new state whenever it changes.
         */
        boolean onState(AutoStartState state);
    }

    /**
     * Set callback for notifying about new state of autostart
     */
    void setCallback(final IAutoStartManager.Callback callback);

    /**
     * Returns UNKNOWN when the state cannot be identified.
     */
    AutoStartState getState();

    void start();

    boolean isEnabled();

    enum AutoStartState {
        /**
         * the current state cannot be identified
         */
        UNKNOWN,
        /**
         * autostart is disabled
         */
        DENY,
        /**
         * autostart is allowed
         */
        ALLOW;
    }
}
