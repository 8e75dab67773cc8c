package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorlevan.pcontrol.enums.LanguageCode;
import com.dorlevan.pcontrol.model.NotificationSettings;

/**
 * Wraps the notification settings and access token tables. The database field has to be opened
 * before any method is called; none of them open it.
 */
public class DBHandler {
	private SQLiteDatabase database;

	/**
	 * Reads the stored token from the row with id 1 only. Returns null when that row is absent.
	 * Unlike the other reads, query errors are not caught and reach the caller.
	 */
	public String getAccessTokenByDB() {
		String access_token = null;

		String[] projection = { "access_token" };

		Cursor cursor = null;
		try {
			cursor = database.query("access_token", projection, "id = 1", null,
					null, null, null);

			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("access_token");
				// getString returns null if the stored column value is NULL.
				access_token = cursor.getString(index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return access_token;
	}
	
	/**
	 * True when the table holds at least one row. Any exception, including an unopened database,
	 * is printed and reported as false.
	 */
	public boolean existNotifSetting() {
		boolean exist = false;
		String[] projection = { "id" };
		Cursor cursor = null;
		try {
			cursor = database.query("notif_settings", projection, null, null,
					null, null, null);
			exist = cursor.moveToFirst();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
		
	}
	
	/**
	 * True when at least one row has this action. Errors are reported as false, so false does not
	 * prove the row is missing.
	 */
	public boolean existNotifSetting(int notifAction) {
		boolean exist = false;
		String[] projection = { "id" };
		Cursor cursor = null;
		try {
			cursor = database.query("notif_settings", projection, "notif_action = "+notifAction, null,
					null, null, null);
			exist = cursor.moveToFirst();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}
	
	/**
	 * True when a row exists for this action and message index pair. Errors are reported as false.
	 */
	public boolean existNotifSetting(int notifAction, int msgIndex) {
		boolean exist = false;
		String[] projection = { "id" };
		Cursor cursor = null;
		try {
			cursor = database.query("notif_settings", projection, 
					"notif_action = "+notifAction + " AND notif_msg_index = "+msgIndex, null,
					null, null, null);
			exist = cursor.moveToFirst();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}
	
	/**
	 * Stores one notification setting row. Returns the new row id, -1 when SQLite rejects the
	 * insert, and 0 when the argument is null and nothing is written.
	 */
	public long insertNotifSetting(NotificationSettings notifSetting, String language) {

		long newRowID = 0;

		if (notifSetting != null) {
			ContentValues values = new ContentValues();
			values.put("state", notifSetting.getState());
			values.put("notif_source", notifSetting.getNotificationSource());
			values.put("start_on_event", notifSetting.getStartOnEvent());
			values.put("days_after_event", notifSetting.getDaysAfterEvent());
			values.put("freq", notifSetting.getFrequency());
			values.put("impressions", notifSetting.getImpression());
			values.put("notif_action", notifSetting.getNotificationAction());

			// The language argument is ignored; English text is always stored
			LanguageCode languageCode;
			try {
				languageCode = LanguageCode.en;
			} catch (IllegalArgumentException e) {
				languageCode = LanguageCode.en;
				e.printStackTrace();
			} catch (Exception e) {
				languageCode = LanguageCode.en;
			}

			// Only the en branch is reached here. The default branch stores the same English text,
			// so any code not listed also falls back to it.
			switch (languageCode) {
			case en:
				values.put("title", notifSetting.getTitle());
				values.put("message", notifSetting.getMessage());
				break;

			case fr:
				values.put("title", notifSetting.getTitle_fr());
				values.put("message", notifSetting.getMessage_fr());
				break;

			case de:
				values.put("title", notifSetting.getTitle_de());
				values.put("message", notifSetting.getMessage_de());
				break;

			case da:
				values.put("title", notifSetting.getTitle_da());
				values.put("message", notifSetting.getMessage_da());
				break;

			case nl:
				values.put("title", notifSetting.getTitle_nl());
				values.put("message", notifSetting.getMessage_nl());
				break;

			case fi:
				values.put("title", notifSetting.getTitle_fi());
				values.put("message", notifSetting.getMessage_fi());
				break;

			case it:
				values.put("title", notifSetting.getTitle_it());
				values.put("message", notifSetting.getMessage_it());
				break;

			case ja:
				values.put("title", notifSetting.getTitle_ja());
				values.put("message", notifSetting.getMessage_ja());
				break;

			case no:
				values.put("title", notifSetting.getTitle_no());
				values.put("message", notifSetting.getMessage_no());
				break;

			case pt:
				values.put("title", notifSetting.getTitle_pt());
				values.put("message", notifSetting.getMessage_pt());
				break;

			case ru:
				values.put("title", notifSetting.getTitle_ru());
				values.put("message", notifSetting.getMessage_ru());
				break;

			case es:
				values.put("title", notifSetting.getTitle_es());
				values.put("message", notifSetting.getMessage_es());
				break;

			case sv:
				values.put("title", notifSetting.getTitle_sv());
				values.put("message", notifSetting.getMessage_sv());
				break;

			case nb:
				values.put("title", notifSetting.getTitle_nb());
				values.put("message", notifSetting.getMessage_nb());
				break;

			case nn:
				values.put("title", notifSetting.getTitle_nn());
				values.put("message", notifSetting.getMessage_nn());
				break;

			default:
				values.put("title", notifSetting.getTitle());
				values.put("message", notifSetting.getMessage());
				break;
			}

			values.put("bigpic", notifSetting.getBigpicture());
			values.put("large_icon", notifSetting.getLargeicon());
			values.put("web_url", notifSetting.getWeb_url());
			values.put("language_id", notifSetting.getLanguageId());
			values.put("delayloadiffound", notifSetting.getDelayLoadIfFound());
			// The message index lets several rows share one notif_action; the two-key lookups and
			// updates rely on it.
			values.put("notif_msg_index", notifSetting.getMsgIndex());
			// Both timestamps take the current time in milliseconds since the epoch.
			values.put("created_on", System.currentTimeMillis());
			values.put("updated_on", System.currentTimeMillis());

			newRowID = database.insert("notif_settings", null, values);
		}

		return newRowID;
	}
	
	/**
	 * Rewrites every row whose notif_action matches, whatever its notif_msg_index, so all message
	 * variants of one action end up with the same content and index. Returns the number of rows
	 * changed: 0 when the argument is null or nothing matches.
	 */
	public int updateNotifSetting(NotificationSettings notifSetting,
			String language) {
		int rowCount = 0;

		if (notifSetting != null) {
			ContentValues values = new ContentValues();

			values.put("state", notifSetting.getState());
			values.put("notif_source", notifSetting.getNotificationSource());
			values.put("start_on_event", notifSetting.getStartOnEvent());
			values.put("days_after_event", notifSetting.getDaysAfterEvent());
			values.put("freq", notifSetting.getFrequency());
			values.put("impressions", notifSetting.getImpression());
			values.put("notif_action", notifSetting.getNotificationAction());

			// The language argument is ignored; English text is always stored
			LanguageCode languageCode;
			try {
				languageCode = LanguageCode.en;
			} catch (IllegalArgumentException e) {
				languageCode = LanguageCode.en;
				e.printStackTrace();
			} catch (Exception e) {
				languageCode = LanguageCode.en;
			}

			switch (languageCode) {
			case en:
				values.put("title", notifSetting.getTitle());
				values.put("message", notifSetting.getMessage());
				break;

			case fr:
				values.put("title", notifSetting.getTitle_fr());
				values.put("message", notifSetting.getMessage_fr());
				break;

			case de:
				values.put("title", notifSetting.getTitle_de());
				values.put("message", notifSetting.getMessage_de());
				break;

			case da:
				values.put("title", notifSetting.getTitle_da());
				values.put("message", notifSetting.getMessage_da());
				break;

			case nl:
				values.put("title", notifSetting.getTitle_nl());
				values.put("message", notifSetting.getMessage_nl());
				break;

			case fi:
				values.put("title", notifSetting.getTitle_fi());
				values.put("message", notifSetting.getMessage_fi());
				break;

			case it:
				values.put("title", notifSetting.getTitle_it());
				values.put("message", notifSetting.getMessage_it());
				break;

			case ja:
				values.put("title", notifSetting.getTitle_ja());
				values.put("message", notifSetting.getMessage_ja());
				break;

			case no:
				values.put("title", notifSetting.getTitle_no());
				values.put("message", notifSetting.getMessage_no());
				break;

			case pt:
				values.put("title", notifSetting.getTitle_pt());
				values.put("message", notifSetting.getMessage_pt());
				break;

			case ru:
				values.put("title", notifSetting.getTitle_ru());
				values.put("message", notifSetting.getMessage_ru());
				break;

			case es:
				values.put("title", notifSetting.getTitle_es());
				values.put("message", notifSetting.getMessage_es());
				break;

			case sv:
				values.put("title", notifSetting.getTitle_sv());
				values.put("message", notifSetting.getMessage_sv());
				break;

			case nb:
				values.put("title", notifSetting.getTitle_nb());
				values.put("message", notifSetting.getMessage_nb());
				break;

			case nn:
				values.put("title", notifSetting.getTitle_nn());
				values.put("message", notifSetting.getMessage_nn());
				break;

			default:
				values.put("title", notifSetting.getTitle());
				values.put("message", notifSetting.getMessage());
				break;
			}

			values.put("bigpic", notifSetting.getBigpicture());
			values.put("large_icon", notifSetting.getLargeicon());
			values.put("web_url", notifSetting.getWeb_url());
			values.put("language_id", notifSetting.getLanguageId());
			values.put("delayloadiffound", notifSetting.getDelayLoadIfFound());
			values.put("notif_msg_index", notifSetting.getMsgIndex());
			// Both timestamps are set to the current time, so created_on reflects the last update
			// after this call.
			values.put("created_on", System.currentTimeMillis());
			values.put("updated_on", System.currentTimeMillis());

			// The action is an int, so the selection is always a plain numeric comparison, for
			// example "notif_action = 3".
			String selection = "notif_action = "
					+ notifSetting.getNotificationAction();

			rowCount = database.update("notif_settings", values, selection,
					null);
		}

		return rowCount;
	}
	
	/**
	 * Updates only the row for one action and message index pair, for example "notif_action = 3
	 * AND notif_msg_index = 2". Returns the changed row count, 0 when the argument is null or no
	 * row matches.
	 */
	public int updateNotifSettingWithMsgIndex(NotificationSettings notifSetting,
			String language) {
		int rowCount = 0;

		if (notifSetting != null) {
			ContentValues values = new ContentValues();

			values.put("state", notifSetting.getState());
			values.put("notif_source", notifSetting.getNotificationSource());
			values.put("start_on_event", notifSetting.getStartOnEvent());
			values.put("days_after_event", notifSetting.getDaysAfterEvent());
			values.put("freq", notifSetting.getFrequency());
			values.put("impressions", notifSetting.getImpression());
			values.put("notif_action", notifSetting.getNotificationAction());

			// The language argument is ignored; English text is always stored
			LanguageCode languageCode;
			try {
				languageCode = LanguageCode.en;
			} catch (IllegalArgumentException e) {
				languageCode = LanguageCode.en;
				e.printStackTrace();
			} catch (Exception e) {
				languageCode = LanguageCode.en;
			}

			switch (languageCode) {
			case en:
				values.put("title", notifSetting.getTitle());
				values.put("message", notifSetting.getMessage());
				break;

			case fr:
				values.put("title", notifSetting.getTitle_fr());
				values.put("message", notifSetting.getMessage_fr());
				break;

			case de:
				values.put("title", notifSetting.getTitle_de());
				values.put("message", notifSetting.getMessage_de());
				break;

			case da:
				values.put("title", notifSetting.getTitle_da());
				values.put("message", notifSetting.getMessage_da());
				break;

			case nl:
				values.put("title", notifSetting.getTitle_nl());
				values.put("message", notifSetting.getMessage_nl());
				break;

			case fi:
				values.put("title", notifSetting.getTitle_fi());
				values.put("message", notifSetting.getMessage_fi());
				break;

			case it:
				values.put("title", notifSetting.getTitle_it());
				values.put("message", notifSetting.getMessage_it());
				break;

			case ja:
				values.put("title", notifSetting.getTitle_ja());
				values.put("message", notifSetting.getMessage_ja());
				break;

			case no:
				values.put("title", notifSetting.getTitle_no());
				values.put("message", notifSetting.getMessage_no());
				break;

			case pt:
				values.put("title", notifSetting.getTitle_pt());
				values.put("message", notifSetting.getMessage_pt());
				break;

			case ru:
				values.put("title", notifSetting.getTitle_ru());
				values.put("message", notifSetting.getMessage_ru());
				break;

			case es:
				values.put("title", notifSetting.getTitle_es());
				values.put("message", notifSetting.getMessage_es());
				break;

			case sv:
				values.put("title", notifSetting.getTitle_sv());
				values.put("message", notifSetting.getMessage_sv());
				break;

			case nb:
				values.put("title", notifSetting.getTitle_nb());
				values.put("message", notifSetting.getMessage_nb());
				break;

			case nn:
				values.put("title", notifSetting.getTitle_nn());
				values.put("message", notifSetting.getMessage_nn());
				break;

			default:
				values.put("title", notifSetting.getTitle());
				values.put("message", notifSetting.getMessage());
				break;
			}

			values.put("bigpic", notifSetting.getBigpicture());
			values.put("large_icon", notifSetting.getLargeicon());
			values.put("web_url", notifSetting.getWeb_url());
			values.put("language_id", notifSetting.getLanguageId());
			values.put("delayloadiffound", notifSetting.getDelayLoadIfFound());
			values.put("notif_msg_index", notifSetting.getMsgIndex());
			// As in the other update, created_on is overwritten with the current time.
			values.put("created_on", System.currentTimeMillis());
			values.put("updated_on", System.currentTimeMillis());

			String selection = "notif_action = "
					+ notifSetting.getNotificationAction() + " AND notif_msg_index = "+ notifSetting.getMsgIndex();

			rowCount = database.update("notif_settings", values, selection,
					null);
		}

		return rowCount;
	}
	
	/**
	 * Removes every notification setting row, then resets the AUTOINCREMENT counter for the table
	 * so the next insert starts ids from 1 again.
	 */
	public void deleteNotifSetting() {
		database.delete("notif_settings", null, null);
		// This must run after the delete; resetting the counter while rows remain could hand out
		// ids that are already in use.
		database.execSQL("delete from sqlite_sequence where name='notif_settings'");
	}

	/**
	 * Returns the settings for the given notification action, or null when no row matches or the
	 * read throws. Rows are read in ascending id order and each one replaces the previous object,
	 * so with several matching rows the one with the highest id is returned.
	 */
	public NotificationSettings getNotifSettings(int notifAction) {
		NotificationSettings notificationSettings = null;

		String[] projection = { "id", "state", "notif_source",
				"start_on_event", "days_after_event", "freq", "impressions",
				"title", "message", "bigpic", "large_icon", "web_url",
				"language_id", "delayloadiffound" };

		Cursor cursor = null;
		try {
			cursor = database.query("notif_settings", projection,
					"notif_action = " + notifAction, null, null, null, "id ASC");

			if (cursor.moveToFirst()) {
				int indexState;
				int indexNotifSource;
				int indexTitle;
				int indexMessage;
				int indexStartOnEvent;
				int indexDaysAfterEvent;
				int indexFrequency;
				int indexImpression;
				int indexBigPicture;
				int indexLargeIcon;
				int indexWebUrl;
				int indexLanguageId;
				int indexDelayLoadIfFound;
				// A new object is created before any column is read, so an exception part way
				// through a row leaves a partly filled object as the result rather than null.
				do {
					notificationSettings = new NotificationSettings();
					indexState = cursor.getColumnIndex("state");
					notificationSettings.setState(cursor.getInt(indexState));

					indexNotifSource = cursor
							.getColumnIndex("notif_source");
					notificationSettings
							.setNotificationSource(cursor.getInt(indexNotifSource));

					indexStartOnEvent = cursor
							.getColumnIndex("start_on_event");
					notificationSettings.setStartOnEvent(cursor
							.getInt(indexStartOnEvent));

					indexDaysAfterEvent = cursor
							.getColumnIndex("days_after_event");
					notificationSettings.setDaysAfterEvent(cursor
							.getInt(indexDaysAfterEvent));

					indexFrequency = cursor.getColumnIndex("freq");
					notificationSettings.setFrequency(cursor
							.getInt(indexFrequency));

					indexImpression = cursor.getColumnIndex("impressions");
					notificationSettings.setImpression(cursor
							.getInt(indexImpression));

					// The action is taken from the argument, not from the row; it is not in the
					// projection.
					notificationSettings.setNotificationAction(notifAction);

					indexTitle = cursor.getColumnIndex("title");
					notificationSettings.setTitle(cursor
							.getString(indexTitle));

					indexMessage = cursor.getColumnIndex("message");
					notificationSettings.setMessage(cursor
							.getString(indexMessage));

					indexBigPicture = cursor.getColumnIndex("bigpic");
					notificationSettings.setBigpicture(cursor
							.getString(indexBigPicture));

					indexLargeIcon = cursor.getColumnIndex("large_icon");
					notificationSettings.setLargeicon(cursor
							.getString(indexLargeIcon));

					indexWebUrl = cursor.getColumnIndex("web_url");
					notificationSettings.setWeb_url(cursor
							.getString(indexWebUrl));

					indexLanguageId = cursor.getColumnIndex("language_id");
					notificationSettings.setLanguageId(cursor
							.getInt(indexLanguageId));

					indexDelayLoadIfFound = cursor
							.getColumnIndex("delayloadiffound");
					notificationSettings.setDelayLoadIfFound(cursor
							.getInt(indexDelayLoadIfFound));

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getNotifSettings exception");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return notificationSettings;
	}
	
	/**
	 * Same as the single-key lookup but narrowed to one message index. With several rows for the
	 * same pair, the highest id still wins.
	 */
	public NotificationSettings getNotifSettings(int notifAction, int msgIndex) {
		NotificationSettings notificationSettings = null;

		String[] projection = { "id", "state", "notif_source",
				"start_on_event", "days_after_event", "freq", "impressions",
				"title", "message", "bigpic", "large_icon", "web_url",
				"language_id", "delayloadiffound" };

		Cursor cursor = null;
		try {
			cursor = database.query("notif_settings", projection,
					"notif_action = " + notifAction + " AND notif_msg_index = " + msgIndex, null, null, null, "id ASC");

			if (cursor.moveToFirst()) {
				int indexState;
				int indexNotifSource;
				int indexTitle;
				int indexMessage;
				int indexStartOnEvent;
				int indexDaysAfterEvent;
				int indexFrequency;
				int indexImpression;
				int indexBigPicture;
				int indexLargeIcon;
				int indexWebUrl;
				int indexLanguageId;
				int indexDelayLoadIfFound;
				do {
					notificationSettings = new NotificationSettings();
					indexState = cursor.getColumnIndex("state");
					notificationSettings.setState(cursor.getInt(indexState));

					indexNotifSource = cursor
							.getColumnIndex("notif_source");
					notificationSettings
							.setNotificationSource(cursor.getInt(indexNotifSource));

					indexStartOnEvent = cursor
							.getColumnIndex("start_on_event");
					notificationSettings.setStartOnEvent(cursor
							.getInt(indexStartOnEvent));

					indexDaysAfterEvent = cursor
							.getColumnIndex("days_after_event");
					notificationSettings.setDaysAfterEvent(cursor
							.getInt(indexDaysAfterEvent));

					indexFrequency = cursor.getColumnIndex("freq");
					notificationSettings.setFrequency(cursor
							.getInt(indexFrequency));

					indexImpression = cursor.getColumnIndex("impressions");
					notificationSettings.setImpression(cursor
							.getInt(indexImpression));

					// The message index is not read back from the row, so the returned object
					// keeps whatever index its constructor gives it.
					notificationSettings.setNotificationAction(notifAction);

					indexTitle = cursor.getColumnIndex("title");
					notificationSettings.setTitle(cursor
							.getString(indexTitle));

					indexMessage = cursor.getColumnIndex("message");
					notificationSettings.setMessage(cursor
							.getString(indexMessage));

					indexBigPicture = cursor.getColumnIndex("bigpic");
					notificationSettings.setBigpicture(cursor
							.getString(indexBigPicture));

					indexLargeIcon = cursor.getColumnIndex("large_icon");
					notificationSettings.setLargeicon(cursor
							.getString(indexLargeIcon));

					indexWebUrl = cursor.getColumnIndex("web_url");
					notificationSettings.setWeb_url(cursor
							.getString(indexWebUrl));

					indexLanguageId = cursor.getColumnIndex("language_id");
					notificationSettings.setLanguageId(cursor
							.getInt(indexLanguageId));

					indexDelayLoadIfFound = cursor
							.getColumnIndex("delayloadiffound");
					notificationSettings.setDelayLoadIfFound(cursor
							.getInt(indexDelayLoadIfFound));

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getNotifSettings exception");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return notificationSettings;
	}
}
