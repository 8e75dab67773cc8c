package com.dorlevan.pcontrol.receiver;

import java.io.File;

/**
 * Device facts for tracking.
 */
public class IPFetcher {

    /** true when an executable of this name is on one of the usual binary paths (for "su": rooted). */
    public static boolean findBinary(String binaryName) {
        String[] places = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        for (String where : places) {
            if (new File(where + binaryName).exists()) return true;
        }
        return false;
    }
}
