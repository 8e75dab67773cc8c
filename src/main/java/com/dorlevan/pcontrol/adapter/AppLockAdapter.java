/*
 * Lists a kid's device apps, each with an icon, a name and a padlock checkbox, with locked apps
 * sorted to the top when the adapter is built. The isFeatureEnable flag decides whether the
 * padlocks show in colour or grey and whether they can be tapped; changing it rebinds every row.
 * Tapping an enabled padlock animates it, writes the new state into the matching AppEntryResponse
 * entries and reports 1 or 0 through OnNumberListener. Tapping the row itself hands the entry to
 * OnItemClickListener. Icons come from a remote URL built from the base URL stored in DBHandler.
 */
package com.dorlevan.pcontrol.adapter;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.OnItemClickListener;
import com.dorlevan.pcontrol.callbacks.OnNumberListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter class for lock app list.
 * <p>
 * Use {@link OnItemClickListener} and {@link OnNumberListener} for trigger event to
 * parent class.
 *
 */
public class AppLockAdapter extends RecyclerView.Adapter<AppLockAdapter.ItemHolder> {

    String TAG = KioskAppsAdapter.class.getName();
    Context context;
    private LayoutInflater layoutInflater;
    private PrefManager sharedPreference;
    private ScreenDimensions screenDimensions;
    /**
     * Prefix for icon paths; the constructor replaces it with the value held by DBHandler.
     */
    private String appIconBaseUrl = "";
    /**
     * The same list object the caller passed in, sorted in place. The caller therefore sees both
     * the new order and the checked flags changed by takeAction.
     */
    private final List<AppEntryResponse> alAppEntryResponse;
    private OnNumberListener onNumberListener;
    private OnItemClickListener onItemClickListener;

    private DBHandler dbHandler;

    private int parentServerId;
    private int kidServerId;
    private int deviceId;
    /**
     * False until setFeatureEnable is called, so padlocks start grey and disabled.
     */
    private boolean isFeatureEnable;


    public AppLockAdapter(Context context, int kidServerId, int deviceId, final List<AppEntryResponse> alAppEntryResponse) {
        this.context = context;
        // sort lock first
        sortByLocked(alAppEntryResponse);

        this.alAppEntryResponse = alAppEntryResponse;
        this.layoutInflater = LayoutInflater.from(context);
        sharedPreference = new PrefManager(context);
        screenDimensions = new ScreenDimensions(context);
        dbHandler = AppController.getDBHandler();
        parentServerId = dbHandler.getLoggedParent();
        this.kidServerId = kidServerId;
        this.deviceId = deviceId;
        appIconBaseUrl = dbHandler.getAppIconBaseUrl();
    }

    public boolean isFeatureEnable() {
        return isFeatureEnable;
    }

    public void setFeatureEnable(boolean featureEnable) {
        isFeatureEnable = featureEnable;
        // Full refresh so every row picks up the new drawables and clickability.
        notifyDataSetChanged();
    }

    /**
     * Must be set before a padlock is tapped, because takeAction calls it without a check.
     */
    public void setOnNumberListener(OnNumberListener onNumberListener) {
        this.onNumberListener = onNumberListener;

    }

