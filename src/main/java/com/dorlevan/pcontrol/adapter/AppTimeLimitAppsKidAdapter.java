/*
 * Shows a read-only list of apps on the kid's device, with each app's name and an icon taken from
 * the installed package. Rows appear in the order of the given list, and a tap on a row passes its
 * entry to the OnItemClickListener, which must be set before any tap. A package id may carry a
 * suffix after '#', and that suffix is removed before the package is looked up. If the package is
 * not installed, or any step of the load fails, the row shows the default app icon.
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
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.OnItemClickListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.util.ApplicationIconDecoder;
import com.dorlevan.pcontrol.util.PassthroughModelLoader;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;

import java.util.List;

public class AppTimeLimitAppsKidAdapter extends RecyclerView.Adapter<AppTimeLimitAppsKidAdapter.ItemHolder> {
    String TAG = KioskAppsAdapter.class.getName();
    private final List<AppEntryResponse> alAppEntryResponse;
    private LayoutInflater layoutInflater;
    Context context;
    private PrefManager sharedPreference;
    private ScreenDimensions screenDimensions;
    private OnItemClickListener onItemClickListener;
    private String appIconBaseUrl = "";

    private DBHandler dbHandler;

    /**
     * The list is kept as given, with no sorting, unlike the parent-side adapter.
     */
    public AppTimeLimitAppsKidAdapter(Context context, List<AppEntryResponse> alAppEntryResponse) {
        this.context = context;
        this.alAppEntryResponse = alAppEntryResponse;
        this.layoutInflater = LayoutInflater.from(context);
        this.sharedPreference = new PrefManager(context);
        this.screenDimensions = new ScreenDimensions(context);
        dbHandler = AppController.getDBHandler();

        appIconBaseUrl = dbHandler.getAppIconBaseUrl();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_app_time_limit_apps_kid, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }


    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // The icon gets one sixth of the screen width and one fifteenth of its height, for example
        // 180x128 on a 1080x1920 screen.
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
            // The package name is the part before any '#'
            String packageId = "";
            // For example, "com.example.game#2" becomes "com.example.game", and an id with no '#'
            // is used unchanged.
            if (alAppEntryResponse.get(position).getPackageId().contains("#")) {
                packageId = alAppEntryResponse.get(position).getPackageId().split("#")[0];
            } else {
                packageId = alAppEntryResponse.get(position).getPackageId();
            }

            // PassthroughModelLoader passes the ApplicationInfo through as the model, and
            // ApplicationIconDecoder turns it into a Drawable, so the icon comes from the
            // installed package rather than over the network.
            Glide.with(context)
                    .using(new PassthroughModelLoader(), ApplicationInfo.class)
                    .from(ApplicationInfo.class)
                    .as(Drawable.class)
                    .decoder(new ApplicationIconDecoder(context))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(context.getPackageManager().getApplicationInfo(packageId, 0))
                    .into(holder.iv_app_icon);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing cancels any earlier request on this recycled view, so a late result cannot
            // overwrite the default icon.
            Glide.clear(holder.iv_app_icon);
            holder.iv_app_icon.setImageResource(R.mipmap.app_icon);
        }
        holder.tv_app_name.setText(item.getName());

    }


    @Override
    public int getItemCount() {
        return alAppEntryResponse.size();
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView tv_app_name;
        ImageView iv_app_icon;

        public ItemHolder(View view) {
            super(view);
            tv_app_name = view.findViewById(R.id.tv_app_name);
            iv_app_icon = view.findViewById(R.id.item_app_icon);

        }

    }


}
