/*
 * Backs a RecyclerView list of anti-theft command reports, one row per Item, on top of a
 * footer-loading base adapter that supplies mItems and mInflater. For each row, bindYourViewHolder
 * first builds the detail text, which also records in the shared reportType field which of six
 * outcomes (ring, reset or locate, each succeeded or failed) the item stands for. It then picks
 * the row's title, icon and status badge from that code. Rows are grouped under a date header that
 * is shown only when a row's date differs from the row above it. Location rows decrypt the stored
 * coordinates and reverse-geocode them into an address line. Every text method returns content
 * only when the adapter was built with the id at index 4 of report_type_id; any other type yields
 * empty strings.
 */
package com.dorlevan.pcontrol.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.ResponseCode;
import com.dorlevan.pcontrol.model.Item;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;
import com.dorlevan.pcontrol.util.UtilDate;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReportAdapterAntiTheft extends FooterLoaderAdapter<Item> {

    private String TAG = ReportAdapterAntiTheft.class.getSimpleName();
    private Context context;
    private String reportAppName, reportCallerName, reportSmsName, reportSpeed, reportAppIcon;
    private Double responseStatusId = 0.0;
    private int[] arrReportTypeId;
    private String[] arrFeatureName;
    /**
     * prevDate holds the date string of the last row whose date header was shown. It is seeded at
     * position 0 and replaced each time a new date starts.
     */
    private String kidName, prevDate, appIconBaseUrl;
    private ResponseCode responseCode;
    private DBHandler dbHandler;
    private ScreenDimensions screenDimensions;
    private Util util;
    /**
     * reportType is written by txtForDetailView during a bind and read later in that same bind, so
     * its value only means something between those two calls. reportTypeId is the constructor's
     * type and is compared with arrReportTypeId[4] by every text method.
     */
    private int reportType, reportTypeId;

    /**
     * The type argument must equal entry 4 of the report_type_id array for any row to get text,
     * icons or dates. The app icon base URL is read from the database handler once, here.
     */
    public ReportAdapterAntiTheft(Context context, int type, String kidName) {
        super(context);
        this.context = context;
        this.dbHandler = AppController.getDBHandler();
        this.util = new Util(context);
        this.reportTypeId = type;
        this.appIconBaseUrl = dbHandler.getAppIconBaseUrl();
        this.arrReportTypeId = context.getResources().getIntArray(R.array.report_type_id);
        this.arrFeatureName = context.getResources().getStringArray(R.array.features_master);
        this.kidName = kidName;
    }

    @Override
    public RecyclerView.ViewHolder getYourItemViewHolder(ViewGroup parent) {
        // Passing false leaves attaching the row view to the RecyclerView itself, while the
        // parent's layout params still apply.
        View view = mInflater.inflate(R.layout.report_child, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void bindYourViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReportViewHolder) {
            ReportViewHolder viewHolder = (ReportViewHolder) holder;
            // also sets reportType for this position
            String txtDetail = txtForDetailView(position);
            String txtDateTime = txtForDateTimeView(position);
            // At position 0, pd and txtDateTime are the same string. The first row therefore takes
            // the equal branch, hides its divider, and keeps its date visible through the position
            // check below.
            if (position == 0) {
                prevDate = txtDateTime;
            }
            // The date of position - 1 is compared, so the result does not depend on the order
            // in which rows are bound.
            String pd = position == 0 ? prevDate : txtForDateTimeView(position - 1);
            // Example: if rows 3 and 4 format to the same day, row 4 hides its date and divider,
            // and a row 5 on the next day shows both. Two rows with timestamp 0 both give "" and
            // also count as the same day.
            if (pd != null && pd.equalsIgnoreCase(txtDateTime)) {
                viewHolder.belowView.setVisibility(View.GONE);
                if (position != 0) {
                    viewHolder.tvTime.setVisibility(View.GONE);
                } else {
                    viewHolder.tvTime.setVisibility(View.VISIBLE);
                }
            } else {
                prevDate = txtDateTime;
                viewHolder.belowView.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setVisibility(View.VISIBLE);
            }
            // Codes 18 to 23 come from txtForDetailView. The even codes 18, 20 and 22 are
            // successes with the success badge, and the odd codes 19, 21 and 23 are failures with
            // the fail badge. Only code 22 shows tvDetail; the other codes hide it even though its
            // text is still set below.
            if (reportTypeId == arrReportTypeId[4]) {
                if (reportType == 22) {
                    viewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvDetailTitle.setText(context.getString(R.string.report_anti_loc_msg));
                    viewHolder.ivReport.setImageResource(R.drawable.report_location);
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);
                    viewHolder.tvDetail.setVisibility(View.VISIBLE);
                    viewHolder.tvStatus.setText(context.getString(R.string.report_success));
                    viewHolder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_success_bg));

                } else if (reportType == 20) {
                    viewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvDetailTitle.setText(context.getString(R.string.report_anti_reset_msg));
                    viewHolder.ivReport.setImageResource(R.drawable.report_restore);
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);
                    viewHolder.tvDetail.setVisibility(View.GONE);
                    viewHolder.tvStatus.setText(context.getString(R.string.report_success));
                    viewHolder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_success_bg));

                } else if (reportType == 18) {
                    viewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvDetailTitle.setText(context.getString(R.string.report_anti_ring_msg));
                    viewHolder.ivReport.setImageResource(R.drawable.report_ring_device);
                    viewHolder.tvDetail.setVisibility(View.GONE);
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);
                    viewHolder.tvStatus.setText(context.getString(R.string.report_success));
                    viewHolder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_success_bg));

                } else if (reportType == 23) {
                    viewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvDetailTitle.setText(context.getString(R.string.report_anti_loc_msg));
                    viewHolder.ivReport.setImageResource(R.drawable.report_location);
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);
                    viewHolder.tvDetail.setVisibility(View.GONE);
                    viewHolder.tvStatus.setText(context.getString(R.string.report_unsuccess));
                    viewHolder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_fail_bg));

                } else if (reportType == 21) {
                    viewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvDetailTitle.setText(context.getString(R.string.report_anti_reset_msg));
                    viewHolder.ivReport.setImageResource(R.drawable.report_restore);
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);
                    viewHolder.tvDetail.setVisibility(View.GONE);
                    viewHolder.tvStatus.setText(context.getString(R.string.report_unsuccess));
                    viewHolder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_fail_bg));

                } else if (reportType == 19) {
                    viewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    viewHolder.tvDetailTitle.setText(context.getString(R.string.report_anti_ring_msg));
                    viewHolder.ivReport.setImageResource(R.drawable.report_ring_device);
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);
                    viewHolder.tvDetail.setVisibility(View.GONE);
                    viewHolder.tvStatus.setText(context.getString(R.string.report_unsuccess));
                    viewHolder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_fail_bg));

                }
            }

            // Time of day shown in tvalertTime, with the same empty-string rules as the date
            // header.
            String txtTime = txtForTimeView(position);

            if (Constant.IS_DB_VISIBLE) {
                Log.i(TAG, "Result: " + mItems);
            }

            // txtForDetailView returns a non-null string, empty when nothing applies. It is
            // rendered as HTML, so markup inside the string resources takes effect.
            if (txtDetail != null) {
                viewHolder.tvDetail.setText(Html.fromHtml(txtDetail));
            }
            if (null != txtDateTime) {
                viewHolder.tvTime.setText(txtDateTime);
            }
            if (txtTime != null) {
                viewHolder.tvalertTime.setText(txtTime);
            }
        }
    }

    /**
     * Maps the item's type and status to text and a code. Type 1 is ring, 2 is reset and 3 is
     * locate. A status of 0 means the attempt failed, and any other status means success. For
     * example, type 3 with status 0 gives code 23 and the "tried" location text. Other types
     * append nothing and leave reportType at whatever the previous bind set.
     */
    private String txtForDetailView(int position) {

        StringBuilder info = new StringBuilder();
        if (reportTypeId == arrReportTypeId[4]) {
            if (Constant.IS_DB_VISIBLE) {
                Log.i(TAG, "mItems: " + mItems);
            }

            // Any exception here, such as an out-of-range index or a decrypt or geocoder failure,
            // is logged. The text built so far is still returned.
            try {
                Item itm = mItems.get(position);
                int actionType = itm.getType();
                int response = itm.getStatus();
                if (actionType == 1) {
                    if (response == 0) {
                        reportType = 19;
                        info.append(context.getString(R.string.ring_report_tried_txt));
                    } else {
                        reportType = 18;
                        info.append(context.getString(R.string.ring_report_txt));
                    }
                } else if (actionType == 2) {
                    if (response == 0) {
                        reportType = 21;
                        info.append(context.getString(R.string.reset_report_tried_txt));
                    } else {
                        reportType = 20;
                        info.append(context.getString(R.string.reset_report_txt));
                    }
                } else if (actionType == 3) {
                    if (response == 0) {
                        reportType = 23;
                        info.append(context.getString(R.string.location_report_tried_txt)).append(" ");
                    } else if (itm.getResponseData() != null) {
                        reportType = 22;
                        info.append(context.getString(R.string.location_report_txt)).append(" ");
                        String lat = AppController.getCryptoInstance().getDecryptVal(itm.getResponseData().getLatitude());
                        String longg = AppController.getCryptoInstance().getDecryptVal(itm.getResponseData().getLongitude());
                        double app_latitude = 0.0;
                        double longitude = 0.0;
                        // If parsing fails, that coordinate stays 0.0 and the geocoder is still
                        // queried for the resulting point.
                        try {
                            app_latitude = Double.parseDouble(lat);
                            longitude = Double.parseDouble(longg);
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String address = setAddress(app_latitude, longitude);
                        itm.getResponseData().getAddress();
                        // setAddress returns null when nothing is found.
                        // A null address is left out of the text.
                        if (address != null) {
                            info.append(address);
                        }
                    } else {
                        // A successful locate without response data still uses code 22, so the
                        // detail view stays visible, but it shows the text variant that has no
                        // address.
                        reportType = 22;
                        info.append(context.getString(R.string.location_report_txt_wx_add));
                    }
                }
            } catch (Exception ex) {
                Log.i(TAG, "Report exception: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return info.toString();
    }

    /**
     * Shows a non-cancelable dialog with the kid's first name, sized to the screen width. Its
     * button calls back into the dashboard activity and its close icon cancels the dialog.
     */
    private void setKeyDialog(Kid kid) {
        screenDimensions = new ScreenDimensions(context);
        final Dialog dialog = new Dialog(context);
        // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.delete_kid_dialog);

        try {
            LinearLayout db = dialog.findViewById(R.id.delete_dialog);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) db.getLayoutParams();
            // Either branch sets the width to 90% of the screen width, for example 720 px on an
            // 800 px wide screen. The cast assumes RelativeLayout params; if it fails, the
            // exception is caught and the layout's own width stays.
            if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280)
                relativeParams.width = screenDimensions.getWidth() * 90 / 100;
            else
                relativeParams.width = screenDimensions.getWidth() * 90 / 100;

            db.setLayoutParams(relativeParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvKidName = dialog.findViewById(R.id.kid_delete_name);
        TextView tv = dialog.findViewById(R.id.kid_delete_exit);
        Button btnBack = dialog.findViewById(R.id.kid_delete_btn);
        ImageView img = dialog.findViewById(R.id.close_img);
        tvKidName.setText(kid.getProfile().getFirstName());
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ParentDashboardActivity) context).setKidCount();
                dialog.dismiss();
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // Because the dialog is not cancelable, the back key and outside touches do not close it;
        // only the button and close icon do.
        dialog.setCancelable(false);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void setRightKey() {
    }

    /**
     * Returns "" when the adapter type does not match or the item's timestamp is 0. Otherwise it
     * returns the day formatted with a weekday, full month, day and year pattern. This string is
     * the grouping key compared in bindYourViewHolder.
     */
    private String txtForDateTimeView(int i) {
        long timestamp = 0;
        String txtTime = "";
        if (reportTypeId == arrReportTypeId[4]) {

            if (Constant.IS_DB_VISIBLE) {
                Log.i(TAG, "mItems: " + mItems);
            }

            Item it = mItems.get(i);
            timestamp = it.getTimestamp();
        }

        if (timestamp == 0)
            return txtTime;
        else {
            txtTime = UtilDate.getDateString(timestamp, "E MMMM dd,yyyy");
            return txtTime;
        }
    }

    /**
     * Same rules as txtForDateTimeView, but it formats the time of day in 24-hour hours, minutes
     * and seconds.
     */
    private String txtForTimeView(int i) {
        long timestamp = 0;
        String txtTime = "";
        if (reportTypeId == arrReportTypeId[4]) {

            if (Constant.IS_DB_VISIBLE) {
                Log.i(TAG, "mItems: " + mItems);
            }

            Item it = mItems.get(i);
            timestamp = it.getTimestamp();
        }

        if (timestamp == 0)
            return txtTime;
        else {
            txtTime = UtilDate.getDateString(timestamp, "HH:mm:ss");
            return txtTime;
        }
    }

    /**
     * Maps types 1 to 3 to the same index of features_master, 4 to index 5, 5 to index 6 and 6 to
     * index 4. Index 0 is never used, and any other type returns null.
     */
    private String getFeatureName(int type) {

        String report = null;
        switch (type) {
            case 1:
                report = arrFeatureName[1];
                break;
            case 2:
                report = arrFeatureName[2];
                break;
            case 3:
                report = arrFeatureName[3];
                break;
            case 4:
                report = arrFeatureName[5];
                break;
            case 5:
                report = arrFeatureName[6];
                break;
            case 6:
                report = arrFeatureName[4];
                break;
        }
        return report;
    }

    /**
     * Formats a millisecond duration using its largest non-zero unit. Example: 90,000,000 ms gives
     * 90000 s, 1500 min and 25 h, so days is 1 and the result is "1" plus the singular day string;
     * the leftover hour is dropped. The fractional part of duration is cut off by the cast before
     * the division.
     */
    private String spentTime(double duration) {
        long seconds = (long) (duration) / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        String time = "";
        String str = "";
        if (days != 0) {
            time = String.valueOf(days);
            if (days == 1)
                str = context.getResources().getString(R.string.day);
            else
                str = context.getResources().getString(R.string.days);
        } else if (hours != 0) {
            // Days is 0 in this branch, so hours is below 24 and the modulo keeps it whole.
            // Example: 5,400,000 ms gives 90 minutes and 1 hour, which becomes "1:30" with the
            // plural hours string because minutes is not 0.
            long hour = hours % 24;
            minutes = minutes % 60;
            if (minutes < 10)
                time = hour + ":0" + minutes;
            else
                time = hour + ":" + minutes;
            if (hours == 1 && minutes == 0)
                str = context.getResources().getString(R.string.hr);
            else
                str = context.getResources().getString(R.string.hrs);
        } else if (minutes != 0) {
            minutes = minutes % 60;
            time = String.valueOf(minutes);
            // Hours is 0 here, so minutes is below 60 and this leaves only the remaining seconds.
            // Example: 125,000 ms gives 125 s and 2 min, so seconds becomes 5 and the result is
            // "2:05" with the plural minutes string.
            seconds = seconds - 60 * minutes;
            if (seconds > 0) {
                if (seconds < 10)
                    time = minutes + ":0" + seconds;
                else
                    time = minutes + ":" + seconds;
                str = context.getResources().getString(R.string.mins);
            } else if (minutes == 1)
                str = context.getResources().getString(R.string.min);
            else
                str = context.getResources().getString(R.string.mins);

        } else {
            // Durations under one minute land here, including under one second. For example, 999
            // ms gives "0" with the plural seconds string.
            time = String.valueOf(seconds);
            if (seconds == 1)
                str = context.getResources().getString(R.string.second);
            else
                str = context.getResources().getString(R.string.seconds);

        }

        return time + " " + str;
    }

    /**
     * Looks up a string resource and, when Constant.isPipeEnable is set, appends "|" to it.
     */
    private String getStr(int type) {
        return Constant.isPipeEnable ? context.getResources().getString(type) + "|" : context.getResources().getString(type);
    }

    //Get Full Address from a lat & lon
    public String setAddress(double latitude, double logitude) {

        // Returns the first address line for the point, or null when the geocoder finds nothing or
        // throws an IOException.
        String strAdd = null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most one result. Geocoder uses the device's default locale, so the
            // address language follows the system settings.
            List<Address> addresses = geocoder.getFromLocation(latitude, logitude, 1);
            if (addresses.size() > 0) {
                android.location.Address AddressObj = addresses.get(0);
                strAdd = AddressObj.getAddressLine(0);
                if (Constant.IS_DB_VISIBLE) {
                    Log.w("-------------IGA", "Address : " + strAdd);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strAdd;
    }

    /**
     * Sets the status badge text and background for Reject, Pending and Approve. Any other
     * response code leaves tvStatus unchanged.
     */
    private void getFeatureResponse(ResponseCode responseCode, ReportViewHolder viewHolder) {
        switch (responseCode) {
            case Reject:
                viewHolder.tvStatus.setText(context.getString(R.string.reject));
                viewHolder.tvStatus.setVisibility(View.VISIBLE);
                viewHolder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_fail_bg));
                break;

            case Pending:
                viewHolder.tvStatus.setText(context.getString(R.string.pending));
                viewHolder.tvStatus.setVisibility(View.VISIBLE);
                viewHolder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_pending_bg));
                break;

            case Approve:
                viewHolder.tvStatus.setText(context.getString(R.string.approved));
                viewHolder.tvStatus.setVisibility(View.VISIBLE);
                viewHolder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_success_bg));
                break;

        }
    }

    @Override
    public long getYourItemId(int position) {
        // Item ids are positions, so a row's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    /**
     * Caches the report_child views once per holder, so binding only sets text, images and
     * visibility.
     */
    public class ReportViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTime, tvDetail, tvalertTime, tvDetailTitle, tvStatus;
        public ImageView ivReport;
        public View belowView;
        private LinearLayout main_linearLayout;

        public ReportViewHolder(View view) {
            super(view);
            main_linearLayout = view.findViewById(R.id.main_linearLayout);
            tvTime = view.findViewById(R.id.tv_time);
            tvalertTime = view.findViewById(R.id.tv_alert_time);
            tvDetail = view.findViewById(R.id.tvDetail);
            belowView = view.findViewById(R.id.below_view);
            ivReport = view.findViewById(R.id.iv_report);
            tvDetailTitle = view.findViewById(R.id.tvDetailTitle);
            tvStatus = view.findViewById(R.id.tv_status);
        }
    }
}
