package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorlevan.pcontrol.model.DeviceToken;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.Profile;

import java.util.ArrayList;

/**
 * Data-access helper over the kids, kid_panic_contact and gps_geofence tables. Numeric arguments
 * are concatenated straight into WHERE clauses, and every update or delete returns or discards the
 * number of rows affected.
 */
public class DBHandler {
    private SQLiteDatabase database;

    /**
     * True when at least one kid row has this exact first name. Any exception during the query is
     * printed and reported as false. A null name throws inside the try and also yields false.
     */
    public boolean checkKidExist(String name) {

        String[] columns = new String[] { "kid_id" };
        Cursor c = null;
        try {
            // single quotes are doubled so the name can be embedded in the SQL literal
            c = database.query("kids", columns, "kid_f_name = '" + name.replace("'", "''") + "'",
                    null, null, null, null);
            return c.moveToFirst();
        }catch (Exception e){
            e.printStackTrace();
        }  finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * The kid id is compared as a quoted literal while the parent id is not. The row only matches
     * when is_panic_shown is exactly 1, so a kid with no row and a kid whose flag is 0 both give
     * false.
     */
    public boolean isPanicDialogShown(int appKidId,int parentServerId) {

        String[] columns = new String[] { "is_panic_shown" };
        Cursor c = null;
        try {
            c = database.query("kids", columns, "kid_server_id = '" + appKidId +
                    "' AND parent_server_id = "+parentServerId+" AND is_panic_shown = 1" ,
                    null, null, null, null);
            return c.moveToFirst();
        }finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Applies to every row with this kid_server_id, across all parents.
     */
    public long updatePanicDialogShown(int isPanicShown, int kidId) {
        ContentValues values = new ContentValues();
        values.put("is_panic_shown", isPanicShown);
        return database.update("kids", values, "kid_server_id = " + kidId, null);
    }

    /**
     * Clears the panic flag for every kid of the given parent in one statement.
     */
    public long updatePanicDialog(int parentId) {
        ContentValues values = new ContentValues();
        values.put("is_panic_shown", 0);
        return database.update("kids", values, "parent_server_id = " + parentId, null);
    }
    public long updateReqCount(int kidId, int parent,int reqCount) {
        ContentValues values = new ContentValues();
        values.put("kid_req_count", reqCount);
        return database.update("kids", values, "kid_server_id = " + kidId +" AND parent_server_id = "+parent, null);
    }
    /**
     * Matches any parent. Use the two-argument overload to restrict the check to one parent.
     */
    public boolean checkIsKidExit(int appKidId) {

        String[] columns = new String[] { "kid_id" };
        Cursor c = null;
        try {
            c = database.query("kids", columns, "kid_server_id = " + appKidId ,
                    null, null, null, null);
            int numRows = c.getCount();
            if (numRows <= 0) {
                return false;
            } else {
                return true;
            }
        }finally {
            if (c != null) {
                c.close();
            }
        }
    }
    public boolean checkIsKidExit(int appKidId,int parentServerId) {

        String[] columns = new String[] { "kid_id" };
        Cursor c = null;
        try {
            c = database.query("kids", columns, "kid_server_id = " + appKidId
                    + " AND parent_server_id = " + parentServerId,
                    null, null, null, null);
            int numRows = c.getCount();
            if (numRows <= 0) {
                return false;
            } else {
                return true;
            }
        }finally {
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * Coordinates are stored as text via String.valueOf. A null Double therefore becomes the
     * four-character string "null", which getKid and getKids filter out when reading back.
     */
    public long updateLocation(int kidServId,int parentId,String address,Double lat,Double lang) {
        ContentValues values = new ContentValues();
        values.put("kid_lat", String.valueOf(lat));
        values.put("kid_long", String.valueOf(lang));
        values.put("kid_location", address);
        return database.update("kids", values, "kid_server_id = " + kidServId + " AND parent_server_id = " +parentId , null);
    }

    /**
     * Returns an empty string when no row matches. It returns null only if the query itself
     * throws, because the exception is swallowed before fName is set to "".
     */
    public String getKidName(int kid) {
        Cursor cursor = null;
        String fName = null;
        try {
            String[] columns = new String[]{"kid_f_name"};
            cursor = database.query("kids", columns, "kid_server_id = " + kid,
                    null, null, null, null);
            fName = "";
            if (cursor.moveToFirst()) {
                fName = cursor.getString(cursor.getColumnIndex("kid_f_name"));
            }
        } catch (Exception  e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fName;
    }


    public int updateKidAppVersion(int appVersion,int kidServerId){
        ContentValues values = new ContentValues();
        values.put("app_version", appVersion);
        return database.update("kids", values, "kid_server_id = " + kidServerId, null);
    }

    /**
     * Sets the token and device id on every row for this kid, regardless of parent.
     */
    public int updateKidToken(String deviceToken,int kidId, int deviceId){
        ContentValues values = new ContentValues();
        values.put("device_token", deviceToken);
        values.put("device_id", deviceId);
        return database.update("kids", values, "kid_server_id = " + kidId, null);
    }



    /**
     * Loads the first kid with this kid_server_id, ordered by first name, or returns null if none
     * exists. Kid.getId is the server id, not the local kid_id.
     */
    public Kid getKid(int id){
        Kid kid = null;
        String[] columns = new String[] { "kid_id", "kid_f_name", "kid_l_name", "kid_dob",
                "gender", "mob_number", "kid_location" , "kid_server_id", "parent_server_id", "kid_pofile_url",
                "device_id","kid_lat","kid_long","kid_req_count","app_version","device_token" };
        Cursor cursor = null;
        try{
            cursor = database.query("kids",columns,"kid_server_id = "+id,null,null,null,"kid_f_name");
            if (cursor.moveToFirst()) {
                kid = new Kid();
                kid.setId(cursor.getInt(cursor.getColumnIndex("kid_server_id")));
                kid.setPendingRequestsCount(cursor.getInt(cursor.getColumnIndex("kid_req_count")));
                Profile profile = new Profile();
                String lat = cursor.getString(cursor.getColumnIndex("kid_lat"));
                String lang = cursor.getString(cursor.getColumnIndex("kid_long"));
                // Skips both SQL NULL and the literal text "null" written by updateLocation.
                if (lat != null && !lat.equalsIgnoreCase("null")) {
                    profile.setLat(lat);
                }
                if (lang != null && !lang.equalsIgnoreCase("null")) {
                    profile.setLang(lang);
                }
                profile.setAddress(cursor.getString(cursor.getColumnIndex("kid_location")));
                profile.setFirstName(cursor.getString(cursor.getColumnIndex("kid_f_name")));
                profile.setLastName(cursor.getString(cursor.getColumnIndex("kid_l_name")));
                profile.setBirthDate(cursor.getLong(cursor.getColumnIndex("kid_dob")));
                profile.setPhoneNumber(cursor.getString(cursor.getColumnIndex("mob_number")));
                profile.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                profile.setPicture(cursor.getString(cursor.getColumnIndex("kid_pofile_url")));
                ArrayList<DeviceToken> tokens = null;
                // A device_id of 0 means no device is assigned, and updateAlreadyAssignDevice
                // writes that value. In that case the token list stays null rather than empty.
                if (cursor.getInt(cursor.getColumnIndex("device_id")) != 0) {
                    DeviceToken token = new DeviceToken();
                    token.setDeviceId(cursor.getInt(cursor.getColumnIndex("device_id")));
                    token.setToken(cursor.getString(cursor.getColumnIndex("device_token")));
                    token.setAppVersion(cursor.getInt(cursor.getColumnIndex("app_version")));
                    tokens = new ArrayList<DeviceToken>();
                    tokens.add(token);
                }
                kid.setProfile(profile);
                kid.setDeviceTokens(tokens);
            }
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return kid;
    }


    /**
     * Fills only the device token. The profile, id and app version are left unset on the returned
     * Kid.
     */
    public Kid getKidDeviceToken(int kidId){
        Kid kid = null;
        String[] columns = new String[] { "kid_id", "kid_f_name","device_id","device_token" };
        Cursor cursor = null;
        try{
            cursor = database.query("kids",columns,"kid_server_id = "+kidId,null,null,null,"kid_f_name");
            if (cursor.moveToFirst()) {
                kid = new Kid();
                ArrayList<DeviceToken> tokens = null;
                if (cursor.getInt(cursor.getColumnIndex("device_id")) != 0) {
                    DeviceToken token = new DeviceToken();
                    token.setDeviceId(cursor.getInt(cursor.getColumnIndex("device_id")));
                    token.setToken(cursor.getString(cursor.getColumnIndex("device_token")));
                    tokens = new ArrayList<DeviceToken>();
                    tokens.add(token);
                }
                kid.setDeviceTokens(tokens);
            }
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return kid;
    }

    /**
     * Returns 0 both when the kid is missing and when the stored version is 0 or NULL.
     */
    public int getKidAppVersion(int appKidId){
        String[] columns = new String[] {"app_version"};
        Cursor cursor = null;
        int appVersion = 0;
        try{
            cursor = database.query("kids",columns,"kid_server_id = "+appKidId,null,null,null,"kid_f_name");
            if (cursor.moveToFirst()) {
                appVersion = cursor.getInt(cursor.getColumnIndex("app_version"));
            }
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return appVersion;
    }


    /**
     * Returns "" when no row matches. The stored value itself may still be null.
     */
    public String kidPhoneNumber(int parentId,int kidServerId){
        String[] columns = new String[] {"mob_number"};
        Cursor cursor = null;
        String phone = "";
        try{
            cursor = database.query("kids",columns,"parent_server_id = "+parentId+" AND kid_server_id = "+kidServerId,null,null,null,null);
            if (cursor.moveToFirst()) {
                phone = cursor.getString(cursor.getColumnIndex("mob_number"));
            }
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return phone;
    }


    /**
     * Only updates the row whose kid, parent and currently stored device_id all match. A kid that
     * has been moved to another device is left unchanged.
     */
    public void updateKidAppVersion(int parentKidId, int parentAppId,int deviceId,int kidAppVersion){
        ContentValues values = new ContentValues();
        values.put("app_version", kidAppVersion);
        database.update("kids", values, "kid_server_id = " + parentKidId+" AND device_id = "+deviceId
                +" AND parent_server_id = "+parentAppId , null);
    }


    /**
     * All kids of one parent, sorted by first name. The list is empty, never null, when there are
     * none. Rows are mapped the same way as in getKid.
     */
    public ArrayList<Kid> getKids(int id){
        ArrayList<Kid> kids = new ArrayList<Kid>();
        String[] columns = new String[] { "kid_id", "kid_f_name", "kid_l_name", "kid_dob",
                "gender", "mob_number", "kid_location" , "kid_server_id", "parent_server_id", "kid_pofile_url",
                "device_id","kid_lat","kid_long","kid_req_count", "app_version", "device_token"};
        Cursor cursor = null;
        try{
            cursor = database.query("kids",columns,"parent_server_id = "+id,null,null,null,"kid_f_name");
            if (cursor.moveToFirst()) {
                do {
                    Kid kid = new Kid();
                    kid.setId(cursor.getInt(cursor.getColumnIndex("kid_server_id")));
                    kid.setPendingRequestsCount(cursor.getInt(cursor.getColumnIndex("kid_req_count")));
                    Profile profile = new Profile();
                    String lat = cursor.getString(cursor.getColumnIndex("kid_lat"));
                    String lang = cursor.getString(cursor.getColumnIndex("kid_long"));
                    if (lat != null && !lat.equalsIgnoreCase("null")) {
                        profile.setLat(lat);
                    }
                    if (lang != null && !lang.equalsIgnoreCase("null")) {
                        profile.setLang(lang);
                    }
                    profile.setAddress(cursor.getString(cursor.getColumnIndex("kid_location")));
                    profile.setFirstName(cursor.getString(cursor.getColumnIndex("kid_f_name")));
                    profile.setLastName(cursor.getString(cursor.getColumnIndex("kid_l_name")));
                    profile.setBirthDate(cursor.getLong(cursor.getColumnIndex("kid_dob")));
                    profile.setPhoneNumber(cursor.getString(cursor.getColumnIndex("mob_number")));
                    profile.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                    profile.setPicture(cursor.getString(cursor.getColumnIndex("kid_pofile_url")));
                    ArrayList<DeviceToken> tokens = null;
                    if (cursor.getInt(cursor.getColumnIndex("device_id")) != 0) {
                        DeviceToken token = new DeviceToken();
                        token.setDeviceId(cursor.getInt(cursor.getColumnIndex("device_id")));
                        token.setToken(cursor.getString(cursor.getColumnIndex("device_token")));
                        token.setAppVersion(cursor.getInt(cursor.getColumnIndex("app_version")));
                        tokens = new ArrayList<DeviceToken>();
                        tokens.add(token);
                    }
                    kid.setProfile(profile);
                    kid.setDeviceTokens(tokens);
                    kids.add(kid);
                } while (cursor.moveToNext());
            }
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return kids;
    }
    /**
     * Returns Kid objects with only the server id set, in first-name order.
     */
    public ArrayList<Kid> getKidsId(int id){
        ArrayList<Kid> kids = new ArrayList<Kid>();
        String[] columns = new String[] { "kid_id", "kid_f_name","kid_server_id"};
        Cursor cursor = null;
        try{
            cursor = database.query("kids",columns , "parent_server_id = "+id,null,null,null,"kid_f_name");
            if (cursor.moveToFirst()) {
                do {
                    Kid kid = new Kid();
                    kid.setId(cursor.getInt(cursor.getColumnIndex("kid_server_id")));
                    kids.add(kid);
                } while (cursor.moveToNext());
            }
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return kids;
    }
    /**
     * Yields a blank Kid when a row matches, or null otherwise. None of the selected columns are
     * copied into the result.
     */
    public Kid getEditKidsInfo(int kidId,int parentId){
        Kid kid = null ;
        String[] columns = new String[] { "kid_name","kid_dob","kid_server_id"};
        Cursor cursor = null;
        try{
            cursor = database.query("kids",columns , "kid_id = "+kidId+" AND parent_id = "+parentId,null,null,null,null);
            if (cursor.moveToFirst()) {
                do {
                    kid = new Kid();
                } while (cursor.moveToNext());
            }
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return kid;
    }

    /**
     * Matches on the local kid_id, not kid_server_id. The server id is written as text.
     */
    public void updateEditKidInfo(int kdSrId,String name,String dob,String serverId,String pth) {
        ContentValues values = new ContentValues();
        values.put("kid_name", name);
        values.put("kid_dob",dob);
        values.put("kid_server_id",serverId);
        values.put("kid_pofile_url", pth);
        database.update("kids", values, "kid_id = " + kdSrId  , null);
    }

    /**
     * Detaches a device from every kid row that holds it, in all parents. A zero id and an empty
     * token together mean no device.
     */
    public void updateAlreadyAssignDevice(long deviceId) {
        ContentValues values = new ContentValues();
        values.put("device_id",0);
        values.put("device_token","");
        database.update("kids", values, "device_id = " + deviceId, null);
    }
    /**
     * True when any kid of this parent already has the device. This is typically checked before
     * calling updateAlreadyAssignDevice.
     */
    public boolean isAlreadyDeviceAssign(long deviceId,long parent_id){

        String sql = "select * from kids where device_id = "+ deviceId +" AND parent_server_id = " +parent_id ;
        Cursor mCur = null;
        try {
            boolean flag;
            mCur = database.rawQuery(sql, null);
            if (mCur.moveToFirst()) {
                flag = true;
            } else {
                flag= false;
            }
            return flag;
        }finally {
            if (mCur != null) {
                mCur.close();
            }
        }
    }

    /**
     * updated_on is stamped in epoch milliseconds. This overload also records the app version,
     * while the one below leaves it unchanged.
     */
    public int updateKid(int appKidId, int isLinked, int deviceId,int parentId,String token,int appVersion){
        ContentValues values = new ContentValues();
        values.put("is_linked", isLinked);
        values.put("device_id", deviceId);
        values.put("device_token", token);
        values.put("app_version", appVersion);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("kids", values, "kid_server_id = " + appKidId +" AND parent_server_id = "+parentId, null);
    }

    public int updateKid(int appKidId, int isLinked, int deviceId,int parentId,String token){
        ContentValues values = new ContentValues();
        values.put("is_linked", isLinked);
        values.put("device_id", deviceId);
        values.put("device_token", token);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("kids", values, "kid_server_id = " + appKidId +" AND parent_server_id = "+parentId, null);
    }

    /**
     * Full profile and device update. Every column is overwritten, including with null values if
     * nulls are passed.
     */
    public int updateKid(String firstName, String lastName, long dob, String mobile, int appKidId,int parentId, String imagePath,
                         int deviceId,String token,int gender,String email,int appVersion){
        ContentValues values = new ContentValues();
        values.put("kid_f_name", firstName);
        values.put("kid_l_name", lastName);
        values.put("mob_number", mobile);
        values.put("kid_dob", dob);
        values.put("kid_pofile_url", imagePath);
        values.put("device_id", deviceId);
        values.put("device_token", token);
        values.put("gender", gender);
        values.put("email", email);
        values.put("app_version", appVersion);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("kids", values, "kid_server_id = " + appKidId + " AND parent_server_id = " + parentId, null);
    }
    public int updateKid(String firstName, String lastName, long dob, String mobile, int appKidId,int parentId, String imagePath,int gender){
        ContentValues values = new ContentValues();
        values.put("kid_f_name", firstName);
        values.put("kid_l_name", lastName);
        values.put("mob_number", mobile);
        values.put("kid_dob", dob);
        values.put("kid_pofile_url", imagePath);
        values.put("gender", gender);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("kids", values, "kid_server_id = " + appKidId + " AND parent_server_id = " + parentId, null);
    }

    /**
     * Only a stored value of exactly 1 counts as linked. A missing row counts as unlinked.
     */
    public boolean isKidLinked(int appKidId){
        String[] columns = new String[] { "is_linked" };
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = database.query("kids",
                    columns, "kid_server_id = " + appKidId, null, null, null, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor
                        .getColumnIndex("is_linked"));
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count == 1;
    }

    public void deleteKid(int id,String name) {
        // String.valueOf turns a null name into the text "null" rather than throwing. Single
        // quotes are doubled for the literal.
        database.delete("kids", "kid_id = " + id + " AND kid_name = '" + String.valueOf(name).replace("'", "''")+"'", null);
    }

    public void deleteKid(int id,int parentServerId) {
        database.delete("kids", "kid_server_id = " + id + " AND parent_server_id = " + parentServerId, null);
    }

    /**
     * Removes the kid under every parent.
     */
    public void deleteKid(int kidId){
        database.delete("kids", "kid_server_id = " + kidId, null);
    }

    public void deleteKids(int parentId) {
        database.delete("kids", "parent_server_id = " + parentId , null);
    }


    /**
     * Sets the api_kid_features_done flag read back by isKidFeatureApiDone, where only 1 counts as
     * done.
     */
    public int updateKid(int isFeatureDone, int appKidId, int parentId){
        ContentValues values = new ContentValues();
        values.put("api_kid_features_done", isFeatureDone);
        values.put("updated_on", System.currentTimeMillis());
        return database.update("kids", values, "kid_server_id = " + appKidId +" AND parent_server_id = "+parentId, null);
    }

    public boolean isKidFeatureApiDone(int appKidId,int parentAppId){
        String[] columns = new String[] { "api_kid_features_done" };
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = database.query("kids",
                    columns, "kid_server_id = " + appKidId
                            + " AND parent_server_id = " + parentAppId, null,
                    null, null, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor
                        .getColumnIndex("api_kid_features_done"));
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count == 1;
    }


    /**
     * The values are put into different columns than their names suggest: radius goes to
     * gps_action, action to gps_time, and time to gps_radius. Any reader of gps_geofence must use
     * this same mapping.
     */
    public long addGeofence(String userId, float radius, String action, String time) {
        Log.w("-----DBHandler", "--------USER_ID------------" + userId);
        Log.w("-----DBHandler", "--------RADIUS------------" + radius);
        Log.w("-----DBHandler", "--------GEOFENCETRANSITION ACTION------------" + action);
        Log.w("-----DBHandler", "--------TIME------------" + time);

        ContentValues values = new ContentValues();
        values.put("gps_user_id", userId);
        values.put("gps_action", radius);
        values.put("gps_time", action);
        values.put("gps_radius", time);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        return database.insert("gps_geofence", null, values);
    }

    // Runs a raw query; slot 0 holds the result rows (if any), slot 1 a cursor with a status message.
    public ArrayList<Cursor> getData(String Query){
        SQLiteDatabase sqlDB = database;
        String[] columns = new String[] { "mesage" };

        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        // One-column cursor whose single row carries "Success" or the exception message.
        MatrixCursor Cursor2= new MatrixCursor(columns);
        // Pre-filling both slots lets set() work by index, and slot 0 stays null when the query
        // returns no rows.
        alc.add(null);
        alc.add(null);


        try{
            Cursor c = sqlDB.rawQuery(Query, null);
            Cursor2.addRow(new Object[] { "Success" });

            alc.set(1,Cursor2);
            // An empty result is returned as null in slot 0. The caller owns and must close a
            // non-null result cursor, since this method never closes it.
            if (null != c && c.getCount() > 0) {

                alc.set(0,c);
                c.moveToFirst();

                return alc ;
            }
            return alc;
        } catch(SQLException sqlEx){
            // Log.d throws on a null message, for example from an exception with no message. The
            // concatenation on the next line guards only the row content, not this call.
            Log.d("printing exception", sqlEx.getMessage());
            //Create cursor with the error message from the exception and return it
            Cursor2.addRow(new Object[] { ""+sqlEx.getMessage() });
            alc.set(1,Cursor2);
            return alc;
        } catch(Exception ex){
            Log.d("printing exception", ex.getMessage());
            //Create cursor with the error message from the exception and return it
            Cursor2.addRow(new Object[] { ""+ex.getMessage() });
            alc.set(1,Cursor2);
            return alc;
        }
    }
    /**
     * Skipped when checkcontact reports the number as already present. The check runs before the
     * insert and is separate from it, so it is not atomic.
     */
    public void insertKidPanicContact(int kidId,String contactName,String mobileNumber,String contactType){
        ContentValues values = new ContentValues();
        values.put("kid_id", kidId);
        values.put("panic_contact_name", contactName);
        values.put("mob_number", mobileNumber);
        // The contact type is stored in the contact_id column.
        values.put("contact_id", contactType);
        if(!checkcontact(mobileNumber)){
            database.insert("kid_panic_contact", null, values);
        }
    }
    public void insertKidPanicEmail(int kidId,String contactName,String mobileNumber,String email,String contactType){
        ContentValues values = new ContentValues();
        values.put("kid_id", kidId);
        values.put("panic_contact_name", contactName);
        values.put("mob_number", mobileNumber);
        values.put("email_panic", email);
        values.put("contact_id", contactType);
        // Deduplication is by email alone, so the same address for a different kid is not inserted
        // again.
        if(checkEmail(email)){

            Log.w("-----DBHandler", "Already Added Email:  " );
        }else {
            Log.w("-----DBHandler", "Added Email:  " );
            database.insert("kid_panic_contact", null, values);
        }

    }

    /**
     * Any query error is printed and treated as no contacts.
     */
    public boolean isPanicContactExist(int kidId) {

        String[] columns = new String[] { "id" };
        Cursor c = null;
        try {
            c = database.query("kid_panic_contact", columns, "kid_id = " + kidId ,
                    null, null, null, null);
            int numRows = c.getCount();
            if (numRows <= 0) {
                return false;
            } else {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }  finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

}
