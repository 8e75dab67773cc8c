package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.TimeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * DB Handler Manages all DB operations(insert, update, delete, fetch) for the
 * application
 */

public class DBHandler {

    // Local Database object
    private SQLiteDatabase database;

    /**
     * get Time scheduler item
     *
     * @param kidServerId
     * @param parentServerId
     * @param itemType
     * @return {@link TimeRequest}
     */
    public TimeRequest getTimeSchedulerItem(int kidServerId, int parentServerId, int itemType) {
        TimeRequest timeRequest = null;
        String[] columns = new String[]{"bitwise_day", "schedule_to_total", "schedule_from_total", "schedule_to_hr", "schedule_from_hr", "schedule_to_min", "schedule_from_min", "is_enable", "item_type"};
        Cursor c = null;
        try {
            // Rows are sorted by id descending, so moveToFirst picks the row with the highest id
            // for this kid, parent and item type.
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND item_type = " + itemType, null, null, null, "id DESC");
            if (c.moveToFirst()) {
                timeRequest = new TimeRequest();
                timeRequest.setTo(c.getInt(c.getColumnIndex("schedule_to_total")));
                timeRequest.setFrom(c.getInt(c.getColumnIndex("schedule_from_total")));
                timeRequest.setToHr(c.getInt(c.getColumnIndex("schedule_to_hr")));
                timeRequest.setFromHr(c.getInt(c.getColumnIndex("schedule_from_hr")));
                timeRequest.setToMin(c.getInt(c.getColumnIndex("schedule_to_min")));
                timeRequest.setFromMin(c.getInt(c.getColumnIndex("schedule_from_min")));
                timeRequest.setDay(c.getInt(c.getColumnIndex("bitwise_day")));
                // The id field of the result receives item_type, not the row id.
                timeRequest.setId(c.getInt(c.getColumnIndex("item_type")));
                timeRequest.setEnabled(c.getInt(c.getColumnIndex("is_enable")) == 1);
            }
        } finally {
            // The cursor is closed in finally so it is released even when a getter throws.
            if (c != null) {
                c.close();
            }
        }
        return timeRequest;
    }

