package com.dorlevan.pcontrol.util;

import android.graphics.Paint;
import android.graphics.Typeface;

public class DetermineTextSize {

    /**
     * The largest text size, in pixels, whose line (ascent to descent) fits in allowableHeight.
     */
    public static int determineTextSize(Typeface typeface, int allowableHeight) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        int size = 1;
        // A line is always taller than its text size, so the size never passes the height.
        while (size < allowableHeight) {
            paint.setTextSize(size + 1);
            if (paint.descent() - paint.ascent() > allowableHeight)
                break;
            size++;
        }
        return size;
    }
}
