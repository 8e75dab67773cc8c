// Stand-in for com.amazonaws.auth.AWSCredentials (AWS SDK for Android).
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
