package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.model.AppEntry;
import com.dorlevan.pcontrol.model.ContactModel;
import com.dorlevan.pcontrol.receiver.PhoneCallReceiver;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Wraps one SQLiteDatabase for the contact, block-list, settings and kiosk tables. Every method
 * calls through the database field, so it must be opened before any call.
 */
public class DBHandler {

	private SQLiteDatabase database;

	public boolean isBlockIdExist(Context context, String number, int groupId,
			int parentId, int kidId, int deviceId) {
		HashSet<String> list = getBlockNumbers(groupId, parentId, kidId,
				deviceId);

		// An empty block list means no match, so the method returns false.
		if (list != null && list.size() != 0) {
			for (String string : list) {
				String actual = PhoneCallReceiver.checkPhoneNumber(context,
						string);

				// Each stored number goes through PhoneCallReceiver.checkPhoneNumber before the
				// compare, so the caller's number is matched against the processed form and not
				// the raw stored string.
				if (actual.equalsIgnoreCase(number)) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean deleteBlockContactID(int grpId, int kidId, int parentId,
			String number) {
		// The numeric ids are concatenated into the SQL. Only the number string is passed as a
		// bound argument.
		return database.delete("contact_block_ids", "grp_id = " + grpId
				+ " AND kid_server_id = " + kidId + " AND mob_number = ?"
				+ " AND parent_server_id = " + parentId,
				new String[] { String.valueOf(number) }) > 0;
	}

	/**
	 * True when at least one block row exists for the full key of group, parent, kid and device.
	 */
	public boolean isBlockIdExists(int grpId, int parentId, int kidId,
			int deviceId) {
		String[] columns = { "mob_number" };
		Cursor cursor = null;
		String selection = "grp_id = " + grpId + " AND kid_server_id = "
				+ kidId + " AND parent_server_id = " + parentId
				+ " AND device_server_id = " + deviceId;
		boolean isBlockIdExists = false;

		try {
			cursor = database.query("contact_block_ids", columns, selection,
					null, null, null, null);
			isBlockIdExists = cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isBlockIdExists;
	}

	public HashSet<String> getBlockNumbers(int grpId, int parentId, int kidId,
			int deviceId) {
		HashSet<String> list = new HashSet<String>();

		String[] columns = { "mob_number" };
		Cursor cursor = null;
		String selection = "grp_id = " + grpId + " AND kid_server_id = "
				+ kidId + " AND parent_server_id = " + parentId
				+ " AND device_server_id = " + deviceId;

		// There is no catch here, so a query failure reaches the caller. The cursor is still
		// closed.
		try {
			cursor = database.query("contact_block_ids", columns, selection,
					null, null, null, null);
			int cIndex = 0;
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				cIndex = cursor.getColumnIndex("mob_number");
				list.add(cursor.getString(cIndex));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public ArrayList<ContactModel> getBlockContacts(int grpId, int kidId) {
		Cursor cursor = null;
		Cursor cursorBlockIds = null;
		ArrayList<ContactModel> list = new ArrayList<ContactModel>();
		// Results are ordered by name. Contacts from every parent and device of this kid are
		// included.
		String selectQueryForContacts = "select * from contacts where kid_server_id = "
				+ kidId + " order by contact_name";
		String selectQueryForBlockContactIds = "select * from contact_block_ids where grp_id = "
				+ grpId + " and kid_server_id = " + kidId;
		try {
			cursorBlockIds = database.rawQuery(selectQueryForBlockContactIds,
					null);
			cursor = database.rawQuery(selectQueryForContacts, null);
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				ContactModel contact = new ContactModel();
				String str = cursor.getString(cursor
						.getColumnIndex("mob_number"));
				contact.setNumbers(convertStrToList(str));
				boolean isMatch = false;
				// A contact counts as blocked if any one of its numbers equals a contact_block_ids
				// entry for this group and kid. The compare is exact string equality.
				if (cursorBlockIds.getCount() > 0) {
					for (int j = 0; j < cursorBlockIds.getCount(); j++) {
						cursorBlockIds.moveToPosition(j);
						String blockContact = cursorBlockIds
								.getString(cursorBlockIds
										.getColumnIndex("mob_number"));
						// This uses List.contains on the split numbers, so an entry only matches a
						// number that has the same spacing.
						if (contact.getNumbers().contains(blockContact)) {
							isMatch = true;
							break;
						}

					}
				}
				if (isMatch) {
					contact.setContactId(cursor.getString(cursor
							.getColumnIndex("contact_id")));
					contact.setGroupId(cursor.getInt(cursor
							.getColumnIndex("grp_id")));
					contact.setIsBlock(cursor.getInt(cursor
							.getColumnIndex("is_block")));
					contact.setName(cursor.getString(cursor
							.getColumnIndex("contact_name")));
					contact.setType(cursor.getInt(cursor
							.getColumnIndex("group_type")));
					list.add(contact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorBlockIds != null)
				cursorBlockIds.close();
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Clears the block list for every group and kid.
	 */
	public boolean deleteBlockContactIds() {
		return database.delete("contact_block_ids", null, null) > 0;
	}

	public void insertContacts(int deviceId, long parentId, long kidId,
			int groupId, int isblock, int groupType,
			ArrayList<ContactModel> listContacts) {
		// All inserts run in one transaction, so a large batch is written in a single commit.
		database.beginTransaction();
		String query = "INSERT INTO contacts ( contact_id,contact_name,mob_number,parent_server_id,kid_server_id,grp_id,is_block,group_type,device_server_id) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ? )";
		SQLiteStatement insert = database.compileStatement(query);

		if (listContacts != null && listContacts.size() > 0) {
			for (int i = 0; i < listContacts.size(); i++) {
				// A failure on one contact is logged and skipped. The loop goes on, and the rest
				// are still committed.
				try {
					ContactModel contact = listContacts.get(i);
					insert.bindString(1, contact.getContactId());
					insert.bindString(
							2,
							AppController.getCryptoInstance().getDecryptVal(
									contact.getName()));
					// The decrypt replaces each entry in place in the caller's ContactModel list,
					// so after this call that contact holds plain numbers.
					List<String> list = contact.getNumbers();
					for (int j = 0; j < list.size(); j++) {
						String str = list.get(j);
						String deCryptStr = AppController
								.getCryptoInstance().getDecryptVal(str);
						list.set(j, deCryptStr);
					}
					// List.toString joins with ", ", so [111, 222] is stored as "111, 222".
					// Readers split this column on the comma.
					insert.bindString(3, contact.getNumbers().toString()
							.replace("[", "").replace("]", ""));
					insert.bindLong(4, parentId);
					insert.bindLong(5, kidId);
					insert.bindLong(6, groupId);
					insert.bindLong(7, isblock);
					insert.bindLong(8, groupType);
					insert.bindLong(9, deviceId);
					insert.execute();
					// The same compiled statement is used for every row. All nine slots are bound
					// again on each pass.
					insert.clearBindings();
				} catch (Exception e) {
					Log.i("-----DBHandler",
							"insert contact exception: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		// This is reached even when rows failed or the list was null or empty. An empty list
		// commits an empty transaction.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getContactsCur(int parentId, int kidId) {
		String selectQuery = "select * from contacts where parent_server_id = "
				+ parentId + " and kid_server_id = " + kidId;

		return database.rawQuery(selectQuery, null);
	}

	/**
	 * Each call adds a new settings row and does not replace the old one. The flag checks look
	 * across all rows, so a leftover row with 1 keeps its flag on. Returns the new row id, or -1
	 * on failure.
	 */
	public long insertKidContactsSettings(int blockIncoming, int blockOutgoing,
			int blockIncomingUnknown, int blockOutgoingUnknown,
			int monitorSms, int monitorCall, int parentId, int kidId) {
		long insertVal = 0;

		ContentValues initialValues = new ContentValues();

		initialValues.put("col_block_incoming", blockIncoming);
		initialValues.put("col_block_outgoing", blockOutgoing);
		initialValues
				.put("col_block_incoming_unknown", blockIncomingUnknown);
		initialValues
				.put("col_block_outgoing_unknown", blockOutgoingUnknown);
		initialValues.put("parent_server_id", parentId);
		initialValues.put("kid_server_id", kidId);
		initialValues.put("col_monitor_calls", monitorCall);
		initialValues.put("col_monitor_sms", monitorSms);

		insertVal = database.insert("kid_contacts_settings", null,
				initialValues);

		return insertVal;
	}

	/**
	 * Checks whether any settings row exists at all. Rows are not filtered by kid or parent.
	 */
	public boolean isRecordExist() {
		boolean status = false;
		Cursor cursor = null;

		String selectQueryForAPPSettings = "select col_monitor_calls from kid_contacts_settings";
		try {
			cursor = database.rawQuery(selectQueryForAPPSettings, null);

			status = cursor.moveToFirst();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;
	}

	/**
	 * True if any settings row has the flag set to 1, whatever kid it belongs to. The five checks
	 * below follow the same rule for their own columns.
	 */
	public boolean isCallMonitor() {
		boolean status = false;
		Cursor cursor = null;

		String selectQueryForAPPSettings = "select col_monitor_calls from kid_contacts_settings where col_monitor_calls = 1";
		try {
			cursor = database.rawQuery(selectQueryForAPPSettings, null);

			status = cursor.moveToFirst();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;
	}

	public boolean isSMSMonitor() {
		boolean status = false;
		Cursor cursor = null;

		String selectQueryForAPPSettings = "select col_monitor_sms from kid_contacts_settings where col_monitor_sms = 1";
		try {
			cursor = database.rawQuery(selectQueryForAPPSettings, null);

			status = cursor.moveToFirst();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;

	}

	public boolean isOutgoingBlock() {
		boolean status = false;
		Cursor cursor = null;

		String selectQueryForAPPSettings = "select col_block_outgoing from kid_contacts_settings where col_block_outgoing = 1";
		try {
			cursor = database.rawQuery(selectQueryForAPPSettings, null);

			status = cursor.moveToFirst();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;

	}

	public boolean isIncomingBlock() {
		boolean status = false;
		Cursor cursor = null;

		String selectQueryForAPPSettings = "select col_block_incoming from kid_contacts_settings where col_block_incoming = 1";
		try {
			cursor = database.rawQuery(selectQueryForAPPSettings, null);

			status = cursor.moveToFirst();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;

	}

	public boolean isIncomingUnknown() {
		boolean status = false;
		Cursor cursor = null;

		String selectQueryForAPPSettings = "select col_block_incoming_unknown from kid_contacts_settings where col_block_incoming_unknown = 1";
		try {
			cursor = database.rawQuery(selectQueryForAPPSettings, null);

			status = cursor.moveToFirst();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;

	}

	public boolean isOutgoingUnknown() {
		boolean status = false;
		Cursor cursor = null;

		String selectQueryForAPPSettings = "select col_block_outgoing_unknown from kid_contacts_settings where col_block_outgoing_unknown = 1";
		try {
			cursor = database.rawQuery(selectQueryForAPPSettings, null);

			status = cursor.moveToFirst();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;

	}

	public boolean isBlockNumberExist(int grpId, String mobileNumber) {
		boolean status = false;
		// The subquery compares against the whole stored mob_number string. For a contact with
		// several numbers, that string is the comma-joined list, not one number. A scalar subquery
		// that matches several contacts uses only the first contact_id.
		String selectQueryForAPPSettings = "select contact_id from contact_block_ids where contact_id = ( select contact_id from contacts where mob_number = ? ) AND grp_id = "
				+ grpId;
		Util.appendLog("-----DBHandler", selectQueryForAPPSettings);
		Cursor cursor = null;

		try {
			// The number is bound as an argument. The group id is a concatenated int.
			cursor = database.rawQuery(selectQueryForAPPSettings,
					new String[] { String.valueOf(mobileNumber) });

			status = cursor.moveToFirst();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;
	}

	/**
	 * Removes settings for every kid. Returns false when the table was already empty.
	 */
	public boolean deleteKidContactsSettings() {
		return database.delete("kid_contacts_settings", null, null) > 0;
	}

	public static List<String> convertStrToList(String str) {
		// This splits on "," only, so "111, 222" becomes "111" and " 222", and every entry after
		// the first keeps its leading space. A null str throws NullPointerException. The returned
		// ArrayList is a copy, so callers may add to it or remove from it.
		List<String> list = new ArrayList<String>(Arrays.asList(str.split(",")));
		return list;
	}

	public int updateContact(int kidId, int parentId, int deviceId,
			String contactId, ContactModel contact) {

		ContentValues cv = new ContentValues();
		// As in insertContacts, the decrypt rewrites the passed contact's number list in place.
		List<String> list = contact.getNumbers();
		for (int j = 0; j < list.size(); j++) {
			String str = list.get(j);
			String deCryptStr = AppController.getCryptoInstance()
					.getDecryptVal(str);
			list.set(j, deCryptStr);
		}
		cv.put("mob_number",
				contact.getNumbers().toString().replace("[", "")
						.replace("]", ""));
		String where = "kid_server_id = " + kidId + " AND parent_server_id = "
				+ parentId + " AND contact_id = ?"
				+ " AND device_server_id = " + deviceId;

		// Returns the count of updated rows. Zero means no contact matched this kid, parent,
		// device and contact id.
		return database.update("contacts", cv, where,
				new String[] { String.valueOf(contactId) });
	}

	public long insertContact(long contactId, int parentId, int kidId,
			int groupId, String contactName, String mobileNo, int isBlock,
			int groupType, int deviceId) {
		long insertVal = 0;

		ContentValues initialValues = new ContentValues();

		initialValues.put("contact_id", contactId);
		initialValues.put("contact_name", contactName);
		initialValues.put("mob_number", mobileNo);
		initialValues.put("parent_server_id", parentId);
		initialValues.put("kid_server_id", kidId);
		initialValues.put("grp_id", groupId);
		initialValues.put("is_block", isBlock);
		initialValues.put("group_type", groupType);
		initialValues.put("device_server_id", deviceId);

		insertVal = database.insert("contacts", null, initialValues);

		return insertVal;
	}

	/**
	 * Removes the device's contacts across all kids and parents.
	 */
	public boolean deleteAllContacts(int deviceId) {
		return database.delete("contacts", "device_server_id = " + deviceId,
				null) > 0;
	}

	public boolean deleteContactIdFromContacts(int kidId, int parentId,
			int deviceId, String contactId) {
		return database.delete("contacts", "kid_server_id = " + kidId
				+ " AND contact_id = ?"
				+ " AND device_server_id = " + deviceId
				+ " AND parent_server_id = " + parentId,
				new String[] { String.valueOf(contactId) }) > 0;
	}

	public ArrayList<ContactModel> getContacts(int grpId, int kidId) {
		Cursor cursor = null;
		Cursor cursorBlockIds = null;
		ArrayList<ContactModel> list = new ArrayList<ContactModel>();
		// No ORDER BY here, so the row order is whatever SQLite returns.
		String selectQueryForContacts = "select * from contacts where kid_server_id = "
				+ kidId;
		String selectQueryForBlockContactIds = "select * from contact_block_ids where grp_id = "
				+ grpId + " and kid_server_id = " + kidId;
		try {
			cursorBlockIds = database.rawQuery(selectQueryForBlockContactIds,
					null);
			cursor = database.rawQuery(selectQueryForContacts, null);
			int cindex = 0;
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				ContactModel contact = new ContactModel();
				String str = cursor.getString(cursor
						.getColumnIndex("mob_number"));
				contact.setNumbers(convertStrToList(str));
				boolean isMatch = false;
				if (cursorBlockIds.getCount() > 0) {
					for (int j = 0; j < cursorBlockIds.getCount(); j++) {
						cursorBlockIds.moveToPosition(j);
						String blockContact = cursorBlockIds
								.getString(cursorBlockIds
										.getColumnIndex("mob_number"));
						if (contact.getNumbers().contains(blockContact)) {
							isMatch = true;
							break;
						}

					}
				}
				// This is the complement of getBlockContacts: it keeps only the contacts with no
				// number on the group's block list.
				if (!isMatch) {
					cindex = cursor.getColumnIndex("contact_name");
					String name = cursor.getString(cindex);
					contact.setContactId(cursor.getString(cursor
							.getColumnIndex("contact_id")));
					contact.setGroupId(cursor.getInt(cursor
							.getColumnIndex("grp_id")));
					contact.setIsBlock(cursor.getInt(cursor
							.getColumnIndex("is_block")));
					contact.setName(name);
					contact.setType(cursor.getInt(cursor
							.getColumnIndex("group_type")));
					list.add(contact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorBlockIds != null)
				cursorBlockIds.close();
			if (cursor != null) {
				cursor.close();

			}
		}

		return list;
	}

	public boolean isContactExist(int parentId, int kidId, int deviceId) {

		String[] columns = { "contact_id" };
		Cursor cursor = null;
		String selection = "kid_server_id = " + kidId
				+ " AND parent_server_id = " + parentId
				+ " AND device_server_id = " + deviceId;
		try {
			cursor = database.query("contacts", columns, selection, null, null,
					null, null);

			// Returning from inside try still runs the finally block, so the cursor is closed on
			// both paths.
			if (cursor.getCount() <= 0) {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return true;
	}

	public ArrayList<AppEntry> getApps() {
		ArrayList<AppEntry> alSelectedApps = new ArrayList<AppEntry>();

		return alSelectedApps;
	}

	public long insertKioskApp(int appID, int kidYd, int parentId,
			int deviceId, int kioskAllowedVal) {
		long insertVal = 0;
		ContentValues initialValues = new ContentValues();

		initialValues.put("app_server_id", appID);
		initialValues.put("kid_server_id", kidYd);
		initialValues.put("parent_server_id", parentId);
		initialValues.put("device_server_id", deviceId);
		initialValues.put("kiosk_allowed_val", kioskAllowedVal);

		// Returns the new row id, or -1 if SQLite rejects the insert.
		insertVal = database.insert("kiok_allowed_apps", null, initialValues);

		return insertVal;
	}

	public boolean deleteAllKioskApp(int kidYd, int parentId, int deviceId) {
		return database.delete(
				"kiok_allowed_apps",
				"kid_server_id = " + kidYd + " and parent_server_id = "
						+ parentId + " and device_server_id = " + deviceId,
				null) > 0;
	}

	/**
	 * Without a device id, this removes the kid's allowed apps on every device.
	 */
	public boolean deleteAllKioskApp(int kidYd, int parentId) {
		return database.delete("kiok_allowed_apps", "kid_server_id = " + kidYd
				+ " and parent_server_id = " + parentId, null) > 0;
	}

	public boolean existKioskApp(int kidYd, int parentId, int deviceId) {

		String[] columns = { "id" };
		Cursor cursor = null;
		String selection = "kid_server_id = " + kidYd
				+ " AND parent_server_id = " + parentId
				+ " AND device_server_id = " + deviceId;
		try {
			cursor = database.query("kiok_allowed_apps", columns, selection,
					null, null, null, null);

			// Returns true as soon as one allowed-app row exists for this kid, parent and device.
			if (cursor.getCount() <= 0) {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return true;
	}

	public int updateKioskApp(int kidYd, int parentId, int deviceId,
			int kioskAllowedVal) {

		ContentValues cv = new ContentValues();

		cv.put("kiosk_allowed_val", kioskAllowedVal);
		// Stores wall-clock milliseconds. All apps of this kid, parent and device get the same
		// value.
		cv.put("updated_on", System.currentTimeMillis());
		String where = "kid_server_id = " + kidYd + " AND parent_server_id = "
				+ parentId + " AND device_server_id = " + deviceId;
		// Returns the number of rows changed. Zero means there was nothing to update, and then no
		// row is inserted.
		return database.update("kiok_allowed_apps", cv, where, null);
	}

	public ArrayList<AppEntry> getKioskEnabledApps(int deviceId) {
		ArrayList<AppEntry> alSelectedApps = new ArrayList<AppEntry>();

		Cursor cursor = null;

		try {
			// The inner join drops any allowed app whose app_server_id has no row in all_apps.
			String selectQuery = "SELECT kiok_allowed_apps.app_server_id, " +
					"kiok_allowed_apps.kiosk_allowed_val, all_apps.app_pkg_id, " +
					"all_apps.app_name FROM all_apps " +
					"INNER JOIN kiok_allowed_apps " +
					"ON kiok_allowed_apps.app_server_id = all_apps.app_server_id";

			cursor = database.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() != 0) {
				int cIndex = 0;

				// The loop always starts at the first row and stops when moveToNext returns false.
				if (cursor.moveToFirst()) {
					do {
						AppEntry package1 = new AppEntry();
						cIndex = cursor.getColumnIndex("app_name");
						package1.setmLabel(cursor.getString(cIndex));

						cIndex = cursor.getColumnIndex("app_pkg_id");
						package1.setPackageName(cursor.getString(cIndex));
						alSelectedApps.add(package1);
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
		return alSelectedApps;
	}

	public ArrayList<String> getKioskEnabledPkg(int deviceId) {
		ArrayList<String> pkgsList = new ArrayList<>();
		Cursor cursor = null;

		try {
			// This uses the same join as getKioskEnabledApps but keeps only the package ids. A
			// package can appear more than once if several allowed rows point to the same app.
			String selectQuery = "SELECT kiok_allowed_apps.app_server_id, " +
					"kiok_allowed_apps.kiosk_allowed_val, all_apps.app_pkg_id, " +
					"all_apps.app_name FROM all_apps " +
					"INNER JOIN kiok_allowed_apps " +
					"ON kiok_allowed_apps.app_server_id = all_apps.app_server_id";

			cursor = database.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() != 0) {
				int cIndex = 0;

				if (cursor.moveToFirst()) {
					do {
						cIndex = cursor.getColumnIndex("app_pkg_id");
						pkgsList.add(cursor.getString(cIndex));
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
		return pkgsList;
	}

	public boolean deleteKioskApp(int kidYd, int appID, int parentId,
			int deviceId) {
		return database.delete(
				"kiok_allowed_apps",
				"app_server_id = " + appID + " and kid_server_id = " + kidYd
						+ " and parent_server_id = " + parentId
						+ " and device_server_id = " + deviceId, null) > 0;
	}

	/**
	 * A HashSet, so an app id stored in several rows is returned once. An empty set means no app
	 * is allowed.
	 */
	public HashSet<Integer> getAllowApps(int kidYd, int parentId, int deviceId) {
		HashSet<Integer> allowedApps = new HashSet<Integer>();
		Cursor cursor = null;
		String selection = "kid_server_id = " + kidYd
				+ " AND parent_server_id = " + parentId
				+ " AND device_server_id = " + deviceId;

		String[] columns = { "app_server_id" };

		try {
			cursor = database.query("kiok_allowed_apps", columns, selection,
					null, null, null, null);

			if (cursor.moveToFirst()) {
				do {
					int cIndex = 0;
					cIndex = cursor.getColumnIndex("app_server_id");

					allowedApps.add(cursor.getInt(cIndex));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return allowedApps;
	}


}
