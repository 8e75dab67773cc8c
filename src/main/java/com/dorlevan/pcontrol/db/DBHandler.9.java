package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.text.TextUtils;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.TimeSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class DBHandler {

    private SQLiteDatabase database;
    PrefManager sharedPreference;

    /**
     * Writes the new fix as both the current and the last location, with the same time for both,
     * so the next suspicious-stay check measures from this moment and is_suspicious starts at 0
     * again. Returns the number of rows updated, 0 when the kid and parent pair has no
     * kid_location row.
     */
    public int resetSuspiciousLocation(int kidId, int pId, Double lat, Double lng, long time) {
        ContentValues values = new ContentValues();
        values.put("kid_lat", lat);
        values.put("kid_long", lng);
        values.put("location_time", time);
        values.put("last_lat_lng_time", time);
        values.put("is_suspicious", 0);
        values.put("last_lat", lat);
        values.put("last_lng", lng);
        values.put("updated_on", System.currentTimeMillis());
        // Only an existing row is updated; no row is created when none matches.
        return this.database.update("kid_location", values, "kid_server_id = " + kidId + " AND parent_server_id = " + pId, null);
    }

    /**
     * Returns location_time as text, or an empty string when no row matches.
     */
    public String getLocationTime(int kidId, int parentId) {
        String[] columns = {"location_time"};
        Cursor cursor = null;
        try {
            cursor = this.database.query("kid_location", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + parentId, null, null, null, null);
            if (cursor.moveToFirst()) {
                String string = cursor.getString(cursor.getColumnIndex("location_time"));
                return string;
            }
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True only when a row exists and its is_suspicious column equals 1; a missing row reads as
     * false.
     */
    public boolean isSuspiciousLocation(int kidId, int parentId) {
        String[] columns = {"is_suspicious"};
        Cursor cursor = null;
        try {
            cursor = this.database.query("kid_location", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + parentId, null, null, null, null);
            // The && short-circuits, so getInt is never called on an empty cursor.
            boolean z = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("is_suspicious")) == 1;
            return z;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the stored last_lat and last_lng as a two-element array. When no row matches, both
     * elements stay null.
     */
    private Double[] getLocations(int kidId, int parentId) {
        Double[] location = new Double[2];
        String[] columns = {"last_lat", "last_lng"};
        Cursor cursor = null;
        try {
            cursor = this.database.query("kid_location", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + parentId, null, null, null, null);
            if (cursor.moveToFirst()) {
                location[0] = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("last_lat")));
                location[1] = Double.valueOf(cursor.getDouble(cursor.getColumnIndex("last_lng")));
            }
            return location;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns last_lat_lng_time as text, or an empty string when the kid and parent pair has no
     * row.
     */
    private String getLastLocationTime(int kidId, int parentId) {
        String[] columns = {"last_lat_lng_time"};
        Cursor cursor = null;
        try {
            cursor = this.database.query("kid_location", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + parentId, null, null, null, null);
            if (cursor.moveToFirst()) {
                String string = cursor.getString(cursor.getColumnIndex("last_lat_lng_time"));
                return string;
            }
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Suspicious when the kid stayed within the configured distance of the last location for at least the configured time.
    private boolean isSuspiciousLocation(int kidId, int pId, Double lat, Double lng, long time) {
        // The provider names only label these Location objects; distanceTo uses just their
        // latitude and longitude.
        Location currentLocation = new Location("dummyprovider");
        currentLocation.setLatitude(lat.doubleValue());
        currentLocation.setLongitude(lng.doubleValue());
        Location lastLocation = new Location("dummyprovider_one");
        Double[] locations = getLocations(kidId, pId);
        // A stored last latitude of exactly 0.0 is treated as "no previous fix", so the first fix
        // of a kid is never suspicious.
        if (locations[0].doubleValue() == 0.0) {
            return false;
        }
        lastLocation.setLatitude(locations[0].doubleValue());
        lastLocation.setLongitude(locations[1].doubleValue());
        // Location.distanceTo returns metres along the earth's surface, so the configured
        // suspicious distance is compared in metres.
        float dist = currentLocation.distanceTo(lastLocation);
        // Moving further than the configured distance means the kid left the spot, which ends the
        // check early.
        if (dist > this.sharedPreference.getSuspiciousLocationDistance()) {
            return false;
        }
        // Both timestamps go through TimeSync with the same device and server times, so the
        // elapsed time is measured on one clock; the stay counts only if it has lasted at least
        // getSuspiciousLocationTime().
        if (TimeSync.getCurrentUpdatedTime(System.currentTimeMillis(), this.sharedPreference.getDeviceTime(), this.sharedPreference.getServerTime()) - TimeSync.getCurrentUpdatedTime(Long.parseLong(getLastLocationTime(kidId, pId)), this.sharedPreference.getDeviceTime(), this.sharedPreference.getServerTime()) < this.sharedPreference.getSuspiciousLocationTime() || dist >= this.sharedPreference.getSuspiciousLocationDistance()) {
            return false;
        }
        return true;
    }

    /**
     * Returns the new row id or -1 on failure; no duplicate check is done here, see
     * isCateoryExist.
     */
    public long insertAppCategories(String category, int internalCategory) {
        ContentValues content = new ContentValues();
        content.put("category", category);
        content.put("internal_category", Integer.valueOf(internalCategory));
        return this.database.insert("general_app_category", null, content);
    }


    /**
     * Uses a bound argument, so the category text needs no escaping.
     */
    public boolean isCateoryExist(String category) {
        String[] columns = {"category"};
        Cursor cursor = null;
        try {
            cursor = this.database.query("general_app_category", columns, "category = ?", new String[]{String.valueOf(category)}, null, null, null);
            if (cursor.getCount() <= 0) {
                return false;
            }
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts a new row each call without checking for an existing one; use existTimeSchedulerItem
     * first to avoid duplicates. Returns the new row id or -1 from SQLiteDatabase.insert on
     * failure.
     */
    public long insertTimeSchedulerItem(int kidId, int pId, int itemType, int roleId, int enable, int day, int from, int to, int fromHr, int toHr, int fromMin, int toMin) {
        ContentValues content = new ContentValues();
        content.put("kid_server_id", Integer.valueOf(kidId));
        content.put("parent_server_id", Integer.valueOf(pId));
        content.put("item_type", Integer.valueOf(itemType));
        content.put("item_schedule_id", Integer.valueOf(roleId));
        content.put("is_enable", Integer.valueOf(enable));
        content.put("bitwise_day", Integer.valueOf(day));
        content.put("schedule_from_total", Integer.valueOf(from));
        content.put("schedule_to_total", Integer.valueOf(to));
        content.put("schedule_from_hr", Integer.valueOf(fromHr));
        content.put("schedule_to_hr", Integer.valueOf(toHr));
        content.put("schedule_from_min", Integer.valueOf(fromMin));
        content.put("schedule_to_min", Integer.valueOf(toMin));
        content.put("created_on", Long.valueOf(System.currentTimeMillis()));
        content.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        return this.database.insert("time_scheduler_item", null, content);
    }

    /**
     * Same as the overload without appServerId but ties the schedule to one app, which is the key
     * used by existTimeSchedulerItem, deleteAppIdFromAppTime and the app update overload.
     */
    public long insertTimeSchedulerItem(int kidId, int pId, int itemType, int roleId, int enable, int day, int from, int to, int fromHr, int toHr, int fromMin, int toMin, int appServerId) {
        ContentValues content = new ContentValues();
        content.put("kid_server_id", Integer.valueOf(kidId));
        content.put("parent_server_id", Integer.valueOf(pId));
        content.put("item_type", Integer.valueOf(itemType));
        content.put("item_schedule_id", Integer.valueOf(roleId));
        content.put("is_enable", Integer.valueOf(enable));
        content.put("bitwise_day", Integer.valueOf(day));
        content.put("schedule_from_total", Integer.valueOf(from));
        content.put("schedule_to_total", Integer.valueOf(to));
        content.put("schedule_from_hr", Integer.valueOf(fromHr));
        content.put("schedule_to_hr", Integer.valueOf(toHr));
        content.put("app_server_id", Integer.valueOf(appServerId));
        content.put("schedule_from_min", Integer.valueOf(fromMin));
        content.put("schedule_to_min", Integer.valueOf(toMin));
        content.put("created_on", Long.valueOf(System.currentTimeMillis()));
        content.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        return this.database.insert("time_scheduler_item", null, content);
    }

    /**
     * Stores only the enable flag; the schedule columns are left at their table defaults.
     */
    public long insertTimeSchedulerItem(int kidId, int pId, int itemType, int roleId, int enable) {
        ContentValues content = new ContentValues();
        content.put("kid_server_id", Integer.valueOf(kidId));
        content.put("parent_server_id", Integer.valueOf(pId));
        content.put("item_type", Integer.valueOf(itemType));
        content.put("item_schedule_id", Integer.valueOf(roleId));
        content.put("is_enable", Integer.valueOf(enable));
        content.put("created_on", Long.valueOf(System.currentTimeMillis()));
        content.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        return this.database.insert("time_scheduler_item", null, content);
    }

    public long insertTimeSchedulerItem(int kidId, int pId, int itemType, int roleId, int enable, long timestamp) {
        ContentValues content = new ContentValues();
        content.put("kid_server_id", Integer.valueOf(kidId));
        content.put("parent_server_id", Integer.valueOf(pId));
        content.put("item_type", Integer.valueOf(itemType));
        content.put("item_schedule_id", Integer.valueOf(roleId));
        content.put("is_enable", Integer.valueOf(enable));
        // setting_timestamp is saved as a string, so readers parse it back to a long.
        content.put("setting_timestamp", String.valueOf(timestamp));
        content.put("created_on", Long.valueOf(System.currentTimeMillis()));
        content.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        return this.database.insert("time_scheduler_item", null, content);
    }

    /**
     * True when at least one row matches kid, parent, app and item type.
     */
    public boolean existTimeSchedulerItem(int pId, int kidId, int itemType, int appServerId) {
        String[] columns = {"app_server_id"};
        Cursor cursor = null;
        try {
            cursor = this.database.query("time_scheduler_item", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + pId + " AND app_server_id = " + appServerId + " AND item_type = " + itemType, null, null, null, null);
            if (cursor.getCount() <= 0) {
                return false;
            }
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every schedule row for all kids and parents; returns true only if at least one row
     * was removed.
     */
    public boolean deleteTimeScheduler() {
        return this.database.delete("time_scheduler_item", null, null) > 0;
    }

    /**
     * True when any row of this item type exists for the kid and parent, whatever its app.
     */
    public boolean existTimeSchedulerItem(int pId, int kidId, int itemType) {
        Cursor cursor = null;
        String[] columns = {"id"};
        try {
            cursor = this.database.query("time_scheduler_item", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + pId + " AND item_type = " + itemType, null, null, null, null);
            if (cursor.getCount() <= 0) {
                return false;
            }
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes all item types scheduled for this app, not one item type.
     */
    public boolean deleteAppIdFromAppTime(int kidId, int pId, int appId) {
        return this.database.delete("time_scheduler_item", "kid_server_id = " + kidId + " AND parent_server_id = " + pId + " AND app_server_id = " + appId, null) > 0;
    }

    /**
     * Collects distinct app_server_id values; duplicate rows for one app collapse into one entry.
     * Rows without an app id read as 0 through getInt.
     */
    public HashSet<Integer> getAppTime(int kidId, int pId, int itemType) {
        HashSet<Integer> appTimeSet = new HashSet<>();
        String[] columns = {"app_server_id"};
        Cursor cursor = null;
        try {
            cursor = this.database.query("time_scheduler_item", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + pId + " AND item_type = " + itemType, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    appTimeSet.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("app_server_id"))));
                } while (cursor.moveToNext());
            }
            return appTimeSet;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Updates every row of this item type for the kid and parent, whatever its app_server_id.
     * Returns the count of rows changed, 0 when none exist, and never inserts.
     */
    public int updateTimeSchedulerItem(int kidId, int pId, int itemType, int roleId, int enable, int day, int from, int to, int fromHr, int toHr, int fromMin, int toMin) {
        ContentValues content = new ContentValues();
        content.put("is_enable", Integer.valueOf(enable));
        content.put("bitwise_day", Integer.valueOf(day));
        content.put("schedule_from_total", Integer.valueOf(from));
        content.put("schedule_to_total", Integer.valueOf(to));
        content.put("schedule_from_hr", Integer.valueOf(fromHr));
        content.put("schedule_to_hr", Integer.valueOf(toHr));
        content.put("schedule_from_min", Integer.valueOf(fromMin));
        content.put("schedule_to_min", Integer.valueOf(toMin));
        content.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        return this.database.update("time_scheduler_item", content, "kid_server_id = " + kidId + " AND parent_server_id = " + pId + " AND item_type = " + itemType, null);
    }

    /**
     * Matches rows by kid, parent and app_server_id; itemType is not part of the condition, so
     * every item type for that app is updated.
     */
    public int updateTimeSchedulerItem(int kidId, int pId, int itemType, int roleId, int enable, int day, int from, int to, int fromHr, int toHr, int fromMin, int toMin, int appServerId) {
        ContentValues content = new ContentValues();
        content.put("is_enable", Integer.valueOf(enable));
        content.put("bitwise_day", Integer.valueOf(day));
        content.put("schedule_from_total", Integer.valueOf(from));
        content.put("schedule_to_total", Integer.valueOf(to));
        content.put("schedule_from_hr", Integer.valueOf(fromHr));
        content.put("schedule_to_hr", Integer.valueOf(toHr));
        content.put("schedule_from_min", Integer.valueOf(fromMin));
        content.put("schedule_to_min", Integer.valueOf(toMin));
        content.put("app_server_id", Integer.valueOf(appServerId));
        content.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        return this.database.update("time_scheduler_item", content, "kid_server_id = " + kidId + " AND parent_server_id = " + pId + " AND app_server_id = " + appServerId, null);
    }

    /**
     * Changes only is_enable and updated_on; the schedule times of matching rows stay as they
     * were.
     */
    public int updateTimeSchedulerItem(int kidId, int pId, int itemType, int roleId, int enable) {
        ContentValues content = new ContentValues();
        content.put("is_enable", Integer.valueOf(enable));
        content.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        return this.database.update("time_scheduler_item", content, "kid_server_id = " + kidId + " AND item_type = " + itemType + " AND parent_server_id = " + pId, null);
    }

    /**
     * The timestamp is stored as text, as in the matching insert overload.
     */
    public int updateTimeSchedulerItem(int kidId, int pId, int itemType, int roleId, int enable, long timestamp) {
        ContentValues content = new ContentValues();
        content.put("is_enable", Integer.valueOf(enable));
        content.put("setting_timestamp", String.valueOf(timestamp));
        content.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        return this.database.update("time_scheduler_item", content, "kid_server_id = " + kidId + " AND item_type = " + itemType + " AND parent_server_id = " + pId, null);
    }

    /**
     * Builds one TimeRequest per joined row of all_apps and time_scheduler_item for this kid and
     * parent. Every result is marked enabled regardless of the stored is_enable value. Returns an
     * empty list when nothing matches.
     */
    public ArrayList<TimeRequest> getScheduleApps(int kId, int pId, int itemType) {
        Cursor cursor = null;
        ArrayList<TimeRequest> scheduleRequests = new ArrayList<>();

        TimeRequest timeRequest;

        try {
            // The WHERE clause tests columns of time_scheduler_item, so apps without a schedule
            // row drop out and the LEFT JOIN keeps only matched rows.
            String selectQuery = "SELECT " +
                    "time_scheduler_item.bitwise_day, " +
                    "time_scheduler_item.schedule_to_total, " +
                    "time_scheduler_item.schedule_from_total, " +
                    "time_scheduler_item.schedule_to_hr, " +
                    "time_scheduler_item.schedule_from_hr, " +
                    "time_scheduler_item.schedule_to_min, " +
                    "time_scheduler_item.schedule_from_min, " +
                    "all_apps.app_name, " +
                    "all_apps.app_server_id, " +
                    "all_apps.app_pkg_id " +
                    "FROM all_apps " +
                    "LEFT JOIN time_scheduler_item ON all_apps.app_server_id = time_scheduler_item.app_server_id " +
                    "WHERE time_scheduler_item.kid_server_id = " + kId + " AND time_scheduler_item.parent_server_id = " + pId;

            cursor = database.rawQuery(selectQuery, null);

            if (cursor.getCount() > 0) {
                HashMap<Integer, ArrayList<TimeRequest>> timeRequestMap = new HashMap<>();
                for (int i = 0; i < cursor.getCount(); ++i) {
                    cursor.moveToPosition(i);
                    timeRequest = new TimeRequest()
                            .setDay(cursor.getInt(cursor.getColumnIndex("bitwise_day")))
                            .setEnabled(true)
                            .setFrom(cursor.getInt(cursor.getColumnIndex("schedule_from_total")))
                            .setTo(cursor.getInt(cursor.getColumnIndex("schedule_to_total")))
                            .setFromHr(cursor.getInt(cursor.getColumnIndex("schedule_from_hr")))
                            .setToHr(cursor.getInt(cursor.getColumnIndex("schedule_to_hr")))
                            .setFromMin(cursor.getInt(cursor.getColumnIndex("schedule_from_min")))
                            .setToMin(cursor.getInt(cursor.getColumnIndex("schedule_to_min")))
                            .setAppName(cursor.getString(cursor.getColumnIndex("app_name")))
                            .setAppPkgId(cursor.getString(cursor.getColumnIndex("app_pkg_id")))
                            .setAppServerId(cursor.getInt(cursor.getColumnIndex("app_server_id")));
                    scheduleRequests.add(timeRequest);
                }
            }

        } finally {
            if (cursor != null) cursor.close();
        }

        return scheduleRequests;
    }

    /**
     * Resolves package to store category, then to internal category, then to its schedule. Returns
     * null when the package has no category, the category has no mapping, or no enabled schedule
     * exists.
     */
    public TimeRequest getCategorySchedule(String pkg) {
        String category = getCategoryFromApp(pkg);
        if (TextUtils.isEmpty(category)) {
            return null;
        }
        int internalCategory = getInternalCategory(category);
        // getInternalCategory returns -1 when the category has no mapping.
        if (internalCategory < 0) {
            return null;
        }
        return getCategoryScheduled(internalCategory);
    }


    /**
     * Returns an empty string when the package is not in all_apps or the query throws, so callers
     * test with TextUtils.isEmpty rather than null.
     */
    public String getCategoryFromApp(String pkg) {


        String category = "";
        String selectQuery = "select app_category from all_apps where app_pkg_id = ?";
        Cursor c = null;

        try {
            c = database.rawQuery(selectQuery, new String[]{String.valueOf(pkg)});
            if (c.moveToFirst()) {
                category = c.getString(c.getColumnIndex("app_category"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return category;

    }

    /**
     * Returns -1 when the category is not in general_app_category; the first matching row wins
     * when there are duplicates.
     */
    private int getInternalCategory(String category) {
        Cursor c = null;
        int internalCategory = -1;
        String selectQuery = "select internal_category from general_app_category where " +
                "category = ?";
        c = database.rawQuery(selectQuery, new String[]{String.valueOf(category)});

        try {
            if (c.moveToFirst()) {
                internalCategory = c.getInt(c.getColumnIndex("internal_category"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return internalCategory;
    }

    /**
     * Returns the last row in query order among enabled rows whose item_type equals the internal
     * category, or null when none match or the query throws. The query is not filtered by kid or
     * parent, so any kid's enabled row can be chosen.
     */
    private TimeRequest getCategoryScheduled(int internalCategory) {
        String selectQuery = "select * from time_scheduler_item where item_type" +
                " = " + internalCategory + " " + "and is_enable = 1";
        Cursor c = null;
        TimeRequest timeRequest = null;
        try {
            c = database.rawQuery(selectQuery, null);
            // moveToLast picks one row when several match; with no ORDER BY, which one is last is
            // up to SQLite.
            if (c.moveToLast()) {
                timeRequest = new TimeRequest();
                timeRequest.setTo(c.getInt(c.getColumnIndex("schedule_to_total")));
                timeRequest.setFrom(c.getInt(c.getColumnIndex("schedule_from_total")));
                timeRequest.setToHr(c.getInt(c.getColumnIndex("schedule_to_hr")));
                timeRequest.setFromHr(c.getInt(c.getColumnIndex("schedule_from_hr")));
                timeRequest.setToMin(c.getInt(c.getColumnIndex("schedule_to_min")));
                timeRequest.setFromMin(c.getInt(c.getColumnIndex("schedule_from_min")));
                timeRequest.setDay(c.getInt(c.getColumnIndex("bitwise_day")));
                timeRequest.setEnabled(c.getInt(c.getColumnIndex("is_enable")) == 1 ? true : false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return timeRequest;
    }


    /**
     * Returns null when no row matches; otherwise the first match, with enabled true only when
     * is_enable equals 1.
     */
    public TimeRequest getTimeSchedulerItem(int kidId, int pId, int itemType, int appServerId) {
        String[] columns = {"bitwise_day", "schedule_to_total", "schedule_from_total", "schedule_to_hr", "schedule_from_hr", "schedule_to_min", "schedule_from_min", "is_enable"};
        Cursor cursor = null;
        TimeRequest timeRequest = null;
        try {
            cursor = this.database.query("time_scheduler_item", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + pId + " AND app_server_id = " + appServerId + " AND item_type = " + itemType, null, null, null, null);
            if (cursor.moveToFirst()) {
                timeRequest = new TimeRequest();
                timeRequest.setTo(cursor.getInt(cursor.getColumnIndex("schedule_to_total")));
                timeRequest.setFrom(cursor.getInt(cursor.getColumnIndex("schedule_from_total")));
                timeRequest.setToHr(cursor.getInt(cursor.getColumnIndex("schedule_to_hr")));
                timeRequest.setFromHr(cursor.getInt(cursor.getColumnIndex("schedule_from_hr")));
                timeRequest.setToMin(cursor.getInt(cursor.getColumnIndex("schedule_to_min")));
                timeRequest.setFromMin(cursor.getInt(cursor.getColumnIndex("schedule_from_min")));
                timeRequest.setDay(cursor.getInt(cursor.getColumnIndex("bitwise_day")));
                timeRequest.setEnabled(cursor.getInt(cursor.getColumnIndex("is_enable")) == 1 ? true : false);
            }
            return timeRequest;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True when any row exists for this kid, parent and item type; the is_enable value is read but
     * not compared.
     */
    public boolean isBedTimeScheduleEnable(int kidId, int pId, int itemType) {
        String[] columns = {"is_enable"};
        Cursor cursor = null;
        try {
            cursor = this.database.query("time_scheduler_item", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + pId + " AND item_type = " + itemType, null, null, null, null);
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
