package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.model.Alert;
import com.dorlevan.pcontrol.model.CenterLocation;
import com.dorlevan.pcontrol.model.GPSSetting;
import com.dorlevan.pcontrol.model.TimeRequest;

import java.util.ArrayList;

/**
 * Local SQLite access for alerts, kids, GPS settings and installed apps. Every read closes its
 * cursor in a finally block, so an early return inside the try still releases it. Numeric ids are
 * written into the WHERE text. Only package ids are passed as bound arguments.
 */
public class DBHandler {

    private SQLiteDatabase database;

    public int getAlert(int kidServerId, int parentServerId, int featureId, int alertTypeId) {
        String[] columns = {"status"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id = " + alertTypeId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // Returns the status of the first matching row. 0 is returned both when no row matches
            // and when the stored status is 0.
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("status"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getAlertCount(int kidServerId, int parentServerId, int alertTypeId) {
        String[] columns = {"id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND status = 1 AND alert_type_id = " + alertTypeId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // Counts only active alerts (status = 1) of the given type.
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getScheduleAlertCount(int kidServerId, int parentServerId, int itemType) {
        String[] columns = {"id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND status = 1 AND item_type = " + itemType);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // Same as getAlertCount, except the filter is on the schedule item type instead of the
            // alert type.
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList<Alert> getAlerts(int kidServerId, int parentServerId, int alertTypeId) {
        ArrayList<Alert> alerts = new ArrayList();
        // Only active alerts (status = 1) are returned. The list is empty, never null, when
        // nothing matches.
        String sql = "select * from alerts where kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND status = 1 AND alert_type_id = " + alertTypeId;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    Alert alert = new Alert();
                    String AlertTime = cursor.getString(cursor.getColumnIndex("alert_date_time"));
                    String AlertMsg = cursor.getString(cursor.getColumnIndex("alert_msg"));
                    int AlertTicketId = cursor.getInt(cursor.getColumnIndex("alert_ticket_id"));
                    String icon = cursor.getString(cursor.getColumnIndex("icon"));
                    int featureId = cursor.getInt(cursor.getColumnIndex("feature_id"));
                    int itemType = cursor.getInt(cursor.getColumnIndex("item_type"));
                    // A non-negative item_type marks an alert that carries a schedule. Only then
                    // is a TimeRequest built, with its id taken from item_type and marked as
                    // enabled. Negative values leave the time request unset.
                    if (itemType >= 0) {
                        TimeRequest timeRequest = new TimeRequest();
                        timeRequest.setTo(cursor.getInt(cursor.getColumnIndex("schedule_to_total")));
                        timeRequest.setFrom(cursor.getInt(cursor.getColumnIndex("schedule_from_total")));
                        timeRequest.setToHr(cursor.getInt(cursor.getColumnIndex("schedule_to_hr")));
                        timeRequest.setFromHr(cursor.getInt(cursor.getColumnIndex("schedule_from_hr")));
                        timeRequest.setToMin(cursor.getInt(cursor.getColumnIndex("schedule_to_min")));
                        timeRequest.setFromMin(cursor.getInt(cursor.getColumnIndex("schedule_from_min")));
                        timeRequest.setDay(cursor.getInt(cursor.getColumnIndex("bitwise_day")));
                        timeRequest.setId(itemType);
                        timeRequest.setEnabled(true);
                        alert.setTimeRequest(timeRequest);
                    }
                    alert.setFeatureId(FeatureId.forValue(featureId));
                    alert.setIcon(icon);
                    alert.setMsg(AlertMsg);
                    alert.setDateTime(AlertTime);
                    alert.setId(AlertTicketId);
                    // The kid id comes from the argument rather than from the row. This is safe
                    // because the query already filters on it.
                    alert.setKidServerId(kidServerId);
                    alerts.add(alert);
                } while (cursor.moveToNext());
            }
            return alerts;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList<Alert> getAlerts(int parentServerId, int alertTypeId) {
        ArrayList<Alert> alerts = new ArrayList();
        // Only the listed columns are fetched. Any column read below must also appear in this
        // list, or getColumnIndex returns -1.
        String[] columns = {"alert_date_time", "alert_msg", "alert_ticket_id", "kid_server_id", "icon", "feature_id", "item_type", "schedule_to_total", "schedule_from_total", "schedule_to_hr", "schedule_from_hr", "schedule_to_min", "bitwise_day", "schedule_from_min"};
        String where = ("parent_server_id = " + parentServerId + " AND status = 1 AND alert_type_id = " + alertTypeId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    Alert alert = new Alert();
                    String icon = cursor.getString(cursor.getColumnIndex("icon"));
                    String time = cursor.getString(cursor.getColumnIndex("alert_date_time"));
                    int featureId = cursor.getInt(cursor.getColumnIndex("feature_id"));
                    alert.setMsg(cursor.getString(cursor.getColumnIndex("alert_msg")));
                    alert.setDateTime(time);
                    alert.setId(cursor.getInt(cursor.getColumnIndex("alert_ticket_id")));
                    int itemType = cursor.getInt(cursor.getColumnIndex("item_type"));
                    // Same rule as the kid-specific overload: schedule fields are read only when
                    // item_type is zero or more.
                    if (itemType >= 0) {
                        TimeRequest timeRequest = new TimeRequest();
                        timeRequest.setTo(cursor.getInt(cursor.getColumnIndex("schedule_to_total")));
                        timeRequest.setFrom(cursor.getInt(cursor.getColumnIndex("schedule_from_total")));
                        timeRequest.setToHr(cursor.getInt(cursor.getColumnIndex("schedule_to_hr")));
                        timeRequest.setFromHr(cursor.getInt(cursor.getColumnIndex("schedule_from_hr")));
                        timeRequest.setToMin(cursor.getInt(cursor.getColumnIndex("schedule_to_min")));
                        timeRequest.setFromMin(cursor.getInt(cursor.getColumnIndex("schedule_from_min")));
                        timeRequest.setDay(cursor.getInt(cursor.getColumnIndex("bitwise_day")));
                        timeRequest.setId(itemType);
                        timeRequest.setEnabled(true);
                        alert.setTimeRequest(timeRequest);
                    }
                    // This overload spans all kids of the parent, so the kid id must be read per
                    // row.
                    alert.setKidServerId(cursor.getInt(cursor.getColumnIndex("kid_server_id")));
                    alert.setIcon(icon);
                    alert.setFeatureId(FeatureId.forValue(featureId));
                    alerts.add(alert);
                } while (cursor.moveToNext());
            }
            return alerts;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public AccessItemType getAccessType(int parentServerId, long ticketId) {
        String[] columns = {"item_type"};
        String where = ("parent_server_id = " + parentServerId + " AND alert_ticket_id = " + ticketId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // Only the first matching row is used, in unspecified order. null is returned when the
            // ticket is not found, so callers must handle a missing type.
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                return AccessItemType.forValue(cursor.getInt(cursor.getColumnIndex("item_type")));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getAlertCount(int parentServerId, int alertTypeId) {
        String[] columns = {"id"};
        String where = ("parent_server_id = " + parentServerId + " AND status = 1 AND alert_type_id = " + alertTypeId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // Counts active alerts of the type across every kid of the parent.
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sums kid_req_count over every kid row of the parent. The result is 0 when the parent has no
     * kids.
     */
    public int getPendingRequestCount(int parentServerId) {
        int pendingRequest = 0;
        String[] columns = {"kid_req_count"};
        String where = ("parent_server_id = " + parentServerId);
        Cursor cursor = null;
        try {
            cursor = database.query("kids", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    pendingRequest += cursor.getInt(cursor.getColumnIndex("kid_req_count"));
                } while (cursor.moveToNext());
            }
            return pendingRequest;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getAlert(long AlertTicketId) {
        String[] columns = {"status"};
        String where = ("alert_ticket_id = " + AlertTicketId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // The lookup is by ticket only, regardless of kid or parent. 0 is returned when the
            // ticket is unknown.
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("status"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getAlertTypeId(int kidServerId, int parentServerId, int featureId) {
        String[] columns = {"alert_type_id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId);
        Cursor cursor = null;
        try {
            // Rows are ordered by descending id, so the first row is the newest alert for this
            // kid, parent and feature. 0 is returned when none exists.
            cursor = database.query("alerts", columns, where, null, null, null, "id DESC");
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("alert_type_id"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getAlertTypeId(int kidServerId, int parentServerId, int featureId, int timeFrom) {
        // 111 and 222 each restrict the lookup to a fixed pair of alert types
        String typeId = "";
        if (timeFrom == 111) {
            typeId = " IN (4, 5)";
        } else if (timeFrom == 222) {
            typeId = " IN (2, 3)";
        }
        String[] columns = {"alert_type_id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id" + typeId);
        Cursor cursor = null;
        try {
            // As in the three-argument overload, the newest matching row wins and 0 means no
            // match.
            cursor = database.query("alerts", columns, where, null, null, null, "id DESC");
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("alert_type_id"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long getAlertTicketId(int kidServerId, int parentServerId, int featureId, int alertTypeId) {
        String[] columns = {"alert_ticket_id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id = " + alertTypeId);
        Cursor cursor = null;
        try {
            // The newest matching ticket is returned, and 0 means no alert matched.
            cursor = database.query("alerts", columns, where, null, null, null, "id DESC");
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("alert_ticket_id"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteAlert(int kidServerId, int parentServerId) {
        // The deletion is recorded in the deleted-data cache before the rows are removed. Zero is
        // passed for each field that does not narrow this delete.
        insertDeletedDataCache(parentServerId, kidServerId, 0, 0, 0);
        database.delete("alerts", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId), null);
    }

    public void deleteAlert(int kidServerId, int parentServerId, int alertTypeId, long alertTicketId) {
        // The cache entry carries the ticket id. The alert type argument is used neither for the
        // cache nor for the delete.
        insertDeletedDataCache(parentServerId, kidServerId, alertTicketId, 0, 0);
        database.delete("alerts", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND alert_ticket_id = " + alertTicketId), null);
    }

    public void deleteAlert(int parentServerId, int kidServerId, long alertTicketId) {
        insertDeletedDataCache(parentServerId, 0, alertTicketId, 0, 0);
        database.delete("alerts", ("parent_server_id = " + parentServerId + " AND alert_ticket_id = " + alertTicketId), null);
    }

    public void deleteAlertByType(int kidServerId, int parentServerId, int alertTypeId) {
        // The type is recorded in the cache's last field, and ticket and feature are left at 0.
        insertDeletedDataCache(parentServerId, kidServerId, 0, 0, alertTypeId);
        database.delete("alerts", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND alert_type_id = " + alertTypeId), null);
    }

    public void deleteAlertByFeature(int kidServerId, int parentServerId, int featureId) {
        // The feature is recorded in the cache's fourth field, and ticket and type are left at 0.
        insertDeletedDataCache(parentServerId, kidServerId, 0, featureId, 0);
        database.delete("alerts", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId), null);
    }

    public void deleteAlerts(int kidServerId, int parentServerId, int alertTypeId) {
        // Unlike deleteAlertByType, this removes the rows without writing a deleted-data cache
        // entry.
        database.delete("alerts", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND alert_type_id = " + alertTypeId), null);
    }

    public void deleteAlerts(int parentServerId, int alertTypeId) {
        // Removes active and inactive alerts of the type for every kid of the parent, without a
        // cache entry.
        database.delete("alerts", ("parent_server_id = " + parentServerId + " AND alert_type_id = " + alertTypeId), null);
    }

    public void deleteKidNotifyFeatures(int kidId, int parentServerId) {
        database.delete("alerts", ("kid_id = " + kidId), null);
    }

    /**
     * When several rows match, the first one in unspecified order supplies the latitude. null
     * means no row matched.
     */
    public String getAlertLatitude(int kidServerId, int parentServerId, int featureId, int alertTypeId) {
        String[] columns = {"kid_lat"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id = " + alertTypeId);
        String latitude = null;
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                latitude = cursor.getString(cursor.getColumnIndex("kid_lat"));
            }
            return latitude;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same selection rule as getAlertLatitude, but for the longitude column.
     */
    public String getAlertLongitude(int kidServerId, int parentServerId, int featureId, int alertTypeId) {
        String[] columns = {"kid_long"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id = " + alertTypeId);
        String longitude = null;
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                longitude = cursor.getString(cursor.getColumnIndex("kid_long"));
            }
            return longitude;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the kid's last stored latitude text, or null when the kid row is missing.
     */
    public String getKidLatitude(int kidServerId, int parentServerId) {
        String[] columns = {"kid_lat"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId);
        String latitude = null;
        Cursor cursor = null;
        try {
            cursor = database.query("kids", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                latitude = cursor.getString(cursor.getColumnIndex("kid_lat"));
            }
            return latitude;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getKidLongitude(int kidServerId, int parentServerId) {
        String[] columns = {"kid_long"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId);
        String longitude = null;
        Cursor cursor = null;
        try {
            cursor = database.query("kids", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                longitude = cursor.getString(cursor.getColumnIndex("kid_long"));
            }
            return longitude;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the timestamp as stored text from the first matching row, or null when none matches.
     */
    public String getServerTimestamp(int kidServerId, int parentServerId, int featureId, int alertTypeId) {
        String[] columns = {"server_timestamp"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id = " + alertTypeId);
        String serverTimestamp = null;
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                serverTimestamp = cursor.getString(cursor.getColumnIndex("server_timestamp"));
            }
            return serverTimestamp;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getLastAlertTypeIdOfFeature(int kidServerId, int parentServerId, int featureId) {
        String[] columns = {"alert_type_id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId);
        Cursor cursor = null;
        try {
            // The limit of 1, combined with the descending id order, returns only the most
            // recently inserted row for the feature.
            cursor = database.query("alerts", columns, where, null, null, null, "id DESC", "1");
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("alert_type_id"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long insertGPSSettings(int kidId, int parentServerId, CenterLocation centerLocation, double radius, double speedLimit) {
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kidId);
        values.put("parent_server_id", parentServerId);
        // With no center location the center columns are left out of the insert and keep their
        // column defaults.
        if (centerLocation != null) {
            values.put("center_add", centerLocation.getCenterAdd());
            // String.valueOf turns a null coordinate into the text "null". getGPSSettings maps
            // that text, or an empty value, back to a null coordinate.
            values.put("center_lat", String.valueOf(centerLocation.getCenterLat()));
            values.put("center_long", String.valueOf(centerLocation.getCenterLong()));
        }
        values.put("radius", Double.valueOf(radius));
        values.put("speed_limit", Double.valueOf(speedLimit));
        values.put("created_on", Long.valueOf(System.currentTimeMillis()));
        values.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        // The values are built first, but nothing is written when a row already exists for this
        // kid and parent. In that case 0 is returned. SQLiteDatabase.insert itself returns the new
        // row id, or -1 on failure.
        if (existGPSSettings(kidId, parentServerId)) {
            return 0;
        }
        return database.insert("gps_settings", null, values);
    }

    public boolean existGPSSettings(int kidId, int parentServerId) {
        // A failed lookup is reported as an existing row
        boolean exist = true;
        String[] columns = {"id"};
        String where = ("kid_server_id = " + kidId + " AND parent_server_id = " + parentServerId);
        Cursor cursor = null;
        try {
            cursor = database.query("gps_settings", columns, where, null, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Returns null when no settings row exists. Otherwise it returns a settings object whose
     * center location is always non-null, though its fields may be null.
     */
    public GPSSetting getGPSSettings(int kidServerId, int parentServerId) {
        GPSSetting gpsSettings = null;
        String[] columns = {"center_add", "center_lat", "center_long", "radius", "speed_limit"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId);
        Cursor cursor = null;
        try {
            cursor = database.query("gps_settings", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                gpsSettings = new GPSSetting();
                String centerAdd = cursor.getString(cursor.getColumnIndex("center_add"));
                String centerLat = cursor.getString(cursor.getColumnIndex("center_lat"));
                String centerLong = cursor.getString(cursor.getColumnIndex("center_long"));
                // radius and speed_limit are stored as doubles but read back with getInt, so any
                // fractional part is dropped, for example 150.9 becomes 150.
                int radius = cursor.getInt(cursor.getColumnIndex("radius"));
                int speedLimit = cursor.getInt(cursor.getColumnIndex("speed_limit"));
                CenterLocation centerLocation = new CenterLocation();
                // An empty address is left unset rather than stored as an empty string.
                if (!(centerAdd == null || centerAdd.isEmpty())) {
                    centerLocation.setCenterAdd(centerAdd);
                }
                // An empty value, a SQL NULL and the literal text "null" all count as no
                // coordinate, so rows written by insertGPSSettings read back the same way.
                if (centerLat == null || centerLat.isEmpty() || centerLat.equalsIgnoreCase("null")) {
                    centerLocation.setCenterLat(null);
                } else {
                    centerLocation.setCenterLat(centerLat);
                }
                if (centerLong == null || centerLong.isEmpty() || centerLong.equalsIgnoreCase("null")) {
                    centerLocation.setCenterLong(null);
                } else {
                    centerLocation.setCenterLong(centerLong);
                }
                gpsSettings.setCenterLocation(centerLocation);
                gpsSettings.setRadius(radius);
                gpsSettings.setSpeedLimit(speedLimit);
            }
            return gpsSettings;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the number of rows changed. 0 means no settings row exists yet for this kid and
     * parent.
     */
    public int updateGPSSettings(int kidServerId, int parentServerId, CenterLocation centerLocation, double radius, double speedLimit) {
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId);
        ContentValues values = new ContentValues();
        // With no center location the center columns are left untouched, and only radius, speed
        // limit and updated_on change.
        if (centerLocation != null) {
            values.put("center_add", centerLocation.getCenterAdd());
            // Unlike the insert path, coordinates are written here without String.valueOf. A null
            // value therefore stores SQL NULL rather than the text "null". The reader accepts
            // both.
            values.put("center_lat", centerLocation.getCenterLat());
            values.put("center_long", centerLocation.getCenterLong());
        }
        values.put("radius", Double.valueOf(radius));
        values.put("speed_limit", Double.valueOf(speedLimit));
        values.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        return database.update("gps_settings", values, where, null);
    }

    public void insertApps(String appName, String appPkgId, String iconString, int appId, int kidServerId, int parentServerId, int deviceServerId, String appCategory) {
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        values.put("app_pkg_id", appPkgId);
        if (TextUtils.isEmpty(iconString)) {
            values.put("icon", iconString);
        } else {
            values.put("icon", iconString);
        }
        values.put("app_server_id", appId);
        values.put("kid_server_id", kidServerId);
        values.put("parent_server_id", parentServerId);
        values.put("device_server_id", deviceServerId);
        values.put("app_category", appCategory);
        // Duplicate check is by package id, kid and parent only. A second device reporting the
        // same package for that kid is not inserted again.
        if (!isExistAppInAllApps(appPkgId, kidServerId, parentServerId)) {
            database.insert("all_apps", null, values);
        }
    }

    public boolean isExistAppInAllApps(String pkgId, int kidServerId, int parentServerId, int deviceId) {
        boolean exist = false;
        String[] columns = {"app_pkg_id"};
        // The package id is passed as a bound argument, while the numeric ids are written into the
        // clause text.
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND app_pkg_id = ? AND device_server_id = " + deviceId);
        Cursor cursor = null;
        try {
            cursor = database.query("all_apps", columns, where, new String[]{String.valueOf(pkgId)}, null, null, null);
            // moveToFirst is true only when at least one row matched. A query failure is caught
            // and reported as not existing.
            exist = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    public boolean isExistAppInAllApps(String pkgId, int kidServerId, int parentServerId) {
        boolean exist = false;
        String[] columns = {"app_pkg_id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND app_pkg_id = ?");
        Cursor cursor = null;
        try {
            cursor = database.query("all_apps", columns, where, new String[]{String.valueOf(pkgId)}, null, null, null);
            exist = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Every app row of this kid and parent is overwritten with the same name, package and icon.
     */
    public int updateApps(int parentServerId, int kidServerId, String appName, String pkgId, String iconString) {
        String where = ("parent_server_id = " + parentServerId + " AND kid_server_id = " + kidServerId);
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        values.put("app_pkg_id", pkgId);
        values.put("icon", iconString);
        return database.update("all_apps", values, where, null);
    }

    public int updateAppCategory(int parentServerId, int kidServerId, int appId, String appCategory) {
        // Only the app with this server id, for this kid and parent, is updated, on whichever
        // device it appears.
        String where = ("parent_server_id = " + parentServerId + " AND kid_server_id = " + kidServerId + " AND app_server_id = " + appId);
        ContentValues values = new ContentValues();
        values.put("app_category", appCategory);
        return database.update("all_apps", values, where, null);
    }

    /**
     * Returns the number of app rows removed for that device, as a long.
     */
    public long deleteApps(int kidServerId, int parentServerId, int deviceId) {
        return database.delete("all_apps", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND device_server_id = " + deviceId), null);
    }

    public long deleteApp(int appId, int kidId, int parentServerId, int deviceServerId) {
        // Removes the app from one device of the kid. Copies of it on other devices stay in place.
        return database.delete("all_apps", ("kid_server_id = " + kidId + " AND parent_server_id = " + parentServerId + " AND app_server_id = " + appId + " AND device_server_id = " + deviceServerId), null);
    }
}
