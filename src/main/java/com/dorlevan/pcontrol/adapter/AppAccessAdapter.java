/*
 * Shows schedule cards, one per entry of an Integer-to-String map. Each card's title is taken from
 * the map by position, and its icon and caption come from two resource arrays at the same
 * position. The card at position 1 is hidden. A tap on any visible card reports its position to
 * the ViewHolderClick passed in.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

import java.util.HashMap;

public class AppAccessAdapter extends RecyclerView.Adapter<AppAccessAdapter.ScheduleHolder> {

    Context context;
    TypedArray arrFeaturesImg;
    private ViewHolderClick click;
    /**
     * Keys are expected to be the positions 0 to size-1, because bind looks titles up by position;
     * a missing key gives a null title.
     */
    private HashMap<Integer, String> appAccessMappings = new HashMap<>();
    /**
     * Captions are indexed by adapter position, so this array needs at least as many entries as
     * the map, or binding throws ArrayIndexOutOfBoundsException.
     */
    private String[] timeMsg;

    public AppAccessAdapter(Context context, HashMap<Integer, String> appAccessMappings, ViewHolderClick click) {
        this.appAccessMappings = appAccessMappings;
        this.click = click;
        this.context =context;
        //making array for image
        arrFeaturesImg =this.context.getResources().obtainTypedArray(R.array.time_schedular_img);
        //making array for image show msg
        timeMsg =context.getResources().getStringArray(R.array.time_schedular_txt);
    }

    @Override
    public AppAccessAdapter.ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_item, parent, false);
        ScheduleHolder scheduleHolder = new ScheduleHolder(view);
        return scheduleHolder;
    }

    @Override
    public void onBindViewHolder(AppAccessAdapter.ScheduleHolder holder, final int position) {
        // The map key is the adapter position itself, so the map order and the array order must
        // line up.
        holder.title.setText(appAccessMappings.get(position));

        //adding img on image view
        holder.ivBedIcon.setImageResource(arrFeaturesImg.getResourceId(position, 0));

        //adding data to time schedular tv
        holder.timeBottomTxt.setText("" + timeMsg[position].toString());

        //  make hide app access
        if (position == 1) {
            // All three views are hidden, so position 1 shows nothing even though it still counts
            // as an item.
            holder.itemView.setVisibility(View.GONE);
            holder.cv.setVisibility(View.GONE);
            holder.time_view.setVisibility(View.GONE);
        } else {
            // Visibility is restored explicitly because a holder hidden at position 1 may be
            // recycled for another position.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.cv.setVisibility(View.VISIBLE);
            holder.time_view.setVisibility(View.VISIBLE);

        }

        // click action for particular item
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, and that value is what the callback
                // receives.
                click.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the map size, including the hidden entry at position 1.
        return appAccessMappings.size();
    }

    /**
     * Implemented by the hosting screen to react to a card tap with that card's position.
     */
    public interface ViewHolderClick {
        void onClick(int position);
    }

    public static class ScheduleHolder extends RecyclerView.ViewHolder {
        TextView title, timeBottomTxt;
        View time_view;
        ImageView ivBedIcon;
        CardView cv;
        View view;
        LinearLayout timeAdapterMainLL;

        /**
         * Looks up the card, title, icon, caption, container and time views from schedule_item
         * once per holder.
         */
        ScheduleHolder(View view) {
            super(view);
            this.view = view;
            cv = view.findViewById(R.id.card_linear);
            title = view.findViewById(R.id.title);
            ivBedIcon = view.findViewById(R.id.iv_bed_icon);
            timeBottomTxt = view.findViewById(R.id.time_bottom_txt);
            timeAdapterMainLL = view.findViewById(R.id.time_adapter_main_ll);
            time_view =  view.findViewById(R.id.time_view);

        }
    }

}
