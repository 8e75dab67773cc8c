// Stand-in for com.amazonaws.regions.Region (AWS SDK for Android): a region by its name,
// e.g. "us-east-1".
package com.amazonaws.regions;

public final class Region {
    private final String name;

    private Region(String name) {
        this.name = name;
    }

    public static Region getRegion(String name) {
        return new Region(name);
    }

    public String getName() {
        return name;
    }
}
