/*
 * Shows each app time-limit group for one kid and parent pair as a list row, with the group's
 * name, chosen weekdays and time limit. Each list element is a map from group id to group name.
 * onBindViewHolder takes the id and name from that map and then asks the shared DBHandler for the
 * group's days and minutes through getSelectedDays and getSettedTime. Tapping a row passes the
 * group's map to the listener set by setOnItemClickListener. That listener is called without a
 * null check, so it must be set before any row is tapped.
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
import com.dorlevan.pcontrol.callbacks.OnItemClickListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.WeekDay;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppTimeLimitGroupsKidAdapter extends RecyclerView.Adapter<AppTimeLimitGroupsKidAdapter.ItemHolder> {

    String TAG = KioskAppsAdapter.class.getName();
    Context context;
    private LayoutInflater layoutInflater;
    private ScreenDimensions screenDimensions;
    private OnItemClickListener onItemClickListener;

    /**
     * Holds one entry per row, and each map is read as a single groupId-to-name pair. The list is
     * read live, so changes to it need a notify call before they show.
     */
    private final List<HashMap<Integer, String>> alGroups;
    /**
     * Both ids are passed, together with the group id, to each DBHandler lookup for days and
     * minutes.
     */
    private int kidServerId, parentServerId;
    private DBHandler dbHandler;

    public AppTimeLimitGroupsKidAdapter(Context context, int kidServerId, int parentServerId, List<HashMap<Integer, String>> alGroups) {
        this.context = context;
        this.alGroups = alGroups;
        layoutInflater = LayoutInflater.from(context);
        // cache the screen size
        this.screenDimensions = new ScreenDimensions(context);
        this.kidServerId = kidServerId;
        this.parentServerId = parentServerId;
        // Fetched once from the app-wide controller and reused for every bind.
        this.dbHandler = AppController.getDBHandler();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    @Override
    public AppTimeLimitGroupsKidAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int pos) {
        View v = layoutInflater.inflate(R.layout.layout_app_time_limit_groups_kid, parent, false);
        return new AppTimeLimitGroupsKidAdapter.ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(AppTimeLimitGroupsKidAdapter.ItemHolder holder, int position) {
        LinearLayout.LayoutParams icParams = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 6, screenDimensions.getHeight() / 15);
        // The click hands over this map object itself; it is final so the anonymous listener can
        // capture it.
        final HashMap<Integer, String> groupMap = alGroups.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(groupMap);
            }
        });



        icParams = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 3, screenDimensions.getHeight() / 3);
        // These defaults stay when the map is empty. Id 0 skips the database calls below, and the
        // null name leaves the name text blank along with the other two.
        int groupId = 0;
        String groupName = null;
        // Each map is expected to hold one entry; with several, the loop keeps whichever comes
        // last in HashMap iteration order.
        for (Map.Entry<Integer, String> map : groupMap.entrySet()) {
            groupId = map.getKey();
            groupName = map.getValue();
        }
        String selectedDays = "";
        String settedTime = "";
        // Only positive ids are looked up, so a group id of 0 or below shows no days and no time.
        if (groupId > 0) {
            selectedDays = getSelectedDays(groupId);
           settedTime = getSettedTime(groupId);
        }
        holder.tvGroupName.setText(groupName);
        holder.tvSelectedDays.setText(selectedDays);
        holder.tvSettedTime.setText(settedTime);
    }

    @Override
    public int getItemCount() {
        return alGroups.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvGroupName, tvSelectedDays, tvSettedTime;

        public ItemHolder(View item) {
            super(item);
            tvGroupName = (TextView) item.findViewById(R.id.tv_group_name);
            tvSelectedDays = (TextView) item.findViewById(R.id.tv_selected_days);
            tvSettedTime = (TextView) item.findViewById(R.id.tv_setted_time);
        }
    }

    /**
     * Splits the stored minute total into hours and leftover minutes and joins the two
     * Util.convertDate results with a colon. For example, 135 gives 135 / 60 = 2 hours and 135 %
     * 60 = 15 minutes.
     */
    private String getSettedTime(int groupId) {
        int minutes = dbHandler.getTimeOfGroup(kidServerId, parentServerId, groupId);
        int remainingMin = minutes % 60;
        int remaingHour = minutes / 60;
        String time = Util.convertDate(remaingHour) + ":" + Util.convertDate(remainingMin);
        return time;
    }

    /**
     * Builds a comma-separated list of localized day names in the order DBHandler returns them; a
     * null list gives an empty string.
     */
    private String getSelectedDays(int groupId) {
        StringBuilder sb = new StringBuilder();
        List<WeekDay> alDays = dbHandler.getSelectedDays(kidServerId, parentServerId, groupId);
        String selectedDays = "";
        if (alDays != null) {
            // Each day is appended as its name followed by ", ", so the tail is cleaned up after
            // the loop.
            for (WeekDay weekDay : alDays) {
                Log.i(TAG, "day: " + weekDay);
                switch (weekDay) {
                    case Monday:
                        sb.append(context.getResources().getString(R.string.monday));
                        sb.append(", ");
                        break;
                    case Tuesday:
                        sb.append(context.getResources().getString(R.string.tuesday));
                        sb.append(", ");
                        break;
                    case Wednesday:
                        sb.append(context.getResources().getString(R.string.wednesday));
                        sb.append(", ");
                        break;
                    case Thursday:
                        sb.append(context.getResources().getString(R.string.thursday));
                        sb.append(", ");
                        break;
                    case Friday:
                        sb.append(context.getResources().getString(R.string.friday));
                        sb.append(", ");
                        break;
                    case Saturday:
                        sb.append(context.getResources().getString(R.string.saturday));
                        sb.append(", ");
                        break;
                    case Sunday:
                        sb.append(context.getResources().getString(R.string.sunday));
                        sb.append(", ");
                        break;
                }
            }
            // Trimming drops the final space, then the trailing comma is cut. For example, Monday
            // and Friday give "<monday>, <friday>, ", then "<monday>, <friday>,", then "<monday>,
            // <friday>". With no days the length check keeps substring from running on an empty
            // string.
            selectedDays = sb.toString();
            selectedDays = selectedDays.trim();
            if (selectedDays != null && selectedDays.length() > 0 && selectedDays.substring(selectedDays.length() - 1).equalsIgnoreCase(",")) {
                selectedDays = selectedDays.substring(0, selectedDays.length() - 1);
            }
        }
        return selectedDays;
    }
}
