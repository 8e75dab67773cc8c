/*
 * Shows one row per TimeRequest: the app's icon and name, seven day labels colored by whether the
 * request's day mask includes each day, and the from-to time range. Icons are loaded through Glide
 * with PassthroughModelLoader and ApplicationIconDecoder from the ApplicationInfo that
 * PackageManager returns for the package id, with no disk caching. If that lookup or the request
 * setup throws, the row falls back to the launcher icon. onCreateViewHolder creates only one view
 * type, AppViewHolder.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.util.ApplicationIconDecoder;
import com.dorlevan.pcontrol.util.PassthroughModelLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class KidAppTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TimeRequest> appItemList;
    private boolean isEnable = false;
    private Context context;

    public KidAppTimeAdapter(Context context, ArrayList<TimeRequest> appItemList) {
        this.appItemList = appItemList;
        this.context = context;
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    public boolean isEnable() {
        return this.isEnable;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_time_item, parent, false);

        return new AppViewHolder(view);

    }


    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder1, int position) {

        // Always true here, since onCreateViewHolder creates only AppViewHolder.
        if (holder1 instanceof AppViewHolder) {

            AppViewHolder holder = (AppViewHolder) holder1;
            TimeRequest appItem = getItem(position);
            holder.name.setText(appItem.getAppName());
            holder.isEnable.setVisibility(View.VISIBLE);

            try {
                // getApplicationInfo throws when the package is not installed, which lands in the
                // catch below before Glide's load is ever called.
                Glide.with(context).using(new PassthroughModelLoader(), ApplicationInfo.class)
                        .from(ApplicationInfo.class)
                        .as(Drawable.class)
                        .decoder(new ApplicationIconDecoder(context))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(context.getPackageManager().getApplicationInfo(appItem.getAppPkgId(), 0))
                        .into(holder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing cancels any request still pending on this recycled view, so an earlier
                // row's icon cannot land after the fallback is set.
                Glide.clear(holder.imageView);
                holder.imageView.setImageResource(R.mipmap.ic_launcher);
            }

            // Days are stored as a bit mask, Monday = 1 up to Sunday = 64
            int day = appItem.getDay();

            // Each label is colored in both branches because a recycled row keeps the colors of
            // the row it showed before.
            if (isDayIn(day, 1)) {
                holder.tvSetMonday.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.tvSetMonday.setTextColor(context.getResources().getColor(R.color.txt_disable));
            }


            if (isDayIn(day, 2)) {
                holder.tvSetTuesday.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.tvSetTuesday.setTextColor(context.getResources().getColor(R.color.txt_disable));
            }

            if (isDayIn(day, 4)) {
                holder.tvSetWednesday.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.tvSetWednesday.setTextColor(context.getResources().getColor(R.color.txt_disable));

            }
            if (isDayIn(day, 8)) {
                holder.tvSetThursday.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.tvSetThursday.setTextColor(context.getResources().getColor(R.color.txt_disable));

            }
            if (isDayIn(day, 16)) {
                holder.tvSetFriday.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.tvSetFriday.setTextColor(context.getResources().getColor(R.color.txt_disable));
            }
            if (isDayIn(day, 32)) {
                holder.tvSetSaturday.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.tvSetSaturday.setTextColor(context.getResources().getColor(R.color.txt_disable));
            }
            if (isDayIn(day, 64)) {
                holder.tvSetSunday.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.tvSetSunday.setTextColor(context.getResources().getColor(R.color.txt_disable));
            }

            // Minutes are zero-padded, so 9:05 to 17:00 is shown as "9:05 - 17:00".
            holder.tvFromTo.setText(appItem.getFromHr() + ":" + padMinute(appItem.getFromMin()) + " - " + appItem.getToHr() + ":" + padMinute(appItem.getToMin()));

        }
    }

    /**
     * Tests that every bit of dayType is set in day; isDayIn(21, 4) gives 21 & 4 = 4, true, while
     * isDayIn(21, 2) gives 0, false.
     */
    private boolean isDayIn(int day, int dayType) {
        return (day & dayType) == dayType;
    }

    /**
     * Accepts any value through String.valueOf and prefixes one zero only when the text is shorter
     * than two characters: 5 becomes "05", 30 stays "30".
     */
    private static String padMinute(Object minute) {
        String text = String.valueOf(minute);
        return text.length() < 2 ? "0" + text : text;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows; getItem relies on this, as RecyclerView only binds positions
        // below the count.
        return appItemList != null ? appItemList.size() : 0;
    }

    private TimeRequest getItem(int position) {
        return appItemList.get(position);
    }

    private class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView isEnable;
        private final CircleImageView imageView;
        private final TextView name;
        private final TextView tvSetMonday;
        private final TextView tvSetTuesday;
        private final TextView tvSetWednesday;
        private final TextView tvSetThursday;
        private final TextView tvSetFriday;
        private final TextView tvSetSaturday;
        private final TextView tvSetSunday;
        private final TextView tvFromTo;
        private final LinearLayout scheduleLinear;

        /**
         * Looks up every child view once per inflated row, so binding only sets content.
         */
        AppViewHolder(View view) {
            super(view);
            scheduleLinear = (LinearLayout) view.findViewById(R.id.schedule_linear);
            // The schedule block is forced visible whatever the layout's default, so the day
            // labels and time range show on every row.
            scheduleLinear.setVisibility(View.VISIBLE);
            isEnable = (ImageView) view.findViewById(R.id.is_enable);
            imageView = (CircleImageView) view.findViewById(R.id.app_icon);
            name = (TextView) view.findViewById(R.id.app_name);
            tvSetMonday = (TextView) view.findViewById(R.id.set_monday);
            tvSetTuesday = (TextView) view.findViewById(R.id.set_tuesday);
            tvSetWednesday = (TextView) view.findViewById(R.id.set_wednesday);
            tvSetThursday = (TextView) view.findViewById(R.id.set_thursday);
            tvSetFriday = (TextView) view.findViewById(R.id.set_friday);
            tvSetSaturday = (TextView) view.findViewById(R.id.set_satuday);
            tvSetSunday = (TextView) view.findViewById(R.id.set_sunday);

            tvFromTo = (TextView) view.findViewById(R.id.tv_from_to);
        }

    }
}
