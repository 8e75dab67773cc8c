/*
 * Checked exception that only carries a message, passed straight to Exception.
 */
package com.dorlevan.pcontrol.itlexceptions;

public class PasswordEmptyException extends Exception {
    public PasswordEmptyException(String message) {
        super(message);
    }
}
