/*
 * Holds a row view and keeps its progress bar, found by id once when the holder is created.
 */
package com.dorlevan.pcontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.dorlevan.pcontrol.R;

public class LoaderViewHolder extends RecyclerView.ViewHolder {
    ProgressBar mProgressBar;

    public LoaderViewHolder(View view) {
        super(view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
    }
}
