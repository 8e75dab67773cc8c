/*
 * Shows installed apps with their launcher icons and lets the user toggle a selection on each row,
 * but only while the isEnable flag is set. A tap flips the checked flag of the entry with that id,
 * refreshes the list and passes the new number of checked entries to the Selection callback. The
 * other public methods read the checked flags back: they give the selected ids, how many of those
 * also carry the time marker, and whether the current selection calls for a reset.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.util.ApplicationIconDecoder;
import com.dorlevan.pcontrol.util.PassthroughModelLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for lock app on if time enable.
 */
public class AppTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AppEntryResponse> appItemList;
    /**
     * Starts false, so taps do nothing until setEnable(true) is called; setting it does not rebind
     * any rows.
     */
    private boolean isEnable = false;
    private Selection selection;


    public AppTimeAdapter(Context context, List<AppEntryResponse> appItemList, Selection selection) {
        this.appItemList = appItemList;
        this.context = context;
        this.selection = selection;
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    public boolean isEnable() {
        return isEnable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_time_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever creates AppViewHolder, so this check always passes.
        if (holder instanceof AppViewHolder) {
            final AppViewHolder holder1 = (AppViewHolder) holder;
            final AppEntryResponse appEntry = getItem(position);
            holder1.name.setText(appEntry.getName());

            // The time marker shows for entries flagged as time-visible, whether or not they are
            // checked.
            if (appEntry.isTimeVisible()) {
                holder1.isEnable.setVisibility(View.VISIBLE);
            } else {
                holder1.isEnable.setVisibility(View.GONE);

            }

            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which sends control to the catch block.
            try {
                // load the installed app's icon
                Glide.with(context)
                        .using(new PassthroughModelLoader(), ApplicationInfo.class)
                        .from(ApplicationInfo.class)
                        .as(Drawable.class)
                        .decoder(new ApplicationIconDecoder(context))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(context.getPackageManager().getApplicationInfo(appEntry.getPackageId(), 0))
                        .into(holder1.imageView);
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the request stops an earlier load for this recycled view from replacing
                // the fallback icon.
                Glide.clear(holder1.imageView);
                holder1.imageView.setImageResource(R.mipmap.ic_launcher);
            }


            // A checked row swaps its icon for the selected-state image. Both branches set both
            // views because holders are reused.
            if (appEntry.isChecked()) {
                holder1.imageView.setVisibility(View.GONE);
                holder1.selectedState.setVisibility(View.VISIBLE);
            } else {
                holder1.selectedState.setVisibility(View.GONE);

                holder1.imageView.setVisibility(View.VISIBLE);
            }


            // Both the icon and the whole row toggle selection. While a row is checked its icon is
            // gone, so only the row itself can be tapped.
            holder1.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isEnable()) {
                        setSelected(appEntry.getId());
                        // Full refresh, because the toggled entry is found by id and its position
                        // is not tracked here.
                        notifyDataSetChanged();
                        selection.select(getSelectedCount());
                    }
                }
            });

            holder1.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isEnable()) {
                        setSelected(appEntry.getId());
                        notifyDataSetChanged();
                        selection.select(getSelectedCount());
                    }

                }
            });

        }
    }


    /**
     * Sets every entry to the same state and refreshes, without calling the Selection callback.
     */
    public void setAllSelected(boolean selected) {

        for (AppEntryResponse appItem : appItemList) {
            appItem.setChecked(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles the first entry with this id. The id comes from a bound entry, so it is expected to
     * be present.
     */
    private void setSelected(long id) {
        long position = getItemPosition(appItemList, id);
        appItemList.get((int) position).setChecked(!appItemList.get((int) position).isChecked());

    }

    private int getSelectedCount() {
        int count = 0;
        for (AppEntryResponse appItem : appItemList) {
            if (appItem.isChecked()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Counts entries that are both checked and time-visible; this gives the same result as
     * selectedTimeVisibleCount.
     */
    private int isCheckedEnabled() {
        int count = 0;

        for (AppEntryResponse appItem : appItemList) {
            if (appItem.isChecked() && appItem.isTimeVisible()) {
                count++;
            }

        }
        return count;
    }

    /**
     * True with two or more selected, or with exactly one selected that lacks the time marker.
     * False with exactly one selected that has the marker, or with none selected. For example, one
     * checked app with isTimeVisible true gives false.
     */
    public boolean isReset() {
        boolean isReset = false;

        if (getSelectedCount() > 1) {
            isReset = true;
        } else if (getSelectedCount() == 1 && isCheckedEnabled() == 1) {
            isReset = false;
        } else if (getSelectedCount() == 1 && isCheckedEnabled() == 0) {
            isReset = true;
        }
        return isReset;
    }

    /**
     * Receives the count of checked entries after each tap that toggles a selection.
     */
    public interface Selection {
        void select(int count);
    }


    /**
     * Ids of the checked entries, in list order.
     */
    public ArrayList<Integer> getSelectedArray() {
        ArrayList<Integer> selectedIds = new ArrayList<>();

        for (AppEntryResponse appItem : appItemList) {
            if (appItem.isChecked()) {
                selectedIds.add(appItem.getId());
            }
        }

        return selectedIds;
    }

    public int selectedTimeVisibleCount() {
        int count = 0;
        for (AppEntryResponse appItem : appItemList) {
            if (appItem.isTimeVisible() && appItem.isChecked()) {
                count++;
            }
        }
        return count;
    }


    /**
     * Linear search by id that returns the first match, or -1 when no entry matches.
     */
    private int getItemPosition(List<AppEntryResponse> list, long id) {
        int currIdx = 0;
        for (AppEntryResponse e : list) {
            if (e.getId() == id) {
                return currIdx;
            }
            currIdx++;
        }
        return -1;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return appItemList != null ? appItemList.size() : 0;
    }

    private AppEntryResponse getItem(int position) {
        return appItemList.get(position);
    }

    /**
     * Views from app_time_item; the isEnable field here is the time marker image, not the
     * adapter's flag.
     */
    private class AppViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;
        private TextView name;
        private ImageView isEnable, selectedState;
        private final View mView;

        AppViewHolder(View view) {
            super(view);
            mView = view;

            isEnable = view.findViewById(R.id.is_enable);
            selectedState = view.findViewById(R.id.ivSelectedState);


            imageView = view.findViewById(R.id.app_icon);

            name = view.findViewById(R.id.app_name);

        }

    }


}
