package com.dorlevan.pcontrol.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Shows a photo taken with the camera in a round profile image view.
 */
public class CameraUtil {
    private final Context context;
    private final ImageView imageView;

    public CameraUtil(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    /**
     * Glide reads the JPEG's orientation, so a photo taken sideways is shown upright.
     */
    public void setCapturedImage(String imagePath) {
        if (imagePath == null)
            return;
        Glide.with(context).load(new File(imagePath))
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new Util.CircleTransform(context, 2))
                .into(imageView);
    }
}
