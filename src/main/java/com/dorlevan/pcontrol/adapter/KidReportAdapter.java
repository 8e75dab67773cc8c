/*
 * RecyclerView adapter for report rows: onCreateViewHolder inflates the outer report_main_adapter
 * layout, and onBindViewHolder inflates a report_child view and appends it to the holder's main_ll
 * container. The row count comes from getItemCount, which returns a fixed 0.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlevan.pcontrol.R;

public class KidReportAdapter extends RecyclerView.Adapter<KidReportAdapter.ItemHolder> {

    private Context context;
    private LayoutInflater layoutInflater;

    public KidReportAdapter(Context context ,LayoutInflater layoutInflater){
        this.context = context;
        this.layoutInflater = layoutInflater;
    }

    public KidReportAdapter.ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.layoutInflater.inflate(R.layout.report_main_adapter, viewGroup, false);
        return new KidReportAdapter.ItemHolder(view);
    }

    public void onBindViewHolder(KidReportAdapter.ItemHolder itemHolder, int position) {

        // With a null parent the child's root layout attributes are ignored, and addView gives it
        // main_ll's default layout params.
        View child = layoutInflater.inflate(R.layout.report_child,null);
        itemHolder.mainLL.addView(child);

    }

    public int getItemCount() {
        return 0;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        LinearLayout mainLL;

        public ItemHolder(View itemView) {
            super(itemView);
            mainLL = (LinearLayout)itemView.findViewById(R.id.main_ll);
        }
    }
}
