/*
 * Shows a list of alerts in a RecyclerView where each entry is either a date header or an alert
 * row, chosen by that entry's own header flag. Every holder uses the same alert_list container. At
 * bind time the container is emptied and a newly inflated header or child layout is added and
 * filled from the Alert at that position. The constructor also reads the logged-in parent, the kid
 * selected on that parent's dashboard and the features_master string array, using the shared
 * DBHandler and the app resources.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.Alert;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;

/**
 * Adapter for Displaying Alert list on the activity.
 */
public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.ItemHolder> {

    private String TAG = AlertAdapter.class.getSimpleName();
    /**
     * Backing list whose order is the display order; header entries and alert entries are mixed in
     * one list.
     */
    private ArrayList<Alert> alAlert;

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is  header or Item
    private static final int TYPE_ITEM = 1;
    private DBHandler dbHandler;
    private int parentId;
    private int kidId;
    private Util util;
    private String[] arrFeatureName;

    private Context context;
    private LayoutInflater layoutInflater;

    public AlertAdapter(Context context, ArrayList<Alert> alAlert) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.alAlert = alAlert;
        dbHandler = AppController.getDBHandler();
        // The kid lookup needs the parent id, so the parent must be read first.
        parentId = dbHandler.getLoggedParent();
        kidId = dbHandler.getSelectedKidIdParentDashb(parentId);
        util = new Util(context);

        // getFeatureName reads this array at indices up to 7, so it needs at least eight entries
        // for every mapped case to resolve.
        arrFeatureName = context.getResources().getStringArray(R.array.features_master);

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // One layout serves both view types because the real content is added on each bind.
        View view = layoutInflater.inflate(R.layout.alert_list, viewGroup, false);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        // Clear views left over from a recycled holder
        holder.main_linearLayout.removeAllViews();

        if (getItemViewType(position) == TYPE_HEADER) {

            // Inflating Header Layout
            View view = layoutInflater.inflate(R.layout.alert_header, null);

            // Populating Header Layout and Adding it to Main Empty Linear Layout
            holder.main_linearLayout.addView(view);

            // Header rows only show the date.
            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);

            // Setting Header Layout Values on Views
            tvDate.setText(alAlert.get(position).getDate());

        } else if (getItemViewType(position) == TYPE_ITEM) {


            // Inflating Child Layout
            View view = layoutInflater.inflate(R.layout.alert_child, null);

            // Populating Child Layout and Adding it to Main Empty Linear Layout
            holder.main_linearLayout.addView(view);

            TextView tvDate = (TextView) view.findViewById(R.id.tv_time);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_alert_time);
            TextView tvDetail = (TextView) view.findViewById(R.id.tvDetail);

            // Populating Child Layout Values
            String alertMsg = txtForDetailView(position);

            // The date and time come straight from the model and may be null.
            String strDate = alAlert.get(position).getDate();
            String strTime = alAlert.get(position).getTime();
            Log.i(TAG, "alerts: " + alAlert);
            // Populating Child Views
            if (alertMsg != null && !alertMsg.equalsIgnoreCase("null")) {
                // txtForDetailView turns a null message into the text "null", which is why the
                // check above compares against that literal. When the check fails, the newly
                // inflated child keeps its layout default.
                tvDetail.setText(alertMsg);
            }

            // Date and time are set only when present. The child view is new on every bind, so a
            // missing value leaves the layout default rather than text from a recycled row.
            if (strDate != null) {
                tvDate.setText(strDate);
            }

            if (strTime != null) {
                tvTime.setText(strTime);
            }

        }

    }

    private String txtForDetailView(int position) {
        // String concatenation gives "null" for a null message instead of throwing.
        return "" + alAlert.get(position).getMsg();
    }

    /**
     * Maps positions 1 to 6 onto features_master indices out of order: 1, 2 and 3 map straight
     * across, 4 goes to index 6, 5 to index 7 and 6 to index 4. Any other position, including 0,
     * gives null.
     */
    private String getFeatureName(int position) {
        String featureName = null;
        switch (position) {
            case 1: {
                featureName = arrFeatureName[1];
                break;
            }
            case 2: {
                featureName = arrFeatureName[2];
                break;
            }
            case 3: {
                featureName = arrFeatureName[3];
                break;
            }
            case 4: {
                featureName = arrFeatureName[6];
                break;
            }
            case 5: {
                featureName = arrFeatureName[7];
                break;
            }

            case 6: {
                featureName = arrFeatureName[4];
                break;
            }
            default:
                featureName = null;
        }
        return featureName;
    }

    // This Method Checks if the Position is Header or Item
    @Override
    public int getItemViewType(int position) {
        // The type depends only on the item's header flag, so headers can sit anywhere in the
        // list.
        if (alAlert.get(position).isHeader()) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return alAlert.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        /**
         * Container that each bind empties and refills; it must exist in alert_list, or the cast
         * lookup yields null.
         */
        private LinearLayout main_linearLayout;

        public ItemHolder(View itemView) {
            super(itemView);

            this.main_linearLayout = (LinearLayout) itemView.findViewById(R.id.main_linearLayout);
        }
    }
}
