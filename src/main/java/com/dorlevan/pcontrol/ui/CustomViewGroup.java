/*
 * An empty ViewGroup that places no children and intercepts every touch, so the views inside it
 * never get touch events.
 */
package com.dorlevan.pcontrol.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class CustomViewGroup extends ViewGroup {
    public CustomViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // swallow every touch event so nothing beneath receives it
        return true;
    }
}
