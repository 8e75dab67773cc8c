// Stand-in for com.amazonaws.AmazonServiceException (AWS SDK for Android): an error answer of
// the service, with its HTTP status code, error code and message.
package com.amazonaws;

public class AmazonServiceException extends AmazonClientException {
    private final int statusCode;
    private final String errorCode;
    private final String errorMessage;

    public AmazonServiceException(int statusCode, String errorCode, String errorMessage) {
        super(errorMessage + " (Status Code: " + statusCode + "; Error Code: " + errorCode + ")");
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
