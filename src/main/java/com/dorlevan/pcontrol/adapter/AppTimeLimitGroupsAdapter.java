/*
 * Lists the time-limit groups, showing each group's title, its selected weekdays and its time
 * limit. Each list element is a map from a group id to its title. On each bind the adapter reads
 * the days and the limit for that group from the database, keyed by the kid and parent server ids
 * given to the constructor. Taps and long presses on a row's card report the row position to the
 * ViewHolderClick callback.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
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
import com.dorlevan.pcontrol.enums.WeekDay;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppTimeLimitGroupsAdapter extends RecyclerView.Adapter<AppTimeLimitGroupsAdapter.ItemHolder> {
    String TAG = KioskAppsAdapter.class.getName();
    /**
     * Each map is expected to hold one entry, a group id mapped to its title.
     */
    private final List<HashMap<Integer,String>> alGroups;
    private LayoutInflater layoutInflater;
    Context context;
    private ScreenDimensions screenDimensions;
    private DBHandler dbHandler;
    private int kidServerId;
    private int parentServerId;
    private ViewHolderClick click;

    /**
     * The click callback is used on every tap without a null check, so it must not be null.
     */
    public AppTimeLimitGroupsAdapter(Context context, int kidServerId, int parentServerId, List<HashMap<Integer,String>> alGroups, ViewHolderClick click) {
        this.context = context;
        this.alGroups = alGroups;
        this.layoutInflater = LayoutInflater.from(context);
        this.screenDimensions = new ScreenDimensions(context);
        dbHandler = AppController.getDBHandler();
        this.kidServerId = kidServerId;
        this.parentServerId = parentServerId;
        this.click = click;

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_app_time_limit_groups, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }


    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        LinearLayout.LayoutParams layoutParamsAppIcon = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 6, screenDimensions.getHeight() / 15);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenDimensions.getWidth() / 3, screenDimensions.getHeight() / 3);

        HashMap<Integer,String> map = alGroups.get(position);

        // With an empty map these defaults stay in place: a null title, blank days and time, and
        // id 0.
        String auto_group_title = null;
        String auto_days_list = "";
        String auto_time_limit = "";
        int auto_group_id = 0;

        // Each map holds a group id mapped to its title
        for (Map.Entry<Integer,String> entry : map.entrySet()) {
            auto_group_id = entry.getKey();
            auto_group_title = entry.getValue();
        }
        // The database is queried only for positive ids; any other id leaves the days and time
        // blank.
        if (auto_group_id > 0) {
            auto_days_list = getSelectedDays(auto_group_id);
            auto_time_limit = getSettedTime(auto_group_id);
        }

        // TextView shows an empty text when it is given a null title.
        holder.tvGroupName.setText(auto_group_title);
        holder.tvSelectedDays.setText(auto_days_list);
        holder.tvSettedTime.setText(auto_time_limit);

        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time.
                click.onClick(position);
            }
        });
        holder.cv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                click.onLongClick(position);
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });

    }



    @Override
    public int getItemCount() {
        return alGroups.size();
    }


    /**
     * The stored limit, in minutes, is split into hours and leftover minutes; for example, 135
     * gives 2 and 15, each passed through Util.convertDate and joined with a colon.
     */
    private String getSettedTime(int groupId) {
        int timeMinutes = dbHandler.getTimeOfGroup(kidServerId, parentServerId, groupId);
        int hours = timeMinutes / 60; //since both are ints, you get an int
        int minutes = timeMinutes % 60;
        String time =  Util.convertDate(hours) + ":" + Util.convertDate(minutes);
        return time;
    }


    private String getSelectedDays(int groupId) {
        String selectedDays = "";
        StringBuilder stringBuilder = new StringBuilder();
        // A null result from the database gives an empty string.
        List<WeekDay> weekDays = dbHandler.getSelectedDays(kidServerId, parentServerId, groupId);
        if (weekDays != null) {
            for (WeekDay weekDay : weekDays) {
                Log.i(TAG, "day: " + weekDay);

                // Each day adds its localized name followed by ", ", in the order the database
                // returns the days.
                switch (weekDay) {

                    case Monday:
                        stringBuilder.append(context.getResources().getString(R.string.monday));
                        stringBuilder.append(", ");
                        break;

                    case Tuesday:
                        stringBuilder.append(context.getResources().getString(R.string.tuesday));
                        stringBuilder.append(", ");
                        break;
                    case Wednesday:
                        stringBuilder.append(context.getResources().getString(R.string.wednesday));
                        stringBuilder.append(", ");
                        break;
                    case Thursday:
                        stringBuilder.append(context.getResources().getString(R.string.thursday));
                        stringBuilder.append(", ");
                        break;
                    case Friday:
                        stringBuilder.append(context.getResources().getString(R.string.friday));
                        stringBuilder.append(", ");
                        break;
                    case Saturday:
                        stringBuilder.append(context.getResources().getString(R.string.saturday));
                        stringBuilder.append(", ");
                        break;
                    case Sunday:
                        stringBuilder.append(context.getResources().getString(R.string.sunday));
                        stringBuilder.append(", ");
                        break;

                }


            }
            // trim drops the last space but leaves the comma, so "Monday, Friday, " becomes
            // "Monday, Friday,", and the check below then gives "Monday, Friday".
            selectedDays = stringBuilder.toString().trim();

            // Drop the trailing comma
            if (selectedDays != null && selectedDays.length() > 0 &&
                    selectedDays.substring(selectedDays.length() - 1).equalsIgnoreCase(",")) {
                selectedDays = selectedDays.substring(0, selectedDays.length() - 1);
            }
        }
        return selectedDays;
    }

    /**
     * Both methods receive the adapter position of the card that was tapped or long-pressed.
     */
    public interface ViewHolderClick {
        public void onClick(int position);
        public void onLongClick(int position);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvGroupName, tvSelectedDays, tvSettedTime;
        CardView cv;

        public ItemHolder(View view) {
            super(view);
            tvGroupName = view.findViewById(R.id.tv_group_name);
            tvSelectedDays = view.findViewById(R.id.tv_selected_days);
            tvSettedTime = view.findViewById(R.id.tv_setted_time);
            // The card view, not the whole item view, is the element that receives the click and
            // long-click listeners.
            cv = view.findViewById(R.id.card_linear);

        }

    }


}
