package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.dorlevan.pcontrol.model.AppEntry;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.TimeSync;

import java.util.ArrayList;

/**
 * Thin data-access layer over one SQLiteDatabase; every method assumes database is already open,
 * and insertLocationTime/updateLocationTime also need sharedPreference set whenever time is 0.
 */
public class DBHandler {

    PrefManager sharedPreference;
    private SQLiteDatabase database;

    // Apps
    public boolean existApps(int kidServerId, int parentServerId, int deviceServerId) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"app_id"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND device_server_id = " + deviceServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Same check by kid and parent only, across all devices.
     */
    public boolean existApps(int kidServerId, int parentServerId) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"app_id"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId,
                    null, null, null, null);
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Same check by parent alone.
     */
    public boolean existApps(int parentServerId) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"app_id"};
            cursor = database.query("all_apps", columns,
                    "parent_server_id = " + parentServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Returns the first matching alert's feature_id, or 0 when no alert has this ticket id or the
     * query fails.
     */
    public Integer getFeatureIdFromAlert(long ticketId) {
        Cursor cursor = null;
        int featureId = 0;
        try {
            String[] columns = {"feature_id"};
            cursor = database.query("alerts", columns,
                    "alert_ticket_id = " + ticketId, null, null, null, null);
            if (cursor.moveToFirst()) {
                featureId = cursor.getInt(cursor
                        .getColumnIndex("feature_id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return featureId;
    }

    /**
     * Every row with this item_type is read, but each pass overwrites the same TimeRequest, so
     * only the last row's schedule is returned; with no rows the TimeRequest comes back with its
     * defaults.
     */
    public TimeRequest getAllowedRequest(int itemType) {
        TimeRequest blockRequest = new TimeRequest();
        String selectQuery = "select * from alerts where item_type = " + itemType;
        // This cursor is never closed, and unlike most methods here no exception is caught.
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                blockRequest.setDay(cursor.getInt(cursor.getColumnIndex("bitwise_day")));
                blockRequest.setFrom(cursor.getInt(cursor.getColumnIndex("schedule_from_total")));
                blockRequest.setTo(cursor.getInt(cursor.getColumnIndex("schedule_to_total")));
                blockRequest.setFromHr(cursor.getInt(cursor.getColumnIndex("schedule_from_hr")));
                blockRequest.setToHr(cursor.getInt(cursor.getColumnIndex("schedule_to_hr")));
                blockRequest.setFromMin(cursor.getInt(cursor.getColumnIndex("schedule_from_min")));
                blockRequest.setToMin(cursor.getInt(cursor.getColumnIndex("schedule_to_min")));
            }
        }
        return blockRequest;
    }

    /**
     * Returns 0 when no alert matches or the query fails, so 0 cannot be told apart from a stored
     * id of 0.
     */
    public Integer getAppServerIdFromAlert(long ticketId) {
        Cursor cursor = null;
        int appServerId = 0;
        try {
            String[] columns = {"app_server_id"};
            cursor = database.query("alerts", columns,
                    "alert_ticket_id = " + ticketId, null, null, null, null);
            if (cursor.moveToFirst()) {
                appServerId = cursor.getInt(cursor
                        .getColumnIndex("app_server_id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appServerId;
    }

    /**
     * The package id is bound as a query argument; the first match wins across all kids and
     * parents, and 0 means not found.
     */
    public Integer getAppServerId(String packageId) {
        Cursor cursor = null;
        int appServerId = 0;
        try {
            String[] columns = {"app_server_id"};
            cursor = database.query("all_apps", columns,
                    "app_pkg_id = ?", new String[]{String.valueOf(packageId)}, null, null, null);
            if (cursor.moveToFirst()) {
                appServerId = cursor.getInt(cursor
                        .getColumnIndex("app_server_id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appServerId;
    }

    /**
     * Returns "" when no row matches; a matching row with a NULL icon returns null instead.
     */
    public String getIconNameFromId(int appServerId, int parentServerId, int kidServerId) {
        Cursor cursor = null;
        String iconUrl = "";
        try {
            String[] columns = {"icon"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                iconUrl = cursor.getString(cursor
                        .getColumnIndex("icon"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iconUrl;
    }

    /**
     * Returns "" when nothing matches or the query fails.
     */
    public String getPkgFromId(int appServerId, int parentServerId, int kidServerId) {
        Cursor cursor = null;
        String packageId = "";
        try {
            String[] columns = {"app_pkg_id"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                packageId = cursor.getString(cursor
                        .getColumnIndex("app_pkg_id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return packageId;
    }

    /**
     * Returns "" when nothing matches or the query fails.
     */
    public String getCategoryFromId(int appServerId, int parentServerId, int kidServerId) {
        Cursor cursor = null;
        String category = "";
        try {
            String[] columns = {"app_category"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                category = cursor.getString(cursor
                        .getColumnIndex("app_category"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return category;
    }

    /**
     * Same query and result as getIconNameFromId.
     */
    public String getIconFromId(int appServerId, int parentServerId, int kidServerId) {
        Cursor cursor = null;
        String iconUrl = "";
        try {
            String[] columns = {"icon"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                iconUrl = cursor.getString(cursor
                        .getColumnIndex("icon"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iconUrl;
    }

    /**
     * deviceServerId is accepted but not used in the filter; the first matching row by kid, parent
     * and app id wins.
     */
    public String getAppNameFromId(int appServerId, int parentServerId, int kidServerId, int deviceServerId) {
        Cursor cursor = null;
        String appName = "";
        try {
            String[] columns = {"app_name"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                appName = cursor.getString(cursor
                        .getColumnIndex("app_name"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appName;
    }

    /**
     * The first row with this package wins regardless of kid or parent; "" when absent.
     */
    public String getAppNameFromPkg(String packageId) {
        Cursor cursor = null;
        String appName = "";
        try {
            String[] columns = {"app_name"};
            cursor = database.query("all_apps", columns,
                    "app_pkg_id = ?", new String[]{String.valueOf(packageId)}, null, null, null);
            if (cursor.moveToFirst()) {
                appName = cursor.getString(cursor
                        .getColumnIndex("app_name"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appName;
    }

    /**
     * Matches on app_server_id alone, so the first row for any kid or parent is used.
     */
    public String getAppNameFromId(int appServerId) {
        Cursor cursor = null;
        String appName = "";
        try {
            String[] columns = {"app_name"};
            cursor = database.query("all_apps", columns,
                    "app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                appName = cursor.getString(cursor
                        .getColumnIndex("app_name"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appName;
    }

    /**
     * Matches on app_server_id alone; "" when absent.
     */
    public String getAppIconFromId(int appServerId) {
        Cursor cursor = null;
        String icon = "";
        try {
            String[] columns = {"icon"};
            cursor = database.query("all_apps", columns,
                    "app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                icon = cursor.getString(cursor
                        .getColumnIndex("icon"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return icon;
    }

    /**
     * Filters by kid and device only, not parent, and sorts by app_name; returns an empty list
     * when nothing matches.
     */
    public ArrayList<AppEntry> getApps(int kidServerId, int deviceServerId) {
        ArrayList<AppEntry> appList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] columns = {"app_pkg_id", "app_name",
                    "app_server_id", "app_category",
                    "icon"};
            // No catch block here, so query errors propagate to the caller after the cursor is
            // closed.
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND device_server_id = " + deviceServerId
                    , null, null, null, "app_name");
            if (cursor.moveToFirst()) {
                do {
                    AppEntry appEntry = new AppEntry();
                    String pkgId = cursor.getString(cursor
                            .getColumnIndex("app_pkg_id"));
                    // Both empty values and the literal text "null" stored in app_pkg_id are
                    // normalised to an empty package name.
                    if (!TextUtils.isEmpty(pkgId) && !pkgId.equalsIgnoreCase("null")) {
                        appEntry.setPackageName(pkgId);
                    } else {
                        appEntry.setPackageName("");
                    }
                    appEntry.setId(cursor.getInt(cursor
                            .getColumnIndex("app_server_id")));
                    appEntry.setmLabel(cursor.getString(cursor
                            .getColumnIndex("app_name")));
                    appEntry.setIcon(cursor.getString(cursor
                            .getColumnIndex("icon")));
                    appList.add(appEntry);

                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appList;
    }

    /**
     * Filters by kid, parent and device and sorts by app_name, but the sort order only affects the
     * order of the returned list.
     */
    public ArrayList<AppEntryResponse> getApps(int kidServerId, int parentServerId, int deviceServerId) {
        ArrayList<AppEntryResponse> appList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] columns = {"app_pkg_id", "app_name",
                    "app_server_id", "app_category",
                    "icon"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND device_server_id = " + deviceServerId
                    , null, null, null, "app_name");
            if (cursor.moveToFirst()) {
                do {
                    AppEntryResponse appEntryResponse = new AppEntryResponse();
                    appEntryResponse.setCategory(cursor.getString(cursor
                            .getColumnIndex("app_category")));
                    // A null app_pkg_id would make getPackageId() null and the comparison below
                    // throw; the finally still closes the cursor.
                    appEntryResponse.setPackageId(cursor.getString(cursor
                            .getColumnIndex("app_pkg_id")));
                    // Rows for com.android.vending are skipped, so this list can be shorter than
                    // getAppsCount for the same ids.
                    if (!appEntryResponse.getPackageId().equalsIgnoreCase("com.android.vending")) {
                        appEntryResponse.setId(cursor.getInt(cursor
                                .getColumnIndex("app_server_id")));
                        appEntryResponse.setName(cursor.getString(cursor
                                .getColumnIndex("app_name")));
                        appEntryResponse.setIcon(cursor.getString(cursor
                                .getColumnIndex("icon")));
                        appList.add(appEntryResponse);
                    }
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appList;
    }

    /**
     * Ordering does not change the count; moveToFirst false means 0 rows, so both branches agree
     * with getCount.
     */
    public int getAppsCount(int kidServerId, int parentServerId, int deviceServerId) {
        int count = 0;
        Cursor cursor = null;
        try {
            String[] columns = {"app_server_id"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND device_server_id = " + deviceServerId
                    , null, null, null, "app_name");
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            } else {
                count = 0;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    // Call Msg Setting
    public void insertCallSmsSetting(String callSms, int kidServerId, int parentServerId) {
        ContentValues values = new ContentValues();

        values.put("setting", callSms);
        values.put("kid_id", kidServerId);
        values.put("parent_id", parentServerId);
        // Inserts without checking for an existing kid/parent row, so duplicates are possible
        // unless callers use existCallSmsSetting first.
        database.insert("callsms_setting", null, values);

    }

    /**
     * True when any call/SMS setting row exists for this kid and parent; errors are printed and
     * give false.
     */
    public boolean existCallSmsSetting(int kidServerId, int parentServerId) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"id"};
            cursor = database.query("callsms_setting", columns,
                    "kid_id = " + kidServerId + " AND parent_id = " + parentServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    // General Setting
    public void insertGeneralSetting(int isServerSmsEnabled, int isNotificationEnabled, String iconUrl,
                                     String proUrl, String subCac, String endIn, int masCount, int resetAfMin) {

        ContentValues values = new ContentValues();
        values.put("isServerSmsEnabled", isServerSmsEnabled);
        values.put("isServerNotificationEnabled", isNotificationEnabled);
        values.put("iconBaseUrl", iconUrl);
        values.put("productsurl", proUrl);
        values.put("subscription_cache_duration", subCac);
        values.put("endorsement_interval", endIn);
        values.put("MaxAttemptCount", masCount);
        values.put("ResetAttemptAfterMinutes", resetAfMin);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        // Every call adds a new row; callers check existGeneralSetting first so that the id 1 row
        // read elsewhere stays the one in use.
        database.insert("general_setting", null, values);
    }

    /**
     * Reads whichever row the query returns first with no filter or order, while the update and
     * isServerSmsEnabled use id 1; returns "" when the table is empty.
     */
    public String getAppIconBaseUrl() {
        Cursor cursor = null;
        String baseUrl = "";
        try {
            String[] columns = {"iconBaseUrl"};
            cursor = database.query("general_setting", columns,
                    null, null, null, null, null);
            if (cursor.moveToFirst()) {
                baseUrl = cursor.getString(cursor
                        .getColumnIndex("iconBaseUrl"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return baseUrl;
    }

    public int updateGeneralSetting(int isServerSmsEnabled, int isNotificationEnabled, String iconUrl,
                                    String proUrl, String subCac, String endIn, int masCount, int resetAfMin) {

        ContentValues values = new ContentValues();
        values.put("isServerSmsEnabled", isServerSmsEnabled);
        values.put("iconBaseUrl", iconUrl);
        values.put("isServerNotificationEnabled", isNotificationEnabled);
        values.put("productsurl", proUrl);
        values.put("subscription_cache_duration", subCac);
        values.put("endorsement_interval", endIn);
        values.put("MaxAttemptCount", masCount);
        values.put("ResetAttemptAfterMinutes", resetAfMin);
        values.put("updated_on", System.currentTimeMillis());
        // Only the row with id 1 is updated, and created_on is left as it was; returns the number
        // of rows changed, 0 if that row is missing.
        return database.update("general_setting", values, "id = 1", null);
    }

    /**
     * True when the table holds any row, whatever its id.
     */
    public boolean existGeneralSetting() {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"id"};
            cursor = database.query("general_setting", columns,
                    null, null, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                isExist = true;
            } else {
                isExist = false;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Only a stored value of exactly 1 counts as enabled; a missing row or any other value yields
     * false.
     */
    public boolean isServerSmsEnabled() {
        Cursor cursor = null;
        boolean isEnabled = false;
        int enabled = 0;
        try {
            String[] columns = {"isServerSmsEnabled"};
            cursor = database.query("general_setting", columns,
                    "id = 1", null, null, null, null);
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor
                        .getColumnIndex("isServerSmsEnabled"));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (enabled == 1) {
            isEnabled = true;
        } else {
            isEnabled = false;
        }
        return isEnabled;
    }

    // Kid Location
    public long insertLocationTime(int kidServerId, int parentServerId, Double kidLat, Double kidLng, long time) {

        ContentValues values = new ContentValues();
        values.put("kid_server_id", kidServerId);
        values.put("parent_server_id", parentServerId);
        values.put("kid_lat", kidLat);
        values.put("kid_long", kidLng);
        // A time of 0 means none was given; the current time is then corrected through TimeSync
        // using the stored device and server times.
        if (time != 0) {
            values.put("location_time", time);
        } else {
            values.put("location_time", TimeSync.getCurrentUpdatedTime(
                    System.currentTimeMillis(), sharedPreference.getDeviceTime(), sharedPreference.getServerTime()
            ));
        }
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        // Stays 0 when the kid check fails; database.insert itself returns -1 on failure.
        long kidExistId = 0;
        // The row is inserted only when checkIsKidExit passes; otherwise 0 is returned, which
        // callers cannot tell apart from an insert that failed and returned -1 only by the -1.
        if (checkIsKidExit(kidServerId)) {
            kidExistId = database.insert("kid_location", null, values);
        }
        return kidExistId;
    }

    /**
     * True when any location row exists for this kid and parent.
     */
    public boolean existLocationTime(int parentServerId, int kidServerId) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"id"};
            cursor = database.query("kid_location", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId,
                    null, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                isExist = true;
            } else {
                isExist = false;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Updates coordinates, then recomputes the suspicious flag and the last_* fields in a second
     * update.
     */
    public void updateLocationTime(int kidServerId, int parentServerId, Double kidLat, Double kidLng, long time) {

        ContentValues values = new ContentValues();
        values.put("kid_lat", kidLat);
        values.put("kid_long", kidLng);
        if (time != 0) {
            values.put("location_time", time);
        } else {
            values.put("location_time", TimeSync.getCurrentUpdatedTime(
                    System.currentTimeMillis(), sharedPreference.getDeviceTime(), sharedPreference.getServerTime()
            ));
        }

        // This first update writes only the new coordinates and location_time, so
        // getLastLocationTime below reads the row after this write, not the value it held before
        // the call.
        database.update("kid_location", values, "kid_server_id = "
                + kidServerId + " AND parent_server_id = " + parentServerId, null);

        String lastTime = getLastLocationTime(kidServerId, parentServerId);
        // An empty string or "0" from getLastLocationTime is treated as no earlier time; any other
        // value must parse as a long or Long.parseLong below throws.
        if (!TextUtils.isEmpty(lastTime) && !lastTime.equalsIgnoreCase("0")) {
            // Receives the raw time argument, which may be 0, not the synced time written to
            // location_time.
            if (isSuspiciousLocation(kidServerId, parentServerId, kidLat, kidLng, time)) {
                values.put("is_suspicious", 1);
            } else {
                values.put("is_suspicious", 0);
                // The stored last time is only refreshed when the point is not flagged, so a
                // suspicious point keeps the previous last_lat_lng_time as its reference.
                values.put("last_lat_lng_time", Long.parseLong(lastTime));
            }
        } else {
            // no earlier location time stored yet
            values.put("last_lat_lng_time", time);
            // values still carries kid_lat, kid_long and location_time from the first update, so
            // this second update rewrites them unchanged along with the last_* fields and the
            // flag.
            values.put("is_suspicious", 0);
        }
        values.put("last_lat", kidLat);
        values.put("last_lng", kidLng);
        values.put("updated_on", System.currentTimeMillis());

        // Both updates match on kid and parent only, so every row for that pair is changed; if no
        // row exists nothing is written.
        database.update("kid_location", values, "kid_server_id = "
                + kidServerId + " AND parent_server_id = " + parentServerId, null);
    }
}
