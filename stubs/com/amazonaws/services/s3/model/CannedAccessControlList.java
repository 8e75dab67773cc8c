// Stand-in for com.amazonaws.services.s3.model.CannedAccessControlList (AWS SDK for Android).
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    Private("private"),
    PublicRead("public-read"),
    PublicReadWrite("public-read-write");

    private final String cannedAclHeader;

    CannedAccessControlList(String cannedAclHeader) {
        this.cannedAclHeader = cannedAclHeader;
    }

    @Override
    public String toString() {
        return cannedAclHeader;
    }
}
