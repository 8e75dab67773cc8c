/*
 * Binds a list of report records to RecyclerView rows, each showing a detail text, a date header
 * and a time of day. The report type given to the constructor is compared against entries of the
 * report_type_id resource array to decide how every record is read. Types at indices 0 to 6 hold
 * Gson-parsed LinkedTreeMap records whose numbers arrive as doubles, and index 7 holds Item
 * objects. For each row, onBindViewHolder calls txtForDetailView, txtForDateTimeView and
 * txtForTimeView, then hides the date header when the row's date equals the row above. Most
 * branches catch and log parse failures, leaving that text null or partial.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.Item;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Adapter for displaying report entries.
 */
public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.ItemHolder> {

    /**
     * Log tag for the many Log.i calls below.
     */
    private String TAG = ReportsAdapter.class.getSimpleName();

    /**
     * Rows to show, stored as the list passed in. Its element type depends on reportTypeId:
     * LinkedTreeMap for types 0 to 6, Item for type 7.
     */
    private ArrayList<Object> alResult;
    private LayoutInflater layoutInflater;
    private Context context;
    private DBHandler dbHandler;
    /**
     * Logged-in parent and the kid selected for it on the dashboard, read once from DBHandler in
     * the constructor.
     */
    private int parentId, kidId;
    private Util util;
    /**
     * Feature names, indexed through getFeatureName's fixed id-to-index mapping rather than by
     * feature id directly.
     */
    private String[] arrFeatureName;
    /**
     * Report type codes compared by position 0 to 7. txtForDetailView reads every index up to 7 on
     * each call, so the array needs at least eight entries.
     */
    private int[] arrReportTypeId;
    /**
     * Fixed for the adapter's life; every helper branches on it.
     */
    private int reportTypeId;
    /**
     * Date text of the row before the one being bound. onBindViewHolder compares each row against
     * it to decide whether to show a new date header.
     */
    private String prevDate;
    /**
     * Looks up the views of one report_child row once, so binding reuses them instead of searching
     * the layout again.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout main_linearLayout;
        public TextView tvTime;
        public TextView tvalertTime;
        public TextView tvDetail;
        public View belowView;

        public ItemHolder(View itemView) {
            super(itemView);

            main_linearLayout = (LinearLayout) itemView.findViewById(R.id.main_linearLayout);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvalertTime = (TextView) itemView.findViewById(R.id.tv_alert_time);
            tvDetail = (TextView) itemView.findViewById(R.id.tvDetail);
            belowView = itemView.findViewById(R.id.below_view);
        }
    }

    /**
     * Reads the logged parent and its selected kid from the shared DBHandler and loads both
     * resource arrays. The list is held as given, so the adapter shows the caller's current
     * contents.
     */
    public ReportsAdapter(Context context, ArrayList<Object> alResult, int reportTypeId) {
        this.context = context;
        this.alResult = alResult;
        layoutInflater = LayoutInflater.from(context);
        dbHandler = AppController.getDBHandler();
        parentId = dbHandler.getLoggedParent();
        kidId = dbHandler.getSelectedKidIdParentDashb(parentId);
        util = new Util(context);
        this.reportTypeId = reportTypeId;
        arrReportTypeId = context.getResources().getIntArray(R.array.report_type_id);
        arrFeatureName = context.getResources().getStringArray(R.array.features_master);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.report_child, parent, false);
        return new ItemHolder(view);
    }

    /**
     * The previous row's date is recomputed on every bind rather than taken from the last bound
     * row, so the header stays correct when rows bind out of order, such as when scrolling upward.
     * For dates Mon, Mon, Tue, row 0 shows its date, row 1 hides it, and row 2 shows both the date
     * and belowView.
     */
    @Override
    public void onBindViewHolder(ReportsAdapter.ItemHolder holder, int position) {

        String detailTxt, dateTxt , timeTxt;
        detailTxt = txtForDetailView(position);
        dateTxt = txtForDateTimeView(position);
        // Position 0 seeds prevDate, so the first row always matches and keeps its date visible.
        // Other rows compare against the date of the row just above them.
        if(position==0){
            prevDate = dateTxt;
        } else {
            prevDate = txtForDateTimeView(position - 1);
        }
        // If the previous row's date came back null, the comparison fails and the header is shown,
        // with empty text when this row's date is also null.
        if(prevDate!=null && prevDate.equalsIgnoreCase(dateTxt)) {
            holder.belowView.setVisibility(View.GONE);

            // Position 0 always matches itself, so only belowView is hidden there; tvTime must
            // stay visible to head the list.
            if(position!=0) {
                holder.tvTime.setVisibility(View.GONE);
            }else{
                holder.tvTime.setVisibility(View.VISIBLE);

            }

        }else{
            prevDate=dateTxt;
            holder.belowView.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);
        }
        // Time of day comes from the same timestamp as the date, with a different pattern.
        timeTxt = txtForTimeView(position);
        Log.i(TAG, "Result: " + alResult);
        if (detailTxt != null){
            // The detail is parsed as HTML, which is why the message branch escapes its text and
            // the app branch wraps the name in a font tag.
            holder.tvDetail.setText(Html.fromHtml(detailTxt));
        }
        // A null date or time, for example after a parse exception, clears the text a
        // recycled holder may already show.
        if (dateTxt != null) {
            holder.tvTime.setText(dateTxt);
        } else {
            holder.tvTime.setText("");
        }
        if (timeTxt != null){
            holder.tvalertTime.setText(timeTxt);
        } else {
            holder.tvalertTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the list's size, so alResult must not be null.
        return alResult.size();
    }

    /**
     * Picks the timestamp field by report type: indices 0 to 3 read createTimestamp, 4 to 6 read
     * timestamp, and 7 reads Item.getTimestamp. The value is formatted through Util.getDate with a
     * weekday, month, day and year pattern. Any other type returns null.
     */
    private String txtForDateTimeView(int position) {
        String date = null, format = "E MMMM dd,yyyy";
        int reportType = reportTypeId;

        if (reportType == arrReportTypeId[0] || reportType == arrReportTypeId[3]
                || reportType == arrReportTypeId[1] || reportType == arrReportTypeId[2]) {
            try {
                // A missing key makes the (double) cast unbox null and throw NullPointerException,
                // which the catch logs, leaving date null. The long cast drops any fractional
                // part.
                double createTimestamp = (double) ((LinkedTreeMap) alResult.get(position)).get("createTimestamp");
                date = util.getDate((long) createTimestamp, format);
            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
                e.printStackTrace();
            }
        }

        if (reportType == arrReportTypeId[4] || reportType == arrReportTypeId[5]
                || reportType == arrReportTypeId[6]) {
            try {
                double timestamp = (double) ((LinkedTreeMap) alResult.get(position)).get("timestamp");
                date = util.getDate((long) timestamp, format);
            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
                e.printStackTrace();
            }
        }
        if (reportType == arrReportTypeId[7]) {
            Log.i(TAG, "alResult: " + alResult);
            // This branch has no try block, so a list element that is not an Item throws
            // ClassCastException out to onBindViewHolder.
            long createTimestamp = ((Item) alResult.get(position)).getTimestamp();

            date = util.getDate(createTimestamp, format);

        }
        return date;
    }

    /**
     * Same field selection as txtForDateTimeView, but with a 24-hour HH:mm:ss pattern, so a
     * mid-afternoon timestamp renders like 14:05:09. Unmatched types return null.
     */
    private String txtForTimeView(int position) {

        String time = null, format = "HH:mm:ss";
        int reportType = reportTypeId;

        if (reportType == arrReportTypeId[0] || reportType == arrReportTypeId[3]
                || reportType == arrReportTypeId[1] || reportType == arrReportTypeId[2]) {
            try {
                double createTimestamp = (double) ((LinkedTreeMap) alResult.get(position)).get("createTimestamp");
                time = util.getDate((long) createTimestamp, format);
            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
                e.printStackTrace();
            }
        }

        if (reportType == arrReportTypeId[4] || reportType == arrReportTypeId[5]
                || reportType == arrReportTypeId[6]) {
            try {
                double timestamp = (double) ((LinkedTreeMap) alResult.get(position)).get("timestamp");
                time = util.getDate((long) timestamp, format);
            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
                e.printStackTrace();
            }
        }

        if (reportType == arrReportTypeId[7]) {
            Log.i(TAG, "alResult: " + alResult);
            long createTimestamp = ((Item) alResult.get(position)).getTimestamp();

            time = util.getDate(createTimestamp, format);
        }

        return time;
    }

    /**
     * Appends text for the matching type to one builder and never returns null: an unmatched type
     * gives an empty string. If an exception occurs partway through a branch, it is caught and
     * whatever was appended before it is still returned.
     */
    private String txtForDetailView(int position) {
        StringBuilder resultTxt = new StringBuilder();
        int reportType = reportTypeId;

        if (reportType == arrReportTypeId[0]) {
            try {
                double latitude = (double) ((LinkedTreeMap) alResult.get(position)).get("latitude");
                double longitude = (double) ((LinkedTreeMap) alResult.get(position)).get("longitude");
                // Resolves the coordinates to display text through Util.getAddress.
                resultTxt.append((util.getAddress(latitude, longitude)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (reportType == arrReportTypeId[1] || reportType == arrReportTypeId[2]) {
            try {
                double latitude = (double) ((LinkedTreeMap) alResult.get(position)).get("latitude");
                double longitude = (double) ((LinkedTreeMap) alResult.get(position)).get("longitude");
                double alertType = (double) ((LinkedTreeMap) alResult.get(position)).get("alertType");
                // Gson numbers are doubles, so alert codes are compared as 5.0, 4.0, 2.0 and 3.0.
                // Any other code adds no label, only the address, and the label is joined to the
                // address with no separator.
                if (alertType == 5.0) {
                    resultTxt.append(context.getResources().getString(R.string.kid_geofence_enter));
                } else if (alertType == 4.0) {
                    resultTxt.append(context.getResources().getString(R.string.kid_geofence_exit));
                } else if (alertType == 2.0) {
                    resultTxt.append(context.getResources().getString(R.string.kid_speed_over));

                } else if (alertType == 3.0) {
                    resultTxt.append(context.getResources().getString(R.string.kid_speed_under));
                }
                String txt = util.getAddress(latitude, longitude);
                if (!txt.isEmpty())
                    resultTxt.append(txt);

            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
                e.printStackTrace();
            }

        }


        if (reportType == arrReportTypeId[3]) {
            try {
                // The feature id is mapped to a name first, and only feature 1 also reads the
                // data.blockedAppIds list.
                double featureId = (double) ((LinkedTreeMap) alResult.get(position)).get("featureId");
                String featureName = getFeatureName((int) featureId);

                HashSet<String> blockedAppIds = null;
                if (featureId == 1.0) {
                    // App names are collected in a HashSet, so two ids with the same name show
                    // once and the listing order is not fixed.
                    blockedAppIds = new HashSet<String>();
                    LinkedTreeMap hm = (LinkedTreeMap) ((LinkedTreeMap) alResult.get(position)).get("data");
                    ArrayList<Double> al = (ArrayList<Double>) hm.get("blockedAppIds");
                    for (double a : al) {
                        int appId = (int) a;
                        String appName = dbHandler.getAppNameFromId(appId);
                        blockedAppIds.add(appName);
                    }
                }

                resultTxt.append(featureName);
                if (blockedAppIds != null) {
                    resultTxt.append(" " +
                            context.getString(R.string.request_unlock) + " : ");

                    // Capacity is two characters per ", " prefix plus the name lengths. For Chat
                    // and Maps that is 2*2+4+4 = 12, exactly the length of ", Chat, Maps".
                    int length = blockedAppIds.size() * 2;
                    for (String app : blockedAppIds) {
                        length += app.length();
                    }

                    StringBuilder names = new StringBuilder(length);
                    for (String app : blockedAppIds) {
                        names.append(", ").append(app);
                    }
                    // Dropping the first two characters removes the leading ", ", giving "Chat,
                    // Maps". An empty set makes substring(2) throw; the catch keeps the feature
                    // name and unlock label already appended.
                    resultTxt.append(names.substring(2));
                }


            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
                e.printStackTrace();
            }
        }
        if (reportType == arrReportTypeId[4]) {
            try {
                Log.i(TAG, "alResult: " + alResult);
                String number = (String) ((LinkedTreeMap) alResult.get(position)).get("number");
                String name = (String) ((LinkedTreeMap) alResult.get(position)).get("name");
                // Duration is passed to spentTime, which reads it as milliseconds. A value of 0
                // leaves out the duration part entirely.
                double callType = (double) ((LinkedTreeMap) alResult.get(position)).get("callType");
                double duration = (double) ((LinkedTreeMap) alResult.get(position)).get("duration");
                if (callType == 1.0) {
                    resultTxt.append(context.getResources().getString(R.string.call_type_in));

                } else if (callType == 2.0) {
                    resultTxt.append(context.getResources().getString(R.string.call_type_out));
                } else if (callType == 3.0) {
                    resultTxt.append(context.getResources().getString(R.string.call_type_missed));

                }

                // The name and number are each added only when present, so a call with neither
                // shows just its direction label.
                if (name != null && !name.isEmpty()) {
                    resultTxt.append("-");
                    resultTxt.append(name);
                }

                if (number != null && !number.isEmpty()) {
                    resultTxt.append(" (");
                    resultTxt.append(number);
                    resultTxt.append(") ");
                }
                if (duration != 0) {
                    resultTxt.append(context.getResources().getString(R.string.duration));
                    resultTxt.append(": ");
                    resultTxt.append(spentTime(duration));
                }
            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
                e.printStackTrace();
            }
        }

        if (reportType == arrReportTypeId[5]) {
            try {
                Log.i(TAG, "alResult: " + alResult);
                String number = (String) ((LinkedTreeMap) alResult.get(position)).get("number");
                String name = (String) ((LinkedTreeMap) alResult.get(position)).get("name");
                double callType = (double) ((LinkedTreeMap) alResult.get(position)).get("callType");
                // Unlike the call branch, this one has no duration. It appends the message
                // instead, even when the message is empty.
                String message = (String) ((LinkedTreeMap) alResult.get(position)).get("message");

                if (callType == 1.0) {
                    resultTxt.append(context.getResources().getString(R.string.call_type_in));

                } else if (callType == 2.0) {
                    resultTxt.append(context.getResources().getString(R.string.call_type_out));
                } else if (callType == 3.0) {
                    resultTxt.append(context.getResources().getString(R.string.call_type_missed));

                }

                if (name != null && !name.isEmpty()) {
                    resultTxt.append("-");
                    resultTxt.append(name);
                }

                if (number != null && !number.isEmpty()) {
                    resultTxt.append(" (");
                    resultTxt.append(number);
                    resultTxt.append(") ");
                }

                if (message != null) {
                    resultTxt.append(context.getResources().getString(R.string.message));
                    resultTxt.append(": ");
                    // Escaping keeps characters like < and & in the message as literal text after
                    // Html.fromHtml parses the detail.
                    resultTxt.append(TextUtils.htmlEncode(message));
                }
            } catch (Exception e) {
                Log.i(TAG, "Report exception1 date : " + e.getMessage());
                e.printStackTrace();
            }
        }

        if (reportType == arrReportTypeId[6]) {
            Log.i(TAG, "alResult: " + alResult);
            // type 1: inst, 2: uninst, 3: use
            try {
                // A missing isBlocked key throws while unboxing, and the catch then leaves this
                // branch's text empty.
                boolean isBlocked = (boolean) ((LinkedTreeMap) alResult.get(position)).get("isBlocked");
                double usage = (double) ((LinkedTreeMap) alResult.get(position)).get("usage");
                double type = (double) ((LinkedTreeMap) alResult.get(position)).get("type");
                // The app entry is a nested JSON object that Gson also produces as a
                // LinkedTreeMap, read below for name and category.
                Object app = ((LinkedTreeMap) alResult.get(position)).get("app");

                if (type == 1.0) {
                    resultTxt.append("");
                    resultTxt.append(context.getResources().getString(R.string.type_install));
                    resultTxt.append(", ");
                } else if (type == 2.0) {
                    resultTxt.append("");
                    resultTxt.append(context.getResources().getString(R.string.type_uninstall));
                    resultTxt.append(", ");
                } else if (type == 3.0) {
                    resultTxt.append("");
                    resultTxt.append(context.getResources().getString(R.string.type_use));
                    resultTxt.append(": ");
                }

                if (isBlocked) {
                    resultTxt.append("(" + context.getString(R.string.blocked) + ")");
                    resultTxt.append(" ");
                }


                // Usage is in milliseconds, as in spentTime, and a zero usage adds nothing.
                if (usage != 0) {
                    resultTxt.append("");
                    resultTxt.append(spentTime(usage) + ",");
                }

                if (app != null) {
                    Log.i(TAG, "app: " + app);
                    String name = (String) (((LinkedTreeMap) app).get("name"));
                    String reportCat = (String) (((LinkedTreeMap) app).get("category"));

                    if (name != null && !name.isEmpty()) {
                        resultTxt.append(context.getString(R.string.report_app) + ": ");
                        // The name is wrapped in a font tag so Html.fromHtml shows it in a fixed
                        // colour.
                        resultTxt.append(" <font color=#a269f1>" + name + "</font>");
                        resultTxt.append(", ");
                    }
                    if (reportCat != null && !reportCat.isEmpty()) {
                        resultTxt.append(context.getString(R.string.report_category) + ": ");
                        resultTxt.append(reportCat);
                    }

                }

            } catch (Exception e) {
                Log.i(TAG, "Report exception1: " + e.getMessage());
                e.printStackTrace();
            }
        }


        if (reportType == arrReportTypeId[7]) {
            Log.i(TAG, "alResult: " + alResult);
            try {
                // Item types 1, 2 and 3 select a report string, and type 3 adds the address only
                // when response data is present.
                Item responseItem = (Item) alResult.get(position);
                int myType = responseItem.getType();

                if (myType == 1) {
                    resultTxt.append(context.getString(R.string.ring_report_txt));
                } else if (myType == 2) {
                    resultTxt.append(context.getString(R.string.reset_report_txt));
                } else if (myType == 3) {
                    if (responseItem.getResponseData() != null) {
                        resultTxt.append(context.getString(R.string.location_report_txt) + " ");
                        resultTxt.append(responseItem.getResponseData().getAddress());
                    } else {
                        resultTxt.append(context.getString(R.string.location_report_txt_wx_add));
                    }
                }
            } catch (Exception e) {
                Log.i(TAG, "Report exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return resultTxt.toString();
    }

    /**
     * Maps feature ids 1 to 6 onto feature-name indices 1, 2, 3, 6, 7 and 4. Any other id returns
     * null, which StringBuilder.append writes as the text null.
     */
    private String getFeatureName(int featureId) {
        String name = null;
        switch (featureId) {
            case 1:
                name = arrFeatureName[1];
                break;
            case 2:
                name = arrFeatureName[2];
                break;
            case 3:
                name = arrFeatureName[3];
                break;
            case 4:
                name = arrFeatureName[6];
                break;
            case 5:
                name = arrFeatureName[7];
                break;
            case 6:
                name = arrFeatureName[4];
                break;
        }
        return name;
    }

    /**
     * Formats a duration given in milliseconds as days, hours, minutes or seconds.
     */
    private String spentTime(double time) {
        // The cast applies to time before dividing, so fractions of a millisecond are dropped
        // first. For 3,725,000 ms this gives 3725 s, 62 min, 1 h and 0 days.
        long total_sec = (long) time / 1000;
        long total_min = total_sec / 60;
        long total_hour = total_min / 60;
        long total_day = total_hour / 24;

        String finalTime = "";
        String timeForm = "";
        // Only the largest nonzero unit is shown. 90,000,000 ms is 25 hours, which makes total_day
        // 1, so the result is "1" plus the day string and the extra hour is dropped.
        if (total_day != 0) {
            finalTime = String.valueOf(total_day);
            if (total_day == 1) {
                timeForm += " " + context.getResources().getString(R.string.day);
            } else {
                timeForm += " " + context.getResources().getString(R.string.days);
            }
        } else if (total_hour != 0) {
            // total_day is 0 here, so total_hour is already below 24. For 3,725,000 ms this gives
            // "1:02" with the hrs label, since 2 minutes remain.
            finalTime = String.valueOf(total_hour % 24);
            long total_min1 = total_min % 60;
            if (total_min1 < 10) {
                finalTime += ":0" + total_min1;
            } else {
                finalTime += ":" + total_min1;
            }
            // The singular hr label is used only for exactly one hour; otherwise hrs.
            if (total_hour == 1 && total_min1 == 0) {
                timeForm += " " + context.getResources().getString(R.string.hr);
            } else {
                timeForm += " " + context.getResources().getString(R.string.hrs);
            }
        } else if (total_min != 0) {
            // total_min is below 60 in this branch, so the modulo leaves it unchanged. For 65,000
            // ms, 5 seconds remain, giving "1:05" with the mins label; the label stays mins even
            // for one minute when seconds remain.
            finalTime = String.valueOf(total_min % 3600);
            long total_sec1 = total_sec - (total_min * 60);
            if (total_sec1 > 0) {
                if (total_sec1 < 10) {
                    finalTime += ":0" + total_sec1;
                } else {
                    finalTime += ":" + total_sec1;
                }
                timeForm += " " + context.getResources().getString(R.string.mins);
            } else {
                // With no leftover seconds, exactly 60,000 ms gives "1" with the singular min
                // label.
                if (total_min == 1) {
                    timeForm += " " + context.getResources().getString(R.string.min);
                } else {
                    timeForm += " " + context.getResources().getString(R.string.mins);
                }
            }
        } else {
            // Under a minute, 1,500 ms gives "1" with the second label, and 0 gives "0" with
            // seconds.
            finalTime = String.valueOf(total_sec);
            if (total_sec == 1) {
                timeForm += " " + context.getResources().getString(R.string.second);
            } else {
                timeForm += " " + context.getResources().getString(R.string.seconds);
            }
        }
        timeForm = finalTime + timeForm;
        return timeForm;
    }

}
