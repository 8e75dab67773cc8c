/*
 * Reports zero items, so RecyclerView never asks it to create or bind a row; the null from
 * onCreateViewHolder and the empty bind are not reached while the count stays zero.
 */
package com.dorlevan.pcontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class KidDataAdapter extends RecyclerView.Adapter<KidDataAdapter.ItemHolder> {

    public KidDataAdapter() {

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {


        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
