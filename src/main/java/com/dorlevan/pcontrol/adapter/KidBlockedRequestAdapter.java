/*
 * Lists app entries with icon, name and one of two buttons: request for entries not yet checked,
 * requested for checked ones. Tapping request passes the entry to the host context's doReq. The
 * adapter itself never changes isChecked, so the host must update the entry and refresh the list
 * for the requested button to appear. Icon and button sizes are recomputed from screen dimensions
 * on every bind.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.KidAppBlockRequestInterface;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.util.ApplicationIconDecoder;
import com.dorlevan.pcontrol.util.PassthroughModelLoader;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;

import java.util.List;

public class KidBlockedRequestAdapter extends RecyclerView.Adapter<KidBlockedRequestAdapter.ItemHolder> {

    private Context context;
    List<AppEntryResponse> appsBlockArr;
    private DBHandler dbHandler;
    private KidAppBlockRequestInterface kidAppBlockRequestInterface;
    private PrefManager prefManager;
    private ScreenDimensions screenDimensions;

    public KidBlockedRequestAdapter(Context context, List<AppEntryResponse> appsBlockArr) {
        this.appsBlockArr = appsBlockArr;
        screenDimensions = new ScreenDimensions(context);
        this.context = context;
        // The context must implement KidAppBlockRequestInterface, or this cast throws
        // ClassCastException at construction.
        kidAppBlockRequestInterface = (KidAppBlockRequestInterface) context;
        dbHandler = AppController.getDBHandler();
        prefManager = new PrefManager(context);
    }

    @Override
    public KidBlockedRequestAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blocked_app_request, parent, false);
        return new KidBlockedRequestAdapter.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(KidBlockedRequestAdapter.ItemHolder holder, int position) {
        LinearLayout.LayoutParams lp;

        // On a 1080x1920 screen the icon gets 1080 / 8 = 135 by 1920 / 22 = 87 px.
        lp = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 8, screenDimensions.getHeight() / 22);
        holder.appImg.setLayoutParams(lp);

        // The buttons get 1080 / 4.4 = 245.45, cast down to 245, by 1920 / 24 = 80 px; both share
        // this params object since only one of them is visible at a time.
        lp = new LinearLayout.LayoutParams((int) (screenDimensions.getWidth() / 4.4), screenDimensions.getHeight() / 24);
        holder.appRequestBtn.setLayoutParams(lp);
        holder.appRequestedBtn.setLayoutParams(lp);

        try {

            // The package id may carry a suffix after '#'
            String packageName;

            // Only the text before the first '#' is used as the package name, so
            // "com.example.app#2" becomes "com.example.app"; without a '#' the id is used whole.
            if (appsBlockArr.get(position).getPackageId().contains("#")) {

                String result[] = appsBlockArr.get(position).getPackageId().split("#");
                packageName = result[0];
            } else {
                packageName = appsBlockArr.get(position).getPackageId();

            }
            Glide.with(context).using(new PassthroughModelLoader(), ApplicationInfo.class)
                    .from(ApplicationInfo.class)
                    .as(Drawable.class)
                    .decoder(new ApplicationIconDecoder(context))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(context.getPackageManager().getApplicationInfo(packageName, 0))
                    .into(holder.appImg);
        } catch (Exception e) {
            e.printStackTrace();
            Glide.clear(holder.appImg);
            holder.appImg.setImageResource(R.mipmap.app_icon);
        }


        // Both buttons are set in each branch because recycled rows keep the visibility of their
        // earlier item.
        if (appsBlockArr.get(position).isChecked()) {
            holder.appRequestBtn.setVisibility(View.GONE);
            holder.appRequestedBtn.setVisibility(View.VISIBLE);
        } else {
            holder.appRequestBtn.setVisibility(View.VISIBLE);
            holder.appRequestedBtn.setVisibility(View.GONE);
        }

        // Replaced on every bind, so a recycled button fires for the entry at the position it was
        // last bound to.
        holder.appRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kidAppBlockRequestInterface.doReq(appsBlockArr.get(position));

            }
        });
        holder.appName.setText(appsBlockArr.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return appsBlockArr.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView appName;
        Button appRequestBtn, appRequestedBtn;
        ImageView appImg;

        public ItemHolder(View itemView) {
            super(itemView);
            appName = (TextView) itemView.findViewById(R.id.pkgName);
            appRequestBtn = (Button) itemView.findViewById(R.id.appRequestBtn);
            appRequestedBtn = (Button) itemView.findViewById(R.id.appRequestedBtn);
            appImg = (ImageView) itemView.findViewById(R.id.appImg);

        }
    }
}
