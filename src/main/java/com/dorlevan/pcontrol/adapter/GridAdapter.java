/*
 * Feeds a grid of feature tiles, one per FeatureModel, to an AdapterView. The constructor counts
 * the selected kid's blocked apps once through DBHandler. That query is keyed by the selected kid
 * id and device id from PrefManager plus the logged-in parent. getView inflates or recycles a tile
 * through ViewHolder, sizes its icon from screen height, dims disabled features and shows the
 * cached count as a badge on the first enabled tile.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.FeatureModel;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.ScreenDimensions;

import java.util.List;

public class GridAdapter extends BaseAdapter {

    public PrefManager prefManager;
    public int parentServerId;
    public DBHandler dbHandler;
    ScreenDimensions screenDimensions;
    /**
     * Set only in the constructor; neither getView nor notifyDataSetChanged recomputes it, so the
     * badge shows the count as of adapter creation.
     */
    int blockedAppCount = 0;
    Context context;
    private LayoutInflater mInflater;
    private List<FeatureModel> items;

    public GridAdapter(Context context, List<FeatureModel> items) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
        prefManager = new PrefManager(context);
        dbHandler = AppController.getDBHandler();
        screenDimensions = new ScreenDimensions(context);
        blockedAppCount = dbHandler.getAllBlockedApps(prefManager.getSelectedKidIdFromParentDashboard(),
                dbHandler.getLoggedParent(), prefManager.getDeviceid()).size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list yield null rather than an exception; getItemId
        // below returns 0 for the same cases.
        if (items == null || position < 0 || position >= getCount()) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (items == null || position < 0 || position >= getCount()) return 0;
        // The row id is the feature's own id, not its position.
        return items.get(position).getFeatureId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.kid_dashboard_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.feature_item);
            holder.textTitle = (TextView) convertView.findViewById(R.id.feature_name);
            // Read right after inflation, before either branch below changes the color, so it
            // holds the layout's own colors even once this view is recycled.
            holder.defaultTitleColors = holder.textTitle.getTextColors();
            holder.notifyCountTxt = (TextView) convertView.findViewById(R.id.notify_count_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FeatureModel featureModel = items.get(position);
        // Smaller screens get a larger share of height: a 480x800 screen gives 800 / 15 = 53 px,
        // while 1080x1920 gives 1920 / 13 = 147 px.
        if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {
            holder.imageView.getLayoutParams().height = screenDimensions.getHeight() / 15;
        } else {
            holder.imageView.getLayoutParams().height = screenDimensions.getHeight() / 13;
        }
        holder.imageView.setImageResource(featureModel.getFeatureResChildId());
        holder.textTitle.setText(featureModel.getFeatureName());

        if (featureModel.getIsEnabled() == false) {
            holder.imageView.setAlpha(0.3F);
            // The enabled branch restores the layout's original text color for recycled tiles.
            holder.textTitle.setTextColor(context.getResources().getColor(R.color.circle_gray));
            holder.notifyCountTxt.setVisibility(View.GONE);
        } else {
            // Enabled flags and both alphas are reset here because a recycled tile may carry the
            // dimmed state of a disabled feature it showed before.
            holder.imageView.setEnabled(true);
            holder.textTitle.setEnabled(true);
            holder.imageView.setAlpha(1.0F);
            holder.textTitle.setAlpha(1.0F);
            holder.textTitle.setTextColor(holder.defaultTitleColors);

            // The first tile shows the number of blocked apps
            if (position == 0 && featureModel.getFeatureId() != 7) {
                holder.notifyCountTxt.setVisibility(View.VISIBLE);
                prefManager.getSelectedKidIdFromParentDashboard();
                parentServerId = dbHandler.getLoggedParent();
                holder.notifyCountTxt.setText(String.valueOf(blockedAppCount));
            } else {
                // Hidden explicitly because a recycled tile may carry a badge left visible from
                // position 0.
                holder.notifyCountTxt.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Stored in each tile's tag so recycled views skip the findViewById lookups.
     */
    public class ViewHolder {
        public TextView notifyCountTxt;
        public ImageView imageView;
        public TextView textTitle;
        public ColorStateList defaultTitleColors;
    }


}
