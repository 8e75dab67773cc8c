package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorlevan.pcontrol.model.Permission;

import java.util.ArrayList;
import java.util.List;

public class DBHandler {

	private SQLiteDatabase database;
	
	/**
	 * This form stores the payload and the acknowledged flag directly. The five-argument overload
	 * leaves both to the table defaults.
	 */
	public long insertC2CPoolK2P(int parentServerId, int kidServerId, String payload, long cgts, int acknowledged, int c2cType, int alertTypeId){
		ContentValues values = new ContentValues();
		values.put("parent_server_id", parentServerId);
		values.put("kid_server_id", kidServerId);
		values.put("payload", payload);
		values.put("cgts", cgts);
		values.put("acknowledged", acknowledged);
		values.put("c2c_type", c2cType);
		values.put("alert_type_id", alertTypeId);
		// created_on and updated_on come from separate clock reads, so they can differ by a
		// millisecond.
		values.put("created_on",System.currentTimeMillis());
		values.put("updated_on",System.currentTimeMillis());
		return database.insert("c2cpool_k2p", null, values);
	}
	
	//4 args
	public long insertC2CPool(int parentServerId, int kidServerId, int status, long cgts){
		ContentValues values = new ContentValues();
		values.put("parent_server_id", parentServerId);
		values.put("kid_server_id", kidServerId);
		values.put("cgts", cgts);
		// The status argument is stored in c2c_type, not in the status column. Lookups that filter
		// on status see whatever default the table gives that column.
		values.put("c2c_type", status);
		values.put("created_on",System.currentTimeMillis());
		values.put("updated_on",System.currentTimeMillis());
		return database.insert("c2cpool", null, values);
	}
	
	//5 args
	public long insertC2CPool(int parentServerId, int kidServerId, int status, long cgts, long alertTicketId){
		ContentValues values = new ContentValues();
		values.put("parent_server_id", parentServerId);
		values.put("kid_server_id", kidServerId);
		values.put("cgts", cgts);
		values.put("c2c_type", status);
		// The ticket id is stored at insert time so that getAlertTicketIdFromC2CPool can later
		// return it for this parent, kid and type.
		values.put("alert_ticket_id", alertTicketId);
		values.put("created_on",System.currentTimeMillis());
		values.put("updated_on",System.currentTimeMillis());
		return database.insert("c2cpool", null, values);
	}
	
	//5 args
	public long insertC2CPoolK2P(int parentServerId, int kidServerId, int status, long cgts, int alertTypeId){
		ContentValues values = new ContentValues();
		values.put("parent_server_id", parentServerId);
		values.put("kid_server_id", kidServerId);
		values.put("cgts", cgts);
		values.put("c2c_type", status);
		values.put("alert_type_id", alertTypeId);
		values.put("created_on",System.currentTimeMillis());
		values.put("updated_on",System.currentTimeMillis());
		return database.insert("c2cpool_k2p", null, values);
	}
	
