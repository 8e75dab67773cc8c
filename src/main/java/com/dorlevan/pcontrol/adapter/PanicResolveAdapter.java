/*
 * Supplies exactly two rows, each a newly inflated pair of call and resolve buttons sized from the
 * screen, and uses the position as both the item and the id.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.util.ScreenDimensions;

public class PanicResolveAdapter extends BaseAdapter {
    private Context context;
    private ScreenDimensions screenDimensions;


    public PanicResolveAdapter(Context context) {
        this.context = context;
        screenDimensions = new ScreenDimensions(context);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call with no parent, so each row is built from scratch.
        View gridView = layoutInflater.inflate(R.layout.panic_resolve_adapter, null);

        Button Paniccall = gridView.findViewById(R.id.PaniccallBtn);

        Button Panicresolve = gridView.findViewById(R.id.PanicResolveBtn);
        double widthR = screenDimensions.getWidth();
        int height = screenDimensions.getHeight() / 16;
        // Both buttons share one LayoutParams, sized at screen width / 2.6 by screen height / 16,
        // so 1080x1920 gives 415x120 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (widthR / 2.6), height);
        Paniccall.setLayoutParams(params);
        Panicresolve.setLayoutParams(params);


        return gridView;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
