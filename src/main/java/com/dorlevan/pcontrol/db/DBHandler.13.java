package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorlevan.pcontrol.model.NotifUsr;
import com.dorlevan.pcontrol.model.NotificationSettings;

import java.util.ArrayList;

/**
 * Every method uses the database field directly, so it must hold an open SQLiteDatabase before any
 * call. Tables used here are notif_settings, notif_usr, internet_category, white_black_list,
 * url_table, c2cpool and c2cpool_k2p.
 */
public class DBHandler {
    private SQLiteDatabase database;

    /**
     * Reads notif_msg_index from the lowest-id notif_settings row for this action. It returns 0
     * both when no row matches and when the query throws, so a stored 0 looks the same as a
     * missing row.
     */
    public int getNotifMsgIndex(int action){
        String[] cols = new String[] { "notif_msg_index"};
        Cursor c = null;
        int index = 0;

        try{
            c = database.query("notif_settings", cols, "notif_action = " + action , null, null, null, "id ASC");

            if (c.moveToFirst()) {
                index = c.getInt(c.getColumnIndex("notif_msg_index"));
            }


        }catch (Exception e) {
            Log.i("-----DBHandler","getNotifSettings exception");
            e.printStackTrace();
        }finally
        {
            if(c!=null)
                c.close();
        }

        return index;
    }

    /**
     * Counts the notif_settings rows for this action. Without the moveToFirst guard the result
     * would be the same, since getCount is 0 on an empty cursor. A query error also gives 0.
     */
    public int getNotifActionCount(int action){
        String[] cols = new String[] {"id"};
        Cursor c = null;
        int coun = 0;

        try{
            c = database.query("notif_settings", cols, "notif_action = " + action , null, null, null, "id ASC");

            if (c.moveToFirst()) {
                coun = c.getCount();
            }


        }catch (Exception e) {
            Log.i("-----DBHandler","getNotifSettings exception");
            e.printStackTrace();
        }finally
        {
            if(c!=null)
                c.close();
        }

        return coun;
    }

    /**
     * Builds one NotificationSettings per row, in ascending id order. An empty table gives an
     * empty list, not null. If a read fails partway, the list keeps the rows added so far and is
     * still returned.
     */
    public ArrayList<NotificationSettings> getAlNotifSettings(){


        ArrayList<NotificationSettings> alNotifSettings = new ArrayList<NotificationSettings>();
        Cursor c = null;
        String[] columnsToReturn = {"id", "state" , "notif_source", "start_on_event", "days_after_event", "freq", "impressions", "notif_action"};

        try{
            c = database.query("notif_settings", columnsToReturn, null, null, null, null, "id ASC");
            if(c.moveToFirst())   //Check whether cursor is empty.
            {
                do{

                    NotificationSettings ns = new NotificationSettings();

                    ns.setState(c.getInt(c.getColumnIndex("state")));
                    ns.setNotificationSource(c.getInt(c.getColumnIndex("notif_source")));
                    ns.setStartOnEvent(c.getInt(c.getColumnIndex("start_on_event")));
                    ns.setDaysAfterEvent(c.getInt(c.getColumnIndex("days_after_event")));
                    ns.setFrequency(c.getInt(c.getColumnIndex("freq")));
                    ns.setImpression(c.getInt(c.getColumnIndex("impressions")));
                    ns.setNotificationAction(c.getInt(c.getColumnIndex("notif_action")));

                    alNotifSettings.add(ns); //Adding the settings to the list.
                } while(c.moveToNext());
            }
        }catch (Exception e) {
            Log.i("-----DBHandler","getAlNotifSettings exception");
            e.printStackTrace();
        }finally
        {
            if(c!=null)
                c.close();
        }

        return alNotifSettings;
    }

