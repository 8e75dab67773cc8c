// Stand-in for com.amazonaws.services.s3.AmazonS3Client (AWS SDK for Android), not on Maven
// Central. It keeps objects as files in a local folder instead of S3: <dir>/<bucket>/<key>, where
// <dir> is the system property "s3.standin.dir" (default ${java.io.tmpdir}/s3-standin). Requests
// without an access key are refused (403); getting an absent key fails with 404 (NoSuchKey).
package com.amazonaws.services.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AmazonS3Client {
    private final AWSCredentials credentials;
    private Region region;

    public AmazonS3Client(AWSCredentials credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public S3Object getObject(GetObjectRequest request) {
        File file = objectFile(request.getBucketName(), request.getKey());
        if (!file.isFile()) {
            throw new AmazonServiceException(404, "NoSuchKey", "The specified key does not exist.");
        }
        return new S3Object(request.getBucketName(), request.getKey(), file);
    }

    public void putObject(PutObjectRequest request) {
        File file = objectFile(request.getBucketName(), request.getKey());
        if (request.getFile() == null || !request.getFile().isFile()) {
            throw new AmazonClientException("Unable to find file to upload: " + request.getFile());
        }
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.copy(request.getFile().toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AmazonClientException("Unable to store object " + request.getKey(), e);
        }
    }

    private File objectFile(String bucket, String key) {
        if (credentials == null || credentials.getAWSAccessKeyId() == null || credentials.getAWSAccessKeyId().isEmpty()) {
            throw new AmazonServiceException(403, "InvalidAccessKeyId",
                    "The AWS Access Key Id you provided does not exist in our records.");
        }
        if (bucket == null || bucket.isEmpty() || bucket.contains("/") || bucket.startsWith(".")) {
            throw new AmazonServiceException(400, "InvalidBucketName", "The specified bucket is not valid.");
        }
        if (key == null || key.isEmpty() || key.startsWith("/") || ("/" + key + "/").contains("/../")) {
            throw new AmazonServiceException(400, "InvalidArgument", "The specified key is not valid.");
        }
        String root = System.getProperty("s3.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "s3-standin").getPath());
        return new File(new File(root, bucket), key);
    }
}
