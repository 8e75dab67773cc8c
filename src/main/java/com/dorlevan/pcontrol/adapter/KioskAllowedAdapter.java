/*
 * Shows allowed apps from a list of AppEntry, each row reusing the kid_kiosk_adapter layout with
 * the entry's label and its app icon. Icons are loaded through Glide, with the ApplicationInfo as
 * the model, passed through PassthroughModelLoader and decoded into a Drawable by
 * ApplicationIconDecoder. Row taps hand the bound AppEntry to the ItemListener given by the host.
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
import com.dorlevan.pcontrol.model.AppEntry;
import com.dorlevan.pcontrol.util.ApplicationIconDecoder;
import com.dorlevan.pcontrol.util.PassthroughModelLoader;

import java.util.ArrayList;

public class KioskAllowedAdapter extends RecyclerView.Adapter<KioskAllowedAdapter.ViewHolder>{

    ArrayList<AppEntry>mValues;
    /**
     * May be null, and taps are then ignored.
     */
    protected ItemListener mListener;
    Context mContext;

    public KioskAllowedAdapter(Context context, ArrayList<AppEntry> items ,ItemListener listener){
        mValues=items;
        mContext = context;
        mListener=listener;
    }

    @Override
    public KioskAllowedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.kid_kiosk_adapter, parent, false);
        KioskAllowedAdapter.ViewHolder viewHolder = new KioskAllowedAdapter.ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(KioskAllowedAdapter.ViewHolder holder, int position) {
        AppEntry entry = mValues.get(position);
        holder.setData(entry);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface ItemListener{
        void onItemClick(AppEntry entry);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView textView;
        public ImageView imageView;
        /**
         * Entry last bound to this holder; setData replaces it on every bind, so a tap on a
         * recycled row reports the entry now shown.
         */
        AppEntry item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textView=itemView.findViewById(R.id.selectedApp_name_txt);
            imageView=itemView.findViewById(R.id.selectedApp_img);
        }

        public  void setData(AppEntry item)
        {
            this.item=item;
            textView.setText(item.getLabel());

            try {
                // Disk caching is turned off for these icons. getApplicationInfo runs before Glide
                // starts loading and throws NameNotFoundException for a package that is not
                // installed, which lands in the catch below.
                Glide.with(mContext).using(new PassthroughModelLoader(),
                        ApplicationInfo.class).from(ApplicationInfo.class).as(Drawable.class)
                        .decoder(new ApplicationIconDecoder(mContext)).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(mContext.getPackageManager().getApplicationInfo(item.getPackageName(),0))
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the view cancels any load still pending from an earlier bind of this
                // recycled holder, so that load cannot overwrite the fallback icon set next.
                Glide.clear(imageView);
                imageView.setImageResource(R.mipmap.app_icon);
            }

        }

        @Override
        public void onClick(View v) {
            if(mListener != null)
            {
                mListener.onItemClick(item);
            }
        }
    }

}
