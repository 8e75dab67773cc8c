// Stand-in for com.amazonaws.services.s3.model.GetObjectRequest (AWS SDK for Android).
package com.amazonaws.services.s3.model;

public class GetObjectRequest {
    private final String bucketName;
    private final String key;

    public GetObjectRequest(String bucketName, String key) {
        this.bucketName = bucketName;
        this.key = key;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }
}