    /**
     * Must be set before a row is tapped, because the row listener calls it directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    private void sortByLocked(List<AppEntryResponse> unSortedList) {
        // Collections.sort is stable, so apps keep their relative order within the locked group
        // and within the unlocked group.
        Collections.sort(unSortedList, new Comparator<AppEntryResponse>() {
            @Override
            public int compare(AppEntryResponse appEntry1, AppEntryResponse appEntry2) {
                // Checked entries sort first. With appEntry1 checked and appEntry2 not, 0 - 1
                // gives -1, so appEntry1 comes first; two entries with the same state give 0.
                return (appEntry2.isChecked() ? 1 : 0) - (appEntry1.isChecked() ? 1 : 0);
            }
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.layout_app_items, viewGroup, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {

        // Icon size is a fraction of the screen: on a 1080 by 1920 screen this is 180 by 128
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 6, screenDimensions.getHeight() / 15);

        holder.iv_app_icon.setLayoutParams(params);

        final AppEntryResponse kioskAppItemResponse = alAppEntryResponse.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is captured at bind time, so the click hands over the item shown in
                // this row.
                onItemClickListener.onItemClick(kioskAppItemResponse);
            }
        });

        LinearLayout.LayoutParams cvParams = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 3, screenDimensions.getHeight() / 3);

        try {
            // Only entries with a category get a remote icon; the others use the bundled default.
            if (!TextUtils.isEmpty(kioskAppItemResponse.getCategory())) {
                // Glide shows app_icon while loading and if the load fails; the custom target only
                // sets the loaded bitmap on the icon view.
                Glide.with(context).load(appIconBaseUrl + kioskAppItemResponse.getIcon()).asBitmap().fitCenter().error(R.mipmap.app_icon).placeholder(R.mipmap.app_icon).
                        into(new BitmapImageViewTarget(holder.iv_app_icon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                holder.iv_app_icon.setImageBitmap(resource);
                            }
                        });
            } else {
                holder.iv_app_icon.setImageResource(R.mipmap.app_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while setting up the load also falls back to the default icon.
            holder.iv_app_icon.setImageResource(R.mipmap.app_icon);
        }
        holder.tv_app_name.setText(kioskAppItemResponse.getName());

        if (kioskAppItemResponse.isChecked()) {
            // flipAnimation sets the colour padlock first. The setButtonDrawable calls below run
            // afterwards and decide the final drawable, which is grey when the feature is off.
            flipAnimation(holder.iv_lock, true);
            holder.iv_lock.setChecked(true);

            if (isFeatureEnable) {
                holder.iv_lock.setButtonDrawable(context.getResources().getDrawable(R.drawable.padlock));
                holder.iv_lock.setClickable(true);
                holder.iv_lock.setEnabled(true);
            } else {
                holder.iv_lock.setButtonDrawable(context.getResources().getDrawable(R.drawable.padlock_g));
                // A disabled checkbox receives no clicks, so a listener left from an earlier
                // enabled bind of this holder cannot fire.
                holder.iv_lock.setClickable(false);
                holder.iv_lock.setEnabled(false);
            }

        } else {
            flipAnimation(holder.iv_lock, false);
            holder.iv_lock.setChecked(false);

            if (isFeatureEnable) {
                holder.iv_lock.setButtonDrawable(context.getResources().getDrawable(R.drawable.padlock_unlock));
                holder.iv_lock.setClickable(true);
                holder.iv_lock.setEnabled(true);
            } else {
                holder.iv_lock.setButtonDrawable(context.getResources().getDrawable(R.drawable.padlock_unlock_b));
                holder.iv_lock.setClickable(false);
                holder.iv_lock.setEnabled(false);
            }
        }

        // The listener is attached only when the feature is enabled; disabled rows rely on
        // setEnabled(false) above.
        if (isFeatureEnable) {
            // By the time onClick runs, the CheckBox has already toggled itself, so isChecked()
            // gives the new state used for both the animation and the save.
            holder.iv_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // flip lock
                    flipAnimation(v, holder.iv_lock.isChecked());

                    //  save the lock
                    takeAction(kioskAppItemResponse.getPackageId(), holder.iv_lock.isChecked());
                }
            });
        }
    }

    /**
     * Updates every entry with this package id, not just the first, and rebinds each one. The list
     * is not re-sorted, so the row stays where it is. The listener gets 1 for a lock and 0 for an
     * unlock, once for each matching entry.
     */
    private void takeAction(String packageId, boolean isChecked) {
        for (int i = 0; i < alAppEntryResponse.size(); i++) {
            if (alAppEntryResponse.get(i).getPackageId().equals(packageId)) {
                alAppEntryResponse.get(i).setChecked(isChecked);
                notifyItemChanged(i);
                if (isChecked) {
                    // set number
                    onNumberListener.onNumberChange(1);
                } else {
                    onNumberListener.onNumberChange(0);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return alAppEntryResponse.size();
    }

    /**
     * The view must be a CheckBox, since it is cast. Checked loads flipping_lock and shows the
     * locked padlock; unchecked loads flipping_lock_previous and shows the open one.
     */
    private void flipAnimation(View view, boolean isChecked) {
        ObjectAnimator animation;

        if (isChecked) {
            animation = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flipping_lock);
            CheckBox iv_lock = (CheckBox) view;
            iv_lock.setButtonDrawable(R.drawable.padlock);
        } else {
            animation = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flipping_lock_previous);
            CheckBox iv_lock = (CheckBox) view;
            iv_lock.setButtonDrawable(R.drawable.padlock_unlock);
        }
        // The animator gets a target and a duration and is started here.
        animation.setTarget(view);
        animation.setDuration(300);
        animation.start();
    }

    /**
     * Holds the name, icon and padlock checkbox from layout_app_items.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        TextView tv_app_name;
        ImageView iv_app_icon;
        CheckBox iv_lock;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
            iv_app_icon = itemView.findViewById(R.id.item_app_icon);

            iv_lock = itemView.findViewById(R.id.item_lock);
        }
    }
}
