/*
 * Loads one typeface from an app asset path at construction and applies it to any number of
 * TextViews, skipping null ones.
 */
package com.dorlevan.pcontrol.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class CustomTypeface {
    private final Typeface tf;

    public CustomTypeface(Context context, String typefaceAssetPath) {
        tf = Typeface.createFromAsset(context.getAssets(), typefaceAssetPath);
    }

    public void applyFonts(TextView ... views) {
        for(TextView tv: views) {
            if(tv != null) {
                tv.setTypeface(tf);
            }
        }
    }
}
