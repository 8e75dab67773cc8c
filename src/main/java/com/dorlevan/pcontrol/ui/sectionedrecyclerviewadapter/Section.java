package com.dorlevan.pcontrol.ui.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of a SectionedRecyclerViewAdapter: an optional header followed by its items.
 */
public abstract class Section {
    private final int itemResourceId;
    private final Integer headerResourceId;

    public Section(SectionParameters sectionParameters) {
        this.itemResourceId = sectionParameters.itemResourceId;
        this.headerResourceId = sectionParameters.headerResourceId;
    }

    public final boolean hasHeader() {
        return headerResourceId != null;
    }

    public final int getItemResourceId() {
        return itemResourceId;
    }

    public final Integer getHeaderResourceId() {
        return headerResourceId;
    }

    /** Rows this section takes in the list: its header, if any, plus its items. */
    public final int getSectionItemsTotal() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
