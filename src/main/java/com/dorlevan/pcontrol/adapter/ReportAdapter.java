/*
 * Renders one kid's report entries in a paged RecyclerView list: SOS alerts, geofence and speed
 * alerts, and feature or time requests with their approval status. The category is fixed at
 * construction: reportTypeId is compared with entries of the report_type_id resource array.
 * Binding a row first builds its message in txtForDetailView, which also sets the shared fields
 * reportType, reportSpeed, reportAppName, reportAppIcon and responseCode. The title, icon and
 * status badge are then picked from those fields, and the date and time come from the item's
 * creation timestamp. The date header relies on prevDate being carried from one bind call to the
 * next.
 */
package com.dorlevan.pcontrol.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.ParentDashboardActivity;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.enums.ResponseCode;
import com.dorlevan.pcontrol.enums.WeekDay;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.Reports;
import com.dorlevan.pcontrol.model.ReportsRequestData;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.ScreenDimensions;
import com.dorlevan.pcontrol.util.Util;
import com.dorlevan.pcontrol.util.UtilDate;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Items come from the inherited mItems list and rows are inflated with the inherited mInflater;
 * both belong to FooterLoaderAdapter, which adds the footer loader row around these item rows.
 */
public class ReportAdapter extends FooterLoaderAdapter<Reports> {

    private String TAG = ReportAdapter.class.getSimpleName();

    private Context context;

    private Util util;
    private DBHandler dbHandler;

    /**
     * Report category ids read from resources. Index 0 is the SOS or panic type, 1 and 2 are the
     * location alert types, and 3 is the feature request type. Index 4 is checked only by
     * txtForTimeView.
     */
    private int[] arrReportTypeId;
    private int reportTypeId;
    private ScreenDimensions screenDimensions;

    /**
     * prevDate holds the date string of the last bound row, so the next bind can decide whether to
     * show a new date header.
     */
    private String appIconBaseUrl, reportAppName, reportAppIcon, reportCallerName, reportSmsName, reportSpeed, prevDate;
    /**
     * Row sub-type written by txtForDetailView and read later in the same bind call. Values 1 to 4
     * are location alerts, 5 to 12 and 24 are feature requests, and 0 is SOS.
     */
    private int reportType;
    private String[] arrFeatureName;
    private ResponseCode responseCode;
    /**
     * Raw response value of the current feature item. It is kept as a Double because the model
     * returns it that way, and it is converted to a ResponseCode with intValue().
     */
    private Double responseStatusId = 0.0;
    private String kidName;

    /**
     * The icon base URL and both resource arrays are read once here. A row therefore uses the
     * values that were current when the adapter was created, not when it is bound.
     */
    public ReportAdapter(Context context, int reportTypeId, String kidName) {

        super(context);
        this.context = context;
        dbHandler = AppController.getDBHandler();
        util = new Util(context);
        this.reportTypeId = reportTypeId;

        appIconBaseUrl = dbHandler.getAppIconBaseUrl();

        // Each index used in this class must exist in report_type_id, up to index 4. Otherwise the
        // comparisons in the bind and time methods throw ArrayIndexOutOfBoundsException.
        arrReportTypeId = context.getResources().getIntArray(R.array.report_type_id);
        arrFeatureName = context.getResources().getStringArray(R.array.features_master);
        this.kidName = kidName;
    }

    @Override
    public RecyclerView.ViewHolder getYourItemViewHolder(ViewGroup parent) {
        // Every item row uses the report_child layout. ReportViewHolder looks up its child views
        // once, at creation.
        return new ReportViewHolder(mInflater.inflate(R.layout.report_child, parent, false));
    }

