package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.ParentProfileGet;
import com.dorlevan.pcontrol.util.Constant;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Query and update helpers over an already open SQLiteDatabase. Numeric ids are concatenated into
 * selections, while strings are bound as arguments. Unless noted otherwise, lookups return 0, null
 * or an empty collection when nothing matches.
 */
public class DBHandler {

    private SQLiteDatabase database;

    /**
     * Duplicates collapse in the set. An empty set means no allowed apps.
     */
    public HashSet<Integer> getAllowApps(int kidServerId, int parentServerId) {
        HashSet<Integer> appIds = new HashSet<Integer>();
        String[] columns = new String[]{"app_server_id"};
        Cursor cursor = null;
        try {
            cursor = database.query("kiok_allowed_apps", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    appIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("app_server_id"))));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appIds;
    }


    public long insertAppTime(int appServerId, int kidServerId, int parentServerId, int deviceServerId, int appTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_server_id", appServerId);
        contentValues.put("kid_server_id", kidServerId);
        contentValues.put("parent_server_id", parentServerId);
        contentValues.put("device_server_id", deviceServerId);
        return database.insert("app_time", null, contentValues);
    }

    /**
     * Returns the new row id, or -1 if the insert fails. No duplicate check is made, so repeated
     * calls add repeated rows.
     */
    public long insertBlockApp(int appServerId, int kidServerId, int parentServerId, int deviceServerId, int blockValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_server_id", appServerId);
        contentValues.put("kid_server_id", kidServerId);
        contentValues.put("parent_server_id", parentServerId);
        contentValues.put("device_server_id", deviceServerId);
        contentValues.put("app_block_val", blockValue);

        return database.insert("app_blocker", null, contentValues);
    }

    public int updateCategory(String packageId, String icon, String category, int parentServerId, int kidServerId, int deviceServerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("icon", icon);
        contentValues.put("app_category", category);
        // updated_on is stored as epoch milliseconds.
        contentValues.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        // The package id is bound as a selection argument, while the numeric ids are inlined.
        // String.valueOf turns a null package id into the text "null", which then matches only
        // that literal value.
        return database.update("all_apps", contentValues, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND app_pkg_id = ? AND device_server_id = " + deviceServerId, new String[]{String.valueOf(packageId)});
    }

    /**
     * Changes is_installed on the all_apps row that matches all four ids.
     */
    public void updateBlockAppStatus(int installed, int kidServerId, int appServerId, int parentServerId, int deviceServerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_installed", installed);
        database.update("all_apps", contentValues, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND app_server_id = " + appServerId + " AND device_server_id = " + deviceServerId, null);
    }

    public boolean deleteBlockApp(int kidServerId, int appServerId, int parentServerId, int deviceServerId) {
        return database.delete("app_blocker", "app_server_id = '" + appServerId + "' and kid_server_id = " + kidServerId + " and parent_server_id = " + parentServerId + " and device_server_id = " + deviceServerId, null) > 0;
    }

    /**
     * Without kid and device filters, this removes the app's block rows for every kid and device
     * under the parent.
     */
    public boolean deleteBlockApp(int appServerId, int parentServerId) {
        return database.delete("app_blocker", "app_server_id = '" + appServerId + "' and parent_server_id = " + parentServerId, null) > 0;
    }

    public boolean deleteAllBlockApp(int kidServerId, int parentServerId, int deviceServerId) {
        return database.delete("app_blocker", "kid_server_id = " + kidServerId + " and parent_server_id = " + parentServerId + " and device_server_id = " + deviceServerId, null) > 0;
    }

    /**
     * This clears block rows for the kid on every device, unlike the three-argument form.
     */
    public boolean deleteAllBlockApp(int kidServerId, int parentServerId) {
        return database.delete("app_blocker", "kid_server_id = " + kidServerId + " and parent_server_id = " + parentServerId, null) > 0;
    }

    /**
     * Matches the app under any kid, parent or device.
     */
    public boolean isBlockIdExist(int appServerId) {
        String[] columns = new String[]{"app_server_id"};
        Cursor cursor = null;
        try {
            cursor = database.query("app_blocker", columns, "app_server_id = " + appServerId, null, null, null, null);
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True when the kid has at least one block row on this device, whatever its block value.
     */
    public boolean existBlockApp(int kidServerId, int parentServerId, int deviceServerId) {
        String[] columns = new String[]{"id"};
        Cursor cursor = null;
        try {
            cursor = database.query("app_blocker", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND device_server_id = " + deviceServerId, null, null, null, null);
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets the same block value on every app row for this kid, parent and device, not on a single
     * app. Returns the number of rows changed.
     */
    public int updateBlockApp(int kidServerId, int parentServerId, int deviceServerId, int blockValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_block_val", blockValue);
        contentValues.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        return database.update("app_blocker", contentValues, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND device_server_id = " + deviceServerId, null);
    }

    /**
     * This returns the same ids as getAppIdFromPackageName for the same arguments.
     */
    public HashSet<Integer> getBlockAppId(int kidServerId, int parentServerId, String packageId) {
        HashSet<Integer> appIds = new HashSet<Integer>();
        String[] columns = new String[]{"app_server_id"};
        Cursor cursor = null;
        try {
            cursor = database.query("all_apps", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND app_pkg_id = ?", new String[]{String.valueOf(packageId)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    appIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("app_server_id"))));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appIds;
    }

    public int getAppServerId(int kidServerId, int parentServerId, String packageId) {
        // 0 is returned when no row matches.
        int appServerId = 0;
        String[] columns = new String[]{"app_server_id"};
        Cursor cursor = null;
        try {
            cursor = database.query("all_apps", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND app_pkg_id = ?", new String[]{String.valueOf(packageId)}, null, null, null);
            // The last matching row wins
            if (cursor.moveToFirst()) {
                do {
                    appServerId = cursor.getInt(cursor.getColumnIndex("app_server_id"));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appServerId;
    }

    /**
     * Unlike the two-argument form, this is limited to a single device.
     */
    public HashSet<Integer> getBlockApps(int kidServerId, int parentServerId, int deviceServerId) {
        HashSet<Integer> appIds = new HashSet<Integer>();
        String[] columns = new String[]{"app_server_id"};
        Cursor cursor = null;
        try {
            cursor = database.query("app_blocker", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND device_server_id = " + deviceServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    appIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("app_server_id"))));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appIds;
    }

    public HashSet<Integer> getBlockApps(int kidServerId, int parentServerId) {
        HashSet<Integer> appIds = new HashSet<Integer>();
        String[] columns = new String[]{"app_server_id"};
        Cursor cursor = null;
        try {
            cursor = database.query("app_blocker", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    appIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("app_server_id"))));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appIds;
    }

    public int getBlockAppsCount(int kidServerId, int parentServerId) {
        String[] columns = new String[]{"app_server_id"};
        Cursor cursor = null;
        try {
            cursor = database.query("app_blocker", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId, null, null, null, null);
            // Counts matching rows, not distinct app ids, so an app blocked on two devices counts
            // twice. An empty result gives 0.
            return cursor.moveToFirst() ? cursor.getCount() : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList<AppEntryResponse> getAllBlockedApps(int kidServerId, int parentServerId, int deviceServerId) {
        // The join is written as LEFT JOIN, but the WHERE clause tests app_blocker columns, so
        // all_apps rows with no app_blocker match are dropped. Only apps with a block row for this
        // kid, parent and device and a block value of 1 come back, sorted by app name.
        String sql = "SELECT * FROM all_apps LEFT JOIN app_blocker ON app_blocker.app_server_id = all_apps.app_server_id" + " WHERE app_blocker.app_block_val = 1" + " AND app_blocker.kid_server_id = " + kidServerId + " AND app_blocker.parent_server_id = " + parentServerId + " AND app_blocker.device_server_id = " + deviceServerId + " ORDER BY all_apps.app_name";
        ArrayList<AppEntryResponse> apps = new ArrayList<AppEntryResponse>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    boolean installed = false;
                    // Any non-zero value counts as installed.
                    if (cursor.getInt(cursor.getColumnIndex("is_installed")) != 0) {
                        installed = true;
                    }
                    // Only apps still installed on the device are listed
                    if (installed) {
                        AppEntryResponse appEntryResponse = new AppEntryResponse();
                        appEntryResponse.setPackageId(cursor.getString(cursor.getColumnIndex("app_pkg_id")));
                        appEntryResponse.setId(cursor.getInt(cursor.getColumnIndex("app_server_id")));
                        appEntryResponse.setName(cursor.getString(cursor.getColumnIndex("app_name")));
                        appEntryResponse.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                        appEntryResponse.setInstalled(installed);
                        apps.add(appEntryResponse);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apps;
    }

    /**
     * Like getAllBlockedApps, rows without a block value of 1 for this kid, parent and device are
     * excluded. Only installed packages are returned, with no ordering.
     */
    public ArrayList<String> getAllBlockedAppsPackages(int kidServerId, int parentServerId, int deviceServerId) {
        String sql = "SELECT all_apps.app_pkg_id, all_apps.app_name, all_apps.is_installed, app_blocker.app_block_val FROM all_apps LEFT JOIN app_blocker ON app_blocker.app_server_id = all_apps.app_server_id" + " WHERE app_blocker.app_block_val = 1" + " AND app_blocker.kid_server_id = " + kidServerId + " AND app_blocker.parent_server_id = " + parentServerId + " AND app_blocker.device_server_id = " + deviceServerId;
        ArrayList<String> packages = new ArrayList<String>();
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                boolean installed = false;
                if (cursor.getInt(cursor.getColumnIndex("is_installed")) != 0) {
                    installed = true;
                }
                if (installed) {
                    packages.add(cursor.getString(cursor.getColumnIndex("app_pkg_id")));
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return packages;
    }

    public HashSet<Integer> getAppIdFromPackageName(int kidServerId, int parentServerId, String packageId) {
        HashSet<Integer> appIds = new HashSet<Integer>();
        String[] columns = new String[]{"app_server_id"};
        Cursor cursor = null;
        try {
            cursor = database.query("all_apps", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND app_pkg_id = ?", new String[]{String.valueOf(packageId)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    appIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("app_server_id"))));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appIds;
    }

    public ArrayList<AppEntryResponse> getAppLockEnabledApps(int kidServerId) {
        ArrayList<AppEntryResponse> apps = new ArrayList<AppEntryResponse>();
        Cursor cursor = null;
        try {
            // This query has no kid, parent or device filter. It returns every app_blocker row
            // with a block value of 1 across all kids. An app blocked in several rows appears once
            // for each row, and each result is marked as checked.
            cursor = database.rawQuery("SELECT all_apps.app_server_id, app_blocker.app_block_val, all_apps.app_pkg_id, all_apps.app_name FROM all_apps INNER JOIN app_blocker ON app_blocker.app_server_id = all_apps.app_server_id WHERE app_blocker.app_block_val = 1", null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        AppEntryResponse appEntryResponse = new AppEntryResponse();
                        appEntryResponse.setPackageId(cursor.getString(cursor.getColumnIndex("app_pkg_id")));
                        appEntryResponse.setId(cursor.getInt(cursor.getColumnIndex("app_server_id")));
                        appEntryResponse.setName(cursor.getString(cursor.getColumnIndex("app_name")));
                        appEntryResponse.setChecked(true);
                        apps.add(appEntryResponse);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apps;
    }

    public long insertParent(String email, int parentServerId, String contactName, String mobileNumber,
            String profileUrl) {
        // Parents are unique by email. If a local row already exists, its local id is returned and
        // nothing is written, so the other arguments are ignored for a known email.
        int parentId = getParentId(email);
        if (parentId != 0) {
            return (long) parentId;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("parent_server_id", parentServerId);
        contentValues.put("parent_email", email);
        contentValues.put("contact_name", contactName);
        contentValues.put("mob_number", mobileNumber);
        contentValues.put("kid_pofile_url", profileUrl);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        return database.insert("parent", null, contentValues);
    }

    public int updateParentAppVersion(int parentServerId, int appVersion, int extra) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("updated_on", System.currentTimeMillis());
        contentValues.put("app_version", Integer.valueOf(appVersion));
        return database.update("parent", contentValues, "parent_server_id = " + parentServerId, null);
    }

    public int updateParent(int parentServerId, String mobileNumber) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("updated_on", System.currentTimeMillis());
        contentValues.put("mob_number", mobileNumber);
        return database.update("parent", contentValues, "parent_server_id = " + parentServerId, null);
    }

    public int getParentLocalId(int parentServerId) {
        String[] columns = new String[]{"id"};
        Cursor cursor = null;
        try {
            cursor = database.query("parent", columns, "parent_server_id = " + parentServerId, null, null, null, null);
            // Returns 0 when no parent has this server id.
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("id")) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getParentAppVersion(int parentServerId) {
        String[] columns = new String[]{"app_version"};
        Cursor cursor = null;
        try {
            cursor = database.query("parent", columns, "parent_server_id = " + parentServerId, null, null, null, null);
            // Returns 0 when the parent row is missing.
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("app_version")) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getParentId(String email) {
        String[] columns = new String[]{"id"};
        Cursor cursor = null;
        try {
            // Ordering by id DESC makes the newest row win when an email appears more than once. 0
            // means no parent with that email.
            cursor = database.query("parent", columns, "parent_email = ?", new String[]{String.valueOf(email)}, null, null, "id DESC");
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("id")) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null when no parent has this server id. Only the first matching row is used.
     */
    public ParentProfileGet getparentInfo(int parentServerId) {
        ParentProfileGet parentProfileGet = null;
        String[] columns = new String[]{"parent_email", "contact_name", "mob_number", "kid_pofile_url"};
        Cursor cursor = null;
        try {
            cursor = database.query("parent", columns, "parent_server_id = " + parentServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                parentProfileGet = new ParentProfileGet();
                parentProfileGet.setEmail(cursor.getString(cursor.getColumnIndex("parent_email")));
                parentProfileGet.setFirstName(cursor.getString(cursor.getColumnIndex("contact_name")));
                parentProfileGet.setPhoneNumber(cursor.getString(cursor.getColumnIndex("mob_number")));
                parentProfileGet.setPicture(cursor.getString(cursor.getColumnIndex("kid_pofile_url")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return parentProfileGet;
    }

    public boolean checkIsParentExit(String email) {
        String[] columns = new String[]{"id"};
        Cursor cursor = null;
        try {
            cursor = database.query("parent", columns, "parent_email = ?", new String[]{String.valueOf(email)}, null, null, null);
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup is treated as an existing parent
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getParentTable() {
        String parentServerId = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM parent", null);
            if (cursor.moveToFirst()) {
                // Only the first parent row is read. Returns null when the table is empty.
                parentServerId = cursor.getString(cursor.getColumnIndex("parent_server_id"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return parentServerId;
    }

    public boolean existLoggedParent() {
        Cursor cursor = null;
        try {
            cursor = database.query("logged_parent", new String[]{"id"}, null, null, null, null, null);
            // True if any logged_parent row exists. A query error reads as no logged parent.
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long insertLoggedParent(int parentId, int parentServerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parent_id", parentId);
        contentValues.put("parent_server_id", parentServerId);
        contentValues.put("created_on", System.currentTimeMillis());
        contentValues.put("updated_on", System.currentTimeMillis());
        // logged_parent holds at most one row. When a row already exists, this returns 0 without
        // writing, and the caller is expected to use updateLoggedParent instead.
        if (!existLoggedParent()) {
            return database.insert("logged_parent", null, contentValues);
        }
        return 0;
    }

    public int updateLoggedParent(int parentId, int parentServerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parent_id", parentId);
        contentValues.put("parent_server_id", parentServerId);
        contentValues.put("updated_on", System.currentTimeMillis());
        // This assumes the single logged_parent row has id 1. If the row has any other id, the
        // update changes 0 rows.
        return database.update("logged_parent", contentValues, "id = 1", null);
    }

    public int updateParentData(String contactName, String mobileNumber, String profileUrl) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("contact_name", contactName);
        contentValues.put("mob_number", mobileNumber);
        contentValues.put("kid_pofile_url", profileUrl);
        contentValues.put("updated_on", System.currentTimeMillis());
        // This always targets the parent row with id 1, whatever parent is currently logged in.
        return database.update("parent", contentValues, "id = 1", null);
    }

    public int getLoggedParent() {
        Cursor cursor = null;
        try {
            // The id = 1 filter allows at most one row, so the ordering has no effect. Returns 0
            // when nobody is logged in.
            cursor = database.query("logged_parent", new String[]{"parent_server_id"}, "id = 1", null, null, null, "id DESC");
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("parent_server_id")) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long insertKid(String firstName, String lastName, long dob, String mobileNumber, int kidServerId, int parentServerId,
            String profileUrl, int deviceId, String deviceToken, int gender, String email, int featuresDone,
            int appVersion) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("kid_f_name", firstName);
        contentValues.put("kid_l_name", lastName);
        contentValues.put("mob_number", mobileNumber);
        contentValues.put("kid_dob", dob);
        contentValues.put("kid_server_id", kidServerId);
        contentValues.put("parent_server_id", parentServerId);
        contentValues.put("kid_pofile_url", profileUrl);
        contentValues.put("device_id", deviceId);
        contentValues.put("device_token", deviceToken);
        contentValues.put("gender", gender);
        contentValues.put("email", email);
        contentValues.put("api_kid_features_done", featuresDone);
        contentValues.put("app_version", appVersion);
        contentValues.put("created_on", System.currentTimeMillis());
        contentValues.put("updated_on", System.currentTimeMillis());
        // Returns 0 when the kid already exists for this parent. Otherwise it returns the new row
        // id, or -1 if the insert fails.
        if (!checkIsKidExit(kidServerId, parentServerId)) {
            return database.insert("kids", null, contentValues);
        }
        return 0;
    }

    /**
     * This shorter form does not put device, token, email, feature, version or link values, so
     * those columns get their table defaults.
     */
    public long insertKid(String firstName, String lastName, long dob, String mobileNumber, int kidServerId, int parentServerId,
            String profileUrl, int gender) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("kid_f_name", firstName);
        contentValues.put("kid_l_name", lastName);
        contentValues.put("mob_number", mobileNumber);
        contentValues.put("kid_dob", dob);
        contentValues.put("kid_server_id", kidServerId);
        contentValues.put("parent_server_id", parentServerId);
        contentValues.put("kid_pofile_url", profileUrl);
        contentValues.put("gender", gender);
        contentValues.put("created_on", System.currentTimeMillis());
        contentValues.put("updated_on", System.currentTimeMillis());
        if (!checkIsKidExit(kidServerId, parentServerId)) {
            return database.insert("kids", null, contentValues);
        }
        return 0;
    }

    /**
     * This is the same as the full insertKid, but it also stores the is_linked flag.
     */
    public long insertAssignedKid(String firstName, String lastName, long dob, String mobileNumber, int kidServerId, int parentServerId,
            String profileUrl, int deviceId, String deviceToken, int gender, String email, int featuresDone,
            int linked, int appVersion) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("kid_f_name", firstName);
        contentValues.put("kid_l_name", lastName);
        contentValues.put("mob_number", mobileNumber);
        contentValues.put("kid_dob", dob);
        contentValues.put("kid_server_id", kidServerId);
        contentValues.put("parent_server_id", parentServerId);
        contentValues.put("kid_pofile_url", profileUrl);
        contentValues.put("device_id", deviceId);
        contentValues.put("device_token", deviceToken);
        contentValues.put("gender", gender);
        contentValues.put("email", email);
        contentValues.put("api_kid_features_done", featuresDone);
        contentValues.put("is_linked", linked);
        contentValues.put("app_version", appVersion);
        contentValues.put("created_on", System.currentTimeMillis());
        contentValues.put("updated_on", System.currentTimeMillis());
        if (!checkIsKidExit(kidServerId, parentServerId)) {
            return database.insert("kids", null, contentValues);
        }
        return 0;
    }

}