    /**
     * True when at least one notif_usr row matches both keys. A query error gives false, so a
     * caller that inserts on false may add a duplicate row after a failed read.
     */
    public boolean existNotifUsr(int parentServerId, int notifAction)
    {
        String[] cols = new String[] {"id"};
        Cursor c = null;
        boolean present = false;

        try{
            c = database.query("notif_usr", cols, "parent_server_id = " + parentServerId + " AND notif_action = " + notifAction , null,  null, null, null);

            if(c.moveToFirst())
                present = true;

        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(c!= null)
                c.close();
        }
        return present;
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails. Nothing here stops a second
     * row with the same parent_server_id and notif_action. Call existNotifUsr first.
     */
    public long insertNotifUsr(int parentServerId, int notifAction, int spentImpression, int spentDays, int isCompleted){
        ContentValues cv = new ContentValues();

        cv.put("parent_server_id", parentServerId);
        cv.put("is_completed", isCompleted );
        cv.put("spent_days", spentDays);
        cv.put("spent_impression", spentImpression);
        cv.put("notif_action", notifAction);
        // created_on and updated_on come from two separate clock reads, so they can differ by a
        // millisecond.
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());

        return database.insert("notif_usr", null, cv);
    }

    /**
     * Changes every row matching both keys and returns how many changed. It returns 0 when none
     * match, and it never inserts. This overload writes spent_days; the next two overloads leave
     * it as stored.
     */
    public int  updateNotifUsr(int parentServerId, int notifAction, int spentImpression, int spentDays, int isCompleted){
        ContentValues cv = new ContentValues();

        cv.put("spent_impression", spentImpression );
        cv.put("spent_days",  spentDays );
        cv.put("is_completed",  isCompleted );
        cv.put("updated_on", System.currentTimeMillis());

        return database.update("notif_usr", cv, "parent_server_id = " + parentServerId + " AND notif_action = " + notifAction , null);
    }

    /**
     * Leaves spent_days unchanged; only impressions, completion and updated_on are written.
     */
    public int  updateNotifUsr(int parentServerId, int notifAction, int spentImpression, int isCompleted){
        ContentValues cv = new ContentValues();

        cv.put("spent_impression", spentImpression );
        cv.put("is_completed", isCompleted );
        cv.put("updated_on", System.currentTimeMillis());

        return database.update("notif_usr", cv, "parent_server_id = " + parentServerId + " AND notif_action = " + notifAction , null);
    }

    /**
     * Writes only is_completed and updated_on; spent counters keep their stored values.
     */
    public int  updateNotifUsr(int parentServerId, int notifAction, int isCompleted){
        ContentValues cv = new ContentValues();

        cv.put("is_completed", isCompleted );
        cv.put("updated_on", System.currentTimeMillis());

        return database.update("notif_usr", cv, "parent_server_id = " + parentServerId + " AND notif_action = " + notifAction , null);
    }

