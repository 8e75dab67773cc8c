package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBHandler {

    private SQLiteDatabase database;

    /**
     * Returns permissions flagged is_updated = 1, ordered by enum. The list is empty, never null,
     * when nothing is flagged.
     */
    public List<Permission> getUpdatedPermissions(){
        List<Permission> permissionList = new ArrayList<>();
        Cursor cursor = null;
        String[] permissionFields = new String[]{"enum", "start_timestamp", "stop_timestamp"};
        try {
            // getColumnIndex returns -1 for a column missing from this projection, so the field
            // names must match permissionFields.
            cursor = database.query("PERMISSIONS_STATUS", permissionFields, "is_updated = 1", null, null, null, "enum");
            if (cursor.moveToFirst()) {
                do {
                    Permission permission = new Permission();
                    permission.setPermission(cursor.getInt(cursor.getColumnIndex("enum")));
                    permission.setStartTimestamp(cursor.getLong(cursor.getColumnIndex("start_timestamp")));
                    permission.setStopTimestamp(cursor.getLong(cursor.getColumnIndex("stop_timestamp")));
                    permissionList.add(permission);
                } while(cursor.moveToNext());
            }
            return permissionList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same as getUpdatedPermissions but limited to rows whose last_status is 0.
     */
    public List<Permission> getUpdatedPermissionsStatusOff(){
        List<Permission> permissionList = new ArrayList<>();
        Cursor cursor = null;
        String[] permissionFields = new String[]{"enum", "start_timestamp", "stop_timestamp"};
        try {
            cursor = database.query("PERMISSIONS_STATUS", permissionFields, "is_updated = 1 AND last_status = 0", null, null, null, "enum");
            if (cursor.moveToFirst()) {
                do {
                    Permission permission = new Permission();
                    permission.setPermission(cursor.getInt(cursor.getColumnIndex("enum")));
                    permission.setStartTimestamp(cursor.getLong(cursor.getColumnIndex("start_timestamp")));
                    permission.setStopTimestamp(cursor.getLong(cursor.getColumnIndex("stop_timestamp")));
                    permissionList.add(permission);
                } while(cursor.moveToNext());
            }
            return permissionList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long getServiceStartTimestamp(int permissionId){
        Cursor cursor = null;
        String[] permissionFields = new String[]{"service_start_timestamp"};
        try {
            cursor = database.query("PERMISSIONS_STATUS", permissionFields, "enum = " + permissionId, null, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("service_start_timestamp"));
            }
            // 0 is returned when no row exists for this permission, the same value as a stored
            // zero.
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long getServiceStopTimestamp(int permissionId){
        Cursor cursor = null;
        String[] permissionFields = new String[]{"service_stop_timestamp"};
        try {
            cursor = database.query("PERMISSIONS_STATUS", permissionFields, "enum = " + permissionId, null, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("service_stop_timestamp"));
            }
            // 0 is returned when no row exists for this permission.
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts without an explicit id; see existOtherPermission for why the row is expected to get
     * id 1.
     */
    public long insertOtherPermission(int gpsState, long restartTime, int pkgEvent){
        ContentValues values = new ContentValues();
        values.put("gps_state", gpsState);
        values.put("restart_time", restartTime);
        values.put("accessibility_event", pkgEvent);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        return database.insert("other_permissions", null, values);
    }

    public long insertOtherPermissionGpsState(int gpsState){
        ContentValues values = new ContentValues();
        values.put("gps_state", gpsState);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        return database.insert("other_permissions", null, values);
    }

    public boolean existOtherPermission(){
        Cursor cursor = null;
        String[] otherPermissionFields = new String[]{"id"};
        try {
            // other_permissions is read and updated only through id = 1, so it is treated as a
            // single-row table. The insert methods do not set id, so this depends on the first
            // insert receiving id 1.
            cursor = database.query("other_permissions", otherPermissionFields, "id = 1", null, null, null, null);
            return cursor.moveToFirst();
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    public int updateOtherPermission(int gpsState, long restartTime, int pkgEvent){
        ContentValues values = new ContentValues();
        values.put("gps_state", gpsState);
        values.put("restart_time", restartTime);
        values.put("accessibility_event", pkgEvent);
        values.put("updated_on", System.currentTimeMillis());
        // Returns the number of rows changed; 0 means row 1 does not exist yet and an insert is
        // needed.
        return database.update("other_permissions", values, "id = 1", null);
    }

    public int updateOtherPermissionGpsState(int gpsState){
        ContentValues values = new ContentValues();
        values.put("gps_state", gpsState);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("other_permissions", values, "id = 1", null);
    }

    public int getOtherPermissionGpsState(){
        Cursor cursor = null;
        String[] otherPermissionFields = new String[]{"gps_state"};
        try {
            cursor = database.query("other_permissions", otherPermissionFields, "id = 1", null, null, null, null);
            if(cursor.moveToFirst()){
                return cursor.getInt(cursor.getColumnIndex("gps_state"));
            }
            // 0 is returned when the single row is absent, the same as a stored gps_state of 0.
            return 0;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    public int getOtherPermissionAccessibilityEvent(){
        Cursor cursor = null;
        String[] otherPermissionFields = new String[]{"accessibility_event"};
        try {
            cursor = database.query("other_permissions", otherPermissionFields, "id = 1", null, null, null, null);
            if(cursor.moveToFirst()){
                return cursor.getInt(cursor.getColumnIndex("accessibility_event"));
            }
            // 0 is returned when the single row is absent.
            return 0;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    public long insertOtherPermissionRestartTime(long restartTime){
        ContentValues values = new ContentValues();
        values.put("restart_time", restartTime);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        return database.insert("other_permissions", null, values);
    }

    public int updateOtherPermissionRestartTime(long restartTime){
        ContentValues values = new ContentValues();
        values.put("restart_time", restartTime);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("other_permissions", values, "id = 1", null);
    }

    public long getOtherPermissionRestartTime(){
        Cursor cursor = null;
        String[] otherPermissionFields = new String[]{"restart_time"};
        try {
            cursor = database.query("other_permissions", otherPermissionFields, "id = 1", null, null, null, null);
            if(cursor.moveToFirst()){
                return cursor.getLong(cursor.getColumnIndex("restart_time"));
            }
            // 0 is returned when the single row is absent.
            return 0L;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    public long insertAppTimeLimitGroup(int kidId, int parentId, int groupId, String groupName, int isEnable){
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kidId);
        values.put("parent_server_id", parentId);
        values.put("group_id", groupId);
        values.put("group_name", groupName);
        values.put("is_enable", isEnable);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        return database.insert("app_time_limit_group", null, values);
    }

    /**
     * Inserts a temp-limit request row. status is accepted but never written, so
     * temp_request_status keeps its column default. group_name and is_enable are left unset.
     */
    public long insertAppTimeLimitGroup(int kidId, int parentId, int groupId, int day, int tempVal,
                                        int status, int ticketId, long timestamp){
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kidId);
        values.put("parent_server_id", parentId);
        values.put("group_id", groupId);
        values.put("temp_day_enum", day);
        values.put("temp_day_val", tempVal);
        values.put("alert_ticket_id", ticketId);
        values.put("temp_request_timestamp", timestamp);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        return database.insert("app_time_limit_group", null, values);
    }

    /**
     * Takes parent before kid, the reverse of the insert and update methods.
     */
    public boolean existAppTimeLimitGroup(int parentId, int kidId, int groupId){
        Cursor cursor = null;
        String[] fields = new String[]{"id"};
        try {
            cursor = database.query("app_time_limit_group", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId, null, null, null, null);
            if(cursor.getCount() > 0){
                return true;
            }
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    public boolean existAppTimeLimitGroup(int parentId, int kidId){
        Cursor cursor = null;
        String[] fields = new String[]{"id"};
        try {
            cursor = database.query("app_time_limit_group", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId, null, null, null, null);
            if(cursor.getCount() > 0){
                return true;
            }
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    public int updateAppTimeLimitGroup(int kidId, int parentId, int groupId, String groupName, int isEnable){
        ContentValues values = new ContentValues();
        values.put("group_name", groupName);
        values.put("is_enable", isEnable);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("app_time_limit_group", values, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId, null);
    }

    /**
     * Only the temp-request columns are written. The row is keyed by kid, parent and group, so
     * every row for that triple is updated.
     */
    public int updateAppTimeLimitGroup(int kidId, int parentId, int groupId, int tempLimitId, int tempVal,
                                        int status, int running, int ticketId, long timestamp){
        ContentValues values = new ContentValues();
        values.put("temp_day_enum", tempLimitId);
        values.put("temp_day_val", tempVal);
        values.put("temp_request_status", status);
        values.put("is_temp_day_running", running);
        values.put("alert_ticket_id", ticketId);
        values.put("temp_request_timestamp", timestamp);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("app_time_limit_group", values, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId, null);
    }

    /**
     * Changes only the request status, leaving the temp day and value as they were.
     */
    public int updateAppTimeLimitGroup(int kidId, int parentId, int groupId, int status){
        ContentValues values = new ContentValues();
        values.put("temp_request_status", status);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("app_time_limit_group", values, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId, null);
    }

    public ArrayList<HashMap<Integer, String>> getAppTimeLimitGroup(int kidId, int parentId){
        Cursor cursor = null;
        String[] fields = new String[]{"group_id", "group_name"};
        // This stays null when no row matches, so callers must null-check rather than test for an
        // empty list. Each entry is a one-pair map from group_id to group_name.
        ArrayList<HashMap<Integer, String>> groups = null;
        try {
            cursor = database.query("app_time_limit_group", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId, null, null, null, null);
            if (cursor.moveToFirst()) {
                groups = new ArrayList<>();
                do {
                    HashMap<Integer, String> map = new HashMap<>();
                    int groupID = cursor.getInt(cursor.getColumnIndex("group_id"));
                    String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                    map.put(groupID, groupName);
                    groups.add(map);
                } while(cursor.moveToNext());
            }
            return groups;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    public ArrayList<HashMap<Integer, String>> getAppTimeLimitGroupForKid(int kidId, int parentId){
        Cursor cursor = null;
        String[] fields = new String[]{"group_id", "group_name"};
        // As in getAppTimeLimitGroup, the result is null rather than empty when no enabled group
        // matches.
        ArrayList<HashMap<Integer, String>> groups = null;
        try {
            cursor = database.query("app_time_limit_group", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND is_enable = 1", null, null, null, null);
            if (cursor.moveToFirst()) {
                groups = new ArrayList<>();
                do {
                    HashMap<Integer, String> map = new HashMap<>();
                    int groupID = cursor.getInt(cursor.getColumnIndex("group_id"));
                    String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                    map.put(groupID, groupName);
                    groups.add(map);
                } while(cursor.moveToNext());
            }
            return groups;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Removes only the group row; its apps stay in app_time_limit_group_apps until
     * deleteAppTimeLimitGroupApps is called.
     */
    public int deleteAppTimeLimitGroup(int kidId, int parentId, int groupId) {
        return database.delete("app_time_limit_group", "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId, null);
    }

    public int getGroupIdAppTimeLimitGroup(int kidId, int parentId, int alertTicketId){
        Cursor cursor = null;
        String[] fields = new String[]{"group_id"};
        try {
            cursor = database.query("app_time_limit_group", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND alert_ticket_id = "+alertTicketId, null, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("group_id"));
            }
            // 0 is returned when no group carries this ticket, so a real group_id of 0 cannot be
            // told apart from "not found".
            return 0;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Returns an empty list, never null, when the pair has no groups. group_id is read as a long
     * here and as an int elsewhere.
     */
    public ArrayList<Long> getGroupIdAppTimeLimitGroup(int kidId, int parentId){
        ArrayList<Long> groups = new ArrayList<Long>();
        Cursor cursor = null;
        String[] fields = new String[]{"group_id"};
        try {
            cursor = database.query("app_time_limit_group", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId, null, null, null, null);
            if (cursor.moveToFirst()) {
                do{
                    groups.add(cursor.getLong(cursor.getColumnIndex("group_id")));
                }while(cursor.moveToNext());
            }
            return groups;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    public int getRequestStatusAppTimeLimitGroup(int kidId, int parentId, int groupId, int tempLimitId){
        Cursor cursor = null;
        String[] fields = new String[]{"temp_request_status"};
        try {
            cursor = database.query("app_time_limit_group", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId+" AND temp_day_enum = "+tempLimitId, null, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("temp_request_status"));
            }
            // -1 means no row matched, which callers can tell apart from any stored status.
            return -1;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    public long getRequestTimestampAppTimeLimitGroup(int kidId, int parentId, int groupId, int tempLimitId){
        Cursor cursor = null;
        String[] fields = new String[]{"temp_request_timestamp"};
        try {
            cursor = database.query("app_time_limit_group", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId+" AND temp_day_enum = "+tempLimitId, null, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("temp_request_timestamp"));
            }
            // -1 means no row matched this group and temp limit.
            return -1;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * The argument order here is kid, status, parent, group, unlike the other update methods.
     */
    public int updateAppTimeLimitGroupStatus(int kidId, int status, int parentId, long group_id){
        ContentValues values = new ContentValues();
        values.put("is_enable", status);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("app_time_limit_group", values, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+group_id, null);
    }

    /**
     * Returns an empty list, never null, when no enabled group exists.
     */
    public ArrayList<Long> getAppTimeLimitGroupEnabled(int kidId, int parentId){
        ArrayList<Long> groups = new ArrayList<Long>();
        Cursor cursor = null;
        String[] fields = new String[]{"group_id"};
        try {
            cursor = database.query("app_time_limit_group", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND is_enable = 1", null, null, null, null);
            if (cursor.moveToFirst()) {
                do{
                    groups.add(cursor.getLong(cursor.getColumnIndex("group_id")));
                }while(cursor.moveToNext());
            }
            return groups;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Returns false both when the group is missing and when is_enable is any value other than 1.
     */
    public boolean isAppTimeLimitGroupEnabled(int kidId, int parentId, int groupId){
        Cursor cursor = null;
        String[] fields = new String[]{"is_enable"};
        try {
            cursor = database.query("app_time_limit_group", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId, null, null, null, null);
            if (cursor.moveToFirst()) {
                if(cursor.getInt(cursor.getColumnIndex("is_enable")) == 1){
                    return true;
                }
            }
            return false;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Matches on group_id alone, across all kids and parents. If several rows share the id, the
     * first row returned is used.
     */
    public String getAppTimeLimitGroupNameById(int groupId){
        Cursor cursor = null;
        String[] fields = new String[]{"group_name"};
        try {
            cursor = database.query("app_time_limit_group", fields, "group_id = "+groupId, null, null, null, null);
            if (cursor.moveToFirst()) {
                // Returns null when no group has this id.
                return cursor.getString(cursor.getColumnIndex("group_name"));
            }
            return null;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    public ArrayList<Long> getRequestsAppTimeLimitGroup(int kidId, int parentId){
        Cursor cursor = null;
        String[] fields = new String[]{"alert_ticket_id"};
        // Stays null when the pair has no group rows.
        ArrayList<Long> tickets = null;
        try {
            cursor = database.query("app_time_limit_group", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId, null, null, null, null);
            if (cursor.moveToFirst()) {
                tickets = new ArrayList<>();
                do {
                    long ticketId = cursor.getLong(cursor.getColumnIndex("alert_ticket_id"));
                    // -1 marks a row with no ticket and is skipped. The list is still created
                    // whenever any row exists, so callers get null for no rows and an empty list
                    // for rows that all lack a ticket.
                    if(ticketId != -1) {
                        tickets.add(ticketId);
                    }
                } while(cursor.moveToNext());
            }
            return tickets;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    public long insertAppTimeLimitGroupApps(int kidId, int parentId, int groupId, int appId){
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kidId);
        values.put("parent_server_id", parentId);
        values.put("group_id", groupId);
        values.put("app_id", appId);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        return database.insert("app_time_limit_group_apps", null, values);
    }

    /**
     * Takes parent before kid, like existAppTimeLimitGroup.
     */
    public boolean existAppTimeLimitGroupApps(int parentId, int kidId, int groupId){
        Cursor cursor = null;
        String[] fields = new String[]{"id"};
        try {
            cursor = database.query("app_time_limit_group_apps", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId, null, null, null, null);
            if(cursor.getCount() > 0){
                return true;
            }
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Only touches updated_on. Returns how many app rows exist for the group, which is 0 when
     * there are none.
     */
    public int updateAppTimeLimitGroupApps(int kidId, int parentId, int groupId){
        ContentValues values = new ContentValues();
        values.put("updated_on", System.currentTimeMillis());
        return database.update("app_time_limit_group_apps", values, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId, null);
    }

    /**
     * This overload is keyed by app_id, not group_id, so it updates that app in every group of the
     * kid and parent pair.
     */
    public int updateAppTimeLimitGroupApps(int kidId, int parentId, int appId, int tempLimitId, int tempVal, int status, int running){
        ContentValues values = new ContentValues();
        values.put("temp_day_enum", tempLimitId);
        values.put("temp_day_val", tempVal);
        values.put("temp_request_status", status);
        values.put("is_temp_day_running", running);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("app_time_limit_group_apps", values, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND app_id = "+appId, null);
    }

    /**
     * Deleting a group's apps does not delete the group row; deleteAppTimeLimitGroup must be
     * called separately.
     */
    public int deleteAppTimeLimitGroupApps(int kidId, int parentId, int groupId) {
        return database.delete("app_time_limit_group_apps", "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId, null);
    }

    public ArrayList<AppEntryResponse> getAppTimeLimitGroupApps(int kidId, int parentId, int groupId){
        Cursor cursor = null;
        String[] fields = new String[]{"app_id"};
        // Stays null when the group has no app rows.
        ArrayList<AppEntryResponse> arrayList = null;
        try {
            cursor = database.query("app_time_limit_group_apps", fields, "kid_server_id = "+kidId+" AND parent_server_id = "+parentId+" AND group_id = "+groupId, null, null, null, null);
            if(cursor.moveToFirst()) {
                arrayList = new ArrayList<>();
                do {
                    AppEntryResponse appEntryResponse = new AppEntryResponse();
                    int appId = cursor.getInt(cursor.getColumnIndex("app_id"));
                    // Each app costs four extra lookups on top of this query, and the cursor stays
                    // open until they finish.
                    String iconName = getIconNameFromId(appId, parentId, kidId);
                    String appName = getAppNameFromId(appId, parentId, kidId, 0);
                    String categoryName = getCategoryFromId(appId, parentId, kidId);
                    String pkgId = getPkgFromId(appId, parentId, kidId);
                    appEntryResponse.setId(appId);
                    appEntryResponse.setIcon(iconName);
                    appEntryResponse.setName(appName);
                    appEntryResponse.setCategory(categoryName);
                    appEntryResponse.setPackageId(pkgId);
                    // Only rows with a non-empty app name are returned, so an app id with no
                    // resolvable name is silently dropped. The list stays null when the group has
                    // no rows at all, but becomes empty when every row is filtered out.
                    if (appName != null && !appName.isEmpty() && !appName.equalsIgnoreCase("")) {
                        arrayList.add(appEntryResponse);
                    }
                } while (cursor.moveToNext());
            }
            return arrayList;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }
}