    /**
     * get Time scheduler item (list)
     *
     * @param kidServerId
     * @param parentServerId
     * @return {@link List <TimeRequest>}
     */
    public List<TimeRequest> getTimeSchedulerItem(int kidServerId, int parentServerId) {
        List<TimeRequest> timeRequestList = new ArrayList<>();
        String[] columns = new String[]{"bitwise_day", "schedule_to_total", "schedule_from_total", "schedule_to_hr", "schedule_from_hr", "schedule_to_min", "schedule_from_min", "is_enable", "item_type"};
        Cursor c = null;
        try {
            // Returns an empty list, never null, when no rows match. Rows come newest id first.
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId, null, null, null, "id DESC");
            if (c.moveToFirst()) {
                do {
                    TimeRequest timeRequest = new TimeRequest();
                    timeRequest.setTo(c.getInt(c.getColumnIndex("schedule_to_total")));
                    timeRequest.setFrom(c.getInt(c.getColumnIndex("schedule_from_total")));
                    timeRequest.setToHr(c.getInt(c.getColumnIndex("schedule_to_hr")));
                    timeRequest.setFromHr(c.getInt(c.getColumnIndex("schedule_from_hr")));
                    timeRequest.setToMin(c.getInt(c.getColumnIndex("schedule_to_min")));
                    timeRequest.setFromMin(c.getInt(c.getColumnIndex("schedule_from_min")));
                    timeRequest.setDay(c.getInt(c.getColumnIndex("bitwise_day")));
                    // The id field of each entry holds item_type.
                    timeRequest.setId(c.getInt(c.getColumnIndex("item_type")));
                    timeRequest.setEnabled(c.getInt(c.getColumnIndex("is_enable")) == 1);
                    timeRequestList.add(timeRequest);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return timeRequestList;
    }

    /**
     * get Time Schedule
     *
     * @param kidServerId
     * @param parentServerId
     * @param itemType
     * @return {@link TimeRequest}
     */
    public TimeRequest getTimeSchedule(int kidServerId, int parentServerId, int itemType) {
        TimeRequest timeRequest = null;
        String[] columns = new String[]{"bitwise_day", "schedule_to_total", "schedule_from_total", "schedule_to_hr", "schedule_from_hr", "schedule_to_min", "schedule_from_min", "is_enable", "item_type"};
        Cursor c = null;
        try {
            // Only enabled rows match. No ORDER BY is given, so moveToLast takes whichever row
            // SQLite returns last.
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND item_type = " + itemType + " AND is_enable = 1", null, null, null, null);
            if (c.moveToLast()) {
                timeRequest = new TimeRequest();
                timeRequest.setTo(c.getInt(c.getColumnIndex("schedule_to_total")));
                timeRequest.setFrom(c.getInt(c.getColumnIndex("schedule_from_total")));
                timeRequest.setToHr(c.getInt(c.getColumnIndex("schedule_to_hr")));
                timeRequest.setFromHr(c.getInt(c.getColumnIndex("schedule_from_hr")));
                timeRequest.setToMin(c.getInt(c.getColumnIndex("schedule_to_min")));
                timeRequest.setFromMin(c.getInt(c.getColumnIndex("schedule_from_min")));
                timeRequest.setDay(c.getInt(c.getColumnIndex("bitwise_day")));
                // As in the other readers, the id field receives item_type.
                timeRequest.setId(c.getInt(c.getColumnIndex("item_type")));
                timeRequest.setEnabled(c.getInt(c.getColumnIndex("is_enable")) == 1);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return timeRequest;
    }

    /**
     * get Time Schedule setting (list)
     *
     * @param kidServerId
     * @param parentServerId
     * @return {@link ArrayList<Long>}
     */
    public ArrayList<Long> getTimeSchedule(int kidServerId, int parentServerId) {
        ArrayList<Long> settings = new ArrayList<Long>();
        String[] columns = new String[]{"setting_timestamp", "is_enable", "item_type"};
        Cursor c = null;
        try {
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    // Each row adds three entries in a fixed order: type, enabled flag, timestamp.
                    // A caller must read the list in steps of three, e.g. two rows give [2, 1,
                    // 1500, 3, 0, 1600]. A null or non-numeric setting_timestamp makes
                    // Long.parseLong throw, and that exception leaves this method.
                    long timestamp = Long.parseLong(c.getString(c.getColumnIndex("setting_timestamp")));

                    long isEnabled = c.getInt(c.getColumnIndex("is_enable"));
                    long type = c.getInt(c.getColumnIndex("item_type"));
                    settings.add(type);
                    settings.add(isEnabled);
                    settings.add(timestamp);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return settings;
    }

    /**
     * get Time Schedule setting (list) - which are enabled
     *
     * @param kidServerId
     * @param parentServerId
     * @return {@link ArrayList<Long>}
     */
    public ArrayList<Long> getTimeScheduleEnabled(int kidServerId, int parentServerId) {
        ArrayList<Long> settings = new ArrayList<Long>();
        String[] columns = new String[]{"setting_timestamp", "item_type"};
        Cursor c = null;
        try {
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND is_enable = 1", null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    // A null or non-numeric setting_timestamp makes Long.parseLong throw out of
                    // this method.
                    long timestamp = Long.parseLong(c.getString(c.getColumnIndex("setting_timestamp")));
                    long type = c.getInt(c.getColumnIndex("item_type"));
                    // Each enabled row adds two entries, type then timestamp, so the list is read
                    // in steps of two. Disabled rows are left out by the query and are not marked
                    // in the result.
                    settings.add(type);
                    settings.add(timestamp);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return settings;
    }

    /**
     * get Time Scheduler Setting time stamp
     *
     * @param kidServerId
     * @param parentServerId
     * @param fromTotalTime
     * @param itemType
     * @return {@link String}
     */
    public String getTimeScheduleSettingTimeStamp(int kidServerId, int parentServerId, int fromTotalTime, int itemType) {
        // "0" is returned when no row matches, so callers get a numeric string rather than null.
        String settingTimeStamp = "0";
        String[] columns = new String[]{"setting_timestamp"};
        Cursor c = null;
        try {
            // No ORDER BY is given, so with several matching rows the first one SQLite returns
            // wins.
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND item_type = " + itemType, null, null, null, null);
            if (c.moveToFirst()) {
                settingTimeStamp = c.getString(c.getColumnIndex("setting_timestamp"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return settingTimeStamp;
    }

    /**
     * Clear All data except splash.*/
    public void clearTablesExceptSplash() {
        // general_setting, alert_types, the in-app product tables, access_token, notification,
        // internet category, url and white/black list tables are kept. Only per-account data is
        // removed. Rows are deleted, and the tables are not dropped.
        database.delete("kid_features", null, null);

        database.delete("features", null, null);

        database.delete("parent", null, null);

        database.delete("logged_parent", null, null);

        database.delete("kids", null, null);

        database.delete("apps", null, null);

        database.delete("group_child", null, null);

        database.delete("kid_contacts_settings", null, null);

        database.delete("contact_block_ids", null, null);

        database.delete("contacts", null, null);

        database.delete("gps_geofence", null, null);

        database.delete("selected_kid", null, null);

        database.delete("all_apps", null, null);

        database.delete("kiok_allowed_apps", null, null);

        database.delete("app_blocker", null, null);

        database.delete("app_time", null, null);

        database.delete("kid_panic_contact", null, null);

        database.delete("selected_kid_parent_dashb", null, null);

        database.delete("alerts", null, null);

        database.delete("gps_settings", null, null);

        database.delete("callsms_setting", null, null);

        database.delete("kid_location", null, null);

        database.delete("time_scheduler_item", null, null);

        database.delete("payment_detail", null, null);

        database.delete("app_time_limit_group", null, null);

        database.delete("app_time_limit_group_days", null, null);

        database.delete("app_time_limit_group_apps", null, null);


        // reset the auto ids of the cleared tables
        database.execSQL("delete from sqlite_sequence where name='logged_parent'");

        database.execSQL("delete from sqlite_sequence where name='kid_features'");

        database.execSQL("delete from sqlite_sequence where name='features'");

        database.execSQL("delete from sqlite_sequence where name='parent'");

        database.execSQL("delete from sqlite_sequence where name='kids'");

        database.execSQL("delete from sqlite_sequence where name='apps'");

        database.execSQL("delete from sqlite_sequence where name='group_child'");

        database.execSQL("delete from sqlite_sequence where name='kid_contacts_settings'");

        database.execSQL("delete from sqlite_sequence where name='contact_block_ids'");

        database.execSQL("delete from sqlite_sequence where name='contacts'");

        database.execSQL("delete from sqlite_sequence where name='gps_geofence'");

        database.execSQL("delete from sqlite_sequence where name='selected_kid'");

        database.execSQL("delete from sqlite_sequence where name='all_apps'");

        database.execSQL("delete from sqlite_sequence where name='kiok_allowed_apps'");

        database.execSQL("delete from sqlite_sequence where name='app_blocker'");

        database.execSQL("delete from sqlite_sequence where name='app_time'");

        database.execSQL("delete from sqlite_sequence where name='kid_panic_contact'");

        database.execSQL("delete from sqlite_sequence where name='selected_kid_parent_dashb'");

        database.execSQL("delete from sqlite_sequence where name='alerts'");

        database.execSQL("delete from sqlite_sequence where name='gps_settings'");

        database.execSQL("delete from sqlite_sequence where name='callsms_setting'");

        database.execSQL("delete from sqlite_sequence where name='kid_location'");

        database.execSQL("delete from sqlite_sequence where name='time_scheduler_item'");

        database.execSQL("delete from sqlite_sequence where name='payment_detail'");

        database.execSQL("delete from sqlite_sequence where name='app_time_limit_group'");

        database.execSQL("delete from sqlite_sequence where name='app_time_limit_group_days'");

        database.execSQL("delete from sqlite_sequence where name='app_time_limit_group_apps'");
    }

    /**
     * Clear All data.*/
    public void clearAllTables() {
        // Clears the per-account tables plus catalogue, token and notification data.
        // general_setting is not cleared, so the products url and endorsement interval survive
        // this call.
        database.delete("kid_features", null, null);

        database.delete("features", null, null);

        database.delete("parent", null, null);

        database.delete("logged_parent", null, null);

        database.delete("kids", null, null);

        database.delete("apps", null, null);

        database.delete("group_child", null, null);

        database.delete("kid_contacts_settings", null, null);

        database.delete("contact_block_ids", null, null);

        database.delete("contacts", null, null);

        database.delete("gps_geofence", null, null);

        database.delete("selected_kid", null, null);

        database.delete("all_apps", null, null);

        database.delete("kiok_allowed_apps", null, null);

        database.delete("app_blocker", null, null);

        database.delete("app_time", null, null);

        database.delete("kid_panic_contact", null, null);

        database.delete("selected_kid_parent_dashb", null, null);

        database.delete("alerts", null, null);

        database.delete("gps_settings", null, null);

        database.delete("callsms_setting", null, null);

        database.delete("kid_location", null, null);

        database.delete("time_scheduler_item", null, null);

        database.delete("payment_detail", null, null);

        database.delete("alert_types", null, null);

        database.delete("general_app_category", null, null);

        database.delete("inapp_products", null, null);

        database.delete("inapp_discounted_products", null, null);

        database.delete("inapp_settings", null, null);

        database.delete("seasonal_products", null, null);

        database.delete("access_token", null, null);

        database.delete("notif_settings", null, null);

        database.delete("notif_usr", null, null);

        database.delete("internet_category", null, null);

        database.delete("url_table", null, null);

        database.delete("white_black_list", null, null);

        // reset the auto ids of the cleared tables
        database.execSQL("delete from sqlite_sequence where name='logged_parent'");

        database.execSQL("delete from sqlite_sequence where name='kid_features'");

        database.execSQL("delete from sqlite_sequence where name='features'");

        database.execSQL("delete from sqlite_sequence where name='parent'");

        database.execSQL("delete from sqlite_sequence where name='kids'");

        database.execSQL("delete from sqlite_sequence where name='apps'");

        database.execSQL("delete from sqlite_sequence where name='group_child'");

        database.execSQL("delete from sqlite_sequence where name='kid_contacts_settings'");

        database.execSQL("delete from sqlite_sequence where name='contact_block_ids'");

        database.execSQL("delete from sqlite_sequence where name='contacts'");

        database.execSQL("delete from sqlite_sequence where name='gps_geofence'");

        database.execSQL("delete from sqlite_sequence where name='selected_kid'");

        database.execSQL("delete from sqlite_sequence where name='all_apps'");

        database.execSQL("delete from sqlite_sequence where name='kiok_allowed_apps'");

        database.execSQL("delete from sqlite_sequence where name='app_blocker'");

        database.execSQL("delete from sqlite_sequence where name='app_time'");

        database.execSQL("delete from sqlite_sequence where name='kid_panic_contact'");

        database.execSQL("delete from sqlite_sequence where name='selected_kid_parent_dashb'");

        database.execSQL("delete from sqlite_sequence where name='alerts'");

        database.execSQL("delete from sqlite_sequence where name='gps_settings'");

        database.execSQL("delete from sqlite_sequence where name='callsms_setting'");

        database.execSQL("delete from sqlite_sequence where name='kid_location'");

        database.execSQL("delete from sqlite_sequence where name='time_scheduler_item'");

        database.execSQL("delete from sqlite_sequence where name='payment_detail'");

        database.execSQL("delete from sqlite_sequence where name='alert_types'");

        database.execSQL("delete from sqlite_sequence where name='general_app_category'");

        database.execSQL("delete from sqlite_sequence where name='inapp_products'");

        database.execSQL("delete from sqlite_sequence where name='inapp_discounted_products'");

        database.execSQL("delete from sqlite_sequence where name='inapp_settings'");

        database.execSQL("delete from sqlite_sequence where name='seasonal_products'");

        database.execSQL("delete from sqlite_sequence where name='access_token'");

        database.execSQL("delete from sqlite_sequence where name='notif_settings'");

        database.execSQL("delete from sqlite_sequence where name='notif_usr'");

        database.execSQL("delete from sqlite_sequence where name='internet_category'");

        database.execSQL("delete from sqlite_sequence where name='url_table'");

        database.execSQL("delete from sqlite_sequence where name='white_black_list'");
    }

    /**
     * Check whether a feature is paid
     */
    public boolean isFeaturePaid(int featureId) {
        // Defaults to false when no features row has this feature_id.
        boolean isPaid = false;
        String[] columns = new String[]{"paid"};
        Cursor c = null;
        try {
            c = database.query("features", columns, "feature_id = " + featureId, null, null, null, null);
            if (c.moveToFirst()) {
                // Only a stored value of exactly 1 counts as paid.
                isPaid = c.getInt(c.getColumnIndex("paid")) == 1;
            }
        } catch (Exception ex) {
            Log.i("-----DBHandler", "isFeaturePaid exception");
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return isPaid;
    }

    /**
     * Get payment details for parent
     */
    public PaymentDetail getPaymentDetail(int parent_server_id) {
        // Stays null when the parent has no payment row or when the read throws. Callers must
        // handle null.
        PaymentDetail paymentDetail = null;
        String[] columns = new String[]{"id", "subscription_server_id", "paid", "order_id", "product_id", "purchase_time", "purchase_state", "purchase_token", "auto_renewing", "key", "start_time", "end_time", "active", "remaining_time"};
        Cursor c = null;
        try {
            // With the order subscription_server_id DESC and a limit of 1, the cursor holds at
            // most one row. moveToLast therefore lands on the row with the highest subscription
            // id.
            c = database.query("payment_detail", columns, "parent_server_id = " + parent_server_id, null, null, null, "subscription_server_id DESC", "1");
            if (c.moveToLast()) {
                paymentDetail = new PaymentDetail();
                // The model id is the server subscription id, not the local row id.
                paymentDetail.setId(c.getLong(c.getColumnIndex("subscription_server_id")));
                paymentDetail.setPaid(c.getInt(c.getColumnIndex("paid")) == 1);
                paymentDetail.setOrderId(c.getString(c.getColumnIndex("order_id")));
                paymentDetail.setProductId(c.getString(c.getColumnIndex("product_id")));
                paymentDetail.setPurchaseTime(c.getString(c.getColumnIndex("purchase_time")));
                paymentDetail.setPurchaseState(c.getInt(c.getColumnIndex("purchase_state")));
                paymentDetail.setPurchaseToken(c.getString(c.getColumnIndex("purchase_token")));
                paymentDetail.setAutoRenewing(c.getInt(c.getColumnIndex("auto_renewing")) == 1);

                paymentDetail.setKey(c.getInt(c.getColumnIndex("key")));
                paymentDetail.setStartTime(c.getString(c.getColumnIndex("start_time")));
                paymentDetail.setEndTime(c.getString(c.getColumnIndex("end_time")));
                paymentDetail.setActive(c.getInt(c.getColumnIndex("active")) == 1);
                paymentDetail.setRemainingTime(c.getLong(c.getColumnIndex("remaining_time")));
            }
        } catch (Exception ex) {
            Log.i("-----DBHandler", "getPaymentDetail exception");
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return paymentDetail;
    }

    /**
     * Insert new payment detail for parent
     */
    public long insertPaymentDetail(int parentServerId, long subscriptionServerId, int paid, String orderId, String productId, String purchaseTime, int purchaseState, String purchaseToken, int isAutoRenewing,
                                    String startTime, String endTime, int key, int active, long remainingTime) {
        long result;
        ContentValues values = new ContentValues();
        values.put("parent_server_id", parentServerId);
        values.put("subscription_server_id", subscriptionServerId);
        values.put("paid", paid);

        values.put("order_id", orderId);
        values.put("product_id", productId);
        values.put("purchase_time", purchaseTime);
        values.put("purchase_state", purchaseState);
        values.put("purchase_token", purchaseToken);
        values.put("auto_renewing", isAutoRenewing);

        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("key", key);
        values.put("active", active);
        values.put("remaining_time", remainingTime);

        // Both timestamps come from separate clock calls, so they can differ by a millisecond.
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        result = database.insert("payment_detail", null, values);
        return result;
    }

    /**
     * Update subscription detail for parent with subscription server id
     */
    public int updatePaymentDetailBySubsId(int parentServerId, long subscriptionServerId, int paid, String orderId, String productId, String purchaseTime, int purchaseState, String purchaseToken, int isAutoRenewing,
                                           String startTime, String endTime, int key, int active, long remainingTime) {
        int result;
        ContentValues values = new ContentValues();
        values.put("parent_server_id", parentServerId);
        values.put("paid", paid);

        values.put("order_id", orderId);
        values.put("product_id", productId);
        values.put("purchase_time", purchaseTime);
        values.put("purchase_state", purchaseState);
        values.put("purchase_token", purchaseToken);
        values.put("auto_renewing", isAutoRenewing);

        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("key", key);
        values.put("active", active);
        values.put("remaining_time", remainingTime);

        values.put("updated_on", System.currentTimeMillis());
        // Rows are matched by subscription_server_id alone, and parent_server_id is overwritten
        // with the given value. The return value is the number of rows changed; 0 means no row had
        // this subscription id. created_on is left as it was.
        result = database.update("payment_detail", values, "subscription_server_id = " + subscriptionServerId, null);
        return result;
    }


    /**
     * get Products url
     */
    public String getProductsUrl() {
        // Returns "" when that row is missing or the read throws. If the column itself is NULL,
        // getString yields null.
        String resultUrl = "";
        String[] columns = new String[]{"productsurl"};
        Cursor c = null;
        try {
            // Settings live in a single row with id 1.
            c = database.query("general_setting", columns, "id = " + 1, null, null, null, null);
            if (c.moveToFirst()) {
                resultUrl = c.getString(c.getColumnIndex("productsurl"));
            }
        } catch (Exception ex) {
            Log.i("-----DBHandler", "getProductUrl exception");
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return resultUrl;
    }

    /**
     * get Endorsement Interval
     */
    public String getEndorsementInterval() {
        // Returns "" when row 1 is missing or the read throws. A NULL column comes back as null,
        // not "".
        String resultInterval = "";
        String[] columns = new String[]{"endorsement_interval"};
        Cursor c = null;
        try {
            c = database.query("general_setting", columns, "id = " + 1, null, null, null, null);
            if (c.moveToFirst()) {
                resultInterval = c.getString(c.getColumnIndex("endorsement_interval"));
            }
        } catch (Exception ex) {
            Log.i("-----DBHandler", "getEndorsementInterval exception");
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return resultInterval;
    }

}// End of DB Handler