    /**
     * Only the stored value 1 counts as completed; any other value, no row, or a query error gives
     * false. Without ORDER BY, the first row SQLite returns decides when several match.
     */
    public boolean isCompletedNotifUsr(int parentServerId, int notifAction)
    {
        String[] cols = new String[] {"is_completed"};
        Cursor c = null;
        boolean isCompleted = false;

        try{
            c = database.query("notif_usr", cols, "parent_server_id = " + parentServerId + " AND notif_action = " + notifAction , null,  null, null, null);

            if(c.moveToFirst()){
                if(c.getInt(c.getColumnIndex("is_completed")) == 1)
                    isCompleted = true;
            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(c!= null)
                c.close();
        }
        return isCompleted;
    }

    /**
     * Returns null when no row matches or the query fails, so callers must check for null. When
     * several rows match, id DESC picks the highest id.
     */
    public NotifUsr getNotifUsr(int parentServerId, int notifAction)
    {
        String[] cols = new String[] {"is_completed", "spent_impression", "spent_days"};
        Cursor c = null;
        NotifUsr notifUsr = null;

        try{
            c = database.query("notif_usr", cols, "parent_server_id = " + parentServerId + " AND notif_action = " + notifAction , null,  null, null, "id DESC");

            if(c.moveToFirst()){
                notifUsr = new NotifUsr();
                boolean isCompleted = false;
                int spentImpression = 0, spentDays = 0;

                if(c.getInt(c.getColumnIndex("is_completed")) == 1)
                    isCompleted = true;

                spentImpression = c.getInt(c.getColumnIndex("spent_impression"));
                spentDays = c.getInt(c.getColumnIndex("spent_days"));

                notifUsr.setSpentDays(spentDays);
                notifUsr.setSpentImpression(spentImpression);
                notifUsr.setCompleted(isCompleted);

            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(c!= null)
                c.close();
        }
        return notifUsr;
    }

    /**
     * The insert result is discarded, so a failed insert gives no signal to the caller.
     */
    public void insertInternetCategory(String categoryName, int categoryID, int isBlocked )
    {
        ContentValues cv = new ContentValues();
        cv.put("category_name", categoryName);
        cv.put("category_id", categoryID);
        cv.put("category_blocked", isBlocked);
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());

        database.insert("internet_category", null, cv);
    }

    /**
     * Matches on category_id, not on the row id. It returns 0 when that category has not been
     * inserted yet.
     */
    public int updateInternetCategory(String categoryName, int categoryID, int isBlocked)
    {
        ContentValues cv = new ContentValues();
        cv.put("category_name", categoryName);
        cv.put("category_blocked", isBlocked);
        cv.put("updated_on", System.currentTimeMillis());

        return database.update("internet_category", cv, "category_id = " + categoryID , null);
    }

    /**
     * This method has no catch, unlike the notif queries, so a query error propagates to the
     * caller. The finally block still closes the cursor.
     */
    public boolean existInternetCategoryId(int categoryID)
    {
        String[] cols = new String[] {"id"};
        Cursor c = null;
        int rowCount = 0;

        try{
            c = database.query("internet_category", cols, "category_id = " + categoryID , null,  null, null, null);

            rowCount = c.getCount();
        }finally{
            if(c!= null)
                c.close();
        }
        return (rowCount > 0);
    }

    public boolean existInBlackWhiteList(int urlId)
    {
        String[] cols = new String[] {"id"};
        Cursor c = null;
        int rowCount = 0;

        try{
            c = database.query("white_black_list", cols, "url_id = " + urlId , null,  null, null, null);

            rowCount = c.getCount();
        }finally{
            if(c!= null)
                c.close();
        }
        return (rowCount > 0);
    }

    /**
     * The url is passed as a bound argument, so its text is matched literally. The int overload
     * above matches on url_id instead, and the two can disagree if one url is stored under
     * different ids.
     */
    public boolean existInBlackWhiteList(String url)
    {
        String[] cols = new String[] {"id"};
        Cursor c = null;
        int rowCount = 0;

        try{
            c = database.query("white_black_list", cols, "url = ?" , new String[]{url},  null, null, null);

            rowCount = c.getCount();
        }finally{
            if(c!= null)
                c.close();
        }
        return (rowCount > 0);
    }

    public long insertUrlInBlackWhiteList(String url, int urlId, int blocked, int active){
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("url_id", urlId);
        cv.put("url_active", active);
        cv.put("url_blocked", blocked);
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());

        return database.insert("white_black_list", null, cv);
    }

    /**
     * Keyed on url_id. Every row with that id gets the new url and flags, and the call returns the
     * count changed.
     */
    public int updateUrlInBlackWhiteList(String url, int urlId, int blocked, int active){
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("url_id", urlId);
        cv.put("url_active", active);
        cv.put("url_blocked", blocked);
        cv.put("updated_on", System.currentTimeMillis());

        return database.update("white_black_list", cv, "url_id = " + urlId , null);
    }

    /**
     * Removes every row with this url_id; a missing id removes nothing and raises no error.
     */
    public void deleteUrlInBlackWhiteList(int urlId)
    {
        database.delete("white_black_list", "url_id = " + urlId , null);
    }

    /**
     * The check and the write are two separate statements with no transaction. Two concurrent
     * calls for the same new urlId can therefore both insert.
     */
    public void insertOrUpdateUrlInBlackWhiteList(String url, int urlId, int blocked, int active){
        if(existInBlackWhiteList(urlId))
            updateUrlInBlackWhiteList(url, urlId, blocked, active);
        else
            insertUrlInBlackWhiteList(url, urlId, blocked, active);
    }