	//5 args
	public int updateC2CPool(int parentServerId, int kidServerId, long cgts, int status, int acknowledged){
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("acknowledged", acknowledged);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		// Matches every row for this parent and kid whose cgts is at or below the given value, so
		// one call settles all earlier entries as well. For example, cgts 500 also updates rows
		// stored with 300 and 450. The return value is the number of rows changed, and 0 means
		// none matched.
		return database.update("c2cpool", values, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND cgts <= "+cgts, null);
	}
	
	//6 args
	public int updateC2CPool(int parentServerId, int kidServerId, long cgts, int status, int acknowledged, int c2cType){
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("acknowledged", acknowledged);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		// Same cutoff on cgts as the five-argument form, narrowed to a single c2c_type, so entries
		// of other types at or below the cutoff keep their status.
		return database.update("c2cpool", values, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND cgts <= "+cgts + " AND c2c_type = "+c2cType, null);
	}
	
	//7 args
	public int updateC2CPool(int parentServerId, int kidServerId, long cgts, int status, int acknowledged, int c2cType, long alertTicketId){
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("acknowledged", acknowledged);
		// alert_ticket_id is overwritten on every matched row, so all entries at or below the
		// cutoff end up with the same ticket.
		values.put("alert_ticket_id", alertTicketId);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		return database.update("c2cpool", values, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND cgts <= "+cgts + " AND c2c_type = "+c2cType, null);
	}
	
	public int updateC2CPoolK2P(int parentServerId, int kidServerId, long cgts, int status, int acknowledged, int c2cType){
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("acknowledged", acknowledged);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		return database.update("c2cpool_k2p", values, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND cgts <= "+cgts + " AND c2c_type = "+c2cType, null);
	}
	
	//7 args
	public int updateC2CPoolK2P(int parentServerId, int kidServerId, long cgts, int status, int acknowledged, int c2cType, int alertTypeId){
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("acknowledged", acknowledged);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		// alertTypeId only narrows which rows match; it is not written to them.
		return database.update("c2cpool_k2p", values, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND cgts <= "+cgts + " AND c2c_type = "+c2cType+" AND alert_type_id = "+alertTypeId, null);
	}
	
	public ArrayList<Long> getC2CPool(int parentServerId, int kidServerId, int status){
		ArrayList<Long> arrListCgts = new ArrayList<Long>();

		String columns[] = {
				"cgts"
		};
		Cursor cursor = null;
		try{
			// Returns every matching cgts in no guaranteed order, since no ORDER BY is given. The
			// list is empty, not null, when nothing matches.
			cursor = database.query("c2cpool", columns, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND status = "+status, null, null, null, null);
			if(cursor.moveToFirst()){

				do{  
					long cgts = cursor.getLong(cursor.getColumnIndex("cgts"));  
					arrListCgts.add(cgts);  
				}while(cursor.moveToNext()); 
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return arrListCgts;
	}
	
	public long getLastCgts(int parentServerId, int kidServerId){
		long latestCgts =0;

		Log.i("-----DBHandler", "in getLastCgts, parentServerId: "+parentServerId+" and kidServerId: "+ kidServerId);
		String columns[] = {
				"cgts"
		};
		Cursor cursor = null;
		try{
			// Ordering by id DESC makes the first row the most recently inserted one, not the one
			// with the largest cgts. If entries were inserted out of order, this returns an older
			// cgts. When there are no rows, 0 is returned, so callers cannot tell "no entry" apart
			// from a stored cgts of 0.
			cursor = database.query("c2cpool", columns, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId, null, null, null, "id DESC");
			if(cursor.moveToFirst()){
				latestCgts = cursor.getLong(cursor.getColumnIndex("cgts"));
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return latestCgts;
	}
	
	public long getLastCgtsK2P(int parentServerId, int kidServerId){
		long latestCgts =0;

		Log.i("-----DBHandler", "in getLastCgtsK2P, parentServerId: "+parentServerId+" and kidServerId: "+ kidServerId);
		String columns[] = {
				"cgts"
		};
		Cursor cursor = null;
		try{
			// Same rule as getLastCgts: the newest id wins, and 0 is returned when there are no
			// rows.
			cursor = database.query("c2cpool_k2p", columns, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId, null, null, null, "id DESC");
			if(cursor.moveToFirst()){
				latestCgts = cursor.getLong(cursor.getColumnIndex("cgts"));
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return latestCgts;
	}
	
	public boolean isC2CPoolExistStatusPending(int parentServerId, int kidServerId, int status, int c2cType){
		String[] selectionArgs = null;
		Cursor cursor = null;
		String columns[] = {
				"cgts"
		};
		try{
			cursor = database.query("c2cpool", columns, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND status = "+status + " AND c2c_type = "+c2cType, selectionArgs, null, null, null);
			// Only whether at least one row exists matters, so the selected column is never read.
			if(cursor.moveToFirst()){   
				return true;
			}
		}finally{
			if (cursor!=null)
				cursor.close();
		}    
		return false;
	}
	
	public boolean isC2CPoolK2PExistStatusPending(int parentServerId, int kidServerId, int status, int c2cType){
		String[] selectionArgs = null;
		Cursor cursor = null;
		String columns[] = {
				"cgts"
		};
		try{
			cursor = database.query("c2cpool_k2p", columns, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND status = "+status + " AND c2c_type = "+c2cType, selectionArgs, null, null, null);
			if(cursor.moveToFirst()){   
				return true;
			}
		}finally{
			if (cursor!=null)
				cursor.close();
		}    
		return false;
	}
	
	public boolean isC2CPoolK2PExistStatusPending(int parentServerId, int kidServerId, int status, int c2cType, int alertTypeId){
		String[] selectionArgs = null;
		Cursor cursor = null;
		String columns[] = {
				"cgts"
		};
		try{
			cursor = database.query("c2cpool_k2p", columns, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND status = "+status + " AND c2c_type = "+c2cType + " AND alert_type_id = "+alertTypeId, selectionArgs, null, null, null);
			if(cursor.moveToFirst()){   
				return true;
			}
		}finally{
			if (cursor!=null)
				cursor.close();
		}    
		return false;
	}
	
	public long insertDeletedDataCache(int parentServerId, int kidServerId, long alertTicketId, int featureId, int c2cType){
		ContentValues values = new ContentValues();
		values.put("parent_server_id", parentServerId);
		values.put("kid_server_id", kidServerId);
		values.put("alert_ticket_id", alertTicketId);
		values.put("feature_id", featureId);
		values.put("alert_type_id", c2cType);
		values.put("created_on",System.currentTimeMillis());
		values.put("updated_on",System.currentTimeMillis());
		// Rows are only ever added here. isDeletedDataCache checks by parent, kid and ticket id.
		return database.insert("deleted_data_cache", null, values);
	}
	
	public boolean isDeletedDataCache(int parentServerId, int kidServerId, long alertTicketId){
		Log.i("-----DBHandler", "in getDeletedDataCache, parentServerId: "+parentServerId+" and kidServerId: "+ kidServerId);
		String columns[] = {
				"id"
		};
		Cursor cursor = null;
		try{
			cursor = database.query("deleted_data_cache", columns, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND alert_ticket_id = "+alertTicketId, null, null, null, "id DESC");
			// A single match is enough; the ordering does not change the answer.
			if(cursor.moveToFirst()){
				return true;
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return false;
	}
	public long insertLastCgts(int parentServerId, int kidServerId, int status, long cgts){
		ContentValues values = new ContentValues();
		values.put("parent_server_id", parentServerId);
		values.put("kid_server_id", kidServerId);
		values.put("cgts", cgts);
		values.put("c2c_type", status);
		values.put("created_on",System.currentTimeMillis());
		values.put("updated_on",System.currentTimeMillis());
		return database.insert("last_cgts", null, values);
	}
	
	public long insertLastCgts(int parentServerId, int kidServerId, int status, long cgts, int alertTypeId){
		ContentValues values = new ContentValues();
		values.put("parent_server_id", parentServerId);
		values.put("kid_server_id", kidServerId);
		values.put("cgts", cgts);
		values.put("c2c_type", status);
		values.put("alert_type_id", alertTypeId);
		values.put("created_on",System.currentTimeMillis());
		values.put("updated_on",System.currentTimeMillis());
		return database.insert("last_cgts", null, values);
	}
	
	public int updateLastCgts(int parentServerId, int kidServerId, int c2cType, long cgts){
		ContentValues values = new ContentValues();		
		values.put("cgts", cgts);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		// Changes cgts on every matching row in c2cpool_k2p rather than on a single entry.
		return database.update("c2cpool_k2p", values, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND c2c_type = "+c2cType, null);
	}
	
	public int updateLastCgts(int parentServerId, int kidServerId, int c2cType, long cgts, int alertTypeId){
		ContentValues values = new ContentValues();		
		values.put("cgts", cgts);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		return database.update("c2cpool_k2p", values, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND c2c_type = "+c2cType + " AND alert_type_id = "+alertTypeId, null);
	}
	
	public long getLastCgts(int parentServerId, int kidServerId, int c2cType){
		long latestCgts =0;

		Log.i("-----DBHandler", "in getLastCgts, parentServerId: "+parentServerId+" and kidServerId: "+ kidServerId);
		String columns[] = {
				"cgts"
		};
		Cursor cursor = null;
		try{
			// Reads the most recently inserted last_cgts row for this type. It returns 0 when none
			// exists.
			cursor = database.query("last_cgts", columns, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND c2c_type = "+c2cType, null, null, null, "id DESC");
			if(cursor.moveToFirst()){
				latestCgts = cursor.getLong(cursor.getColumnIndex("cgts"));
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return latestCgts;
	}
	
	public long getLastCgts(int parentServerId, int kidServerId, int c2cType, int alertTypeId){
		long latestCgts =0;

		Log.i("-----DBHandler", "in getLastCgts, parentServerId: "+parentServerId+" and kidServerId: "+ kidServerId);
		String columns[] = {
				"cgts"
		};
		Cursor cursor = null;
		try{
			// Like the three-argument form, but it also requires the alert type to match. Rows
			// stored without an alert_type_id will not match here.
			cursor = database.query("last_cgts", columns, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND c2c_type = "+c2cType+ " AND alert_type_id = "+alertTypeId, null, null, null, "id DESC");
			if(cursor.moveToFirst()){
				latestCgts = cursor.getLong(cursor.getColumnIndex("cgts"));
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return latestCgts;
	}
	public boolean existLastCgts(int parentServerId, int kidServerId, int c2cType){
		String[] selectionArgs = null;
		Cursor cursor = null;
		String columns[] = {
				"id"
		};
		try{
			cursor = database.query("c2cpool_k2p", columns, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND c2c_type = "+c2cType, selectionArgs, null, null, null);
			if(cursor.moveToFirst()){   
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor!=null)
				cursor.close();
		}    
		return false;
	}
	
	public boolean existLastCgts(int parentServerId, int kidServerId, int c2cType, int alertTypeId){
		String[] selectionArgs = null;
		Cursor cursor = null;
		String columns[] = {
				"id"
		};
		try{
			cursor = database.query("c2cpool_k2p", columns, "parent_server_id = "+parentServerId + " AND kid_server_id = "+kidServerId + " AND c2c_type = "+c2cType+ " AND alert_type_id = "+alertTypeId, selectionArgs, null, null, null);
			if(cursor.moveToFirst()){   
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor!=null)
				cursor.close();
		}    
		return false;
	}
	
	public long getAlertTicketIdFromC2CPool(int kidServerId, int parentServerId, int c2cType){
		long ticketID =0;
		Cursor cursor = null;
		String columns[] = {
				"alert_ticket_id"
		};
		try{
			// Parameter order here is kid first, then parent, which is the reverse of most methods
			// in this class. The value comes from the newest row by id and is 0 when no row
			// matches. If that row has no ticket, getLong on a NULL column yields 0.
			cursor = database.query("c2cpool", columns, "kid_server_id = "+kidServerId + " AND parent_server_id = "+parentServerId + " AND c2c_type = "+c2cType, null, null, null, "id DESC");
			if(cursor.moveToFirst()){
				ticketID = cursor.getLong(cursor.getColumnIndex("alert_ticket_id"));
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return ticketID;
	}
	
	public long getAlertTicketIdFromC2CPoolK2P(int kidServerId, int parentServerId, int c2cType, int alertTypeId){
		long ticketID =0;
		Cursor cursor = null;
		String columns[] = {
				"alert_ticket_id"
		};
		try{
			// Same kid-then-parent order and the same rule of newest row, with 0 when absent.
			cursor = database.query("c2cpool_k2p", columns, "kid_server_id = "+kidServerId + " AND parent_server_id = "+parentServerId + " AND c2c_type = "+c2cType + " AND alert_type_id = "+alertTypeId, null, null, null, "id DESC");
			if(cursor.moveToFirst()){
				ticketID = cursor.getLong(cursor.getColumnIndex("alert_ticket_id"));
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return ticketID;
	}
	
	public long getLastSettingServerTimeStamp(int parentServerId, int kidServerId){
		Cursor cursor = null;
		String columns[] = {"setting_timestamp"};
		long lastTimeStamp = 0;
		try{
			cursor = database.query("kid_features", columns, "kid_server_id = "+kidServerId+" AND parent_server_id = "+parentServerId, null, null, null, null);
			if(cursor.moveToFirst()){
				do{
					String settingTimestamp = cursor.getString(cursor.getColumnIndex("setting_timestamp")); 
					// setting_timestamp is read as text and parsed. A non-numeric value throws
					// NumberFormatException out of this method, and a null value also throws. The
					// finally block still closes the cursor.
					long updatedTimeStamp = Long.parseLong(settingTimestamp);
					// The method keeps the largest value across all of this kid's feature rows. It
					// returns 0 when there are none, or when every value is 0 or negative.
					if(updatedTimeStamp > lastTimeStamp){
						lastTimeStamp = updatedTimeStamp;
					}
				}while(cursor.moveToNext());
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return lastTimeStamp;
	}
	
	public long insertPermissionStatus(String name, int permission, long startTimestamp, long stopTimestamp, int lastStatus, long ServiceStartTimestamp, long ServiceStopTimestamp, int lastServiceStatus){
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("enum", permission);
		values.put("start_timestamp", startTimestamp);
		values.put("stop_timestamp", stopTimestamp);
		values.put("last_status", lastStatus);
		values.put("service_start_timestamp", ServiceStartTimestamp);
		values.put("service_stop_timestamp", ServiceStopTimestamp);
		values.put("last_service_status", lastServiceStatus);
		// A new row starts flagged as updated. updateIsUpdated clears the flag and every status
		// update sets it again.
		values.put("is_updated", 1);
		
		values.put("created_on",System.currentTimeMillis());
		values.put("updated_on",System.currentTimeMillis());
		return database.insert("PERMISSIONS_STATUS", null, values);
	}
	public boolean existPermissionStatus(int permission){
		String[] selectionArgs = null;
		Cursor cursor = null;
		String columns[] = {
				"id"
		};
		try{
			cursor = database.query("PERMISSIONS_STATUS", columns, "enum = "+permission, selectionArgs, null, null, null);
			if(cursor.moveToFirst()){   
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor!=null)
				cursor.close();
		}    
		return false;
	}
	public int updatePermissionStatusStart(int permission, long startTime){

		ContentValues values = new ContentValues();		
		values.put("start_timestamp", startTime);
		// last_status 1 marks the permission as started, and the stop method writes 0.
		// getLastStatus returns whichever was written last.
		values.put("last_status", 1);
		values.put("is_updated", 1);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		// Matches by enum, so all rows sharing that enum are changed. The result is 0 when the
		// permission was never inserted.
		return database.update("PERMISSIONS_STATUS", values, "enum = "+permission, null);
	}
	public int updatePermissionStatusStop(int permission, long stopTime){
		ContentValues values = new ContentValues();		
		values.put("stop_timestamp", stopTime);
		values.put("last_status", 0);
		values.put("is_updated", 1);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		return database.update("PERMISSIONS_STATUS", values, "enum = "+permission, null);
	}
	
	public int updateServiceStartTimestamp(int permission, long startTime){
		ContentValues values = new ContentValues();		
		values.put("service_start_timestamp", startTime);
		// Same 1/0 convention as last_status, but tracked separately for the service.
		values.put("last_service_status", 1);
		values.put("is_updated", 1);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		return database.update("PERMISSIONS_STATUS", values, "enum = "+permission, null);
	}
	public int updateServiceStopTimestamp(int permission, long stopTime){
		ContentValues values = new ContentValues();		
		values.put("service_stop_timestamp", stopTime);
		values.put("last_service_status", 0);
		values.put("is_updated", 1);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		return database.update("PERMISSIONS_STATUS", values, "enum = "+permission, null);
	}
	
	public int updateIsUpdated(int permission){
		ContentValues values = new ContentValues();		
		// This is the only place is_updated goes to 0. updateIsUpdated1 sets it back to 1 without
		// touching any timestamps.
		values.put("is_updated", 0);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		return database.update("PERMISSIONS_STATUS", values, "enum = "+permission, null);
	}
	public int updateIsUpdated1(int permission){
		ContentValues values = new ContentValues();		
		values.put("is_updated", 1);
		long ts = System.currentTimeMillis();
		values.put("updated_on",ts);
		return database.update("PERMISSIONS_STATUS", values, "enum = "+permission, null);
	}
	public int getLastStatus(int permission){
		int latestStatus =0;

		String columns[] = {
				"last_status"
		};
		Cursor cursor = null;
		try{
			// Returns 0 both when the permission is stopped and when no row exists. With several
			// rows for one enum, an arbitrary one is read.
			cursor = database.query("PERMISSIONS_STATUS", columns, "enum = "+permission, null, null, null, null);
			if(cursor.moveToFirst()){
				latestStatus = cursor.getInt(cursor.getColumnIndex("last_status"));
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return latestStatus;
	}
	public int getLastServiceStatus(int permission){
		int latestServiceStatus =0;

		String columns[] = {
				"last_service_status"
		};
		Cursor cursor = null;
		try{
			// Same as getLastStatus: 0 covers both "stopped" and "absent".
			cursor = database.query("PERMISSIONS_STATUS", columns, "enum = "+permission, null, null, null, null);
			if(cursor.moveToFirst()){
				latestServiceStatus = cursor.getInt(cursor.getColumnIndex("last_service_status"));
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return latestServiceStatus;
	}
	public List<Permission> getAllPermissions(){
		List<Permission> permissionList = new ArrayList<Permission>();

		String columns[] = {
				"enum",
				"start_timestamp",
				"stop_timestamp"
		};
		Cursor cursor = null;
		try{
			// Sorted by enum, so the list order is stable across calls. Only the enum and the two
			// permission timestamps are loaded; the service fields and status are left at the
			// defaults of Permission.
			cursor = database.query("PERMISSIONS_STATUS", columns, null, null, null, null, "enum");
			if(cursor.moveToFirst()){
				do {
					Permission permission = new Permission();
					permission.setPermission(cursor.getInt(cursor.getColumnIndex("enum")));
					permission.setStartTimestamp(cursor.getLong(cursor.getColumnIndex("start_timestamp")));
					permission.setStopTimestamp(cursor.getLong(cursor.getColumnIndex("stop_timestamp")));
					permissionList.add(permission);

				} while (cursor.moveToNext());
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return permissionList;
	}

}
