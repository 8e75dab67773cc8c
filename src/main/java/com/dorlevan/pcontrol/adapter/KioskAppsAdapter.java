/*
 * Shows a RecyclerView of apps for one child device, each row with an icon, a name and a lock
 * checkbox, and reports lock changes through a listener. The constructor sorts the given list in
 * place and keeps that same list object, so the caller and the adapter share its entries and
 * order. Binding reads each entry's checked flag to pick the lock drawable. Tapping the lock
 * toggles the checkbox, plays a flip and writes the inverse flag back through takeAction, which
 * rebinds the row. The feature flag decides whether locks are colored and tappable or grey and
 * inert, and changing it rebinds every row.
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

public class KioskAppsAdapter extends RecyclerView.Adapter<KioskAppsAdapter.ItemHolder> {

    String TAG = KioskAppsAdapter.class.getName();
    Context context;
    /**
     * The same list the caller passed in, sorted by the constructor; takeAction changes its
     * entries' checked flags directly.
     */
    private final List<AppEntryResponse> showApp_array;
    private LayoutInflater layoutInflater;
    private PrefManager sharedPreference;
    private ScreenDimensions screenDimensions;
    private DBHandler dbHandler;
    private int parentServerId;
    private int kidServerId;
    private int deviceId;
    /**
     * Read from the database once here and prefixed to each entry's icon path when an icon is
     * loaded.
     */
    private final String appIconBaseUrl;
    private OnNumberListener onNumberListener;
    private OnItemClickListener onItemClickListener;
    /**
     * When false, locks are drawn grey and disabled, and binding attaches no click listener to
     * them.
     */
    private boolean isFeatureEnable;

    public boolean isFeatureEnable() {
        return isFeatureEnable;
    }

    public void setFeatureEnable(boolean featureEnable) {
        isFeatureEnable = featureEnable;
        // Rebinds all rows so every lock picks up the new drawable and clickable state.
        notifyDataSetChanged();
    }

    /**
     * Must be set before any lock is tapped, because takeAction calls it without a null check.
     */
    public void setOnNumberListener(OnNumberListener onNumberListener) {
        this.onNumberListener = onNumberListener;
    }

    /**
     * Must be set before any row is tapped, because the row click calls it without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public KioskAppsAdapter(Context context, int serverId, int deviceId, List<AppEntryResponse> showApp_array) {
        this.context = context;
        sortByLocked(showApp_array);
        this.showApp_array = showApp_array;
        layoutInflater = LayoutInflater.from(context);
        sharedPreference = new PrefManager(context);
        screenDimensions = new ScreenDimensions(context);
        dbHandler = AppController.getDBHandler();
        parentServerId = dbHandler.getLoggedParent();
        kidServerId = serverId;
        this.deviceId = deviceId;
        appIconBaseUrl = dbHandler.getAppIconBaseUrl();
    }

    private void sortByLocked(List<AppEntryResponse> showApp_array) {
        Collections.sort(showApp_array, new Comparator<AppEntryResponse>() {
            @Override
            public int compare(AppEntryResponse firstApp, AppEntryResponse secondApp) {
                // Puts entries whose isChecked() is true before those where it is false.
                // Collections.sort is stable, so the input order holds within each group; for
                // example [A false, B true, C false] becomes [B, A, C].
                return (secondApp.isChecked() ? 1 : 0) - (firstApp.isChecked() ? 1 : 0);
            }
        });
    }


    @Override
    public KioskAppsAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.layout_app_items, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final AppEntryResponse item = showApp_array.get(position);

        // Icon size follows the screen: a 1080x1920 screen gives a 180x128 pixel icon.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 6, screenDimensions.getHeight() / 15);
        holder.iv_app_icon.setLayoutParams(layoutparams);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(item);
            }
        });

        try {
            // Only entries with a non-empty category get a network icon, loaded from
            // appIconBaseUrl plus the entry's icon path. The default app icon shows while loading,
            // on a load error and for entries without a category.
            if (!TextUtils.isEmpty(item.getCategory())) {
                Glide.with(context)
                        .load(appIconBaseUrl + item.getIcon())
                        .asBitmap()
                        .fitCenter()
                        .error(R.mipmap.app_icon)
                        .placeholder(R.mipmap.app_icon)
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
            // Any exception while starting the load falls back to the default icon, so the row
            // still has an image.
            e.printStackTrace();
            holder.iv_app_icon.setImageResource(R.mipmap.app_icon);
        }

        holder.tv_app_name.setText(item.getName());

        // A false checked flag is drawn as locked with the box ticked, and a true flag as unlocked
        // with the box clear, so the checkbox state is the inverse of the model flag.
        // flipAnimation sets its own drawable first, and the setButtonDrawable calls below then
        // replace it with the colored or grey one according to isFeatureEnable.
        if (!item.isChecked()) {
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
        // CheckBox toggles itself before onClick runs, so isChecked() is already the new state,
        // and the model gets its inverse to match binding. For example, tapping a locked row (box
        // ticked) clears the box, plays the unlock flip and stores true; the rebind then shows it
        // unlocked.
        if (isFeatureEnable) {
            holder.iv_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipAnimation(v, holder.iv_lock.isChecked());
                    takeAction(item.getPackageId(), !holder.iv_lock.isChecked());
                }
            });
        }
    }

    /**
     * Every entry with this exact package id is updated (contains() also caught longer ids).
     * Each match notifies the listener once, with 1 for locked and 0 otherwise.
     */
    private void takeAction(String packageId, boolean locked) {
        // Scans the whole list so that every entry with a duplicate package id changes too, and
        // notifyItemChanged rebinds each matching row so its drawable follows the new flag.
        for (int i = 0; i < showApp_array.size(); i++) {
            if (showApp_array.get(i).getPackageId().equals(packageId)) {
                showApp_array.get(i).setChecked(locked);
                notifyItemChanged(i);
                if (locked) {
                    onNumberListener.onNumberChange(1);
                } else {
                    onNumberListener.onNumberChange(0);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return showApp_array.size();
    }

    /**
     * Loads, configures and starts the animator and sets the matching drawable.
     */
    private void flipAnimation(View view, boolean toLock) {
        ObjectAnimator flipAnimation;
        if (toLock) {
            // A new animator is inflated on each call and aimed at the given view, which must be a
            // CheckBox because of the casts here.
            flipAnimation = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flipping_lock);
            ((CheckBox) view).setButtonDrawable(R.drawable.padlock);
        } else {
            flipAnimation = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flipping_lock_previous);
            ((CheckBox) view).setButtonDrawable(R.drawable.padlock_unlock);
        }
        flipAnimation.setTarget(view);
        // The fixed 300 ms, set after loading, replaces any duration from the animator resource.
        flipAnimation.setDuration(300);
        flipAnimation.start();
    }

    /**
     * Keeps the row's name text, icon and lock checkbox so binding does not look them up again.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView tv_app_name;
        ImageView iv_app_icon;
        CheckBox iv_lock;

        public ItemHolder(View view) {
            super(view);
            tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
            iv_app_icon = (ImageView) view.findViewById(R.id.item_app_icon);
            iv_lock = (CheckBox) view.findViewById(R.id.item_lock);
        }
    }
}
