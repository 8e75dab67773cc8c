/*
 * Turns a grid into a column-fitting grid: the span count becomes the usable width, or height in
 * horizontal orientation, divided by columnWidth, with a floor of 1. It is recomputed at the next
 * layout after the column width changes.
 */
package com.dorlevan.pcontrol.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int columnWidth;
    /**
     * Starts true so the first layout computes a span count.
     */
    private boolean columnWidthChanged = true;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        // The span count of 1 is a placeholder until the first layout.
        super(context, 1);
        setColumnWidth(columnWidth);
    }

    public void setColumnWidth(int columnWidth){
        // Non-positive or unchanged widths are ignored and trigger no recompute.
        if(columnWidth > 0 && columnWidth != this.columnWidth){
            this.columnWidth = columnWidth;
            columnWidthChanged = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A resize alone does not set the flag, so the span count stays as it was.
        if(columnWidthChanged && columnWidth > 0){
            int totalSpace;
            if(getOrientation() == VERTICAL){
                totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
            }else{
                totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
            }

            // Example: 1080 wide minus 20 and 20 padding is 1040; 1040/300 gives 3 spans, and a
            // 200-wide space gives 0, raised to 1.
            int spanCount = Math.max(1, totalSpace/columnWidth);
            setSpanCount(spanCount);
            columnWidthChanged = false;
        }

        super.onLayoutChildren(recycler, state);
    }
}
