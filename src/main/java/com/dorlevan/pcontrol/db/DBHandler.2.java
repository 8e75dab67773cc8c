package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.dorlevan.pcontrol.model.ContactsGroupChildModel;
import com.dorlevan.pcontrol.model.FeatureModel;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;

public class DBHandler {

    private SQLiteDatabase database;

    public boolean existAlertTypes() {
        String[] columns = {"id"};
        Cursor cursor = null;
        try {

            // Any failure of the query, such as a missing table, is logged and reported as false,
            // the same answer as an empty table.
            cursor = database.query("alert_types", columns, null, null, null, null, null);
            boolean exists = cursor.moveToFirst();
            return exists;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void insertAlertTypes(String alertName) {
        ContentValues values = new ContentValues();
        values.put("alert_type_name", alertName);
        // created_on and updated_on come from two separate clock reads and can differ by a
        // millisecond.
        values.put("created_on",System.currentTimeMillis());
        values.put("updated_on",System.currentTimeMillis());
        database.insert("alert_types", null, values);
    }

    public ArrayList<Integer> getAlertTypes() {

        ArrayList<Integer> alertTypes = new ArrayList<Integer>();
        String[] columns = {"id"};
        Cursor cursor = null;
        try {
            cursor = database.query("alert_types", columns, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    alertTypes.add(id);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return alertTypes;
    }

    public int getAlertTypeId(String name) {
        // Returns 0 when no alert type has this name; callers must treat 0 as not found. If
        // several rows share the name, the first one returned by the query is used.
        int alertTypeId = 0;
        String[] columns = {"id"};
        Cursor cursor = null;
        try {
            cursor = database.query("alert_types", columns, "alert_type_name = ?", new String[]{name}, null, null, null);
            if (cursor.moveToFirst()) {
                alertTypeId = cursor.getInt(cursor.getColumnIndex("id"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return alertTypeId;
    }

    // Checks if kids table has an entry
    public boolean existKids() {
        Cursor cursor = null;
        try {
            String[] columns = {"id"};
            // Only the row with id 1 is checked, so a kids table whose rows start at another id
            // reports no entry.
            cursor = database.query("kids", columns, "id = 1",
                    null, null, null, null);
            boolean exists = cursor.moveToFirst();
            return exists;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // METHODS RELATED TO THE KID FEATURE TABLE

    public void insertKidFeature(int kid_server_id, int is_enable, int parent_server_id,
                                 int feature_id, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("is_enable", is_enable);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", feature_id);
        // The timestamp is stored as text; getKidFeatures parses it back with Long.parseLong, so
        // it must stay a plain decimal number, for example 1700000000000 and not a formatted date.
        values.put("setting_timestamp", String.valueOf(timestamp));
        // The row is inserted only when no row matches the kid, parent and feature triple, so a
        // repeated call leaves the existing is_enable and setting_timestamp unchanged; use
        // updateOrInsertKidFeature or updateKidFeature to change them.
        if(!existKidFeature(kid_server_id, feature_id, parent_server_id)) {
            database.insert("kid_features", null, values);
        }
    }

    // Checks kid feature_table for Kid Id, Parent Id and Feature Id - Checks the kid feature
    // exists in DB before inserting

    public boolean existKidFeature(int kid_server_id, int feature_id, int parent_server_id) {
        String[] columns = {"id"};
        Cursor cursor = null;
        try {
            cursor = database.query("kid_features", columns, "kid_server_id = "+kid_server_id+" AND "
                            +"parent_server_id = "+parent_server_id+" AND "+"feature_id = "+feature_id
                    , null, null, null, null);
            // getCount is used rather than moveToFirst; any matching row, including duplicates,
            // counts as existing.
            if (cursor.getCount() <= 0) {
                return false;
            } else {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Checks kid feature_table for Kid Id and Parent Id - Checks if the kid features are added to the
    // database.

    public boolean existKidFeature(int kid_server_id, int parent_server_id) {
        String[] columns = {"id"};
        Cursor cursor = null;
        try {
            cursor = database.query("kid_features", columns, "kid_server_id = "+kid_server_id+" AND "
                           +"parent_server_id = "+parent_server_id
                    , null, null, null, null);
            if (cursor.getCount() <= 0) {
                return false;
            } else {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int updateKidFeature(int kid_server_id, int is_enable, int parent_server_id, int feature_id){
        ContentValues values = new ContentValues();
        values.put("is_enable", is_enable);
        // Returns the number of rows changed; 0 means no row exists for this kid, parent and
        // feature, and nothing is inserted.
        return database.update("kid_features", values,  "kid_server_id = "+kid_server_id+" AND "
                +"parent_server_id = "+parent_server_id+" AND "+"feature_id = "+feature_id, null);
    }

    public int updateKidFeature(int kid_server_id, int is_enable, int parent_server_id, int feature_id, long timestamp){
        ContentValues values = new ContentValues();
        values.put("is_enable", is_enable);
        values.put("setting_timestamp", String.valueOf(timestamp));
        return database.update("kid_features", values,  "kid_server_id = "+kid_server_id+" AND "
                +"parent_server_id = "+parent_server_id+" AND "+"feature_id = "+feature_id, null);
    }

    /**
     * Touches only setting_timestamp and leaves is_enable as stored.
     */
    public int updateKidFeature(int kid_server_id, int parent_server_id, int feature_id, long timestamp){
        ContentValues values = new ContentValues();
        values.put("setting_timestamp", String.valueOf(timestamp));
        return database.update("kid_features", values,  "kid_server_id = "+kid_server_id+" AND "
                +"parent_server_id = "+parent_server_id+" AND "+"feature_id = "+feature_id, null);
    }

    public void updateOrInsertKidFeature(int kid_server_id, int is_enable, int parent_server_id,
                                         int feature_id) {
        // Check if entry exists in DB
        if (existKidFeature(kid_server_id, feature_id, parent_server_id)) {
            // Update the value
            updateKidFeature(kid_server_id, is_enable, parent_server_id, feature_id);
        } else {
            // Insert the value
            insertKidFeature(kid_server_id, is_enable, parent_server_id, feature_id, 0L);
        }
    }

    public boolean existFeatureList(int kid_server_id, int parent_server_id) {
        boolean exists = false;
        String[] columns = {"id"};
        Cursor cursor = null;

        try {
            cursor = database.query("kid_features", columns, "kid_server_id = "+kid_server_id+" AND "
                            +"parent_server_id = "+parent_server_id, null, null, null, null);
            if (cursor.getCount() <= 0) {
                exists = false;
            } else {
                exists = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exists;
    }

    public ArrayList<Integer> getFeatureList(int kid_id, int isEnable, int parent_id) {
        ArrayList<Integer> featuresList = new ArrayList<>();
        String[] columns = {"feature_id"};
        Cursor cursor = null;
        try {
            // This filters on kid_id and parent_id, while the insert and exists methods key rows
            // by kid_server_id and parent_server_id, so rows written through insertKidFeature only
            // match here if those columns hold the same values.
            cursor = database.query("kid_features", columns, "kid_id = "+kid_id+" AND "+"parent_id"+
                            " = "+parent_id+" AND "+"is_enable = "+isEnable, null, null, null,
                    null);
            if (cursor.moveToFirst()) {
                do {
                    int featureId = cursor.getInt(cursor.getColumnIndex("feature_id"));
                    featuresList.add(featureId);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return featuresList;
    }

    public ArrayList<FeatureModel> getAllFeatures(int kid_id,int parent_id) {
        ArrayList<FeatureModel> features = new ArrayList<>();
        // Because the WHERE clause tests kid_features columns, features with no matching
        // kid_features row are dropped, so the result holds only features already linked to this
        // kid and parent.
        String query = "SELECT features.id, kid_features.is_enable, "
                +"features.feature_name, "
                +"features.feature_img FROM features LEFT JOIN kid_features"
                +" ON kid_features.feature_id = features.id WHERE "
                +"kid_features.kid_id = "+kid_id+" AND "
                +"kid_features.parent_id = "+parent_id;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int isEnable = cursor.getInt(cursor.getColumnIndex("is_enable"));
                    String featureName = cursor.getString(cursor.getColumnIndex("feature_name"));
                    int featureImg = cursor.getInt(cursor.getColumnIndex("feature_img"));
                    FeatureModel featureModel = new FeatureModel(featureName, featureImg, isEnable==1, id);
                    features.add(featureModel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return features;
    }

    public ArrayList<FeatureModel> getAllFeatures() {
        ArrayList<FeatureModel> features = new ArrayList<>();
        String[] columns = new String[]{"id", "feature_name", "feature_img"};
        Cursor cursor = null;
        try {
            cursor= database.query("features", columns, null, null, null,
                    null, null);
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String featureName = cursor.getString(cursor.getColumnIndex("feature_name"));
                    int featureImg = cursor.getInt(cursor.getColumnIndex("feature_img"));
                    FeatureModel featureModel = new FeatureModel(featureName, featureImg, false, id);
                    features.add(featureModel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return features;
    }

    public ArrayList<FeatureModel> getKidFeatures(int kid_server_id, int parent_server_id) {
        ArrayList<FeatureModel> features = new ArrayList<>();
        String[] columns = new String[]{"feature_id", "is_enable", "setting_timestamp"};
        Cursor cursor = null;
        try {
            cursor= database.query("kid_features", columns, "kid_server_id = "+kid_server_id+" AND "
                            +"parent_server_id = "+parent_server_id, null,
                    null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    int featureId = cursor.getInt(cursor.getColumnIndex("feature_id"));
                    int isEnable = cursor.getInt(cursor.getColumnIndex("is_enable"));
                    String settingTimeStamp = cursor.getString(cursor.getColumnIndex("setting_timestamp"));
                    FeatureModel featureModel = new FeatureModel(null,0,isEnable==1,featureId);
                    // Rows whose setting_timestamp is null or empty keep the model's default
                    // timestamp instead of failing in Long.parseLong.
                    if (settingTimeStamp != null && !settingTimeStamp.isEmpty()) {
                        featureModel.setSettingTimestamp(Long.parseLong(settingTimeStamp));
                    }
                    features.add(featureModel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return features;
    }

    public boolean getKidFeatureStatus(int kidId, int parentId, int featureId) {
        boolean status = false;
        String[] columns = new String[]{"is_enable"};
        Cursor cursor = null;
        try {
            cursor = database.query("kid_features", columns, "kid_server_id = "+kidId
                    +" AND "+"parent_server_id = "+parentId+" AND "+"feature_id = "+featureId
                    , null, null, null, null);
            // Only the first matching row is read; with no row the feature is reported as
            // disabled.
            if (cursor.moveToFirst()) {
                int isEnable = cursor.getInt(cursor.getColumnIndex("is_enable"));
                status = isEnable == 1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return status;
    }

    public ArrayList<FeatureModel> getAllDefaultFeatures() {
        ArrayList<FeatureModel> features = new ArrayList<>();
        String[] columns = new String[]{"feature_id", "status"};
        Cursor cursor = null;
        try {
            cursor= database.query("features", columns, null, null, null,
                    null, null);
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("feature_id"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    FeatureModel featureModel = new FeatureModel(null, 0, status==1, id);
                    features.add(featureModel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return features;
    }

    public int getKidFeature(int kid_server_id, int feature_id, int parent_server_id) {
        Cursor cursor = null;
        // Returns 0 both when the feature is stored disabled and when no row exists, so the two
        // cases cannot be told apart here.
        int is_enable = 0;
        try {
            String[] columns = {"is_enable"};
            cursor = database.query("kid_features", columns, "feature_id = "+feature_id
                            +" AND "+"kid_server_id = "+kid_server_id+" AND "
                            +"parent_server_id = "+parent_server_id, null, null, null,
                    null);
            if (cursor.moveToFirst()) {
                is_enable = cursor.getInt(cursor.getColumnIndex("is_enable"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return is_enable;
    }

    public int updateKidFeatures(int kid_id, int is_enable, int parent_id, int feature_id)
    {
        ContentValues values = new ContentValues();
        values.put("kid_id", kid_id);
        values.put("parent_id", parent_id);
        values.put("is_enable", is_enable);
        values.put("feature_id", feature_id);
        // The values repeat the key columns used in the WHERE clause, so the update changes only
        // is_enable in practice; the return value is the number of rows changed, 0 when none
        // match.
        int res = database.update("kid_features", values, "kid_id = "+kid_id+" AND "+"parent_id = "+parent_id+" AND "+"feature_id = "+feature_id, null);
        Util.appendLog("-----DBHandler", "updateKidFeatures 11111111 : " + kid_id +" / "+ is_enable + " / "+ feature_id);
        return res;
    }

    public void deleteKidFeatures(int kid_id, int parent_id)
    {
        // Only kid_id is matched; parent_id is accepted but not used, so rows for this kid under
        // every parent are deleted.
        database.delete("kid_features", "kid_id = "+kid_id, null);
    }

    public String getKidFeatureSettingTimeStamp(int kid_server_id, int parent_server_id,
                                                int feature_id) {
        // Defaults to "0" when no row matches, but a matching row with a null setting_timestamp
        // returns null.
        String timestamp = "0";
        String[] columns = {"setting_timestamp"};
        Cursor cursor = null;
        try {
            cursor = database.query("kid_features", columns, "kid_server_id = "+kid_server_id
                            +" AND "+"parent_server_id = "+parent_server_id
                            +" AND "+"feature_id = "+feature_id, null, null, null,
                    null);
            if (cursor.moveToFirst()) {
                timestamp = cursor.getString(cursor.getColumnIndex("setting_timestamp"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return timestamp;
    }

    public int getDeviceIdFromKid(int kidServerId) {
        String query = "select device_id from kids"
                +" where kid_server_id = "+kidServerId;
        // This cursor is closed only on the normal path; an exception from the column lookup
        // leaves it open.
        Cursor cursor = database.rawQuery(query, null);
        // Returns 0 when the kid is not found; if several kids share the server id, the first row
        // wins.
        int deviceId = 0;
        if (cursor.moveToFirst()) {
            deviceId = cursor.getInt(cursor.getColumnIndex("device_id"));
        }
        cursor.close();
        return deviceId;
    }

    // methods related to the selected kid table
    public void updateSelectedKid(int id, String kidName, long kidDOB, int is_panic) {
        ContentValues values = new ContentValues();
        // A panic update writes only is_panic and keeps the stored kid_id, name and date of birth.
        if(is_panic==1) {
            // You are making this entry when the kid goes for panic
            values.put("is_panic", is_panic);
        } else {
            values.put("kid_id", id);
            values.put("kid_name", kidName);
            values.put("kid_dob", kidDOB);
            values.put("is_panic", is_panic);
        }
        // Only the row with id 1 is updated, so it does nothing until insertSelectedKidsInfo has
        // created that row.
        database.update("selected_kid", values, "id = 1", null);
    }

    public void insertSelectedKidsInfo(int kidid, String kidName, long kidDOB, int is_panic) {
        ContentValues values = new ContentValues();
        values.put("kid_id", kidid);
        values.put("kid_name", kidName);
        values.put("kid_dob", kidDOB);
        values.put("is_panic", is_panic);
        database.insert("selected_kid", null, values);
    }
    /*
    This method gets the selected kids information.
    Returns null when no kid is selected.
    */
    public Kid getSelectedKidsInfo() {
        Kid sKid = null;
        Cursor cursor = null;
        String[] columns = new String[]{"kid_id", "kid_name", "kid_dob", "is_panic"};

        try {
            cursor = database.query("selected_kid", columns, null, null, null, null, null);
            // The loop builds a new Kid for each row and keeps only the last one; the selected
            // columns are read but not copied into it. Returns null when the table is empty.
            if (cursor.moveToFirst()) {
                do {
                    sKid = new Kid();
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sKid;
    }

    public boolean getSelectedKidspanic(int kidServerId) {
        String[] columns = {"is_panic"};
        Cursor cursor = null;
        int panic = 0;
        try {
            // The filter uses kid_server_id, while insertSelectedKidsInfo writes only kid_id; no
            // panic row found means false.
            cursor = database.query("selected_kid", columns, "kid_server_id = " + kidServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                panic = cursor.getInt(cursor.getColumnIndex("is_panic"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return panic == 1;
    }

    public boolean existGroups() {
        Cursor cursor = null;
        try {
            String[] columns = {"id"};
            cursor = database.query("block_groups", columns, null,
                    null, null, null, null);
            boolean exists = cursor.moveToFirst();
            return exists;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getGroups() {
        String query = "select * from block_groups";
        Cursor cursor = database.rawQuery(query, null);
        return cursor;
    }

    public long insertGroups(String groupName) {
        ContentValues cv = new ContentValues();
        cv.put("grp_name", groupName);
        // Returns the new row id, or -1 if the insert failed.
        long id = database.insert("block_groups", null, cv);
        return id;
    }

    public boolean existGroupsChild(int kidId) {
        Cursor cursor = null;
        try {
            String[] columns = {"id"};
            cursor = database.query("group_child", columns, "kid_id = " + kidId, null, null, null, null);
            boolean exists = cursor.moveToFirst();
            return exists;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long insertGroupsChild(int grp_child_view_type, int parent_id, int kidId, int grp_id, int is_enable,
                                  int grp_child_checked, String grp_child_name, String grp_child_description) {
        ContentValues cv = new ContentValues();
        cv.put("grp_child_checked", grp_child_checked);
        cv.put("is_enable", is_enable);
        cv.put("grp_child_name", grp_child_name);
        cv.put("grp_id", grp_id);
        cv.put("parent_id", parent_id);
        cv.put("view_type", grp_child_view_type);
        cv.put("grp_child_description", grp_child_description);
        cv.put("kid_id", kidId);
        long id = database.insert("group_child", null, cv);
        return id;
    }

    public boolean deleteBlockGroupChild() {
        // Clears group_child for every kid and parent; returns true only if at least one row was
        // removed.
        return database.delete("group_child", null, null) > 0;
    }

    public int getChildId(int grpId) {
        String query = "select kid_id from group_child " +
                "where grp_id = " + grpId;
        Cursor cursor = database.rawQuery(query, null);
        try {
            // Returns 0 when the group has no child rows; with several rows the first one's kid_id
            // is used.
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(cursor.getColumnIndex("kid_id"));
        } finally {
            cursor.close();
        }
    }

    public boolean isBlockAll(int groupId, int parentId, int kidId, String groupName) {
        String query = "select grp_child_checked from group_child "
                + "where grp_id = " + groupId + " "
                + "AND parent_id = " + parentId + " "
                + "AND kid_id = " + kidId + " "
                + "AND grp_child_name = ?";
        // The group name is bound as an argument while the numeric ids are concatenated into the
        // SQL, so names with quotes are handled.
        Cursor cursor = database.rawQuery(query, new String[]{groupName});
        try {
            if (cursor.moveToFirst()) {
                // Any non-zero grp_child_checked counts as checked; no matching row counts as not
                // checked.
                return cursor.getInt(cursor.getColumnIndex("grp_child_checked")) != 0;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    public boolean isUnknownAll(int groupId, int parentId, int kidId, String groupName) {
        String query = "select grp_child_checked from group_child "
                + "where grp_id = " + groupId + " "
                + "AND parent_id = " + parentId + " "
                + "AND kid_id = " + kidId + " "
                + "AND grp_child_name = ?";
        Cursor cursor = database.rawQuery(query, new String[]{groupName});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("grp_child_checked")) != 0;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    public int updateGroupsChildInfo(int id, int parentId, int kidId, int groupId, int grp_child_checked,
                                      int isEnable, String description) {
        ContentValues cv = new ContentValues();
        cv.put("is_enable", isEnable);
        cv.put("grp_child_checked", grp_child_checked);
        cv.put("grp_child_description", description);
        // All four of kid, parent, row id and group must match; the return value is the count of
        // rows changed, 0 when the row is absent.
        return database.update("group_child", cv, "kid_id = " + kidId + " AND "
                + "parent_id = " + parentId + " AND "
                + "id = " + id + " AND " + "grp_id = " + groupId, null);
    }

    public ArrayList<ContactsGroupChildModel> getGroupsChild(int parentId, int kidId, int grpId) {
        ArrayList<ContactsGroupChildModel> contacts = new ArrayList<>();
        String query = "select * from group_child where " +
                "parent_id = " + parentId + " AND " +
                "kid_id = " + kidId +
                " AND " + "grp_id = " + grpId;
        Cursor cur = null;
        try {
            cur = database.rawQuery(query, null);
            if (cur != null && cur.getCount() != 0) {
                // Rows are read by position from 0 to getCount minus 1, which visits each row
                // once, in the same order as a moveToNext loop.
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    int grp_id = cur.getInt(cur.getColumnIndex("grp_id"));
                    int grp_child_checked = cur.getInt(cur.getColumnIndex("grp_child_checked"));
                    String grp_child_name = cur.getString(cur.getColumnIndex("grp_child_name"));
                    String grp_child_description = cur.getString(cur.getColumnIndex("grp_child_description"));
                    int viewType = cur.getInt(cur.getColumnIndex("view_type"));
                    int isEnable = cur.getInt(cur.getColumnIndex("is_enable"));
                    int selectedId = cur.getInt(cur.getColumnIndex("id"));
                    // The parent and kid ids come from the arguments rather than the row; they are
                    // equal because the query filters on them.
                    ContactsGroupChildModel ChildModel = new ContactsGroupChildModel(selectedId,viewType, parentId, kidId, grp_id, isEnable, grp_child_checked, grp_child_name, grp_child_description);
                    contacts.add(ChildModel);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return contacts;
    }

    public void saveBlockContactIDs(Context context, String number, int grp_id, int parent_server_id, int kid_server_id, int device_server_id) {
        ContentValues cv = new ContentValues();
        cv.put("mob_number", number);
        cv.put("grp_id", grp_id);
        cv.put("parent_server_id", parent_server_id);
        cv.put("kid_server_id", kid_server_id);
        cv.put("device_server_id", device_server_id);
        // Every call inserts a new row, with no check for an existing number, so saving the same
        // number twice stores it twice.
        database.insert("contact_block_ids", null, cv);
    }
}
