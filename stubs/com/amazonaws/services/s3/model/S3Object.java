// Stand-in for com.amazonaws.services.s3.model.S3Object (AWS SDK for Android): a stored object,
// here a file in the stand-in's local folder.
package com.amazonaws.services.s3.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class S3Object {
    private final String bucketName;
    private final String key;
    private final File file;

    public S3Object(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public InputStream getObjectContent() throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
