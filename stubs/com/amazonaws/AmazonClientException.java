// Stand-in for com.amazonaws.AmazonClientException (AWS SDK for Android), not on Maven Central:
// a failure on the client's side (here: the local object folder cannot be read or written).
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
