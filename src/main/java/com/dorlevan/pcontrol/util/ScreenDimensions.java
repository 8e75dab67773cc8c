package com.dorlevan.pcontrol.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, used to size views as fractions of the screen.
 */
public class ScreenDimensions {
    private final int width;
    private final int height;

    public ScreenDimensions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
