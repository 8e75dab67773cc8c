/*
 * Shows one card per TimeRequest, with a title looked up by the request's id, a zero-padded
 * from–to time range, seven weekday labels coloured from a bit mask, and either a request button
 * or a requested button. Button sizes are derived from the screen dimensions on every bind.
 * Tapping the request button passes the request's id to the ScheduleRequestClick callback supplied
 * by the host, which decides what a request does.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.util.ScreenDimensions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KidScheduleAdapter extends RecyclerView.Adapter<KidScheduleAdapter.ScheduleHolder>{

    private List<TimeRequest> timeRequestsArr = new ArrayList<>();
    /**
     * Title text per request id, filled from AccessItemType in the constructor; the empty map
     * created here is replaced there.
     */
    private HashMap<Integer,String> appAcessItemMappings= new HashMap<>();
    private Context context;
    /**
     * Host callback that receives the id of the TimeRequest whose request button was tapped.
     */
    private ScheduleRequestClick  scheduleRequestClick;
    private ScreenDimensions screenDimensions;

    public interface ScheduleRequestClick{
        void clickSchedule(int scheduleId);
    }
    public KidScheduleAdapter(Context context,List<TimeRequest> bedTimeArr,ScheduleRequestClick scheduleRequestClick){
        // The caller's list is kept, not copied, so changes to it appear after a notify call;
        // getItemCount reads its size.
        this.timeRequestsArr = bedTimeArr;
        this.context= context;
        this.scheduleRequestClick=scheduleRequestClick;
        this.appAcessItemMappings = AccessItemType.getAccessType(context);
        this.screenDimensions = new ScreenDimensions(context);
    }
    @NonNull
    @Override
    public ScheduleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kid_schedule_item,
                viewGroup, false);
        return new KidScheduleAdapter.ScheduleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleHolder scheduleHolder, int i) {
        double width = this.screenDimensions.getWidth();
        Double.isNaN(width);
        // Both buttons get one size, a 4.5th of the screen width by a 24th of its height; a 1080
        // by 1920 screen gives 240 by 80 pixels. The height uses integer division, so a height of
        // 1900 gives 79.
        int height = this.screenDimensions.getHeight()/24;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width / 4.5d), height);
        scheduleHolder.requestBtn.setLayoutParams(layoutParams);
        scheduleHolder.requestedBtn.setLayoutParams(layoutParams);
        // A null entry skips all text, visibility and colour updates, leaving what the recycled
        // holder last showed.
        final TimeRequest bedTimeRequest = this.timeRequestsArr.get(i);
        if(bedTimeRequest!=null){
            int fromHr = bedTimeRequest.getFromHr();
            int fromMin = bedTimeRequest.getFromMin();
            int endMin = bedTimeRequest.getToMin();
            int endHr = bedTimeRequest.getToHr();
            scheduleHolder.title.setText(appAcessItemMappings.get(bedTimeRequest.getId()));
            // convertDate pads each part to two digits, so 7:05 to 21:30 is shown as "07:05 -
            // 21:30".
            scheduleHolder.tvFromTo.setText(convertDate(fromHr)+":"+convertDate(fromMin)+" - "+convertDate(endHr)+":"+convertDate(endMin));

            // Exactly one of the two buttons is visible: requested when isRequested() is true,
            // request otherwise.
            if(bedTimeRequest.isRequested()){
                scheduleHolder.requestedBtn.setVisibility(View.VISIBLE);
                scheduleHolder.requestBtn.setVisibility(View.GONE);
            }else{
                scheduleHolder.requestedBtn.setVisibility(View.GONE);
                scheduleHolder.requestBtn.setVisibility(View.VISIBLE);
            }

            // day is a bit mask with Monday = 1, Tuesday = 2, Wednesday = 4 and so on up to Sunday
            // = 64; each label takes the primary colour when its bit is set and txt_disable
            // otherwise. For example day = 5 lights only Monday and Wednesday.
            int day = bedTimeRequest.getDay();
            if (isDayIn(day, 1)) {
                scheduleHolder.tvSetMonday.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
            } else {
                scheduleHolder.tvSetMonday.setTextColor(this.context.getResources().getColor(R.color.txt_disable));
            }
            if (isDayIn(day, 2)) {
                scheduleHolder.tvSetTuesday.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
            } else {
                scheduleHolder.tvSetTuesday.setTextColor(this.context.getResources().getColor(R.color.txt_disable));
            }
            if (isDayIn(day, 4)) {
                scheduleHolder.tvSetWednesday.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
            } else {
                scheduleHolder.tvSetWednesday.setTextColor(this.context.getResources().getColor(R.color.txt_disable));
            }
            if (isDayIn(day, 8)) {
                scheduleHolder.tvSetThursday.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
            } else {
                scheduleHolder.tvSetThursday.setTextColor(this.context.getResources().getColor(R.color.txt_disable));
            }
            if (isDayIn(day, 16)) {
                scheduleHolder.tvSetFriday.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
            } else {
                scheduleHolder.tvSetFriday.setTextColor(this.context.getResources().getColor(R.color.txt_disable));
            }
            if (isDayIn(day, 32)) {
                scheduleHolder.tvSetSaturday.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
            } else {
                scheduleHolder.tvSetSaturday.setTextColor(this.context.getResources().getColor(R.color.txt_disable));
            }
            if (isDayIn(day, 64)) {
                scheduleHolder.tvSetSunday.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
            } else {
                scheduleHolder.tvSetSunday.setTextColor(this.context.getResources().getColor(R.color.txt_disable));
            }

        }
        // The listener is set again on each bind so a recycled holder reports the id of the
        // request now at this position; only the request button gets one.
        scheduleHolder.requestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KidScheduleAdapter.this.scheduleRequestClick.clickSchedule(bedTimeRequest.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return timeRequestsArr.size();
    }

    /**
     * Zero-pads values below 10, so 5 gives "05"; 10 and above are returned as they are, so 45
     * gives "45".
     */
    public String convertDate(int i) {
        return i >= 10 ? String.valueOf(i) : "0" + String.valueOf(i);
    }

    /**
     * True only when every bit of i2 is set in i; with i = 5 (binary 101), i2 = 4 gives 5 & 4 = 4,
     * true, while i2 = 2 gives 0, false.
     */
    private boolean isDayIn(int i, int i2) {
        return (i & i2) == i2;
    }

    /**
     * Static holder that caches the two buttons, the title, the time-range text and the seven
     * weekday labels from kid_schedule_item, so binds skip findViewById.
     */
    public static class ScheduleHolder extends RecyclerView.ViewHolder{
        private Button requestedBtn,requestBtn;
        private TextView title,tvSetMonday,tvSetTuesday,tvSetWednesday,tvSetThursday,tvSetFriday,tvSetSaturday,tvSetSunday,tvFromTo;
        ScheduleHolder(View itemView){
            super(itemView);
            this.requestedBtn = (Button) itemView.findViewById(R.id.requested);
            this.requestBtn = (Button) itemView.findViewById(R.id.request);
            this.title = (TextView) itemView.findViewById(R.id.tv_bed_time);
            this.tvSetMonday = (TextView) itemView.findViewById(R.id.set_monday);
            this.tvSetTuesday = (TextView) itemView.findViewById(R.id.set_tuesday);
            this.tvSetWednesday = (TextView) itemView.findViewById(R.id.set_wednesday);
            this.tvSetThursday = (TextView) itemView.findViewById(R.id.set_thursday);
            this.tvSetFriday = (TextView) itemView.findViewById(R.id.set_friday);
            this.tvSetSaturday = (TextView) itemView.findViewById(R.id.set_satuday);
            this.tvSetSunday = (TextView) itemView.findViewById(R.id.set_sunday);
            this.tvFromTo = (TextView) itemView.findViewById(R.id.tv_from_to);
        }
    }
}