    @Override
    public void bindYourViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item rows are bound here. Any other holder type, such as the footer, passes through
        // untouched.
        if (holder instanceof ReportViewHolder) {
            ReportViewHolder reportViewHolder = (ReportViewHolder) holder;

            // This call must run before the branches below, because it sets reportType,
            // reportSpeed, reportApp fields and responseCode for this position. Moving it later
            // would draw the previous row's icon and title.
            String messageString = txtForDetailView(position);
            String dateString = txtForDateTimeView(position);

            // Resetting at position 0 starts the grouping fresh when the list is bound from the
            // top.
            if (position == 0)
                prevDate = dateString;

            // Rows that share a date with the row bound just before them hide the date header and
            // divider. Example with dates A, A, B at positions 0 to 2: position 0 shows its date,
            // position 1 hides it, and position 2 finds B unequal, stores B, and shows both views.
            // The comparison is with the previously bound row, not the row above, so scrolling
            // back up can group rows differently.
            if (prevDate != null && prevDate.equalsIgnoreCase(dateString)) {
                reportViewHolder.belowView.setVisibility(View.GONE);
                if (position != 0) {
                    reportViewHolder.tvTime.setVisibility(View.GONE);
                } else {
                    reportViewHolder.tvTime.setVisibility(View.VISIBLE);
                }
            } else {
                prevDate = dateString;
                reportViewHolder.belowView.setVisibility(View.VISIBLE);
                reportViewHolder.tvTime.setVisibility(View.VISIBLE);
            }

            // SOS rows get a fixed panic title and icon. The detail line is the address that
            // txtForDetailView returned.
            if (reportTypeId == arrReportTypeId[0]) {
                reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                reportViewHolder.tvDetailTitle.setText(context.getString(R.string.Report_panic_title));
                reportViewHolder.ivReport.setImageResource(R.drawable.report_sos);

            } else if (reportTypeId == arrReportTypeId[1] || reportTypeId == arrReportTypeId[2]) {

                // Location alerts use the reportType that txtForDetailView mapped from alertType.
                // The speed titles format reportSpeed, which already has two decimals.
                if (reportType == 1) {
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetailTitle.setText(context.getString(R.string.report_gps_enter));
                    reportViewHolder.ivReport.setImageResource(R.drawable.geofence_enter);

                } else if (reportType == 2) {
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetailTitle.setText(context.getString(R.string.report_gps_exit));
                    reportViewHolder.ivReport.setImageResource(R.drawable.geofence_exit);

                } else if (reportType == 3) {
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetailTitle.setText(String.format(context.getString(R.string.report_speed_msg_over), reportSpeed));
                    reportViewHolder.ivReport.setImageResource(R.drawable.speed_exit);

                } else if (reportType == 4) {
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetailTitle.setText(String.format(context.getString(R.string.report_speed_msg_limit), reportSpeed));
                    reportViewHolder.ivReport.setImageResource(R.drawable.speed_enter);

                }
            } else if (reportTypeId == arrReportTypeId[3]) {

                // Types 5 to 10 are the time-change requests. Each one shows the approval badge,
                // hides the detail line, and builds an HTML title with the category word colored.
                if (reportType == 5) {
                    getFeatureResponse(responseCode, reportViewHolder);
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetail.setVisibility(View.GONE);
                    reportViewHolder.tvDetailTitle.setText(Html.fromHtml(context.getString(R.string.report_bed_msg) + " : " + "<font color=#6743dc>" + context.getString(R.string.kid_bed_time) + "</font>"));
                    reportViewHolder.ivReport.setImageResource(R.drawable.report_bed_time);

                } else if (reportType == 6) {
                    getFeatureResponse(responseCode, reportViewHolder);
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetail.setVisibility(View.GONE);
                    reportViewHolder.tvDetailTitle.setText(Html.fromHtml(context.getString(R.string.report_app_time_msg) + " : " + "<font color=#6743dc>" + context.getString(R.string.kid_social_time) + "</font>"));
                    reportViewHolder.ivReport.setImageResource(R.drawable.report_social);

                } else if (reportType == 7) {
                    getFeatureResponse(responseCode, reportViewHolder);
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetail.setVisibility(View.GONE);
                    reportViewHolder.tvDetailTitle.setText(Html.fromHtml(context.getString(R.string.report_app_time_msg) + " : " + "<font color=#6743dc>" + context.getString(R.string.kid_others_time) + "</font>"));
                    reportViewHolder.ivReport.setImageResource(R.drawable.others);

                } else if (reportType == 8) {
                    getFeatureResponse(responseCode, reportViewHolder);
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetail.setVisibility(View.GONE);
                    reportViewHolder.tvDetailTitle.setText(Html.fromHtml(context.getString(R.string.report_app_time_msg) + " : " + "<font color=#6743dc>" + context.getString(R.string.kid_media_time) + "</font>"));
                    reportViewHolder.ivReport.setImageResource(R.drawable.media_time);

                } else if (reportType == 9) {
                    getFeatureResponse(responseCode, reportViewHolder);
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetail.setVisibility(View.GONE);
                    reportViewHolder.tvDetailTitle.setText(Html.fromHtml(context.getString(R.string.report_app_time_msg) + " : " + "<font color=#6743dc>" + context.getString(R.string.kid_education_time) + "</font>"));
                    reportViewHolder.ivReport.setImageResource(R.drawable.education);

                } else if (reportType == 10) {
                    getFeatureResponse(responseCode, reportViewHolder);
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetail.setVisibility(View.GONE);
                    reportViewHolder.tvDetailTitle.setText(Html.fromHtml(context.getString(R.string.report_app_time_msg) + " : " + "<font color=#6743dc>" + context.getString(R.string.kid_game_time) + "</font>"));
                    reportViewHolder.ivReport.setImageResource(R.drawable.report_game);

                } else if (reportType == 11) {
                    getFeatureResponse(responseCode, reportViewHolder);
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetail.setVisibility(View.GONE);
                    reportViewHolder.tvDetailTitle.setText(context.getString(R.string.report_app_install_msg));
                    reportViewHolder.ivReport.setImageResource(R.drawable.report_app_installation);

                } else if (reportType == 12) {
                    getFeatureResponse(responseCode, reportViewHolder);
                    reportViewHolder.tvDetailTitle.setVisibility(View.VISIBLE);
                    reportViewHolder.tvDetail.setVisibility(View.GONE);
                    reportViewHolder.tvDetailTitle.setText(Html.fromHtml(context.getString(R.string.report_app_block_msg) + " : " + "<font color=#6743dc>" + reportAppName + "</font>"));
                    Glide.with(context)
                            .load(appIconBaseUrl + reportAppIcon)
                            .fitCenter()
                            .error(R.mipmap.app_icon)
                            .placeholder(R.mipmap.app_icon)
                            .into(reportViewHolder.ivReport);
                } else if (reportType == 24) {
                    reportViewHolder.ivReport.setImageResource(R.drawable.time_limit);
                }

            }

            String timeString = txtForTimeView(position);

            // Debug logging is controlled by the Constant.IS_DB_VISIBLE flag and logs the whole
            // item list.
            if (Constant.IS_DB_VISIBLE)
                Log.i(TAG, "Result: " + mItems);

            // An empty message replaces the title with a not-found text and shows a location
            // warning. This happens when no branch matched or when an exception stopped the
            // message before anything was appended.
            if (messageString.isEmpty()) {
                reportViewHolder.tvDetailTitle.setText(getStr(R.string.Report_panic_not_found));
                reportViewHolder.tvDetail.setText(getStr(R.string.sos_location_warning));
            } else {
                // The message can hold HTML markup, so it is parsed with Html.fromHtml rather than
                // set as plain text.
                reportViewHolder.tvDetail.setText(Html.fromHtml(messageString));
            }
            // Both helper methods return an empty string rather than null when there is no
            // timestamp. An empty date or time is therefore still set on the view.
            if (dateString != null) {
                reportViewHolder.tvTime.setText(dateString);
            }
            if (timeString != null) {
                reportViewHolder.tvalertTime.setText(timeString);
            }

        }
    }

    @Override
    public long getYourItemId(int position) {
        // The id is the position itself, so ids move whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    /**
     * Builds the detail text for one item and, as a side effect, sets the row state that
     * bindYourViewHolder reads afterwards. Each category block catches its own exceptions. On
     * failure it returns whatever was appended before the exception, often the empty string.
     */
    private String txtForDetailView(int position) {
        String messageString = "";

//--- SOS Start
        if (reportTypeId == arrReportTypeId[0]) {

            try {
                // The latitude and longitude results are discarded. The lines only run the
                // getters, so any exception they throw is caught below.
                mItems.get(position).getLatitude();
                mItems.get(position).getLongitude();
                String address = mItems.get(position).getAddress();
                // Setting reportType to 0 stops an SOS row from keeping a location or feature
                // sub-type left over from an earlier bind.
                reportType = 0;
                messageString += address;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }//--------------------SOS END

//--------------------Geofence Start
        if (reportTypeId == arrReportTypeId[1] || reportTypeId == arrReportTypeId[2]) {

            try {
                mItems.get(position).getLatitude();
                mItems.get(position).getLongitude();
                double alertType = mItems.get(position).getAlertType();
                String address = mItems.get(position).getAddress();
                double speed = mItems.get(position).getSpeed();

                // Maps alert codes to sub-types: 5 to enter, 4 to exit, 2 to over speed, 3 to
                // speed limit. Any other value leaves reportType as it was set for the previously
                // bound row.
                if (alertType == 5.0) {
                    reportType = 1;
                } else if (alertType == 4.0) {
                    reportType = 2;
                } else if (alertType == 2.0) {
                    // The pattern gives at least one integer digit and exactly two decimals. For
                    // example, 7.456 gives "7.46" and 0.5 gives "0.50".
                    reportSpeed = new DecimalFormat("#0.00").format(speed);
                    reportType = 3;
                } else if (alertType == 3.0) {
                    reportSpeed = new DecimalFormat("#0.00").format(speed);
                    reportType = 4;
                }

                messageString += address;

            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());

                e.printStackTrace();
            }
        }//--------------------Geofence END

//--------------------Feature Start
        if (reportTypeId == arrReportTypeId[3]) {

            try {
                double featureId = mItems.get(position).getFeatureId();
                String featureName = getFeatureName((int) featureId);
                HashSet<String> appSet = null;
                // A missing response counts as Pending, so the status badge still has a value when
                // the server has not answered.
                if (mItems.get(position).getResponse() != null) {
                    responseStatusId = mItems.get(position).getResponse();
                    responseCode = ResponseCode.forValue(responseStatusId.intValue());
                } else {
                    responseCode = ResponseCode.Pending;

                }
                // Feature id 5 is an access request. Its data holds an AccessItemType, which
                // selects the sub-type 5 to 10 and the category word appended after the kid's
                // name. An access type outside those six appends nothing.
                if (featureId == 5.0) {

                    Double accessItemTypeId = mItems.get(position).getData().getAccessItemType();

                    if (accessItemTypeId.intValue() == AccessItemType.BedTime.getValue()) {
                        //------------------------ Report Access Bedtime feature request
                        reportType = 5;
                        // getStr may add a trailing pipe to each resource string when
                        // Constant.isPipeEnable is set, so the message text can hold several pipe
                        // characters.
                        messageString += kidName + " " + getStr(R.string.change_bed_time_msg) + " " + getStr(R.string.change_time_bed);

                    } else if (accessItemTypeId.intValue() == AccessItemType.Social.getValue()) {
                        //------------------------ Report Access Social feature request
                        reportType = 6;
                        messageString += kidName + " " + getStr(R.string.change_time_msg) + " " + getStr(R.string.change_time_social);

                    } else if (accessItemTypeId.intValue() == AccessItemType.Others.getValue()) {
                        //------------------------ Report Access Others feature request
                        reportType = 7;
                        messageString += kidName + " " + getStr(R.string.change_time_msg) + " " + getStr(R.string.change_time_other);

                    } else if (accessItemTypeId.intValue() == AccessItemType.Media.getValue()) {
                        //------------------------ Report Access Media feature request
                        reportType = 8;
                        messageString += kidName + " " + getStr(R.string.change_time_msg) + " " + getStr(R.string.change_time_media);

                    } else if (accessItemTypeId.intValue() == AccessItemType.Education.getValue()) {
                        //------------------------ Report Access Education feature request
                        reportType = 9;
                        messageString += kidName + " " + getStr(R.string.change_time_msg) + " " + getStr(R.string.change_time_edu);

                    } else if (accessItemTypeId.intValue() == AccessItemType.Games.getValue()) {
                        //------------------------ Report Access Games feature request
                        reportType = 10;
                        messageString += kidName + " " + getStr(R.string.change_time_msg) + " " + getStr(R.string.change_time_game);

                    }
//-------------------------------------------------App Install Block start
                } else if (featureId == 2.0) {
                    reportType = 11;
                    messageString += kidName + " " + getStr(R.string.app_install_block);
//-------------------------------------------------App Install Block end
                } else if (featureId == FeatureId.TimeLimit.getValue()) {
                    // Time limit requests resolve the group name from the local database. The
                    // report_msg template receives the group name, the minutes and the day, in
                    // that order.
                    reportType = 24;
                    ReportsRequestData requestData = mItems.get(position).getData();
                    int groupId = requestData.getGroupId();
                    String groupName = dbHandler.getGroupName(groupId);
                    String minutes = String.valueOf(requestData.getMinutes());

                    // The day number is turned into a WeekDay constant, and its enum name, not a
                    // localized label, is what goes into the message.
                    WeekDay weekDay = WeekDay.valueOf(requestData.getDay().intValue());
                    String days = weekDay.name();
                    messageString += kidName + " " + String.format(getStr(R.string.report_msg), groupName, minutes, days);
                    Log.i(TAG, "report for feature app time limit feature");

                } else {
                    //-------------------------------------------------App Name
                    if (featureId == 1.0) {
                        // Only feature id 1 collects blocked app names. The HashSet removes
                        // duplicate names, but it also makes the order of the joined list
                        // unspecified.
                        appSet = new HashSet<>();
                        List<Double> blockedAppsIds = mItems.get(position).getData().getBlockedAppIds();
                        for (Double blockedAppsId : blockedAppsIds) {
                            int appId = blockedAppsId.intValue();
                            // These fields are overwritten on each pass through the loop, so the
                            // icon shown for the row belongs to the last id the loop reads.
                            reportAppName = dbHandler.getAppNameFromId(appId);
                            reportAppIcon = dbHandler.getAppIconFromId(appId);
                            appSet.add(reportAppName);
                        }
                    }
                    //-------------------------------------------------App Name

                    messageString += featureName;
                    if (Constant.IS_DB_VISIBLE)
                        Log.w("-----------------", " " + featureName);

                    // A non-null set means feature id 1 was handled, and the row becomes an unlock
                    // request (type 12).
                    if (appSet != null) {
                        reportType = 12;
                        messageString += " " + context.getString(R.string.request_unlock) + " : ";
                        // The capacity counts two characters per separator plus every name's
                        // length. For {"Chat", "Maps"} that is 2*2 + 4 + 4 = 12, which exactly
                        // fits ", Chat, Maps".
                        int capacity = appSet.size() * 2; // room for the separators
                        // add the element sizes
                        for (String element : appSet) {
                            capacity += element.length();
                        }
                        //append
                        StringBuilder builder = new StringBuilder(capacity);
                        for (String s : appSet) {
                            builder.append(", ").append(s);
                        }
                        // Dropping the first two characters removes the leading ", " and leaves
                        // "Chat, Maps". With an empty blocked list the builder is empty,
                        // substring(2) throws, and the catch below keeps the message up to " : ".
                        messageString += builder.substring(2);// remove leading separator
                    }
                }
            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());

                e.printStackTrace();
            }
        }
//--------------------Feature END

        return messageString;
    }

    /**
     * Shows a dialog that names the given kid, using the delete_kid_dialog layout. The transparent
     * window background lets the layout's own drawable show instead of the default dialog frame.
     */
    private void setKeyDialog(final Kid selected_kid) {
        screenDimensions = new ScreenDimensions(context);
        final TextView kidName, kidExit;
        final Button kidDelete;
        final ImageView close;
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.delete_kid_dialog);
        try {
            LinearLayout deleteKidLayout;
            deleteKidLayout = (LinearLayout) dialog.findViewById(R.id.delete_dialog);
            RelativeLayout.LayoutParams deleteKidLayoutParams;
            deleteKidLayoutParams = (RelativeLayout.LayoutParams) deleteKidLayout.getLayoutParams();
            // Both branches set the width to 90% of the screen width. For example, a 1080 pixel
            // wide screen gives 972.
            if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
                deleteKidLayoutParams.width = screenDimensions.getWidth() * 90 / 100;
            } else {
                deleteKidLayoutParams.width = screenDimensions.getWidth() * 90 / 100;
            }
            deleteKidLayout.setLayoutParams(deleteKidLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        kidName = (TextView) dialog.findViewById(R.id.kid_delete_name);
        kidExit = (TextView) dialog.findViewById(R.id.kid_delete_exit);
        kidDelete = (Button) dialog.findViewById(R.id.kid_delete_btn);
        close = (ImageView) dialog.findViewById(R.id.close_img);
        kidName.setText(selected_kid.getProfile().getFirstName());

        kidDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ParentDashboardActivity) context).setKidCount();
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // The dialog is not cancelable, so Back and outside taps do not close it. Only the delete
        // button or the close image dismisses it.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void setRightKey() {
    }

    /**
     * Returns the creation date formatted with the pattern "E MMMM dd,yyyy", or an empty string
     * when the type is not one of the first four or the timestamp is zero or unreadable. Because
     * rows are grouped by comparing this string, equal strings mean the same header.
     */
    private String txtForDateTimeView(int position) {
        long tempDate = 0;

        if (reportTypeId == arrReportTypeId[0] || reportTypeId == arrReportTypeId[3] || reportTypeId == arrReportTypeId[1] || reportTypeId == arrReportTypeId[2]) {

            try {
                tempDate = mItems.get(position).getCreateTimestamp();
            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
            }
        }

        // For the feature type the timestamp is read a second time, with the same result as the
        // block above.
        if (reportTypeId == arrReportTypeId[3]) {
            try {
                tempDate = mItems.get(position).getCreateTimestamp();
            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
            }
        }

        if (tempDate == 0) {
            return "";
        } else {
            return UtilDate.getDateString(tempDate, "E MMMM dd,yyyy");
        }
    }

    /**
     * Returns the time of day as "HH:mm:ss" for the row's alert time view. Unlike the date, it is
     * also filled for report type index 4. A zero timestamp gives an empty string.
     */
    private String txtForTimeView(int position) {
        long tempDate = 0;

        if (reportTypeId == arrReportTypeId[0] || reportTypeId == arrReportTypeId[3] || reportTypeId == arrReportTypeId[1] || reportTypeId == arrReportTypeId[2]) {

            try {
                tempDate = mItems.get(position).getCreateTimestamp();
            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
            }
        }

        if (reportTypeId == arrReportTypeId[3] || reportTypeId == arrReportTypeId[4]) {
            try {
                tempDate = mItems.get(position).getCreateTimestamp();
            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
            }
        }

        if (tempDate == 0) {
            return "";
        } else {
            return UtilDate.getDateString(tempDate, "HH:mm:ss");
        }
    }

    /**
     * Maps a feature id to a name in features_master. The mapping is not one to one: 1 to 3 keep
     * their index, 4 reads index 5, 5 reads index 6, and 6 reads index 4. Ids outside 1 to 6 give
     * null. The resource array must have at least seven entries.
     */
    private String getFeatureName(int featureValue) {
        String featureName = null;
        switch (featureValue) {
            case 1:
                featureName = arrFeatureName[1];
                break;
            case 2:
                featureName = arrFeatureName[2];
                break;
            case 3:
                featureName = arrFeatureName[3];
                break;
            case 4:
                featureName = arrFeatureName[5];
                break;
            case 5:
                featureName = arrFeatureName[6];
                break;
            case 6:
                featureName = arrFeatureName[4];
                break;
        }
        return featureName;
    }

    /**
     * Formats a millisecond duration using its largest non-zero unit. The cast applies to diff
     * before the division, so fractions of a millisecond are dropped first. For example, 3,725,000
     * ms is 3725 s, 62 min and 1 h, which gives "1:02" with the plural hours label, because
     * minutes is 62 and not 0.
     */
    private String spentTime(double diff) {
        long seconds = (long) diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        String time = "", spent;
        // Whole days show only the day count. For example, 2.5 days gives "2" with the plural
        // label, and the leftover hours are not shown.
        if (days != 0) {
            spent = String.valueOf(days);
            if (days == 1) {
                time = context.getResources().getString(R.string.day);
            } else {
                time = context.getResources().getString(R.string.days);
            }
        } else if (hours != 0) {
            long remainingMinutes = minutes % 60;
            if (remainingMinutes < 10) {
                spent = hours % 24 + ":0" + remainingMinutes;
            } else {
                spent = hours % 24 + ":" + remainingMinutes;
            }
            if (hours == 1 && minutes == 0) {
                time = context.getResources().getString(R.string.hr);
            } else {
                time = context.getResources().getString(R.string.hrs);
            }
        } else if (minutes != 0) {
            // Here hours is 0, so minutes is already below 60 and the remainder leaves it
            // unchanged. For example, 90,000 ms gives minutes 1 and seconds 90 - 60 = 30, which
            // shows "1:30" with the plural minutes label.
            minutes = minutes % 60;
            spent = String.valueOf(minutes);
            seconds = seconds - 60 * minutes;
            if (seconds > 0) {
                if (seconds < 10) {
                    spent = minutes + ":0" + seconds;
                } else {
                    spent = minutes + ":" + seconds;
                }
                time = context.getResources().getString(R.string.mins);
            } else {
                if (minutes == 1) {
                    time = context.getResources().getString(R.string.min);
                } else {
                    time = context.getResources().getString(R.string.mins);
                }
            }
        } else {
            // Durations under a minute show whole seconds. 5000 ms gives "5" with the plural
            // label, and 1000 ms uses the singular label.
            spent = String.valueOf(seconds);
            if (seconds == 1) {
                time = context.getResources().getString(R.string.second);
            } else {
                time = context.getResources().getString(R.string.seconds);
            }
        }
        return "" + spent + " " + time;
    }

    /*This method returns the string to show. If the pipe is enabled, it also appends the pipe symbol.*/
    private String getStr(int resId) {
        if (Constant.isPipeEnable)
            return (context.getResources().getString(resId) + "|");
        else
            return (context.getResources().getString(resId));
    }

    /**
     * Reverse-geocodes a coordinate to the first line of the best match. It returns null when the
     * lookup finds nothing or throws IOException. Geocoder runs synchronously, so the caller waits
     * for the lookup.
     */
    public String setAddress(double lat, double lon) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // getFromLocation() may sometimes fail
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                String addr = address.getAddressLine(0);

                if (Constant.IS_DB_VISIBLE)
                    Log.w("-------------IGA", "Address : " + addr);

                return addr;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the status badge's text, visibility and background for the three handled response
     * codes. Other codes leave the badge as the recycled view last had it. A null actionType makes
     * the enum switch throw NullPointerException.
     */
    private void getFeatureResponse(ResponseCode actionType, ReportViewHolder holder) {
        switch (actionType) {
            case Approve:
                holder.tvStatus.setText(context.getString(R.string.approved));
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_success_bg));
                break;
            case Reject:
                holder.tvStatus.setText(context.getString(R.string.reject));
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_fail_bg));
                break;
            case Pending:
                holder.tvStatus.setText(context.getString(R.string.pending));
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.report_pending_bg));
                break;
        }
    }

    /**
     * Holds the row's views, found once when the holder is created, so binding does not repeat the
     * lookups. tvTime is the date header, tvalertTime is the time of day, and belowView is the
     * divider shown with a new date.
     */
    public class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTime, tvalertTime, tvDetail, tvDetailTitle, tvStatus;
        public View belowView;
        public ImageView ivReport;
        private LinearLayout main_linearLayout;

        public ReportViewHolder(View itemView) {
            super(itemView);

            // main_linearLayout is looked up and stored, but the adapter code here does not read
            // it.
            main_linearLayout = itemView.findViewById(R.id.main_linearLayout);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvalertTime = itemView.findViewById(R.id.tv_alert_time);
            tvDetail = itemView.findViewById(R.id.tvDetail);
            belowView = itemView.findViewById(R.id.below_view);
            ivReport = itemView.findViewById(R.id.iv_report);
            tvDetailTitle = itemView.findViewById(R.id.tvDetailTitle);
            tvStatus = itemView.findViewById(R.id.tv_status);

        }
    }
}
