/*
 * Shows a single alert row: getItemCount is fixed at one, and the holder sets its styled message
 * once when created, so binding has nothing to fill in.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

/**
 * Displays parent an Alert.
 */

public class KidAlertAdapter extends RecyclerView.Adapter<KidAlertAdapter.ItemHolder> {

    private Context context;

    public KidAlertAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kid_alert_notify, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_bold);
            // Html.fromHtml turns the bold, font color and underline tags into text spans on the
            // bold text view.
            textView.setText(Html.fromHtml("<b><font color='#242729'>Alex</font></b> " +
                    "tried to exceed the speed limit of 60km " +
                    "<u><font color='#7ed7fd'>Location</font></u>"));
        }
    }
}
