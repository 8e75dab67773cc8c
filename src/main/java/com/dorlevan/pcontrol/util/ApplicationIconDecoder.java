package com.dorlevan.pcontrol.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

/**
 * Glide decoder that turns an installed app's ApplicationInfo into its launcher icon.
 */
public class ApplicationIconDecoder implements ResourceDecoder<ApplicationInfo, Drawable> {
    private final Context context;

    public ApplicationIconDecoder(Context context) {
        this.context = context;
    }

    @Override
    public Resource<Drawable> decode(ApplicationInfo source, int width, int height) {
        Drawable icon = context.getPackageManager().getApplicationIcon(source);
        return new DrawableResource<Drawable>(icon) {
            @Override
            public int getSize() {
                // Icons are small and shared by the package manager; count them as one unit.
                return 1;
            }

            @Override
            public void recycle() {
            }
        };
    }

    @Override
    public String getId() {
        return "ApplicationInfoToDrawable";
    }
}