    public boolean existInTableUrl(String url)
    {
        String[] cols = new String[] {"id"};
        Cursor c = null;
        int rowCount = 0;

        try{
            c = database.query("url_table", cols, "url = ?" , new String[]{url},  null, null, null);

            rowCount = c.getCount();
        }finally{
            if(c!= null)
                c.close();
        }
        return (rowCount > 0);
    }

    public long insertUrlInTableUrl(String url, int isDomain,int categoryId){
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("url_is_domain", isDomain);
        cv.put("category_id", categoryId);
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());

        return database.insert("url_table", null, cv);
    }

    /**
     * Keyed on the url text itself, so writing url back is a no-op. Only the flags, category and
     * updated_on change.
     */
    public int updateUrlInTableUrl(String url, int isDomain, int categoryId){
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("url_is_domain", isDomain);
        cv.put("category_id", categoryId);
        cv.put("updated_on", System.currentTimeMillis());

        return database.update("url_table", cv, "url = ?" , new String[]{url});
    }

    /**
     * The same check-then-write as the black/white list upsert, here keyed by url rather than by
     * id.
     */
    public void insertOrUpdateUrlInTableUrl(String url, int isDomain,int categoryId){
        if(existInTableUrl(url))
            updateUrlInTableUrl(url, isDomain, categoryId);
        else
            insertUrlInTableUrl(url, isDomain, categoryId);
    }

    public int getSpentDays(int parentServerId, int notifAction){
        // No ORDER BY is given, so the "last" row the loop keeps is whichever SQLite returns last.
        // It is not necessarily the newest. getNotifUsr orders by id DESC instead.
        String query = "select spent_days from notif_usr where parent_server_id = " + parentServerId + " and notif_action = " + notifAction ;
        Cursor c = null;
        int spentDays = 0;

        try{
            c = database.rawQuery(query, null);

            // The value of the last matching row wins.
            for (int i = 0; i < c.getCount(); i++){
                c.moveToPosition(i);
                spentDays = c.getInt(c.getColumnIndex("spent_days"));
            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(c!= null)
                c.close();
        }

        return  spentDays;
    }

    /**
     * Leaves spent_impression unchanged. It returns 0 when no notif_usr row matches.
     */
    public int updateSpentDays(int parentServerId, int notifAction, int spentDays, int isCompleted){
        ContentValues cv = new ContentValues();

        cv.put("spent_days", spentDays );
        cv.put("is_completed", isCompleted );
        cv.put("updated_on", System.currentTimeMillis());

        return database.update("notif_usr", cv, "parent_server_id = " + parentServerId + " AND notif_action = " + notifAction , null);
    }

    /**
     * Ignores c2c_type, so a row of any type with the same parent, kid and cgts counts as present.
     */
    public boolean existC2CPool(int parentServerID, int kidServerId, long cgts)
    {
        String[] cols = new String[] {"id"};
        Cursor c = null;
        boolean present = false;

        try
        {
            c = database.query("c2cpool", cols, "parent_server_id = " + parentServerID + " AND kid_server_id = " + kidServerId + " AND cgts = " + cgts, null, null, null, null);

            if(c.moveToFirst())
                present = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(c!= null)
                c.close();
        }

        return  present;
    }

    public boolean existC2CPool(int parentServerID, int kidServerId, long cgts, int c2cType)
    {
        String[] cols = new String[] {"id"};
        Cursor c = null;
        boolean present = false;

        try
        {
            c = database.query("c2cpool", cols, "parent_server_id = " + parentServerID + " AND kid_server_id = " + kidServerId + " AND cgts = " + cgts + " AND c2c_type = " + c2cType, null, null, null, null);

            if(c.moveToFirst())
                present = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(c!= null)
                c.close();
        }

        return  present;
    }

    /**
     * Checks c2cpool_k2p, not c2cpool; the two tables are filled by different insert methods.
     */
    public boolean existC2CPoolK2P(int parentServerID, int kidServerId, long cgts, int c2cType)
    {
        String[] cols = new String[] {"id"};
        Cursor c = null;
        boolean present = false;

        try
        {
            c = database.query("c2cpool_k2p", cols, "parent_server_id = " + parentServerID + " AND kid_server_id = " + kidServerId + " AND cgts = " + cgts + " AND c2c_type = " + c2cType, null, null, null, null);

            if(c.moveToFirst())
                present = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(c!= null)
                c.close();
        }

        return  present;
    }

    /**
     * Adds alert_type_id to the match, but no insert method shown here writes that column.
     */
    public boolean existC2CPoolK2P(int parentServerID, int kidServerId, long cgts, int c2cType, int alertTypeId)
    {
        String[] cols = new String[] {"id"};
        Cursor c = null;
        boolean present = false;

        try
        {
            c = database.query("c2cpool_k2p", cols, "parent_server_id = " + parentServerID + " AND "
                    + "kid_server_id = " + kidServerId + " AND "
                    + "cgts = " + cgts + " AND "
                    + "c2c_type = " + c2cType + " AND "
                    + "alert_type_id = " + alertTypeId,
                    null, null, null, null);

            if(c.moveToFirst())
                present = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(c!= null)
                c.close();
        }

        return  present;
    }

    /**
     * Argument order here is (payload, c2cType, cgts), while the next overload takes (payload,
     * cgts, ack). A call passing two int values after payload fits both overloads and will not
     * compile. Pass cgts as a long, for example 5L, to pick one. This overload leaves acknowledged
     * to the column default.
     */
    public long insertC2CPool(int parentServerId, int kidServerId, String payload, int c2cType, long cgts)
    {
        ContentValues cv = new ContentValues();

        cv.put("parent_server_id", parentServerId);
        cv.put("kid_server_id", kidServerId);
        cv.put("payload", payload);
        cv.put("cgts", cgts);
        cv.put("c2c_type", c2cType);
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());

        return database.insert("c2cpool", null, cv);
    }

    /**
     * Leaves c2c_type to the column default, so the four-argument existC2CPool will not find this
     * row for a specific type unless the default matches.
     */
    public long insertC2CPool(int parentServerId, int kidServerId, String payload, long cgts, int ack)
    {
        ContentValues cv = new ContentValues();

        cv.put("parent_server_id", parentServerId);
        cv.put("kid_server_id", kidServerId);
        cv.put("payload", payload);
        cv.put("cgts", cgts);
        cv.put("acknowledged", ack );
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());

        return database.insert("c2cpool", null, cv);
    }

    public long insertC2CPool(int parentServerId, int kidServerId, String payload, long cgts, int ack, int c2ctype)
    {
        ContentValues cv = new ContentValues();

        cv.put("parent_server_id", parentServerId);
        cv.put("kid_server_id", kidServerId);
        cv.put("payload", payload);
        cv.put("cgts", cgts);
        cv.put("acknowledged", ack );
        cv.put("c2c_type", c2ctype);
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());

        return database.insert("c2cpool", null, cv);
    }

    /**
     * Also stores alert_ticket_id, which the other overloads leave unset.
     */
    public long insertC2CPool(int parentServerId, int kidServerId, String payload, long cgts, int ack, int c2ctype, long ticketId)
    {
        ContentValues cv = new ContentValues();

        cv.put("parent_server_id", parentServerId);
        cv.put("kid_server_id", kidServerId);
        cv.put("payload", payload);
        cv.put("cgts", cgts);
        cv.put("acknowledged", ack );
        cv.put("c2c_type", c2ctype);
        cv.put("alert_ticket_id", ticketId);
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());

        return database.insert("c2cpool", null, cv);
    }

    /**
     * Writes to c2cpool_k2p with the same columns as the six-argument c2cpool insert.
     */
    public long insertC2CPoolK2P(int parentServerId, int kidServerId, String payload, long cgts, int ack, int c2ctype)
    {
        ContentValues cv = new ContentValues();

        cv.put("parent_server_id", parentServerId);
        cv.put("kid_server_id", kidServerId);
        cv.put("payload", payload);
        cv.put("cgts", cgts);
        cv.put("acknowledged", ack );
        cv.put("c2c_type", c2ctype);
        cv.put("created_on", System.currentTimeMillis());
        cv.put("updated_on", System.currentTimeMillis());

        return database.insert("c2cpool_k2p", null, cv);
    }
    
}
