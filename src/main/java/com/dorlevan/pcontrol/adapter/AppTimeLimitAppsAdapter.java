/*
 * Shows a list of apps, each with a lock checkbox, and lets a parent lock or unlock them. The
 * constructor sorts the given list in place so checked entries come first, and then keeps that
 * list. Each bind loads the icon, sets the padlock drawable from the entry's checked state and the
 * isFeatureEnable flag, and attaches a lock click handler only while the feature is on. A lock tap
 * goes through takeAction, which updates every entry with the same package id, rebinds those rows
 * and reports each change to the OnNumberListener. setOnItemClickListener and setOnNumberListener
 * must be called before the user taps, because the click handlers call them without a null check.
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
import com.dorlevan.pcontrol.activity.ParentAppTimeLimitGroupActivity;
import com.dorlevan.pcontrol.callbacks.OnItemClickListener;
import com.dorlevan.pcontrol.callbacks.OnNumberListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppTimeLimitAppsAdapter extends RecyclerView.Adapter<AppTimeLimitAppsAdapter.ItemHolder> {
    String TAG = KioskAppsAdapter.class.getName();
    private final List<AppEntryResponse> alAppEntryResponse;
    private LayoutInflater layoutInflater;
    Context context;
    private PrefManager sharedPreference;
    private ScreenDimensions screenDimensions;
    private OnItemClickListener onItemClickListener;
    private OnNumberListener onNumberListener;
    /**
     * Prefix joined to each entry's icon path to form the remote icon address; it is read from the
     * database once, in the constructor.
     */
    private String appIconBaseUrl = "";
    /**
     * Zero means the list is not shown inside a group, so lock taps apply at once; any other value
     * makes taps depend on the hosting activity's group state.
     */
    private int extraGroupId;

    private DBHandler dbHandler;
    private int deviceId;
    private int parentServerId;
    private int kidServerId;
    private boolean isFeatureEnable;
    private boolean isEnable;

    /**
     * The list is sorted before it is stored, and the caller's own list object is reordered, so
     * adapter positions refer to the sorted order.
     */
    public AppTimeLimitAppsAdapter(Context context, int kidServerId, int deviceId, List<AppEntryResponse> alAppEntryResponse, int extraGroupId) {
        this.context = context;
        this.sortByLocked(alAppEntryResponse);
        this.alAppEntryResponse = alAppEntryResponse;
        this.layoutInflater = LayoutInflater.from(context);
        this.sharedPreference = new PrefManager(context);
        this.screenDimensions = new ScreenDimensions(context);
        dbHandler = AppController.getDBHandler();
        parentServerId = dbHandler.getLoggedParent();
        this.kidServerId = kidServerId;
        this.deviceId = deviceId;
        appIconBaseUrl = dbHandler.getAppIconBaseUrl();
        this.extraGroupId = extraGroupId;
    }


    public boolean isFeatureEnable() {
        return isFeatureEnable;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the padlock drawables, enabled state and lock
     * click handlers all follow the new flag.
     */
    public void setFeatureEnable(boolean isEnable) {
        this.isFeatureEnable = isEnable;
        notifyDataSetChanged();
    }

    public void setOnNumberListener(OnNumberListener onNumberListener) {
        this.onNumberListener = onNumberListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // Locked (checked) apps come first
    private void sortByLocked(List<AppEntryResponse> alAppEntryResponse) {
        // Collections.sort is stable, so entries keep their original order within the checked
        // group and within the unchecked group.
        Collections.sort(alAppEntryResponse, new Comparator<AppEntryResponse>() {
            @Override
            public int compare(AppEntryResponse s1, AppEntryResponse s2) {
                // If s1 is unchecked and s2 is checked, the result is 1 - 0 = 1, so s1 sorts after
                // s2; two entries with the same state compare as 0.
                return (s2.isChecked()? 1 :0) - (s1.isChecked()? 1 :0);
            }
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_app_time_limit_apps, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }


    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // The icon is sized at one sixth of the screen width by one fifteenth of its height; on a
        // 1080x1920 screen that is 180x128.
        LinearLayout.LayoutParams layoutParamsAppIcon = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 6, screenDimensions.getHeight() / 15);
        holder.iv_app_icon.setLayoutParams(layoutParamsAppIcon);

        final AppEntryResponse item = alAppEntryResponse.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(item);


            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 3, screenDimensions.getHeight() / 3);
        try {
            // The remote icon is loaded only when the entry has a non-empty category; otherwise
            // the default app icon is shown.
            if (!TextUtils.isEmpty(item.getCategory())) {
                // The default icon serves as both placeholder and error image, so a slow or failed
                // download still shows something.
                Glide.with(context)
                        .load(appIconBaseUrl + item.getIcon())
                        .asBitmap().fitCenter().error(R.mipmap.app_icon).placeholder(R.mipmap.app_icon)
                        .into(new BitmapImageViewTarget(holder.iv_app_icon) {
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
            holder.iv_app_icon.setImageResource(R.mipmap.app_icon);

        }

        holder.tv_app_name.setText(item.getName());


        // flipAnimation sets the plain padlock drawable, and the setButtonDrawable call below then
        // replaces it, so the final drawable depends on isFeatureEnable.
        if (item.isChecked()) {
            flipAnimation(holder.iv_lock, true);
            holder.iv_lock.setChecked(true);
            if (isFeatureEnable) {
                holder.iv_lock.setButtonDrawable(context.getResources().getDrawable(R.drawable.padlock));
                holder.iv_lock.setClickable(true);
                holder.iv_lock.setEnabled(true);
            } else {
                holder.iv_lock.setButtonDrawable(context.getResources().getDrawable(R.drawable.padlock_g));
                holder.iv_lock.setClickable(false);
                holder.iv_lock.setEnabled(false);
            }


        } else {
            flipAnimation(holder.iv_lock, false);
            holder.iv_lock.setChecked(false);
            // Unchecked rows show the unlocked padlock, with a separate drawable and the checkbox
            // disabled while the feature is off.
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


        // When the feature is off, no new handler is attached; a recycled holder may still hold an
        // older one, but the checkbox is disabled and takes no taps.
        if (isFeatureEnable) {
            holder.iv_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CompoundButton toggles its checked state before it calls the click listener,
                    // so isChecked() here already holds the new state.
                    if (extraGroupId == 0) {

                        flipAnimation(v, holder.iv_lock.isChecked());
                        takeAction(item.getPackageId(), holder.iv_lock.isChecked());

                    } else {
                        // Inside a group, toggling is only allowed while the group is enabled
                        if (context instanceof ParentAppTimeLimitGroupActivity) {
                            // The lock change is applied only when the hosting activity is the
                            // group screen and it reports the group as enabled.
                            if (((ParentAppTimeLimitGroupActivity) context).isGroupEnabled()) {
                                flipAnimation(v, holder.iv_lock.isChecked());
                                takeAction(item.getPackageId(), holder.iv_lock.isChecked());
                                return;
                            }
                        }
                        // This puts the checkbox back to the entry's stored state, undoing the
                        // toggle the CheckBox made itself.
                        holder.iv_lock.setChecked(item.isChecked());

                    }

                }
            });
        }

    }


    /**
     * Sets the checked state on every entry with this package id, and reports each change.
     */
    private void takeAction(String packageId, boolean isChecked) {
        // Every entry is checked, not just the first match, so duplicate package ids all change
        // together, and each one fires its own callback.
        for (int i = 0; i < alAppEntryResponse.size(); i++) {
            // An exact match: a substring match also toggled longer ids that contain this one.
            if (alAppEntryResponse.get(i).getPackageId().equals(packageId)) {
                alAppEntryResponse.get(i).setChecked(isChecked);

                // Rebinding the row runs onBindViewHolder again, which replays the flip animation
                // and resets the drawable for the new state.
                notifyItemChanged(i);
                // The listener receives 1 for each entry that becomes locked and 0 for each that
                // becomes unlocked.
                if (isChecked) {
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
     * Sets the padlock drawable right away and starts a 300 ms flip animator on the view.
     */
    private void flipAnimation(View itemView, boolean isLocked) {

        ObjectAnimator objectAnimator;

        if (isLocked) {
            // Locking and unlocking load different animator resources, and each one is paired with
            // its matching padlock drawable.
            objectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flipping_lock);
            ((CheckBox) itemView).setButtonDrawable(R.drawable.padlock);
        } else {
            objectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flipping_lock_previous);
            ((CheckBox) itemView).setButtonDrawable(R.drawable.padlock_unlock);
        }
        // The animator is attached to whichever view was passed in, which must be a CheckBox
        // because of the casts above.
        objectAnimator.setTarget(itemView);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView tv_app_name;
        ImageView iv_app_icon;
        CheckBox iv_lock;

        public ItemHolder(View view) {
            super(view);
            tv_app_name = view.findViewById(R.id.tv_app_name);
            iv_app_icon = view.findViewById(R.id.item_app_icon);
            iv_lock = view.findViewById(R.id.item_lock);
        }

    }


}
