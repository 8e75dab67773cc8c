package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.dorlevan.pcontrol.enums.WeekDay;
import com.dorlevan.pcontrol.model.AppTimeLimitStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Database queries, inserts, updates and deletes for app time-limit groups, their days and stats,
// API done status, and general settings.
public class DBHandler {
    private Context mContext;
    /**
     * All queries use this handle; it must be opened before any method is called, or every method
     * throws a NullPointerException.
     */
    private SQLiteDatabase database;


    /*GET APPS COUNT IN PARTICULAR GROUP FOR PARTICULAR KID FOR PARTICULAR PARENT*/
    public int getAppTimeLimitGroupAppsCount(int kidServerId, int parentServerId, int groupId) {
        Cursor cur = null;
        try {
            String[] columns = {"app_id"};
            // moveToFirst fails only on an empty cursor, so the result is the matching row count,
            // or 0 when none match.
            cur = database.query("app_time_limit_group_apps", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND group_id = " + groupId, null, null, null, null);
            if (cur.moveToFirst()) {
                return cur.getCount();
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /*INSERT GROUP DAYS*/
    public long insertAppTimeLimitGroupDays(int kidServerId, int parentServerId, int groupId, int day, int dayValue) {
        ContentValues cv = new ContentValues();
        cv.put("kid_server_id", kidServerId);
        cv.put("parent_server_id", parentServerId);
        cv.put("group_id", groupId);
        cv.put("day_enum", day);
        cv.put("day_val", dayValue);
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());
        return database.insert("app_time_limit_group_days", null, cv);
    }

    /*CHECK PARTICULAR DAY TIME EXIST OR NOT*/
    public boolean existAppTimeLimitGroupDays(int parentId, int kidId, int groupId, int dayEnum) {
        Cursor cur = null;
        try {
            String[] columns = {"id"};
            cur = database.query("app_time_limit_group_days", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + parentId + " AND group_id = " + groupId + " AND day_enum = " + dayEnum, null, null, null, null);
            // Any matching row, even more than one, counts as existing.
            if (cur.getCount() > 0) {
                return true;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }

    /*UPDATE PARTICULAR DAY TIME*/
    public int updateAppTimeLimitGroupDays(int kidId, int parentId, int groupId, int day, int dayValue) {
        ContentValues values = new ContentValues();
        values.put("day_val", dayValue);
        values.put("updated_on", System.currentTimeMillis());
        // Returns the number of rows changed, so 0 means no row existed for that day.
        return database.update("app_time_limit_group_days", values, "kid_server_id = " + kidId + " AND parent_server_id = " + parentId + " AND group_id = " + groupId + " AND day_enum = " + day, null);
    }

    /*GET ALL GROUP DAYS*/
    public ArrayList<HashMap<Integer, String>> getAppTimeLimitGroupDays(int kidServerId, int parentServerId) {
        // Stays null when the kid and parent have no day rows.
        ArrayList<HashMap<Integer, String>> arrayList = null;
        Cursor cur = null;
        try {
            String[] columns = {"group_id", "group_name"};
            cur = database.query("app_time_limit_group_days", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId, null, null, null, null);
            if (cur.moveToFirst()) {
                arrayList = new ArrayList<>();
                do {
                    HashMap hashMap = new HashMap<>();
                    int groupId = cur.getInt(cur.getColumnIndex("group_id"));
                    // group_name is read as an int and boxed into the map, so the declared
                    // HashMap<Integer, String> really holds Integer values at run time.
                    int groupName = cur.getInt(cur.getColumnIndex("group_name"));
                    hashMap.put(groupId, groupName);
                    arrayList.add(hashMap);
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return arrayList;
    }

    /*GET FIRST SET TIME FOR PARTICULAR GROUP*/
    public int getTimeOfGroup(int kidServerId, int parentServerId, int groupId) {
        int count = 0;
        Cursor cur = null;
        try {
            String[] columns = {"day_val"};
            cur = database.query("app_time_limit_group_days", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND group_id = " + groupId, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    count = cur.getInt(cur.getColumnIndex("day_val"));
                    // A day_val of -1 marks a day with no limit set, so the first other value
                    // found is returned. If every row is -1 the result stays -1, and it is 0 only
                    // when the group has no day rows.
                    if (count != -1) {
                        break;
                    }
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return count;
    }

    public List<WeekDay> getSelectedDays(int kidServerId, int parentServerId, int groupId) {
        // Returns null, not an empty list, when the group has no day rows; it returns an empty
        // list when rows exist but all have day_val -1.
        ArrayList<WeekDay> WeekDays = null;
        Cursor cur = null;
        try {
            String[] columns = {"day_enum", "day_val"};
            cur = database.query("app_time_limit_group_days", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND group_id = " + groupId, null, null, null, null);
            if (cur.moveToFirst()) {
                WeekDays = new ArrayList<>();
                do {
                    int dayEnumVal = cur.getInt(cur.getColumnIndex("day_enum"));
                    int dayTimeVal = cur.getInt(cur.getColumnIndex("day_val"));
                    // A day_val of -1 marks a day as not selected; such rows are skipped here, in
                    // getSelectedTime and in getTimeOfGroup alike.
                    if (dayTimeVal != -1)
                        WeekDays.add(WeekDay.valueOf(dayEnumVal));
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return WeekDays;
    }

    /*GET SELECTED TIME*/
    public List<Integer> getSelectedTime(int kidServerId, int parentServerId, int groupId) {
        // Null when no rows match, and an empty list when every row has day_val -1; callers must
        // check for both.
        ArrayList<Integer> getSelectedTimeList = null;
        Cursor cur = null;
        try {
            String[] columns = {"day_enum", "day_val"};
            cur = database.query("app_time_limit_group_days", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND group_id = " + groupId, null, null, null, null);
            if (cur.moveToFirst()) {
                getSelectedTimeList = new ArrayList<>();
                do {
                    int dayEnumVal = cur.getInt(cur.getColumnIndex("day_enum"));
                    int dayTimeVal = cur.getInt(cur.getColumnIndex("day_val"));
                    if (dayTimeVal != -1)
                        getSelectedTimeList.add(dayTimeVal);
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return getSelectedTimeList;
    }

    /*GET ALL BLOCK APPS IN GROUPS*/
    public List<Integer> getBlockAppsInGroups(int kidServerId, int parentServerId) {
        ArrayList<Integer> blockAppsInGroups = null;
        Cursor cur = null;
        try {
            String[] columns = {"app_id"};
            cur = database.query("app_time_limit_group_apps", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId, null, null, null, null);
            if (cur.moveToFirst()) {
                blockAppsInGroups = new ArrayList<>();
                do {
                    blockAppsInGroups.add(cur.getInt(cur.getColumnIndex("app_id")));
                }
                while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }

        }
        return blockAppsInGroups;
    }

    /*CHECK IF APP ID IS ALREADY BLOCK*/
    public boolean isAppIdBlockedInAppTimeLimit(int kidServerId, int parentServerId, int appId) {
        Cursor cur = null;
        try {
            String[] columns = {"group_id"};
            cur = database.query("app_time_limit_group_apps", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND app_id = " + appId, null, null, null, null);
            if (cur.moveToFirst())
                return true;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return false;
    }

    /*GET BLOCK APPS IN GROUPS COUNT FOR PARTICULAR KID FOR PARTICULAR PARENT*/
    public int getBlockAppsCountInGroups(int kidServerId, int parentServerId) {
        Cursor cur = null;
        try {
            String[] columns = {"app_id"};
            cur = database.query("app_time_limit_group_apps", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId, null, null, null, null);
            if (cur.moveToFirst()) {
                return cur.getCount();
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /*GET GROUP SELECTED APPS*/
    public List<Integer> getSelectedAppsInGroup(int kidServerId, int parentServerId, int groupId) {
        ArrayList<Integer> selectedAppsList = null;
        Cursor cur = null;
        try {
            String[] columns = {"app_id"};
            cur = database.query("app_time_limit_group_apps", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND group_id = " + groupId, null, null, null, null);
            if (cur.moveToFirst()) {
                selectedAppsList = new ArrayList<>();
                do {
                    selectedAppsList.add(cur.getInt(cur.getColumnIndex("app_id")));
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return selectedAppsList;
    }

    /*GET ALL BLOCK ALL GROUPS EXCEPT PARTCULAR GROUP*/
    public List<Integer> getBlockAppsInGroupsExceptParticularGroup(int kidServerId, int parentServerId, int groupId) {
        ArrayList<Integer> blockAppsInGroups = null;
        Cursor cur = null;
        try {
            String[] columns = {"app_id"};
            cur = database.query("app_time_limit_group_apps", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND group_id != " + groupId, null, null, null, null);
            if (cur.moveToFirst()) {
                blockAppsInGroups = new ArrayList<>();
                do {
                    blockAppsInGroups.add(cur.getInt(cur.getColumnIndex("app_id")));
                }
                while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return blockAppsInGroups;
    }

    public HashMap<Integer, HashMap<WeekDay, HashMap<Integer, List<Integer>>>> getGroupDetails(int kidId, int parentId, int appId) {
        HashMap<Integer, HashMap<WeekDay, HashMap<Integer, List<Integer>>>> groupHashmap = new HashMap<>();
        List<Integer> AppsList;
        List<WeekDay> daysList;
        List<Integer> timeList;
        HashMap<WeekDay, HashMap<Integer, List<Integer>>> daysHashmap;
        HashMap<Integer, List<Integer>> timeHashmap;
        int groupId = getGroupIdViaAppId(kidId, parentId, appId);
        // getGroupIdViaAppId returns 0 when the app is in no group, so 0 is treated as "no group"
        // and an empty map is returned.
        if (groupId > 0) {
            // This cursor is never closed on any path, unlike the other queries in this class.
            Cursor cursor = database.rawQuery("select * from app_time_limit_group_apps where parent_server_id = " + parentId + " AND kid_server_id = " + kidId + " AND group_id = " + groupId, null);
            if (cursor.getCount() > 0) {
                AppsList = new ArrayList<>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    AppsList.add(cursor.getInt(cursor.getColumnIndex("app_id")));
                }
                if (AppsList.size() > 0) {
                    daysList = getSelectedDays(kidId, parentId, groupId);
                    // A null daysList means the group has no rows in the days table; then the
                    // group is left out and the returned map stays empty, not null.
                    if (daysList != null) {
                        timeList = getSelectedTime(kidId, parentId, groupId);
                        daysHashmap = new HashMap<>();
                        for (int i = 0; i < daysList.size(); i++) {
                            timeHashmap = new HashMap<>();
                            // Keys of each inner map are the day's minutes from getSelectedTime at
                            // the same index, and every entry shares the same AppsList. Both lists
                            // skip rows whose day_val is -1 and read the same query, so index i
                            // pairs one day with its own time only while the row order stays the
                            // same between the two queries.
                            timeHashmap.put(timeList.get(i), AppsList);
                            daysHashmap.put(daysList.get(i), timeHashmap);
                        }
                        groupHashmap.put(groupId, daysHashmap);
                    }
                }

            }
        }
        return groupHashmap;
    }

    /*GET GROUP ID*/
    public Integer getGroupIdViaAppId(int kidId, int parentId, int appId) {
        int groupId = 0;
        Cursor cur = null;
        try {
            String[] columns = {"group_id"};
            // An app may match more than one row; the loop keeps the group_id of the last row the
            // cursor returns, which follows the table's row order since no ORDER BY is given.
            cur = database.query("app_time_limit_group_apps", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + parentId + " AND app_id = " + appId, null, null, null, null);
            if (cur.moveToFirst()) {
                // the last matching row wins
                do {
                    groupId = cur.getInt(cur.getColumnIndex("group_id"));
                }
                while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return groupId;
    }

    /**
     * The loop stops at the first matching row; 0 is returned when the group row is missing.
     */
    public int getTempMinutes(int parentId, int kidId, int groupId) {
        int returnVar = 0;
        Cursor cur = null;
        try {
            cur = database.rawQuery("select temp_day_val from app_time_limit_group where group_id = " + groupId + " and parent_server_id = " + parentId + " and kid_server_id = " + kidId, null);
            if (cur.moveToFirst()) {
                do {
                    returnVar = cur.getInt(cur.getColumnIndex("temp_day_val"));
                    break;
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return returnVar;
    }

    /**
     * Returns 0 when no group row matches, the same as a stored timestamp of 0.
     */
    public long getRequestedTime(int parentId, int kidId, int groupId) {
        long returnVar = 0;
        Cursor cur = null;
        try {
            cur = database.rawQuery("select temp_request_timestamp from app_time_limit_group where group_id = " + groupId + " and parent_server_id = " + parentId + " and kid_server_id = " + kidId, null);
            if (cur.moveToFirst()) {
                do {
                    returnVar = cur.getLong(cur.getColumnIndex("temp_request_timestamp"));
                    break;
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return returnVar;
    }

    /**
     * Returns 0 when no group row matches, so 0 can't be told apart from a stored status of 0.
     */
    public int getRequestStatus(int parentId, int kidId, int groupId) {
        int returnVar = 0;
        Cursor cur = null;
        try {
            cur = database.rawQuery("select temp_request_status from app_time_limit_group where group_id = " + groupId + " and parent_server_id = " + parentId + " and kid_server_id = " + kidId, null);
            if (cur.moveToFirst()) {
                do {
                    returnVar = cur.getInt(cur.getColumnIndex("temp_request_status"));
                    break;
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return returnVar;
    }

    /*CHECK STATS FOR PARTICULAR GROUP*/
    public boolean isTimeLimitStatsForGroupExists(long selectedGroupId, int parentId, int kidId, int daysEnumId) {
        Cursor cur = null;
        try {
            cur = database.rawQuery("select * from app_time_limit_stats where group_id = " + selectedGroupId + " and kid_server_id = " + kidId + " and parent_server_id = " + parentId + " and day_enum = " + daysEnumId, null);
            if (cur.getCount() > 0) {
                return true;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }

        }
        return false;
    }

    /*DELETE EXISTING TIME LIMIT STATS*/
    public void deleteExistingTimeLimitStats(int kidId, int parentId, int daysEnumId, int groupId) {
        database.delete("app_time_limit_stats", "kid_server_id = " + kidId + " AND parent_server_id = " + parentId + " AND group_id = " + groupId + " AND day_enum = " + daysEnumId, null);

    }

    /*INSERT IN TIME LIMIT STATS*/
    public long insertAppTimeLimitStats(int kidId, int parentId, int groupId, int daysEnumId, long currentTime, long previousTime, long timeDifference) {
        ContentValues cv = new ContentValues();
        cv.put("kid_server_id", kidId);
        cv.put("parent_server_id", parentId);
        cv.put("group_id", groupId);
        cv.put("day_enum", daysEnumId);
        cv.put("current_time", currentTime);
        cv.put("previous_time", previousTime);
        cv.put("difference_time", timeDifference);
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());
        return database.insert("app_time_limit_stats", null, cv);
    }

    /*UPDATE APP TIME LIMIT STATS*/
    public int updateAppTimeLimitStats(int kidId, int parentId, int groupId, long currentTime, long previousTime, long timeDifference, int daysEnumId) {
        ContentValues cv = new ContentValues();
        cv.put("current_time", currentTime);
        cv.put("current_time", currentTime);
        cv.put("previous_time", previousTime);
        cv.put("difference_time", timeDifference);
        // day_enum is set to the same value the WHERE clause matches, so it never moves a row to
        // another day.
        cv.put("day_enum", daysEnumId);
        cv.put("updated_on", System.currentTimeMillis());
        return database.update("app_time_limit_stats", cv, "kid_server_id = " + kidId + " AND parent_server_id = " + parentId + " AND group_id = " + groupId + " AND day_enum = " + daysEnumId, null);

    }

    /*GET GROUP NAME*/
    public String getGroupName(int groupId) {
        Cursor cursor = null;
        String groupName = "";
        cursor = database.rawQuery("select group_name from app_time_limit_group where group_id = " + groupId, null);
        if (cursor.moveToFirst()) {
            do {
                groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                break;
            }
            while (cursor.moveToNext());
        }
        return groupName;
    }

    /*GET TIME LIMIT STATS*/
    public AppTimeLimitStats getAppTimeLimitStats(long selectedGroupId, int parentId, int kidId, int daysEnumId) {
        // Null when no stats row exists for this group and day.
        AppTimeLimitStats appTimeLimitStats = null;
        Cursor cur = null;
        try {
            cur = database.rawQuery("select * from app_time_limit_stats where group_id = " + selectedGroupId + " and kid_server_id = " + kidId + " and parent_server_id = " + parentId + " and day_enum = " + daysEnumId, null);
            if (cur.getCount() > 0) {
                appTimeLimitStats = new AppTimeLimitStats();
                // With several matching rows each one overwrites the fields, so the object holds
                // the last row's values.
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    appTimeLimitStats.setGroupId(selectedGroupId);
                    appTimeLimitStats.setCurrentTime(cur.getLong(cur.getColumnIndex("current_time")));
                    appTimeLimitStats.setPreviousTime(cur.getLong(cur.getColumnIndex("previous_time")));
                    appTimeLimitStats.setTimeDifference(cur.getLong(cur.getColumnIndex("difference_time")));
                    appTimeLimitStats.setWeekDay(cur.getInt(cur.getColumnIndex("day_enum")));
                }
            }

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return appTimeLimitStats;

    }

    /*GET CURRENT TIME DIFFERENCE*/
    public long getTimeDiff(long selectedGroupId, int parentId, int kidId, int daysEnumId) {
        long timeDiff = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select difference_time from app_time_limit_stats where group_id = " + selectedGroupId + " and kid_server_id = " + kidId + " and parent_server_id = " + parentId + " and day_enum = " + daysEnumId, null);
            if (cursor.getCount() > 0) {
                // Keeps the last row's difference_time; the result is 0 when no row exists.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    timeDiff = cursor.getLong(cursor.getColumnIndex("difference_time"));
                }

            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timeDiff;
    }

    /*DELETE APP TIME LIMIT GROUP DAYS*/
    public int deleteAppTimeLimitGroupDays(int kidServerId, int parentServerId, int groupId) {
        return database.delete("app_time_limit_group_days", "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND group_id = " + groupId, null);
    }

    /*insert into apidonestatus*/
    public long insertApiDoneStatus(int kidId, int parentId, int apiType) {
        ContentValues cv = new ContentValues();
        cv.put("kid_server_id", kidId);
        cv.put("parent_server_id", parentId);
        // A status of 1 is written on both insert and update, so any stored row reads as done.
        cv.put("status", 1);
        cv.put("api_type", apiType);
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());
        return database.insert("api_done_status", null, cv);
    }

    /*get apidonestatus*/
    public int getApiDoneStatus(int kidId, int parentId, int apiType) {
        // 0 means no row exists for this API type, since a stored row always holds 1.
        int status = 0;
        Cursor cursor = null;
        try {
            String[] columns = {"status"};
            cursor = database.query("api_done_status", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + parentId + " AND api_type = " + apiType, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex("status"));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return status;
    }

    /*EXIST API DONE STATUS*/
    public boolean existApiDoneStatus(int kidId, int parentId, int apiType) {
        Cursor cursor = null;
        try {
            String[] columns = {"id"};
            cursor = database.query("api_done_status", columns, "kid_server_id = " + kidId + " AND parent_server_id = " + parentId + " AND api_type = " + apiType, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null)
                cursor.close();

        }
        return false;
    }

    /*UPDATE API DONE STATUS*/
    public int updateApiDoneStatus(int kidId, int parentId, int apiType) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("updated_on", System.currentTimeMillis());
        // Returns 0 when no row exists, so callers need existApiDoneStatus or insertApiDoneStatus
        // for a first run.
        return database.update("api_done_status", values, "kid_server_id = " + kidId + " AND parent_server_id = " + parentId + " AND api_type = " + apiType, null);
    }
    

    public int getMaxAttemptCount() {
        int returnVar = 0;
        Cursor cursor = null;
        try {
            String strColName = "MaxAttemptCount";
            String[] columns = {strColName};
            // Settings are read only from the single row with id 1; when it is missing, or the
            // read throws, the result is 0.
            cursor = database.query("general_setting", columns, "id = 1", null, null, null, null);
            if (cursor.moveToFirst()) {
                returnVar = cursor.getInt(cursor.getColumnIndex(strColName));

            }
        } catch (Exception e) {
            Log.i("-----DBHandler", "getMaxAttemptCount exception");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return returnVar;
    }

    public int getResetAttemptAfterMins() {
        int returnVar = 0;
        Cursor cursor = null;
        try {
            String strColName = "ResetAttemptAfterMinutes";
            String[] columns = {strColName};
            // Same single-row read as getMaxAttemptCount; any failure is logged and yields 0.
            cursor = database.query("general_setting", columns, "id = 1", null, null, null, null);
            if (cursor.moveToFirst()) {
                returnVar = cursor.getInt(cursor.getColumnIndex(strColName));

            }
        } catch (Exception e) {
            Log.i("-----DBHandler", "getResetAttemptAfterMins exception");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return returnVar;
    }



    /**
     * Inner, not static, class so its constructor can set the outer mContext. The database name
     * and schema version 54 are fixed here; a schema change needs a higher version for
     * SQLiteOpenHelper to upgrade.
     */
    class Helper extends SQLiteOpenHelper {
        public Helper(Context context) {
            super(context, "parental_control.db", null, 54);
            mContext = context;
        }
    }
}
