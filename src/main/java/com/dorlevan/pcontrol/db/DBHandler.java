package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.enums.AccessItemType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.enums.LanguageCode;
import com.dorlevan.pcontrol.enums.WeekDay;
import com.dorlevan.pcontrol.model.Alert;
import com.dorlevan.pcontrol.model.AppEntry;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.AppTimeLimitSetting;
import com.dorlevan.pcontrol.model.AppTimeLimitStats;
import com.dorlevan.pcontrol.model.CenterLocation;
import com.dorlevan.pcontrol.model.ContactModel;
import com.dorlevan.pcontrol.model.ContactsGroupChildModel;
import com.dorlevan.pcontrol.model.DeviceToken;
import com.dorlevan.pcontrol.model.DiscountedProduct;
import com.dorlevan.pcontrol.model.FeatureModel;
import com.dorlevan.pcontrol.model.GPSSetting;
import com.dorlevan.pcontrol.model.InAppSettings;
import com.dorlevan.pcontrol.model.InappProduct;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.NotifUsr;
import com.dorlevan.pcontrol.model.NotificationSettings;
import com.dorlevan.pcontrol.model.ParentProfileGet;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.Permission;
import com.dorlevan.pcontrol.model.Profile;
import com.dorlevan.pcontrol.model.SeasonalProduct;
import com.dorlevan.pcontrol.model.TimeRequest;
import com.dorlevan.pcontrol.receiver.PhoneCallReceiver;
import com.dorlevan.pcontrol.util.Constant;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.TimeSync;
import com.dorlevan.pcontrol.util.Util;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;



public class DBHandler {

	public static final String TAG = "-----DBHandler";

	/**
	 * Integer flags stored in the integer columns, since SQLite has no boolean type.
	 */
	public static final int TRUE = 1;
	public static final int FALSE = 0;
	public static final int NO_CATEGORY = 0;

	/**
	 * Values kept for a permission state. 0 means nothing recorded yet, so a fresh row reads as
	 * "no data" rather than blocked.
	 */
	public static final int PERMISSION_NO_DATA = 0;
	public static final int PERMISSION_BLOCKED = 1;
	public static final int PERMISSION_ALLOWED = 2;
	public static final int ALL_URL = -1;

	private SQLiteDatabase database;
	private Helper helper;
	private int[] arrPaidFeatureIds = new int[] { 4, 5, 6 };

	PrefManager sharedPreference;

	public DBHandler(Context con) {
		mContext = con;
		helper = new Helper(mContext);
		sharedPreference = new PrefManager(mContext);

	}

	/**
	 * Must be called before any query or insert method here. Until then the database field is null
	 * and those methods throw.
	 */
	public void open() {
		database = helper.getWritableDatabase();

	}

	/**
	 * Closes through the helper, which closes the handle returned by open(). Call open() again
	 * before reusing this object.
	 */
	public void close() {
		helper.close();
	}

	private Context mContext;

    // Creates every table and column that is still missing from the current schema.
    private void versionHandling(SQLiteDatabase database) {
        // c2cpool is created here already carrying c2c_type and alert_ticket_id. The ALTER checks
        // for those two columns further down only act on tables made before they existed.
        if (!tableExists(database, "c2cpool")) {
            database.execSQL("CREATE TABLE c2cpool("
                    + "id INTEGER "
                    + "PRIMARY KEY AUTOINCREMENT,"
                    + " " + "parent_server_id INTEGER," + " kid_server_id INTEGER"
                    + "," + " " + "payload TEXT DEFAULT 0," + " "
                    + "cgts INTEGER DEFAULT 0," + " "
                    + "status INTEGER DEFAULT 0," + " "
                    + "acknowledged INTEGER DEFAULT 0," + " "
                    + "c2c_type INTEGER DEFAULT 0," + " "
                    + "alert_ticket_id INTEGER DEFAULT 0," + " "
                    + "created_on TEXT," + " " + "updated_on TEXT)");
        }

        boolean isSettingTimestampFldExists = isFieldExist(database, "kid_features",
                "setting_timestamp");
        if (!isSettingTimestampFldExists) {
            database.execSQL("ALTER TABLE kid_features"
                    + " ADD COLUMN setting_timestamp TEXT DEFAULT 0");
        }

        isSettingTimestampFldExists = isFieldExist(database,
                "time_scheduler_item", "setting_timestamp");
        if (!isSettingTimestampFldExists) {
            database.execSQL("ALTER TABLE time_scheduler_item"
                    + " ADD COLUMN setting_timestamp TEXT DEFAULT 0");
        }

        boolean isInstallFldExists = isFieldExist(database, "all_apps",
                "is_installed");
        if (!isInstallFldExists) {

            // Existing all_apps rows default to 1, so apps already stored count as installed after
            // the upgrade.
            database.execSQL("ALTER TABLE all_apps"
                    + " ADD COLUMN is_installed INTEGER DEFAULT 1");

        }

        boolean isAppVersionFldExists = isFieldExist(database, "kids",
                "app_version");
        if (!isAppVersionFldExists) {
            database.execSQL("ALTER TABLE kids"
                    + " ADD COLUMN app_version INTEGER DEFAULT 0");
        }
        isAppVersionFldExists = isFieldExist(database, "parent",
		"app_version");
        if (!isAppVersionFldExists) {
            database.execSQL("ALTER TABLE parent"
                    + " ADD COLUMN app_version INTEGER DEFAULT 0");
        }

        // The new c2cpool_k2p already has alert_type_id and alert_ticket_id, so the later checks
        // for it add nothing on a fresh table.
        if (!tableExists(database, "c2cpool_k2p")) {
            database.execSQL("CREATE TABLE c2cpool_k2p("
                    + "id INTEGER "
                    + "PRIMARY KEY AUTOINCREMENT,"
                    + " " + "parent_server_id INTEGER," + " kid_server_id INTEGER"
                    + "," + " " + "payload TEXT DEFAULT 0," + " "
                    + "cgts INTEGER DEFAULT 0," + " "
                    + "status INTEGER DEFAULT 0," + " "
                    + "acknowledged INTEGER DEFAULT 0," + " "
                    + "c2c_type INTEGER DEFAULT 0," + " "
                    + "alert_type_id INTEGER DEFAULT 0," + " "
                    + "alert_ticket_id INTEGER DEFAULT 0," + " "
                    + "created_on TEXT," + " " + "updated_on TEXT)");
        }

        if (!tableExists(database, "deleted_data_cache")) {
            database.execSQL("CREATE TABLE deleted_data_cache("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "parent_server_id INTEGER, kid_server_id INTEGER, "
                    + "alert_ticket_id INTEGER DEFAULT 0, "
                    + "feature_id INTEGER DEFAULT 0, "
                    + "alert_type_id INTEGER DEFAULT 0, "
                    + "created_on TEXT, " + "updated_on TEXT)");
        }
        if (!tableExists(database, "last_cgts")) {
            database.execSQL("CREATE TABLE last_cgts("
                    + "id INTEGER "
                    + "PRIMARY KEY AUTOINCREMENT,"
                    + " " + "parent_server_id INTEGER," + " kid_server_id INTEGER"
                    + "," + " " + "cgts INTEGER DEFAULT 0," + " "
                    + "c2c_type INTEGER DEFAULT 0," + " "
                    + "alert_type_id INTEGER DEFAULT 0," + " "
                    + "created_on TEXT," + " " + "updated_on TEXT)");
        }

        // Upgrade path only. On a c2cpool created above, this column already exists and the check
        // skips the ALTER.
        boolean isHHTypeFieldExists = isFieldExist(database,
                                "c2cpool", "c2c_type");
        if (!isHHTypeFieldExists) {
                                database.execSQL("ALTER TABLE c2cpool"
                                                + " ADD COLUMN c2c_type INTEGER DEFAULT 0");
        }

            // This must come before the is_updated check below. Otherwise isFieldExist would fail
            // on the missing table, report false, and the ALTER would run against a table that
            // does not exist.
            if (!tableExists(database, "PERMISSIONS_STATUS")) {

                database.execSQL("CREATE TABLE PERMISSIONS_STATUS("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "parent_server_id INTEGER, kid_server_id INTEGER, "
                        + "name TEXT, "
                        + "enum INTEGER DEFAULT -1, "
                        + "start_timestamp INTEGER DEFAULT -1, "
                        + "stop_timestamp INTEGER DEFAULT -1, "
                        + "last_status INTEGER DEFAULT -1, "
                        + "service_start_timestamp INTEGER DEFAULT -1, "
                        + "service_stop_timestamp INTEGER DEFAULT -1, "
                        + "last_service_status INTEGER DEFAULT -1, "
                        + "is_updated INTEGER DEFAULT -1, "
                        + "created_on TEXT, " + "updated_on TEXT)");
            }



        isHHTypeFieldExists = isFieldExist(database, "c2cpool",
                "alert_ticket_id");
        if (!isHHTypeFieldExists) {
            database.execSQL("ALTER TABLE c2cpool"
                    + " ADD COLUMN alert_ticket_id INTEGER DEFAULT 0");
        }
        isHHTypeFieldExists = isFieldExist(database, "c2cpool_k2p",
                "alert_type_id");
        if (!isHHTypeFieldExists) {
            database.execSQL("ALTER TABLE c2cpool_k2p"
                    + " ADD COLUMN alert_type_id INTEGER DEFAULT 0");
        }
        isHHTypeFieldExists = isFieldExist(database, "last_cgts",
                "alert_type_id");
        if (!isHHTypeFieldExists) {
            database.execSQL("ALTER TABLE last_cgts"
                    + " ADD COLUMN alert_type_id INTEGER DEFAULT 0");
        }
        isHHTypeFieldExists = isFieldExist(database, "c2cpool_k2p",
                "alert_ticket_id");
        if (!isHHTypeFieldExists) {
            database.execSQL("ALTER TABLE c2cpool_k2p"
                    + " ADD COLUMN alert_ticket_id INTEGER DEFAULT 0");
        }

        // is_suspicious has no default, so existing location rows get NULL here, unlike the other
        // added columns.
        isHHTypeFieldExists = isFieldExist(database, "kid_location",
                "is_suspicious");
        if (!isHHTypeFieldExists) {
            database.execSQL("ALTER TABLE kid_location"
                    + " ADD COLUMN is_suspicious INTEGER");
        }
        isHHTypeFieldExists = isFieldExist(database, "kid_location",
                "last_lat");
        if (!isHHTypeFieldExists) {
            database.execSQL("ALTER TABLE kid_location"
                    + " ADD COLUMN last_lat DOUBLE");
        }
        isHHTypeFieldExists = isFieldExist(database, "kid_location",
                "last_lng");
        if (!isHHTypeFieldExists) {
            database.execSQL("ALTER TABLE kid_location"
                    + " ADD COLUMN last_lng DOUBLE");
        }
        isHHTypeFieldExists = isFieldExist(database, "kid_location",
                "last_lat_lng_time");
        if (!isHHTypeFieldExists) {
            database.execSQL("ALTER TABLE kid_location"
                    + " ADD COLUMN last_lat_lng_time TEXT");
        }

        isHHTypeFieldExists = isFieldExist(database, "kid_panic_contact",
                "email_panic");
        if (!isHHTypeFieldExists) {
            database.execSQL("ALTER TABLE kid_panic_contact"
                    + " ADD COLUMN email_panic TEXT");
        }

        // Needed only for a PERMISSIONS_STATUS made before is_updated joined its CREATE statement.
        // The new column gets the same -1 default as a freshly created table.
        isHHTypeFieldExists = isFieldExist(database, "PERMISSIONS_STATUS",
                "is_updated");
        if (!isHHTypeFieldExists) {
            database.execSQL("ALTER TABLE PERMISSIONS_STATUS"
                    + " ADD COLUMN is_updated INTEGER DEFAULT -1 ");
        }

        if (!tableExists(database, "other_permissions")) {

            database.execSQL("CREATE TABLE other_permissions(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "gps_state INTEGER DEFAULT -1, " +
                    "restart_time INTEGER DEFAULT -1, " +
                    "accessibility_event INTEGER DEFAULT -1, " +
                    "created_on TEXT, updated_on TEXT)");
        }


        // The -1 defaults in the app_time_limit tables mean "no value yet". is_enable is the
        // exception and starts at 1.
        if (!tableExists(database, "app_time_limit_group")) {
            database.execSQL("CREATE TABLE app_time_limit_group("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "kid_server_id INTEGER DEFAULT -1, " +
                    "parent_server_id INTEGER DEFAULT -1, " +
                    "group_id INTEGER DEFAULT -1, " +
                    "group_name TEXT, " +
                    "temp_day_enum INTEGER DEFAULT -1, " +
                    "temp_day_val INTEGER DEFAULT -1, " +
                    "temp_request_status INTEGER DEFAULT -1, " +
                    "temp_request_timestamp INTEGER DEFAULT -1, " +
                    "is_temp_day_running INTEGER DEFAULT -1, " +
                    "alert_ticket_id INTEGER DEFAULT -1, " +
                    "is_enable INTEGER DEFAULT 1, " +
                    "setting_timestamp TEXT DEFAULT 0, " +


                    " created_on TEXT," + " " + "updated_on TEXT)");
        }
        if (!tableExists(database, "app_time_limit_group_apps")) {
            database.execSQL("CREATE TABLE app_time_limit_group_apps("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "kid_server_id INTEGER DEFAULT -1, " +
                    "parent_server_id INTEGER DEFAULT -1, " +
                    "group_id INTEGER DEFAULT -1, " +
                    "app_id INTEGER DEFAULT -1, " +
                    "temp_day_enum INTEGER DEFAULT -1, " +
                    "temp_day_val INTEGER DEFAULT -1, " +
                    "temp_request_status INTEGER DEFAULT -1, " +
                    "is_temp_day_running INTEGER DEFAULT -1, " +
                    "created_on TEXT," + " " + "updated_on TEXT)");
        }

        if (!tableExists(database, "app_time_limit_group_days")) {
            database.execSQL("CREATE TABLE app_time_limit_group_days("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "kid_server_id INTEGER DEFAULT -1, " +
                    "parent_server_id INTEGER DEFAULT -1, " +
                    "group_id INTEGER DEFAULT -1, " +
                    "day_enum INTEGER DEFAULT -1, " +
                    "day_val INTEGER DEFAULT -1, " +
                    "created_on TEXT," + " " + "updated_on TEXT)");
        }

        if (!tableExists(database, "app_time_limit_stats")) {
            database.execSQL("CREATE TABLE app_time_limit_stats("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "kid_server_id INTEGER DEFAULT -1, " +
                    "parent_server_id INTEGER DEFAULT -1, " +
                    "group_id INTEGER DEFAULT -1, " +
                    "current_time INTEGER DEFAULT -1, " +
                    "day_enum INTEGER DEFAULT -1, " +
                    "previous_time INTEGER DEFAULT -1, " +
                    "difference_time INTEGER DEFAULT -1, " +
                    "created_on TEXT," + " " + "updated_on TEXT)");
        }

        if (!tableExists(database, "api_done_status")) {
            database.execSQL("CREATE TABLE api_done_status("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "kid_server_id INTEGER, " +
                    "parent_server_id INTEGER, " +
                    "status INTEGER, " +
                    "api_type INTEGER, " +
                    "created_on TEXT," + " " + "updated_on TEXT)");
        }

        // Existing general_setting rows receive -1 in both new columns, the same "not set" marker
        // used across the newer tables.
        if (!isFieldExist(database, "general_setting", "MaxAttemptCount")) {
            database.execSQL("ALTER TABLE general_setting" +
                    " ADD COLUMN MaxAttemptCount INTEGER DEFAULT -1");
        }
        if (!isFieldExist(database, "general_setting", "ResetAttemptAfterMinutes")) {
            database.execSQL("ALTER TABLE general_setting" +
                    " ADD COLUMN ResetAttemptAfterMinutes INTEGER DEFAULT -1");
        }


    }

    /**
     * Brings a schema up to the layout these steps define. Every step is guarded, so calling it on
     * a newer schema changes nothing.
     */
    private void version44(SQLiteDatabase database) {
		boolean isSettingTimestampFldExists = isFieldExist(database,
				"kid_features", "setting_timestamp");
		if (!isSettingTimestampFldExists) {
			database.execSQL("ALTER TABLE kid_features"
					+ " ADD COLUMN setting_timestamp TEXT DEFAULT 0");
		}

		isSettingTimestampFldExists = isFieldExist(database,
				"time_scheduler_item", "setting_timestamp");
		if (!isSettingTimestampFldExists) {
			database.execSQL("ALTER TABLE time_scheduler_item"
					+ " ADD COLUMN setting_timestamp TEXT DEFAULT 0");
		}

		boolean isInstallFldExists = isFieldExist(database, "all_apps",
				"is_installed");
		if (!isInstallFldExists) {

			database.execSQL("ALTER TABLE all_apps"
					+ " ADD COLUMN is_installed INTEGER DEFAULT 1");

		}

		if (!tableExists(database, "c2cpool")) {
			database.execSQL("CREATE TABLE c2cpool(" + "id INTEGER "
					+ "PRIMARY KEY AUTOINCREMENT," + " "
					+ "parent_server_id INTEGER," + " kid_server_id INTEGER"
					+ "," + " " + "payload TEXT DEFAULT 0," + " "
					+ "cgts INTEGER DEFAULT 0," + " "
					+ "status INTEGER DEFAULT 0," + " "
					+ "acknowledged INTEGER DEFAULT 0," + " "
					+ "c2c_type INTEGER DEFAULT 0," + " "
					+ "alert_ticket_id INTEGER DEFAULT 0," + " "
					+ "created_on TEXT," + " " + "updated_on TEXT)");
		}
		boolean isAppVersionFldExists = isFieldExist(database, "kids",
				"app_version");
		if (!isAppVersionFldExists) {
			database.execSQL("ALTER TABLE kids"
					+ " ADD COLUMN app_version INTEGER DEFAULT 0");
		}
		isAppVersionFldExists = isFieldExist(database, "parent",
				"app_version");
		if (!isAppVersionFldExists) {
			database.execSQL("ALTER TABLE parent"
					+ " ADD COLUMN app_version INTEGER DEFAULT 0");
		}
	}

    /**
     * Adds c2c_type to an existing c2cpool and creates the three tables introduced alongside it.
     * The ALTER comes first because the table may already hold rows.
     */
    private void version45(SQLiteDatabase database) {
		boolean isHHTypeFieldExists = isFieldExist(database,
				"c2cpool", "c2c_type");
		if (!isHHTypeFieldExists) {
			database.execSQL("ALTER TABLE c2cpool"
					+ " ADD COLUMN c2c_type INTEGER DEFAULT 0");
		}
		if (!tableExists(database, "c2cpool_k2p")) {
			database.execSQL("CREATE TABLE c2cpool_k2p(" + "id INTEGER "
					+ "PRIMARY KEY AUTOINCREMENT," + " "
					+ "parent_server_id INTEGER," + " kid_server_id INTEGER"
					+ "," + " " + "payload TEXT DEFAULT 0," + " "
					+ "cgts INTEGER DEFAULT 0," + " "
					+ "status INTEGER DEFAULT 0," + " "
					+ "acknowledged INTEGER DEFAULT 0," + " "
					+ "c2c_type INTEGER DEFAULT 0," + " "
					+ "alert_type_id INTEGER DEFAULT 0," + " "
					+ "alert_ticket_id INTEGER DEFAULT 0," + " "
					+ "created_on TEXT," + " " + "updated_on TEXT)");
		}

		if (!tableExists(database, "deleted_data_cache")) {
			database.execSQL("CREATE TABLE deleted_data_cache("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "parent_server_id INTEGER, kid_server_id INTEGER, "
					+ "alert_ticket_id INTEGER DEFAULT 0, "
					+ "feature_id INTEGER DEFAULT 0, "
					+ "alert_type_id INTEGER DEFAULT 0, "
					+ "created_on TEXT, " + "updated_on TEXT)");
		}
		if (!tableExists(database, "last_cgts")) {
			database.execSQL("CREATE TABLE last_cgts(" + "id INTEGER "
					+ "PRIMARY KEY AUTOINCREMENT," + " "
					+ "parent_server_id INTEGER," + " kid_server_id INTEGER"
					+ "," + " " + "cgts INTEGER DEFAULT 0," + " "
					+ "c2c_type INTEGER DEFAULT 0," + " "
					+ "alert_type_id INTEGER DEFAULT 0," + " "
					+ "created_on TEXT," + " " + "updated_on TEXT)");
		}
	}

    /**
     * Adds the alert columns to the pool tables made by version45, plus PERMISSIONS_STATUS and the
     * kid_location columns. It expects those tables to exist already.
     */
    private void version46(SQLiteDatabase database) {

		boolean isHHTypeFieldExists = isFieldExist(database, "c2cpool",
				"alert_ticket_id");
		if (!isHHTypeFieldExists) {
			database.execSQL("ALTER TABLE c2cpool"
					+ " ADD COLUMN alert_ticket_id INTEGER DEFAULT 0");
		}
		isHHTypeFieldExists = isFieldExist(database, "c2cpool_k2p",
				"alert_type_id");
		if (!isHHTypeFieldExists) {
			database.execSQL("ALTER TABLE c2cpool_k2p"
					+ " ADD COLUMN alert_type_id INTEGER DEFAULT 0");
		}
		isHHTypeFieldExists = isFieldExist(database, "last_cgts",
				"alert_type_id");
		if (!isHHTypeFieldExists) {
			database.execSQL("ALTER TABLE last_cgts"
					+ " ADD COLUMN alert_type_id INTEGER DEFAULT 0");
		}
		isHHTypeFieldExists = isFieldExist(database, "c2cpool_k2p",
				"alert_ticket_id");
		if (!isHHTypeFieldExists) {
			database.execSQL("ALTER TABLE c2cpool_k2p"
					+ " ADD COLUMN alert_ticket_id INTEGER DEFAULT 0");
		}

		if (!tableExists(database, "PERMISSIONS_STATUS")) {

			database.execSQL("CREATE TABLE PERMISSIONS_STATUS("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "parent_server_id INTEGER, kid_server_id INTEGER, "
					+ "name TEXT, "
					+ "enum INTEGER DEFAULT -1, "
					+ "start_timestamp INTEGER DEFAULT -1, "
					+ "stop_timestamp INTEGER DEFAULT -1, "
					+ "last_status INTEGER DEFAULT -1, "
					+ "service_start_timestamp INTEGER DEFAULT -1, "
					+ "service_stop_timestamp INTEGER DEFAULT -1, "
					+ "last_service_status INTEGER DEFAULT -1, "
					+ "is_updated INTEGER DEFAULT -1, "
					+ "created_on TEXT, " + "updated_on TEXT)");
		}

		isHHTypeFieldExists = isFieldExist(database, "kid_location",
				"is_suspicious");
		if (!isHHTypeFieldExists) {
			database.execSQL("ALTER TABLE kid_location"
					+ " ADD COLUMN is_suspicious INTEGER");
		}
		isHHTypeFieldExists = isFieldExist(database, "kid_location",
				"last_lat");
		if (!isHHTypeFieldExists) {
			database.execSQL("ALTER TABLE kid_location"
					+ " ADD COLUMN last_lat DOUBLE");
		}
		isHHTypeFieldExists = isFieldExist(database, "kid_location",
				"last_lng");
		if (!isHHTypeFieldExists) {
			database.execSQL("ALTER TABLE kid_location"
					+ " ADD COLUMN last_lng DOUBLE");
		}
		isHHTypeFieldExists = isFieldExist(database, "kid_location",
				"last_lat_lng_time");
		if (!isHHTypeFieldExists) {
			database.execSQL("ALTER TABLE kid_location"
					+ " ADD COLUMN last_lat_lng_time TEXT");
		}

	}

    /**
     * Looks only at objects of type 'table', so an index or view with the same name does not
     * count. The name must match exactly as stored, so the upper-case PERMISSIONS_STATUS must be
     * passed in that case.
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean isExist = false;
        String query_table_exists = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
        // A missing name or a closed handle is reported as "table absent", so a caller would go on
        // to run its CREATE statement.
        if (tableName == null || db == null || !db.isOpen()) {
            Util.appendLog(TAG, "Return from db null or not open");
            return false;
        }
        // COUNT(*) always yields exactly one row, so the false branch below is a guard only; the
        // real answer is count > 0.
        Cursor c = db.rawQuery(query_table_exists, new String[] { "table",
                tableName });

        if (!c.moveToFirst()) {
            Util.appendLog(TAG, "Return from cursor count is 0");
            c.close();
            return false;
        } else {
            final int count = c.getInt(0);
            Util.appendLog(TAG, "Return from count value====" + count);
            isExist = count > 0;
            c.close();
            return isExist;
        }
    }

    /**
     * Returns false when the handle is null or closed, and also when the query throws, for example
     * because the table itself is missing. Callers cannot tell "no column" apart from "no table".
     */
    public boolean isFieldExist(SQLiteDatabase sqlDb, String tableName,
			String fieldName) {
		boolean isExist = false;
		Cursor c = null;
		if (sqlDb == null || !sqlDb.isOpen()) {
			Util.appendLog(TAG, " return from here");
			return isExist;
		}
		try {
			// The table name cannot be bound as a ? parameter, so it is concatenated into the SQL.
			// LIMIT 0 returns no rows but still gives the cursor the table's column list, which is
			// all getColumnIndex needs.
			c = sqlDb.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			int colIndex = c.getColumnIndex(fieldName);

			Util.appendLog(TAG, " Coloumn index with coloumn namee====="
					+ tableName + " ==== " + fieldName + " ====== " + colIndex);

			// getColumnIndex returns -1 for an unknown name. Any other index, including 0, means
			// the column is present.
			if (colIndex != -1) {
				isExist = true;
			}


		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (c != null) {
				c.close();
			}
		}
		return isExist;
	}

    /**
     * True when the features table holds at least one row. A query error is logged and reported as
     * false, the same as an empty table.
     */
    public boolean existFeatures() {
        String[] columns = {"id" };
        String where = null;
        String[] whereArgs = null;
        boolean exist = false;
        Cursor cursorObject = null;
        try {
            cursorObject = database.query("features", columns,
                    where, whereArgs, null, null, null);
            exist = cursorObject.moveToFirst();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorObject != null) {
                cursorObject.close();
            }
        }
        return exist;
    }

    public void insertFeatures(String featureName, int feature_img, int feature_id) {
        ContentValues values = new ContentValues();
        values.put("feature_name", featureName);
        values.put("feature_id", feature_id);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        values.put("feature_img", feature_img);
        database.insert("features", null, values);
    }

    /**
     * Sets only id, status and paid columns. feature_name and feature_img stay at their column
     * defaults until set elsewhere.
     */
    public void insertDefaultFeatures(int featureId,int status,int paid) {
        ContentValues values = new ContentValues();
        values.put("feature_id", featureId);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        values.put("status", status);
        values.put("paid", paid);
        database.insert("features", null, values);
    }

    /**
     * Returns the number of rows changed, not a row id. 0 means no row had this feature_id, and
     * more than one means duplicates exist.
     */
    public int updateDefaultFeature(int feature_id, int status, int paid) {
        int uniqueId = -1;
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("paid", paid);
        values.put("updated_on", System.currentTimeMillis());
        uniqueId = database.update("features", values,
                        "feature_id"
                                        + " = " + feature_id, null);
        return uniqueId;
    }
    /**
     * Counts rows whose feature_id matches, ignoring the id column. Any match at all returns true.
     */
    public boolean existDefaultFeatureId(int feature_id) {
        String[] columns = { "id" };
        String where = "feature_id" + " = "
                + feature_id;
        String[] whereArgs = null;
        Cursor c = null;
        try {
            c = database.query("features", columns, where,
                    whereArgs, null, null, null);
            if (c.getCount() > 0) {
                return true;
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Writes to kid_features, not features. The return value is the count of rows renamed, and 0
     * when nothing matched.
     */
    public int updateFeaturesName(String featureName, int featureId) {
        int uniqueId = -1;
        ContentValues values = new ContentValues();
        values.put("feature_name", featureName);
        uniqueId = database.update("kid_features", values,
                "feature_id" + " = " + featureId, null);
        return uniqueId;
    }

    /**
     * Returns the id column of every row in table order, and an empty list when the table is
     * empty.
     */
    public ArrayList<Integer> getFeatures() {
        ArrayList<Integer> featureList = new ArrayList<>();
        String[] columns = {"id" };
        String where = null;
        String[] whereArgs = null;
        Cursor cursorObject = null;
        try {
            cursorObject = database.query("features", columns,
                    where, whereArgs, null, null, null);

            if (cursorObject.moveToFirst()) {

                do {
                    int id = cursorObject
                            .getInt(cursorObject
                                    .getColumnIndex("id"));
                    featureList.add(id);
                } while (cursorObject.moveToNext());
            }

        } finally {
            if (cursorObject != null) {
                cursorObject.close();
            }
        }
        return featureList;
    }

    /**
     * Returns the row's id column, not its feature_id. 0 is returned when nothing matches, so a
     * real row id of 0 would look the same as "not found". A null name becomes the literal text
     * "null" through String.valueOf.
     */
    public int getFeatureId(String featureName) {
        String[] columns = { "id" };
        String where = "feature_name" + " = ?";
        String[] whereArgs = { String.valueOf(featureName) };
        int featureId = 0;
        Cursor c = null;
        try {
            c = database.query("features", columns, where,
                    whereArgs, null, null, null);
            if (c.moveToFirst()) {
                featureId = c.getInt(c
                        .getColumnIndex("id"));
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return featureId;
    }
    /**
     * Builds one FeatureModel per row of features. Note that setFeatureId receives the row id, not
     * the feature_id column.
     */
    public ArrayList<FeatureModel> getKidsFeature() {
		ArrayList<FeatureModel> featureList = new ArrayList<>();
                String[] columns = {"id",
                        "feature_name",
                        "feature_img" };
		String where = null;
		String[] whereArgs = null;
                Cursor cursorObject = null;
		try {
                        cursorObject = database.query("features", columns,
                                        where, whereArgs, null, null, null);

                        if (cursorObject.moveToFirst()) {

				do {
					FeatureModel featureModel = new FeatureModel();

                                        int id = cursorObject.getInt(cursorObject
                                                .getColumnIndex("id"));
					featureModel.setFeatureId(id);

					String featureName = cursorObject
                                                .getString(cursorObject
                                                        .getColumnIndex("feature_name"));
					featureModel.setFeatureName(featureName);

                                        // feature_img is read as an int, the same type
                                        // insertFeatures stores. A row from insertDefaultFeatures,
                                        // which has no image, reads here as 0.
                                        int featureResId = cursorObject.getInt(cursorObject
                                                .getColumnIndex("feature_img"));
					featureModel.setFeatureResId(featureResId);

					featureList.add(featureModel);
                                } while (cursorObject.moveToNext());
			}

		} finally {
                        if (cursorObject != null) {
                                cursorObject.close();
			}
		}
		return featureList;
	}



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
/**
 * Wraps one SQLiteDatabase for the contact, block-list, settings and kiosk tables. Every method
 * calls through the database field, so it must be opened before any call.
 */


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


/**
 * Query and update helpers over an already open SQLiteDatabase. Numeric ids are concatenated into
 * selections, while strings are bound as arguments. Unless noted otherwise, lookups return 0, null
 * or an empty collection when nothing matches.
 */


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

/**
 * Data-access helper over the kids, kid_panic_contact and gps_geofence tables. Numeric arguments
 * are concatenated straight into WHERE clauses, and every update or delete returns or discards the
 * number of rows affected.
 */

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


    /**
     * Reports whether any panic contact row has this mobile number. If the query throws, control
     * falls to the final return, so a failed lookup reports true and callers treat the number as
     * already present.
     */
    public boolean checkcontact(String m) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("kid_panic_contact", projection, "mob_number = ?", new String[]{String.valueOf(m)}, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else
                return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Reached only when the query threw, so errors are reported as a match rather than as
        // absent.
        return true;
    }

    /**
     * Same rule as checkcontact but matched on the panic email column; a query failure also
     * reports true.
     */
    public boolean checkEmail(String m) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("kid_panic_contact", projection, "email_panic = ?", new String[]{String.valueOf(m)}, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * Same rule as checkcontact but matched on the contact name; a query failure also reports
     * true.
     */
    public boolean checkcontactName(String ContactName) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("kid_panic_contact", projection, "panic_contact_name = ?", new String[]{String.valueOf(ContactName)}, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * Builds one ContactModel per panic contact row for the kid, each holding a single-element
     * number list. Returns an empty list when there are no rows or the query fails, never null.
     */
    public ArrayList<ContactModel> getKidpaniccontact(int kidId) {
        ArrayList<ContactModel> contactlist = new ArrayList<ContactModel>();
        SQLiteDatabase db = this.database;

        String[] projection = {"panic_contact_name", "mob_number", "contact_id"};

        Cursor cur = null;
        try {
            // kidId is an int, so concatenating it into the selection cannot add any text other
            // than digits and a sign.
            cur = db
                    .query("kid_panic_contact", projection, "kid_id = "
                            + kidId, null, null, null, null);
            // moveToFirst is false on an empty cursor, which skips the do/while so no row is read
            // from an empty result.
            if (cur.moveToFirst()) {
                do {
                    ContactModel contact = new ContactModel();

                    contact.setContactId(cur.getString(cur.getColumnIndex("contact_id")));
                    contact.setName(cur.getString(cur.getColumnIndex("panic_contact_name")));
                    List<String> numbers = new ArrayList<>();
                    numbers.add(cur.getString(cur.getColumnIndex("mob_number")));
                    contact.setNumbers(numbers);
                    contactlist.add(contact);
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return contactlist;
    }

    /**
     * Mirrors getKidpaniccontact but fills the email list from the same table, so a contact row
     * carries both a number and an email column.
     */
    public ArrayList<ContactModel> getKidpanicEmail(int kidId) {
        Log.w("-----DBHandler", "getKidpaniccontact : " + kidId);
        ArrayList<ContactModel> contactlist = new ArrayList<ContactModel>();
        SQLiteDatabase db = this.database;

        String[] projection = {"panic_contact_name", "email_panic", "contact_id"};

        Cursor cur = null;
        try {
            cur = db
                    .query("kid_panic_contact", projection, "kid_id = "
                            + kidId, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContactModel contact = new ContactModel();

                    contact.setContactId(cur.getString(cur.getColumnIndex("contact_id")));
                    contact.setName(cur.getString(cur.getColumnIndex("panic_contact_name")));
                    List<String> emails = new ArrayList<>();
                    emails.add(cur.getString(cur.getColumnIndex("email_panic")));
                    contact.setEmails(emails);
                    contactlist.add(contact);
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return contactlist;
    }

    /**
     * Returns the contact_id of the newest row for the kid, or null when the kid has no panic
     * contact or the query fails.
     */
    public String getKidcontactId(int kidId) {
        try {
            String id = null;
            SQLiteDatabase db = this.database;

            String[] projection = {"contact_id"};

            Cursor cur = null;
            try {
                cur = db.query("kid_panic_contact", projection, "kid_id = "
                        + kidId, null, null, null, "id DESC");
                if (cur.moveToFirst()) {
                    id = cur.getString(cur.getColumnIndex("contact_id"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }
            return id;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Updates every row whose contact_id equals contactId and returns how many rows changed; 0
     * means no such contact. The contact_id column is rewritten with the same value it was matched
     * on.
     */
    public int updatePanicContact(String ContactName, String MobNumber, String contactId) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("panic_contact_name", ContactName);
        values.put("mob_number", MobNumber);
        values.put("contact_id", contactId);
        return db.update("kid_panic_contact", values, "contact_id" + " = ?",
                new String[]{String.valueOf(contactId)});
    }

    /**
     * MobNumber is accepted but never written; only name, email and contact_id are set on the
     * matched rows.
     */
    public int updatePanicEmail(String ContactName, String MobNumber, String email, String contactId) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("panic_contact_name", ContactName);
        values.put("email_panic", email);
        values.put("contact_id", contactId);
        return db.update("kid_panic_contact", values, "contact_id" + " = ?",
                new String[]{String.valueOf(contactId)});
    }

    /**
     * Passing a null where clause removes every row in the panic contact table, not just one kid's
     * contacts.
     */
    public void deleteAllPanicContacts() {
        SQLiteDatabase db = this.database;
        db.delete("kid_panic_contact", null, null);
    }

    /**
     * Removes all rows sharing this contact_id, including any email data stored on the same row.
     */
    public void deleteKidpaniccontact(String contactId) {
        SQLiteDatabase db = this.database;
        db.delete("kid_panic_contact", "contact_id" + " = ?",
                new String[]{String.valueOf(contactId)});
    }

    /**
     * Uses the same table and key as deleteKidpaniccontact, so deleting an email also removes the
     * row holding the mobile number.
     */
    public void deleteKidpanicEmail(String contactId) {
        SQLiteDatabase db = this.database;
        db.delete("kid_panic_contact", "contact_id" + " = ?",
                new String[]{String.valueOf(contactId)});
    }


    /**
     * True when at least one row exists for this parent; a query failure leaves exist at false.
     */
    public boolean existSelectedKidParentDashb(int parent_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        boolean exist = false;
        Cursor cur = null;
        try {
            cur = db.query("selected_kid_parent_dashb", projection, "parent_id = " + parent_id, null, null, null, null);
            exist = cur.moveToFirst();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return exist;
    }

    /**
     * Keeps at most one selection row per parent: if one already exists nothing is inserted and 0
     * is returned. Otherwise the result is the new row id, or -1 if SQLite rejects the insert.
     */
    public long insertSelectedKidParentDashb(int kid_id, String kid_name, int parent_id) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_id", kid_id);
        values.put("kid_name", kid_name);
        values.put("parent_id", parent_id);
        long res = 0;
        if (!existSelectedKidParentDashb(parent_id)) {
            res = db.insert("selected_kid_parent_dashb", null, values);
        }
        return res;
    }

    public int updateSelectedKidParentDashb(int kid_id, String kid_name, int parent_id) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_id", kid_id);
        values.put("kid_name", kid_name);
        values.put("parent_id", parent_id);
        // Callers wanting insert-or-update should call insertSelectedKidParentDashb first; this
        // only changes existing rows and returns 0 when none exist.
        return db.update("selected_kid_parent_dashb", values, "parent_id" + " = " + parent_id, null);
    }

    /**
     * Returns 0 when the parent has no saved selection. Unlike the other lookups there is no
     * catch, so a query exception reaches the caller after the cursor is closed.
     */
    public int getSelectedKidIdParentDashb(int parent_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"kid_id"};
        int selectedKidId = 0;
        Cursor cur = null;
        try {
            cur = db.query("selected_kid_parent_dashb", projection, "parent_id = " + parent_id, null, null, null, "id DESC");
            if (cur.moveToFirst()) {
                selectedKidId = cur.getInt(cur.getColumnIndex("kid_id"));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return selectedKidId;
    }

    /**
     * Returns an empty string, not null, when the parent has no saved selection; query exceptions
     * propagate to the caller.
     */
    public String getSelectedKidNameParentDashb(int parent_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"kid_name"};
        String selectedKidName = "";
        Cursor cur = null;
        try {
            cur = db.query("selected_kid_parent_dashb", projection, "parent_id = " + parent_id, null, null, null, "id DESC");
            if (cur.moveToFirst()) {
                selectedKidName = cur.getString(cur.getColumnIndex("kid_name"));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return selectedKidName;
    }

    /**
     * Skips the insert when an alert with the same kid, parent, feature, type and ticket already
     * exists. Because existAlert reports true on a query failure, a failed check also skips the
     * insert.
     */
    public void insertAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_type_id, int status, long alert_ticket_id, Double kidlat, Double kidlong) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", crow_feature_id);
        values.put("alert_type_id", alert_type_id);
        values.put("status", status);
        // The coordinates are stored as text; a null Double becomes the string "null" through
        // String.valueOf.
        values.put("kid_lat", String.valueOf(kidlat));
        values.put("kid_long", String.valueOf(kidlong));
        values.put("alert_ticket_id", alert_ticket_id);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        if (!existAlert(kid_server_id, parent_server_id, crow_feature_id, alert_type_id, alert_ticket_id)) {
            try {
                db.insert("alerts", null, values);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Matches only on kid and parent, so every alert row for that pair is overwritten with the
     * same feature, type, status and ticket values.
     */
    public void updateAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_type_id, int status, long alert_ticket_id, Double kidlat, Double kidlong) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("feature_id", crow_feature_id);
        values.put("alert_type_id", alert_type_id);
        values.put("status", status);
        values.put("kid_lat", String.valueOf(kidlat));
        values.put("kid_long", String.valueOf(kidlong));
        values.put("alert_ticket_id", alert_ticket_id);
        values.put("updated_on", System.currentTimeMillis());

        db.update("alerts", values, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id, null);

    }

    /**
     * Reports whether a request alert exists for this kid, parent, feature and app; a query
     * failure reports true.
     */
    public boolean isRequestEnable(int kid_server_id, int parent_server_id, int feature_id, int app_server_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"alert_ticket_id"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id + " AND feature_id = " + feature_id + " AND app_server_id = " + app_server_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * Matches item_type against the app_server_id argument together with the feature; a query
     * failure reports true.
     */
    public boolean isScheduleRequested(int app_server_id, int feature_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"item_type"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "item_type = " + app_server_id + " AND feature_id = " + feature_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * These overloads insert without any existence check, so repeated calls create duplicate rows.
     * Call existRequestAlertAppTimeLimit first if one row per ticket is wanted.
     */
    public void insertRequestAlert(int kid_server_id, int parent_server_id, int featured_id, int alert_request_ticket_id, int app_server_id, int item_type) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", featured_id);
        values.put("alert_ticket_id", alert_request_ticket_id);
        values.put("app_server_id", app_server_id);
        values.put("item_type", item_type);
        db.insert("alerts", null, values);
    }

    public void insertRequestAlert(int kid_server_id, int parent_server_id, int featured_id, int alert_request_ticket_id, int app_server_id) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", featured_id);
        values.put("alert_ticket_id", alert_request_ticket_id);
        values.put("app_server_id", app_server_id);
        db.insert("alerts", null, values);
    }

    public void insertRequestAlert(int kid_server_id, int parent_server_id, int featured_id, int alert_request_ticket_id) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", featured_id);
        values.put("alert_ticket_id", alert_request_ticket_id);
        db.insert("alerts", null, values);
    }

    /**
     * Duplicate guard for the request alerts above, keyed on kid, parent, feature and ticket; a
     * query failure reports true, which suppresses the insert.
     */
    public boolean existRequestAlertAppTimeLimit(int kid_server_id, int parent_server_id, int featured_id, int alert_request_ticket_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id + " AND feature_id = " + featured_id + " AND alert_ticket_id = " + alert_request_ticket_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * Same duplicate rule as insertAlert. alert_date_time is the device clock, while
     * server_timestamp keeps the date string as received.
     */
    public void insertAppsAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_type_id, int status, long alert_ticket_id, Double kidlat, Double kidlong, String msg, String server_date) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", crow_feature_id);
        values.put("alert_type_id", alert_type_id);
        values.put("status", status);
        values.put("kid_lat", String.valueOf(kidlat));
        values.put("kid_long", String.valueOf(kidlong));
        values.put("alert_ticket_id", alert_ticket_id);
        // All the millisecond timestamps come from separate currentTimeMillis calls, so they can
        // differ by a few ms within one row.
        values.put("alert_date_time", System.currentTimeMillis());
        values.put("alert_msg", msg);
        values.put("server_timestamp", server_date);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        if (!existAlert(kid_server_id, parent_server_id, crow_feature_id, alert_type_id, alert_ticket_id)) {
            try {
                long rowId = db.insert("alerts", null, values);
                Log.i("-----DBHandler", "rowId: " + rowId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the four-key existAlert without the alert type, so two alerts that differ only in type
     * count as duplicates here.
     */
    public void insertAppTimeLimitAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_type_id, int status, long alert_ticket_id, String msg) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", crow_feature_id);
        values.put("alert_type_id", alert_type_id);
        values.put("status", status);
        values.put("alert_ticket_id", alert_ticket_id);
        values.put("alert_date_time", System.currentTimeMillis());
        values.put("alert_msg", msg);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        if (!existAlert(kid_server_id, parent_server_id, crow_feature_id, alert_ticket_id)) {
            try {
                long rowId = db.insert("alerts", null, values);
                Log.i("-----DBHandler", "rowId: " + rowId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int updateScheduleAlertIcon(int parent_server_id, int kid_server_id, long alert_ticket_id, String icon_name) {
        SQLiteDatabase db = this.database;
        int i = 0; /*number of rows updated*/

        ContentValues values = new ContentValues();
        values.put("icon", icon_name);

        /*parent and kid server id matching to update icon*/
        i = db.update("alerts", values, "kid_server_id = " + parent_server_id + " AND parent_server_id = " + kid_server_id + " AND alert_ticket_id = " + alert_ticket_id, null);
        return i;
    }

    /**
     * Status is always stored as 1 for new schedule alerts. Duplicates are judged by kid, parent,
     * item type and ticket, and the insert is skipped on a match or a failed check.
     */
    public void insertScheduleAlert(int kid_server_id, int parent_server_id, int alert_type_id, long alert_ticket_id, String msg, String dateTime, int item_type, int item_sch_id, int bitwise_day, int schFromTotal, int schToTotal, int schFromhr, int schTohr, int schFromMin, int schToMin) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("status", 1);
        values.put("alert_type_id", alert_type_id);
        values.put("item_type", item_type);
        values.put("item_schedule_id", item_sch_id);
        values.put("bitwise_day", bitwise_day);
        values.put("schedule_from_total", schFromTotal);
        values.put("schedule_to_total", schToTotal);
        values.put("schedule_from_hr", schFromhr);
        values.put("schedule_to_hr", schTohr);
        values.put("schedule_from_min", schFromMin);
        values.put("schedule_to_min", schToMin);
        values.put("alert_ticket_id", alert_ticket_id);
        values.put("alert_date_time", System.currentTimeMillis());
        values.put("alert_msg", msg);
        values.put("server_timestamp", dateTime);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        if (!existScheduleAlert(kid_server_id, parent_server_id, item_type, alert_ticket_id)) {
            db.insert("alerts", null, values);
        }

    }

    /**
     * Returns the number of rows updated; 0 means no alert row matched the given ticket.
     */
    public int updateAppServerIdAlert(int parent_server_id, int kid_server_id, int app_server_id, long alert_ticket_id) {
        SQLiteDatabase db = this.database;
        int i = 0; /*number of rows updated*/

        ContentValues values = new ContentValues();
        values.put("app_server_id", app_server_id);
        /*parent and kid server id matching to update app server id*/
        i = db.update("alerts", values, "kid_server_id = " + parent_server_id + " AND parent_server_id = " + kid_server_id + " AND alert_ticket_id = " + alert_ticket_id, null);
        return i;
    }

    /**
     * The five-key duplicate check shared by insertAlert and insertAppsAlert. Any query exception
     * makes it report true.
     */
    public boolean existAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_type_id, long alert_ticket_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id + " AND feature_id = " + crow_feature_id + " AND alert_type_id = " + alert_type_id + " AND alert_ticket_id = " + alert_ticket_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * The four-key check that ignores alert type, used by insertAppTimeLimitAlert; it reports true
     * on a query exception.
     */
    public boolean existAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_ticket_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id + " AND feature_id = " + crow_feature_id + " AND alert_ticket_id = " + alert_ticket_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * Duplicate check for schedule alerts keyed on item_type instead of feature; a query exception
     * makes it report true.
     */
    public boolean existScheduleAlert(int kid_server_id, int parent_server_id, int item_type, long alert_ticket_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id + " AND item_type = " + item_type + " AND alert_ticket_id = " + alert_ticket_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

/**
 * Local SQLite access for alerts, kids, GPS settings and installed apps. Every read closes its
 * cursor in a finally block, so an early return inside the try still releases it. Numeric ids are
 * written into the WHERE text. Only package ids are passed as bound arguments.
 */


    public int getAlert(int kidServerId, int parentServerId, int featureId, int alertTypeId) {
        String[] columns = {"status"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id = " + alertTypeId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // Returns the status of the first matching row. 0 is returned both when no row matches
            // and when the stored status is 0.
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("status"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getAlertCount(int kidServerId, int parentServerId, int alertTypeId) {
        String[] columns = {"id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND status = 1 AND alert_type_id = " + alertTypeId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // Counts only active alerts (status = 1) of the given type.
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getScheduleAlertCount(int kidServerId, int parentServerId, int itemType) {
        String[] columns = {"id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND status = 1 AND item_type = " + itemType);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // Same as getAlertCount, except the filter is on the schedule item type instead of the
            // alert type.
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList<Alert> getAlerts(int kidServerId, int parentServerId, int alertTypeId) {
        ArrayList<Alert> alerts = new ArrayList();
        // Only active alerts (status = 1) are returned. The list is empty, never null, when
        // nothing matches.
        String sql = "select * from alerts where kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND status = 1 AND alert_type_id = " + alertTypeId;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    Alert alert = new Alert();
                    String AlertTime = cursor.getString(cursor.getColumnIndex("alert_date_time"));
                    String AlertMsg = cursor.getString(cursor.getColumnIndex("alert_msg"));
                    int AlertTicketId = cursor.getInt(cursor.getColumnIndex("alert_ticket_id"));
                    String icon = cursor.getString(cursor.getColumnIndex("icon"));
                    int featureId = cursor.getInt(cursor.getColumnIndex("feature_id"));
                    int itemType = cursor.getInt(cursor.getColumnIndex("item_type"));
                    // A non-negative item_type marks an alert that carries a schedule. Only then
                    // is a TimeRequest built, with its id taken from item_type and marked as
                    // enabled. Negative values leave the time request unset.
                    if (itemType >= 0) {
                        TimeRequest timeRequest = new TimeRequest();
                        timeRequest.setTo(cursor.getInt(cursor.getColumnIndex("schedule_to_total")));
                        timeRequest.setFrom(cursor.getInt(cursor.getColumnIndex("schedule_from_total")));
                        timeRequest.setToHr(cursor.getInt(cursor.getColumnIndex("schedule_to_hr")));
                        timeRequest.setFromHr(cursor.getInt(cursor.getColumnIndex("schedule_from_hr")));
                        timeRequest.setToMin(cursor.getInt(cursor.getColumnIndex("schedule_to_min")));
                        timeRequest.setFromMin(cursor.getInt(cursor.getColumnIndex("schedule_from_min")));
                        timeRequest.setDay(cursor.getInt(cursor.getColumnIndex("bitwise_day")));
                        timeRequest.setId(itemType);
                        timeRequest.setEnabled(true);
                        alert.setTimeRequest(timeRequest);
                    }
                    alert.setFeatureId(FeatureId.forValue(featureId));
                    alert.setIcon(icon);
                    alert.setMsg(AlertMsg);
                    alert.setDateTime(AlertTime);
                    alert.setId(AlertTicketId);
                    // The kid id comes from the argument rather than from the row. This is safe
                    // because the query already filters on it.
                    alert.setKidServerId(kidServerId);
                    alerts.add(alert);
                } while (cursor.moveToNext());
            }
            return alerts;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList<Alert> getAlerts(int parentServerId, int alertTypeId) {
        ArrayList<Alert> alerts = new ArrayList();
        // Only the listed columns are fetched. Any column read below must also appear in this
        // list, or getColumnIndex returns -1.
        String[] columns = {"alert_date_time", "alert_msg", "alert_ticket_id", "kid_server_id", "icon", "feature_id", "item_type", "schedule_to_total", "schedule_from_total", "schedule_to_hr", "schedule_from_hr", "schedule_to_min", "bitwise_day", "schedule_from_min"};
        String where = ("parent_server_id = " + parentServerId + " AND status = 1 AND alert_type_id = " + alertTypeId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    Alert alert = new Alert();
                    String icon = cursor.getString(cursor.getColumnIndex("icon"));
                    String time = cursor.getString(cursor.getColumnIndex("alert_date_time"));
                    int featureId = cursor.getInt(cursor.getColumnIndex("feature_id"));
                    alert.setMsg(cursor.getString(cursor.getColumnIndex("alert_msg")));
                    alert.setDateTime(time);
                    alert.setId(cursor.getInt(cursor.getColumnIndex("alert_ticket_id")));
                    int itemType = cursor.getInt(cursor.getColumnIndex("item_type"));
                    // Same rule as the kid-specific overload: schedule fields are read only when
                    // item_type is zero or more.
                    if (itemType >= 0) {
                        TimeRequest timeRequest = new TimeRequest();
                        timeRequest.setTo(cursor.getInt(cursor.getColumnIndex("schedule_to_total")));
                        timeRequest.setFrom(cursor.getInt(cursor.getColumnIndex("schedule_from_total")));
                        timeRequest.setToHr(cursor.getInt(cursor.getColumnIndex("schedule_to_hr")));
                        timeRequest.setFromHr(cursor.getInt(cursor.getColumnIndex("schedule_from_hr")));
                        timeRequest.setToMin(cursor.getInt(cursor.getColumnIndex("schedule_to_min")));
                        timeRequest.setFromMin(cursor.getInt(cursor.getColumnIndex("schedule_from_min")));
                        timeRequest.setDay(cursor.getInt(cursor.getColumnIndex("bitwise_day")));
                        timeRequest.setId(itemType);
                        timeRequest.setEnabled(true);
                        alert.setTimeRequest(timeRequest);
                    }
                    // This overload spans all kids of the parent, so the kid id must be read per
                    // row.
                    alert.setKidServerId(cursor.getInt(cursor.getColumnIndex("kid_server_id")));
                    alert.setIcon(icon);
                    alert.setFeatureId(FeatureId.forValue(featureId));
                    alerts.add(alert);
                } while (cursor.moveToNext());
            }
            return alerts;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public AccessItemType getAccessType(int parentServerId, long ticketId) {
        String[] columns = {"item_type"};
        String where = ("parent_server_id = " + parentServerId + " AND alert_ticket_id = " + ticketId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // Only the first matching row is used, in unspecified order. null is returned when the
            // ticket is not found, so callers must handle a missing type.
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                return AccessItemType.forValue(cursor.getInt(cursor.getColumnIndex("item_type")));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getAlertCount(int parentServerId, int alertTypeId) {
        String[] columns = {"id"};
        String where = ("parent_server_id = " + parentServerId + " AND status = 1 AND alert_type_id = " + alertTypeId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // Counts active alerts of the type across every kid of the parent.
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sums kid_req_count over every kid row of the parent. The result is 0 when the parent has no
     * kids.
     */
    public int getPendingRequestCount(int parentServerId) {
        int pendingRequest = 0;
        String[] columns = {"kid_req_count"};
        String where = ("parent_server_id = " + parentServerId);
        Cursor cursor = null;
        try {
            cursor = database.query("kids", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    pendingRequest += cursor.getInt(cursor.getColumnIndex("kid_req_count"));
                } while (cursor.moveToNext());
            }
            return pendingRequest;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getAlert(long AlertTicketId) {
        String[] columns = {"status"};
        String where = ("alert_ticket_id = " + AlertTicketId);
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            // The lookup is by ticket only, regardless of kid or parent. 0 is returned when the
            // ticket is unknown.
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("status"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getAlertTypeId(int kidServerId, int parentServerId, int featureId) {
        String[] columns = {"alert_type_id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId);
        Cursor cursor = null;
        try {
            // Rows are ordered by descending id, so the first row is the newest alert for this
            // kid, parent and feature. 0 is returned when none exists.
            cursor = database.query("alerts", columns, where, null, null, null, "id DESC");
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("alert_type_id"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getAlertTypeId(int kidServerId, int parentServerId, int featureId, int timeFrom) {
        // 111 and 222 each restrict the lookup to a fixed pair of alert types
        String typeId = "";
        if (timeFrom == 111) {
            typeId = " IN (4, 5)";
        } else if (timeFrom == 222) {
            typeId = " IN (2, 3)";
        }
        String[] columns = {"alert_type_id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id" + typeId);
        Cursor cursor = null;
        try {
            // As in the three-argument overload, the newest matching row wins and 0 means no
            // match.
            cursor = database.query("alerts", columns, where, null, null, null, "id DESC");
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("alert_type_id"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long getAlertTicketId(int kidServerId, int parentServerId, int featureId, int alertTypeId) {
        String[] columns = {"alert_ticket_id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id = " + alertTypeId);
        Cursor cursor = null;
        try {
            // The newest matching ticket is returned, and 0 means no alert matched.
            cursor = database.query("alerts", columns, where, null, null, null, "id DESC");
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("alert_ticket_id"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteAlert(int kidServerId, int parentServerId) {
        // The deletion is recorded in the deleted-data cache before the rows are removed. Zero is
        // passed for each field that does not narrow this delete.
        insertDeletedDataCache(parentServerId, kidServerId, 0, 0, 0);
        database.delete("alerts", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId), null);
    }

    public void deleteAlert(int kidServerId, int parentServerId, int alertTypeId, long alertTicketId) {
        // The cache entry carries the ticket id. The alert type argument is used neither for the
        // cache nor for the delete.
        insertDeletedDataCache(parentServerId, kidServerId, alertTicketId, 0, 0);
        database.delete("alerts", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND alert_ticket_id = " + alertTicketId), null);
    }

    public void deleteAlert(int parentServerId, int kidServerId, long alertTicketId) {
        insertDeletedDataCache(parentServerId, 0, alertTicketId, 0, 0);
        database.delete("alerts", ("parent_server_id = " + parentServerId + " AND alert_ticket_id = " + alertTicketId), null);
    }

    public void deleteAlertByType(int kidServerId, int parentServerId, int alertTypeId) {
        // The type is recorded in the cache's last field, and ticket and feature are left at 0.
        insertDeletedDataCache(parentServerId, kidServerId, 0, 0, alertTypeId);
        database.delete("alerts", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND alert_type_id = " + alertTypeId), null);
    }

    public void deleteAlertByFeature(int kidServerId, int parentServerId, int featureId) {
        // The feature is recorded in the cache's fourth field, and ticket and type are left at 0.
        insertDeletedDataCache(parentServerId, kidServerId, 0, featureId, 0);
        database.delete("alerts", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId), null);
    }

    public void deleteAlerts(int kidServerId, int parentServerId, int alertTypeId) {
        // Unlike deleteAlertByType, this removes the rows without writing a deleted-data cache
        // entry.
        database.delete("alerts", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND alert_type_id = " + alertTypeId), null);
    }

    public void deleteAlerts(int parentServerId, int alertTypeId) {
        // Removes active and inactive alerts of the type for every kid of the parent, without a
        // cache entry.
        database.delete("alerts", ("parent_server_id = " + parentServerId + " AND alert_type_id = " + alertTypeId), null);
    }

    public void deleteKidNotifyFeatures(int kidId, int parentServerId) {
        database.delete("alerts", ("kid_id = " + kidId), null);
    }

    /**
     * When several rows match, the first one in unspecified order supplies the latitude. null
     * means no row matched.
     */
    public String getAlertLatitude(int kidServerId, int parentServerId, int featureId, int alertTypeId) {
        String[] columns = {"kid_lat"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id = " + alertTypeId);
        String latitude = null;
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                latitude = cursor.getString(cursor.getColumnIndex("kid_lat"));
            }
            return latitude;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same selection rule as getAlertLatitude, but for the longitude column.
     */
    public String getAlertLongitude(int kidServerId, int parentServerId, int featureId, int alertTypeId) {
        String[] columns = {"kid_long"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id = " + alertTypeId);
        String longitude = null;
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                longitude = cursor.getString(cursor.getColumnIndex("kid_long"));
            }
            return longitude;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the kid's last stored latitude text, or null when the kid row is missing.
     */
    public String getKidLatitude(int kidServerId, int parentServerId) {
        String[] columns = {"kid_lat"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId);
        String latitude = null;
        Cursor cursor = null;
        try {
            cursor = database.query("kids", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                latitude = cursor.getString(cursor.getColumnIndex("kid_lat"));
            }
            return latitude;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getKidLongitude(int kidServerId, int parentServerId) {
        String[] columns = {"kid_long"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId);
        String longitude = null;
        Cursor cursor = null;
        try {
            cursor = database.query("kids", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                longitude = cursor.getString(cursor.getColumnIndex("kid_long"));
            }
            return longitude;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the timestamp as stored text from the first matching row, or null when none matches.
     */
    public String getServerTimestamp(int kidServerId, int parentServerId, int featureId, int alertTypeId) {
        String[] columns = {"server_timestamp"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId + " AND alert_type_id = " + alertTypeId);
        String serverTimestamp = null;
        Cursor cursor = null;
        try {
            cursor = database.query("alerts", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                serverTimestamp = cursor.getString(cursor.getColumnIndex("server_timestamp"));
            }
            return serverTimestamp;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getLastAlertTypeIdOfFeature(int kidServerId, int parentServerId, int featureId) {
        String[] columns = {"alert_type_id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND feature_id = " + featureId);
        Cursor cursor = null;
        try {
            // The limit of 1, combined with the descending id order, returns only the most
            // recently inserted row for the feature.
            cursor = database.query("alerts", columns, where, null, null, null, "id DESC", "1");
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("alert_type_id"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long insertGPSSettings(int kidId, int parentServerId, CenterLocation centerLocation, double radius, double speedLimit) {
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kidId);
        values.put("parent_server_id", parentServerId);
        // With no center location the center columns are left out of the insert and keep their
        // column defaults.
        if (centerLocation != null) {
            values.put("center_add", centerLocation.getCenterAdd());
            // String.valueOf turns a null coordinate into the text "null". getGPSSettings maps
            // that text, or an empty value, back to a null coordinate.
            values.put("center_lat", String.valueOf(centerLocation.getCenterLat()));
            values.put("center_long", String.valueOf(centerLocation.getCenterLong()));
        }
        values.put("radius", Double.valueOf(radius));
        values.put("speed_limit", Double.valueOf(speedLimit));
        values.put("created_on", Long.valueOf(System.currentTimeMillis()));
        values.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        // The values are built first, but nothing is written when a row already exists for this
        // kid and parent. In that case 0 is returned. SQLiteDatabase.insert itself returns the new
        // row id, or -1 on failure.
        if (existGPSSettings(kidId, parentServerId)) {
            return 0;
        }
        return database.insert("gps_settings", null, values);
    }

    public boolean existGPSSettings(int kidId, int parentServerId) {
        // A failed lookup is reported as an existing row
        boolean exist = true;
        String[] columns = {"id"};
        String where = ("kid_server_id = " + kidId + " AND parent_server_id = " + parentServerId);
        Cursor cursor = null;
        try {
            cursor = database.query("gps_settings", columns, where, null, null, null, null);
            exist = cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Returns null when no settings row exists. Otherwise it returns a settings object whose
     * center location is always non-null, though its fields may be null.
     */
    public GPSSetting getGPSSettings(int kidServerId, int parentServerId) {
        GPSSetting gpsSettings = null;
        String[] columns = {"center_add", "center_lat", "center_long", "radius", "speed_limit"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId);
        Cursor cursor = null;
        try {
            cursor = database.query("gps_settings", columns, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                gpsSettings = new GPSSetting();
                String centerAdd = cursor.getString(cursor.getColumnIndex("center_add"));
                String centerLat = cursor.getString(cursor.getColumnIndex("center_lat"));
                String centerLong = cursor.getString(cursor.getColumnIndex("center_long"));
                // radius and speed_limit are stored as doubles but read back with getInt, so any
                // fractional part is dropped, for example 150.9 becomes 150.
                int radius = cursor.getInt(cursor.getColumnIndex("radius"));
                int speedLimit = cursor.getInt(cursor.getColumnIndex("speed_limit"));
                CenterLocation centerLocation = new CenterLocation();
                // An empty address is left unset rather than stored as an empty string.
                if (!(centerAdd == null || centerAdd.isEmpty())) {
                    centerLocation.setCenterAdd(centerAdd);
                }
                // An empty value, a SQL NULL and the literal text "null" all count as no
                // coordinate, so rows written by insertGPSSettings read back the same way.
                if (centerLat == null || centerLat.isEmpty() || centerLat.equalsIgnoreCase("null")) {
                    centerLocation.setCenterLat(null);
                } else {
                    centerLocation.setCenterLat(centerLat);
                }
                if (centerLong == null || centerLong.isEmpty() || centerLong.equalsIgnoreCase("null")) {
                    centerLocation.setCenterLong(null);
                } else {
                    centerLocation.setCenterLong(centerLong);
                }
                gpsSettings.setCenterLocation(centerLocation);
                gpsSettings.setRadius(radius);
                gpsSettings.setSpeedLimit(speedLimit);
            }
            return gpsSettings;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the number of rows changed. 0 means no settings row exists yet for this kid and
     * parent.
     */
    public int updateGPSSettings(int kidServerId, int parentServerId, CenterLocation centerLocation, double radius, double speedLimit) {
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId);
        ContentValues values = new ContentValues();
        // With no center location the center columns are left untouched, and only radius, speed
        // limit and updated_on change.
        if (centerLocation != null) {
            values.put("center_add", centerLocation.getCenterAdd());
            // Unlike the insert path, coordinates are written here without String.valueOf. A null
            // value therefore stores SQL NULL rather than the text "null". The reader accepts
            // both.
            values.put("center_lat", centerLocation.getCenterLat());
            values.put("center_long", centerLocation.getCenterLong());
        }
        values.put("radius", Double.valueOf(radius));
        values.put("speed_limit", Double.valueOf(speedLimit));
        values.put("updated_on", Long.valueOf(System.currentTimeMillis()));
        return database.update("gps_settings", values, where, null);
    }

    public void insertApps(String appName, String appPkgId, String iconString, int appId, int kidServerId, int parentServerId, int deviceServerId, String appCategory) {
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        values.put("app_pkg_id", appPkgId);
        if (TextUtils.isEmpty(iconString)) {
            values.put("icon", iconString);
        } else {
            values.put("icon", iconString);
        }
        values.put("app_server_id", appId);
        values.put("kid_server_id", kidServerId);
        values.put("parent_server_id", parentServerId);
        values.put("device_server_id", deviceServerId);
        values.put("app_category", appCategory);
        // Duplicate check is by package id, kid and parent only. A second device reporting the
        // same package for that kid is not inserted again.
        if (!isExistAppInAllApps(appPkgId, kidServerId, parentServerId)) {
            database.insert("all_apps", null, values);
        }
    }

    public boolean isExistAppInAllApps(String pkgId, int kidServerId, int parentServerId, int deviceId) {
        boolean exist = false;
        String[] columns = {"app_pkg_id"};
        // The package id is passed as a bound argument, while the numeric ids are written into the
        // clause text.
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND app_pkg_id = ? AND device_server_id = " + deviceId);
        Cursor cursor = null;
        try {
            cursor = database.query("all_apps", columns, where, new String[]{String.valueOf(pkgId)}, null, null, null);
            // moveToFirst is true only when at least one row matched. A query failure is caught
            // and reported as not existing.
            exist = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    public boolean isExistAppInAllApps(String pkgId, int kidServerId, int parentServerId) {
        boolean exist = false;
        String[] columns = {"app_pkg_id"};
        String where = ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND app_pkg_id = ?");
        Cursor cursor = null;
        try {
            cursor = database.query("all_apps", columns, where, new String[]{String.valueOf(pkgId)}, null, null, null);
            exist = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Every app row of this kid and parent is overwritten with the same name, package and icon.
     */
    public int updateApps(int parentServerId, int kidServerId, String appName, String pkgId, String iconString) {
        String where = ("parent_server_id = " + parentServerId + " AND kid_server_id = " + kidServerId);
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        values.put("app_pkg_id", pkgId);
        values.put("icon", iconString);
        return database.update("all_apps", values, where, null);
    }

    public int updateAppCategory(int parentServerId, int kidServerId, int appId, String appCategory) {
        // Only the app with this server id, for this kid and parent, is updated, on whichever
        // device it appears.
        String where = ("parent_server_id = " + parentServerId + " AND kid_server_id = " + kidServerId + " AND app_server_id = " + appId);
        ContentValues values = new ContentValues();
        values.put("app_category", appCategory);
        return database.update("all_apps", values, where, null);
    }

    /**
     * Returns the number of app rows removed for that device, as a long.
     */
    public long deleteApps(int kidServerId, int parentServerId, int deviceId) {
        return database.delete("all_apps", ("kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND device_server_id = " + deviceId), null);
    }

    public long deleteApp(int appId, int kidId, int parentServerId, int deviceServerId) {
        // Removes the app from one device of the kid. Copies of it on other devices stay in place.
        return database.delete("all_apps", ("kid_server_id = " + kidId + " AND parent_server_id = " + parentServerId + " AND app_server_id = " + appId + " AND device_server_id = " + deviceServerId), null);
    }
/**
 * Thin data-access layer over one SQLiteDatabase; every method assumes database is already open,
 * and insertLocationTime/updateLocationTime also need sharedPreference set whenever time is 0.
 */


    // Apps
    public boolean existApps(int kidServerId, int parentServerId, int deviceServerId) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"app_id"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND device_server_id = " + deviceServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Same check by kid and parent only, across all devices.
     */
    public boolean existApps(int kidServerId, int parentServerId) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"app_id"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId,
                    null, null, null, null);
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Same check by parent alone.
     */
    public boolean existApps(int parentServerId) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"app_id"};
            cursor = database.query("all_apps", columns,
                    "parent_server_id = " + parentServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Returns the first matching alert's feature_id, or 0 when no alert has this ticket id or the
     * query fails.
     */
    public Integer getFeatureIdFromAlert(long ticketId) {
        Cursor cursor = null;
        int featureId = 0;
        try {
            String[] columns = {"feature_id"};
            cursor = database.query("alerts", columns,
                    "alert_ticket_id = " + ticketId, null, null, null, null);
            if (cursor.moveToFirst()) {
                featureId = cursor.getInt(cursor
                        .getColumnIndex("feature_id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return featureId;
    }

    /**
     * Every row with this item_type is read, but each pass overwrites the same TimeRequest, so
     * only the last row's schedule is returned; with no rows the TimeRequest comes back with its
     * defaults.
     */
    public TimeRequest getAllowedRequest(int itemType) {
        TimeRequest blockRequest = new TimeRequest();
        String selectQuery = "select * from alerts where item_type = " + itemType;
        // This cursor is never closed, and unlike most methods here no exception is caught.
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                blockRequest.setDay(cursor.getInt(cursor.getColumnIndex("bitwise_day")));
                blockRequest.setFrom(cursor.getInt(cursor.getColumnIndex("schedule_from_total")));
                blockRequest.setTo(cursor.getInt(cursor.getColumnIndex("schedule_to_total")));
                blockRequest.setFromHr(cursor.getInt(cursor.getColumnIndex("schedule_from_hr")));
                blockRequest.setToHr(cursor.getInt(cursor.getColumnIndex("schedule_to_hr")));
                blockRequest.setFromMin(cursor.getInt(cursor.getColumnIndex("schedule_from_min")));
                blockRequest.setToMin(cursor.getInt(cursor.getColumnIndex("schedule_to_min")));
            }
        }
        return blockRequest;
    }

    /**
     * Returns 0 when no alert matches or the query fails, so 0 cannot be told apart from a stored
     * id of 0.
     */
    public Integer getAppServerIdFromAlert(long ticketId) {
        Cursor cursor = null;
        int appServerId = 0;
        try {
            String[] columns = {"app_server_id"};
            cursor = database.query("alerts", columns,
                    "alert_ticket_id = " + ticketId, null, null, null, null);
            if (cursor.moveToFirst()) {
                appServerId = cursor.getInt(cursor
                        .getColumnIndex("app_server_id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appServerId;
    }

    /**
     * The package id is bound as a query argument; the first match wins across all kids and
     * parents, and 0 means not found.
     */
    public Integer getAppServerId(String packageId) {
        Cursor cursor = null;
        int appServerId = 0;
        try {
            String[] columns = {"app_server_id"};
            cursor = database.query("all_apps", columns,
                    "app_pkg_id = ?", new String[]{String.valueOf(packageId)}, null, null, null);
            if (cursor.moveToFirst()) {
                appServerId = cursor.getInt(cursor
                        .getColumnIndex("app_server_id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appServerId;
    }

    /**
     * Returns "" when no row matches; a matching row with a NULL icon returns null instead.
     */
    public String getIconNameFromId(int appServerId, int parentServerId, int kidServerId) {
        Cursor cursor = null;
        String iconUrl = "";
        try {
            String[] columns = {"icon"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                iconUrl = cursor.getString(cursor
                        .getColumnIndex("icon"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iconUrl;
    }

    /**
     * Returns "" when nothing matches or the query fails.
     */
    public String getPkgFromId(int appServerId, int parentServerId, int kidServerId) {
        Cursor cursor = null;
        String packageId = "";
        try {
            String[] columns = {"app_pkg_id"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                packageId = cursor.getString(cursor
                        .getColumnIndex("app_pkg_id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return packageId;
    }

    /**
     * Returns "" when nothing matches or the query fails.
     */
    public String getCategoryFromId(int appServerId, int parentServerId, int kidServerId) {
        Cursor cursor = null;
        String category = "";
        try {
            String[] columns = {"app_category"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                category = cursor.getString(cursor
                        .getColumnIndex("app_category"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return category;
    }

    /**
     * Same query and result as getIconNameFromId.
     */
    public String getIconFromId(int appServerId, int parentServerId, int kidServerId) {
        Cursor cursor = null;
        String iconUrl = "";
        try {
            String[] columns = {"icon"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                iconUrl = cursor.getString(cursor
                        .getColumnIndex("icon"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iconUrl;
    }

    /**
     * deviceServerId is accepted but not used in the filter; the first matching row by kid, parent
     * and app id wins.
     */
    public String getAppNameFromId(int appServerId, int parentServerId, int kidServerId, int deviceServerId) {
        Cursor cursor = null;
        String appName = "";
        try {
            String[] columns = {"app_name"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId
                            + " AND app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                appName = cursor.getString(cursor
                        .getColumnIndex("app_name"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appName;
    }

    /**
     * The first row with this package wins regardless of kid or parent; "" when absent.
     */
    public String getAppNameFromPkg(String packageId) {
        Cursor cursor = null;
        String appName = "";
        try {
            String[] columns = {"app_name"};
            cursor = database.query("all_apps", columns,
                    "app_pkg_id = ?", new String[]{String.valueOf(packageId)}, null, null, null);
            if (cursor.moveToFirst()) {
                appName = cursor.getString(cursor
                        .getColumnIndex("app_name"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appName;
    }

    /**
     * Matches on app_server_id alone, so the first row for any kid or parent is used.
     */
    public String getAppNameFromId(int appServerId) {
        Cursor cursor = null;
        String appName = "";
        try {
            String[] columns = {"app_name"};
            cursor = database.query("all_apps", columns,
                    "app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                appName = cursor.getString(cursor
                        .getColumnIndex("app_name"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appName;
    }

    /**
     * Matches on app_server_id alone; "" when absent.
     */
    public String getAppIconFromId(int appServerId) {
        Cursor cursor = null;
        String icon = "";
        try {
            String[] columns = {"icon"};
            cursor = database.query("all_apps", columns,
                    "app_server_id = " + appServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                icon = cursor.getString(cursor
                        .getColumnIndex("icon"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return icon;
    }

    /**
     * Filters by kid and device only, not parent, and sorts by app_name; returns an empty list
     * when nothing matches.
     */
    public ArrayList<AppEntry> getApps(int kidServerId, int deviceServerId) {
        ArrayList<AppEntry> appList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] columns = {"app_pkg_id", "app_name",
                    "app_server_id", "app_category",
                    "icon"};
            // No catch block here, so query errors propagate to the caller after the cursor is
            // closed.
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND device_server_id = " + deviceServerId
                    , null, null, null, "app_name");
            if (cursor.moveToFirst()) {
                do {
                    AppEntry appEntry = new AppEntry();
                    String pkgId = cursor.getString(cursor
                            .getColumnIndex("app_pkg_id"));
                    // Both empty values and the literal text "null" stored in app_pkg_id are
                    // normalised to an empty package name.
                    if (!TextUtils.isEmpty(pkgId) && !pkgId.equalsIgnoreCase("null")) {
                        appEntry.setPackageName(pkgId);
                    } else {
                        appEntry.setPackageName("");
                    }
                    appEntry.setId(cursor.getInt(cursor
                            .getColumnIndex("app_server_id")));
                    appEntry.setmLabel(cursor.getString(cursor
                            .getColumnIndex("app_name")));
                    appEntry.setIcon(cursor.getString(cursor
                            .getColumnIndex("icon")));
                    appList.add(appEntry);

                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appList;
    }

    /**
     * Filters by kid, parent and device and sorts by app_name, but the sort order only affects the
     * order of the returned list.
     */
    public ArrayList<AppEntryResponse> getApps(int kidServerId, int parentServerId, int deviceServerId) {
        ArrayList<AppEntryResponse> appList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] columns = {"app_pkg_id", "app_name",
                    "app_server_id", "app_category",
                    "icon"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND device_server_id = " + deviceServerId
                    , null, null, null, "app_name");
            if (cursor.moveToFirst()) {
                do {
                    AppEntryResponse appEntryResponse = new AppEntryResponse();
                    appEntryResponse.setCategory(cursor.getString(cursor
                            .getColumnIndex("app_category")));
                    // A null app_pkg_id would make getPackageId() null and the comparison below
                    // throw; the finally still closes the cursor.
                    appEntryResponse.setPackageId(cursor.getString(cursor
                            .getColumnIndex("app_pkg_id")));
                    // Rows for com.android.vending are skipped, so this list can be shorter than
                    // getAppsCount for the same ids.
                    if (!appEntryResponse.getPackageId().equalsIgnoreCase("com.android.vending")) {
                        appEntryResponse.setId(cursor.getInt(cursor
                                .getColumnIndex("app_server_id")));
                        appEntryResponse.setName(cursor.getString(cursor
                                .getColumnIndex("app_name")));
                        appEntryResponse.setIcon(cursor.getString(cursor
                                .getColumnIndex("icon")));
                        appList.add(appEntryResponse);
                    }
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appList;
    }

    /**
     * Ordering does not change the count; moveToFirst false means 0 rows, so both branches agree
     * with getCount.
     */
    public int getAppsCount(int kidServerId, int parentServerId, int deviceServerId) {
        int count = 0;
        Cursor cursor = null;
        try {
            String[] columns = {"app_server_id"};
            cursor = database.query("all_apps", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND device_server_id = " + deviceServerId
                    , null, null, null, "app_name");
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            } else {
                count = 0;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    // Call Msg Setting
    public void insertCallSmsSetting(String callSms, int kidServerId, int parentServerId) {
        ContentValues values = new ContentValues();

        values.put("setting", callSms);
        values.put("kid_id", kidServerId);
        values.put("parent_id", parentServerId);
        // Inserts without checking for an existing kid/parent row, so duplicates are possible
        // unless callers use existCallSmsSetting first.
        database.insert("callsms_setting", null, values);

    }

    /**
     * True when any call/SMS setting row exists for this kid and parent; errors are printed and
     * give false.
     */
    public boolean existCallSmsSetting(int kidServerId, int parentServerId) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"id"};
            cursor = database.query("callsms_setting", columns,
                    "kid_id = " + kidServerId + " AND parent_id = " + parentServerId, null, null, null, null);
            if (cursor.moveToFirst()) {
                isExist = true;
            } else {
                isExist = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    // General Setting
    public void insertGeneralSetting(int isServerSmsEnabled, int isNotificationEnabled, String iconUrl,
                                     String proUrl, String subCac, String endIn, int masCount, int resetAfMin) {

        ContentValues values = new ContentValues();
        values.put("isServerSmsEnabled", isServerSmsEnabled);
        values.put("isServerNotificationEnabled", isNotificationEnabled);
        values.put("iconBaseUrl", iconUrl);
        values.put("productsurl", proUrl);
        values.put("subscription_cache_duration", subCac);
        values.put("endorsement_interval", endIn);
        values.put("MaxAttemptCount", masCount);
        values.put("ResetAttemptAfterMinutes", resetAfMin);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        // Every call adds a new row; callers check existGeneralSetting first so that the id 1 row
        // read elsewhere stays the one in use.
        database.insert("general_setting", null, values);
    }

    /**
     * Reads whichever row the query returns first with no filter or order, while the update and
     * isServerSmsEnabled use id 1; returns "" when the table is empty.
     */
    public String getAppIconBaseUrl() {
        Cursor cursor = null;
        String baseUrl = "";
        try {
            String[] columns = {"iconBaseUrl"};
            cursor = database.query("general_setting", columns,
                    null, null, null, null, null);
            if (cursor.moveToFirst()) {
                baseUrl = cursor.getString(cursor
                        .getColumnIndex("iconBaseUrl"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return baseUrl;
    }

    public int updateGeneralSetting(int isServerSmsEnabled, int isNotificationEnabled, String iconUrl,
                                    String proUrl, String subCac, String endIn, int masCount, int resetAfMin) {

        ContentValues values = new ContentValues();
        values.put("isServerSmsEnabled", isServerSmsEnabled);
        values.put("iconBaseUrl", iconUrl);
        values.put("isServerNotificationEnabled", isNotificationEnabled);
        values.put("productsurl", proUrl);
        values.put("subscription_cache_duration", subCac);
        values.put("endorsement_interval", endIn);
        values.put("MaxAttemptCount", masCount);
        values.put("ResetAttemptAfterMinutes", resetAfMin);
        values.put("updated_on", System.currentTimeMillis());
        // Only the row with id 1 is updated, and created_on is left as it was; returns the number
        // of rows changed, 0 if that row is missing.
        return database.update("general_setting", values, "id = 1", null);
    }

    /**
     * True when the table holds any row, whatever its id.
     */
    public boolean existGeneralSetting() {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"id"};
            cursor = database.query("general_setting", columns,
                    null, null, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                isExist = true;
            } else {
                isExist = false;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Only a stored value of exactly 1 counts as enabled; a missing row or any other value yields
     * false.
     */
    public boolean isServerSmsEnabled() {
        Cursor cursor = null;
        boolean isEnabled = false;
        int enabled = 0;
        try {
            String[] columns = {"isServerSmsEnabled"};
            cursor = database.query("general_setting", columns,
                    "id = 1", null, null, null, null);
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor
                        .getColumnIndex("isServerSmsEnabled"));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (enabled == 1) {
            isEnabled = true;
        } else {
            isEnabled = false;
        }
        return isEnabled;
    }

    // Kid Location
    public long insertLocationTime(int kidServerId, int parentServerId, Double kidLat, Double kidLng, long time) {

        ContentValues values = new ContentValues();
        values.put("kid_server_id", kidServerId);
        values.put("parent_server_id", parentServerId);
        values.put("kid_lat", kidLat);
        values.put("kid_long", kidLng);
        // A time of 0 means none was given; the current time is then corrected through TimeSync
        // using the stored device and server times.
        if (time != 0) {
            values.put("location_time", time);
        } else {
            values.put("location_time", TimeSync.getCurrentUpdatedTime(
                    System.currentTimeMillis(), sharedPreference.getDeviceTime(), sharedPreference.getServerTime()
            ));
        }
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        // Stays 0 when the kid check fails; database.insert itself returns -1 on failure.
        long kidExistId = 0;
        // The row is inserted only when checkIsKidExit passes; otherwise 0 is returned, which
        // callers cannot tell apart from an insert that failed and returned -1 only by the -1.
        if (checkIsKidExit(kidServerId)) {
            kidExistId = database.insert("kid_location", null, values);
        }
        return kidExistId;
    }

    /**
     * True when any location row exists for this kid and parent.
     */
    public boolean existLocationTime(int parentServerId, int kidServerId) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = {"id"};
            cursor = database.query("kid_location", columns,
                    "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId,
                    null, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                isExist = true;
            } else {
                isExist = false;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Updates coordinates, then recomputes the suspicious flag and the last_* fields in a second
     * update.
     */
    public void updateLocationTime(int kidServerId, int parentServerId, Double kidLat, Double kidLng, long time) {

        ContentValues values = new ContentValues();
        values.put("kid_lat", kidLat);
        values.put("kid_long", kidLng);
        if (time != 0) {
            values.put("location_time", time);
        } else {
            values.put("location_time", TimeSync.getCurrentUpdatedTime(
                    System.currentTimeMillis(), sharedPreference.getDeviceTime(), sharedPreference.getServerTime()
            ));
        }

        // This first update writes only the new coordinates and location_time, so
        // getLastLocationTime below reads the row after this write, not the value it held before
        // the call.
        database.update("kid_location", values, "kid_server_id = "
                + kidServerId + " AND parent_server_id = " + parentServerId, null);

        String lastTime = getLastLocationTime(kidServerId, parentServerId);
        // An empty string or "0" from getLastLocationTime is treated as no earlier time; any other
        // value must parse as a long or Long.parseLong below throws.
        if (!TextUtils.isEmpty(lastTime) && !lastTime.equalsIgnoreCase("0")) {
            // Receives the raw time argument, which may be 0, not the synced time written to
            // location_time.
            if (isSuspiciousLocation(kidServerId, parentServerId, kidLat, kidLng, time)) {
                values.put("is_suspicious", 1);
            } else {
                values.put("is_suspicious", 0);
                // The stored last time is only refreshed when the point is not flagged, so a
                // suspicious point keeps the previous last_lat_lng_time as its reference.
                values.put("last_lat_lng_time", Long.parseLong(lastTime));
            }
        } else {
            // no earlier location time stored yet
            values.put("last_lat_lng_time", time);
            // values still carries kid_lat, kid_long and location_time from the first update, so
            // this second update rewrites them unchanged along with the last_* fields and the
            // flag.
            values.put("is_suspicious", 0);
        }
        values.put("last_lat", kidLat);
        values.put("last_lng", kidLng);
        values.put("updated_on", System.currentTimeMillis());

        // Both updates match on kid and parent only, so every row for that pair is changed; if no
        // row exists nothing is written.
        database.update("kid_location", values, "kid_server_id = "
                + kidServerId + " AND parent_server_id = " + parentServerId, null);
    }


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

/**
 * DB Handler Manages all DB operations(insert, update, delete, fetch) for the
 * application
 */


    // Local Database object

    /**
     * get Time scheduler item
     *
     * @param kidServerId
     * @param parentServerId
     * @param itemType
     * @return {@link TimeRequest}
     */
    public TimeRequest getTimeSchedulerItem(int kidServerId, int parentServerId, int itemType) {
        TimeRequest timeRequest = null;
        String[] columns = new String[]{"bitwise_day", "schedule_to_total", "schedule_from_total", "schedule_to_hr", "schedule_from_hr", "schedule_to_min", "schedule_from_min", "is_enable", "item_type"};
        Cursor c = null;
        try {
            // Rows are sorted by id descending, so moveToFirst picks the row with the highest id
            // for this kid, parent and item type.
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND item_type = " + itemType, null, null, null, "id DESC");
            if (c.moveToFirst()) {
                timeRequest = new TimeRequest();
                timeRequest.setTo(c.getInt(c.getColumnIndex("schedule_to_total")));
                timeRequest.setFrom(c.getInt(c.getColumnIndex("schedule_from_total")));
                timeRequest.setToHr(c.getInt(c.getColumnIndex("schedule_to_hr")));
                timeRequest.setFromHr(c.getInt(c.getColumnIndex("schedule_from_hr")));
                timeRequest.setToMin(c.getInt(c.getColumnIndex("schedule_to_min")));
                timeRequest.setFromMin(c.getInt(c.getColumnIndex("schedule_from_min")));
                timeRequest.setDay(c.getInt(c.getColumnIndex("bitwise_day")));
                // The id field of the result receives item_type, not the row id.
                timeRequest.setId(c.getInt(c.getColumnIndex("item_type")));
                timeRequest.setEnabled(c.getInt(c.getColumnIndex("is_enable")) == 1);
            }
        } finally {
            // The cursor is closed in finally so it is released even when a getter throws.
            if (c != null) {
                c.close();
            }
        }
        return timeRequest;
    }

    /**
     * get Time scheduler item (list)
     *
     * @param kidServerId
     * @param parentServerId
     * @return {@link List <TimeRequest>}
     */
    public List<TimeRequest> getTimeSchedulerItem(int kidServerId, int parentServerId) {
        List<TimeRequest> timeRequestList = new ArrayList<>();
        String[] columns = new String[]{"bitwise_day", "schedule_to_total", "schedule_from_total", "schedule_to_hr", "schedule_from_hr", "schedule_to_min", "schedule_from_min", "is_enable", "item_type"};
        Cursor c = null;
        try {
            // Returns an empty list, never null, when no rows match. Rows come newest id first.
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId, null, null, null, "id DESC");
            if (c.moveToFirst()) {
                do {
                    TimeRequest timeRequest = new TimeRequest();
                    timeRequest.setTo(c.getInt(c.getColumnIndex("schedule_to_total")));
                    timeRequest.setFrom(c.getInt(c.getColumnIndex("schedule_from_total")));
                    timeRequest.setToHr(c.getInt(c.getColumnIndex("schedule_to_hr")));
                    timeRequest.setFromHr(c.getInt(c.getColumnIndex("schedule_from_hr")));
                    timeRequest.setToMin(c.getInt(c.getColumnIndex("schedule_to_min")));
                    timeRequest.setFromMin(c.getInt(c.getColumnIndex("schedule_from_min")));
                    timeRequest.setDay(c.getInt(c.getColumnIndex("bitwise_day")));
                    // The id field of each entry holds item_type.
                    timeRequest.setId(c.getInt(c.getColumnIndex("item_type")));
                    timeRequest.setEnabled(c.getInt(c.getColumnIndex("is_enable")) == 1);
                    timeRequestList.add(timeRequest);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return timeRequestList;
    }

    /**
     * get Time Schedule
     *
     * @param kidServerId
     * @param parentServerId
     * @param itemType
     * @return {@link TimeRequest}
     */
    public TimeRequest getTimeSchedule(int kidServerId, int parentServerId, int itemType) {
        TimeRequest timeRequest = null;
        String[] columns = new String[]{"bitwise_day", "schedule_to_total", "schedule_from_total", "schedule_to_hr", "schedule_from_hr", "schedule_to_min", "schedule_from_min", "is_enable", "item_type"};
        Cursor c = null;
        try {
            // Only enabled rows match. No ORDER BY is given, so moveToLast takes whichever row
            // SQLite returns last.
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND item_type = " + itemType + " AND is_enable = 1", null, null, null, null);
            if (c.moveToLast()) {
                timeRequest = new TimeRequest();
                timeRequest.setTo(c.getInt(c.getColumnIndex("schedule_to_total")));
                timeRequest.setFrom(c.getInt(c.getColumnIndex("schedule_from_total")));
                timeRequest.setToHr(c.getInt(c.getColumnIndex("schedule_to_hr")));
                timeRequest.setFromHr(c.getInt(c.getColumnIndex("schedule_from_hr")));
                timeRequest.setToMin(c.getInt(c.getColumnIndex("schedule_to_min")));
                timeRequest.setFromMin(c.getInt(c.getColumnIndex("schedule_from_min")));
                timeRequest.setDay(c.getInt(c.getColumnIndex("bitwise_day")));
                // As in the other readers, the id field receives item_type.
                timeRequest.setId(c.getInt(c.getColumnIndex("item_type")));
                timeRequest.setEnabled(c.getInt(c.getColumnIndex("is_enable")) == 1);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return timeRequest;
    }

    /**
     * get Time Schedule setting (list)
     *
     * @param kidServerId
     * @param parentServerId
     * @return {@link ArrayList<Long>}
     */
    public ArrayList<Long> getTimeSchedule(int kidServerId, int parentServerId) {
        ArrayList<Long> settings = new ArrayList<Long>();
        String[] columns = new String[]{"setting_timestamp", "is_enable", "item_type"};
        Cursor c = null;
        try {
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    // Each row adds three entries in a fixed order: type, enabled flag, timestamp.
                    // A caller must read the list in steps of three, e.g. two rows give [2, 1,
                    // 1500, 3, 0, 1600]. A null or non-numeric setting_timestamp makes
                    // Long.parseLong throw, and that exception leaves this method.
                    long timestamp = Long.parseLong(c.getString(c.getColumnIndex("setting_timestamp")));

                    long isEnabled = c.getInt(c.getColumnIndex("is_enable"));
                    long type = c.getInt(c.getColumnIndex("item_type"));
                    settings.add(type);
                    settings.add(isEnabled);
                    settings.add(timestamp);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return settings;
    }

    /**
     * get Time Schedule setting (list) - which are enabled
     *
     * @param kidServerId
     * @param parentServerId
     * @return {@link ArrayList<Long>}
     */
    public ArrayList<Long> getTimeScheduleEnabled(int kidServerId, int parentServerId) {
        ArrayList<Long> settings = new ArrayList<Long>();
        String[] columns = new String[]{"setting_timestamp", "item_type"};
        Cursor c = null;
        try {
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND is_enable = 1", null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    // A null or non-numeric setting_timestamp makes Long.parseLong throw out of
                    // this method.
                    long timestamp = Long.parseLong(c.getString(c.getColumnIndex("setting_timestamp")));
                    long type = c.getInt(c.getColumnIndex("item_type"));
                    // Each enabled row adds two entries, type then timestamp, so the list is read
                    // in steps of two. Disabled rows are left out by the query and are not marked
                    // in the result.
                    settings.add(type);
                    settings.add(timestamp);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return settings;
    }

    /**
     * get Time Scheduler Setting time stamp
     *
     * @param kidServerId
     * @param parentServerId
     * @param fromTotalTime
     * @param itemType
     * @return {@link String}
     */
    public String getTimeScheduleSettingTimeStamp(int kidServerId, int parentServerId, int fromTotalTime, int itemType) {
        // "0" is returned when no row matches, so callers get a numeric string rather than null.
        String settingTimeStamp = "0";
        String[] columns = new String[]{"setting_timestamp"};
        Cursor c = null;
        try {
            // No ORDER BY is given, so with several matching rows the first one SQLite returns
            // wins.
            c = database.query("time_scheduler_item", columns, "kid_server_id = " + kidServerId + " AND parent_server_id = " + parentServerId + " AND item_type = " + itemType, null, null, null, null);
            if (c.moveToFirst()) {
                settingTimeStamp = c.getString(c.getColumnIndex("setting_timestamp"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return settingTimeStamp;
    }

    /**
     * Clear All data except splash.*/
    public void clearTablesExceptSplash() {
        // general_setting, alert_types, the in-app product tables, access_token, notification,
        // internet category, url and white/black list tables are kept. Only per-account data is
        // removed. Rows are deleted, and the tables are not dropped.
        database.delete("kid_features", null, null);

        database.delete("features", null, null);

        database.delete("parent", null, null);

        database.delete("logged_parent", null, null);

        database.delete("kids", null, null);

        database.delete("apps", null, null);

        database.delete("group_child", null, null);

        database.delete("kid_contacts_settings", null, null);

        database.delete("contact_block_ids", null, null);

        database.delete("contacts", null, null);

        database.delete("gps_geofence", null, null);

        database.delete("selected_kid", null, null);

        database.delete("all_apps", null, null);

        database.delete("kiok_allowed_apps", null, null);

        database.delete("app_blocker", null, null);

        database.delete("app_time", null, null);

        database.delete("kid_panic_contact", null, null);

        database.delete("selected_kid_parent_dashb", null, null);

        database.delete("alerts", null, null);

        database.delete("gps_settings", null, null);

        database.delete("callsms_setting", null, null);

        database.delete("kid_location", null, null);

        database.delete("time_scheduler_item", null, null);

        database.delete("payment_detail", null, null);

        database.delete("app_time_limit_group", null, null);

        database.delete("app_time_limit_group_days", null, null);

        database.delete("app_time_limit_group_apps", null, null);


        // reset the auto ids of the cleared tables
        database.execSQL("delete from sqlite_sequence where name='logged_parent'");

        database.execSQL("delete from sqlite_sequence where name='kid_features'");

        database.execSQL("delete from sqlite_sequence where name='features'");

        database.execSQL("delete from sqlite_sequence where name='parent'");

        database.execSQL("delete from sqlite_sequence where name='kids'");

        database.execSQL("delete from sqlite_sequence where name='apps'");

        database.execSQL("delete from sqlite_sequence where name='group_child'");

        database.execSQL("delete from sqlite_sequence where name='kid_contacts_settings'");

        database.execSQL("delete from sqlite_sequence where name='contact_block_ids'");

        database.execSQL("delete from sqlite_sequence where name='contacts'");

        database.execSQL("delete from sqlite_sequence where name='gps_geofence'");

        database.execSQL("delete from sqlite_sequence where name='selected_kid'");

        database.execSQL("delete from sqlite_sequence where name='all_apps'");

        database.execSQL("delete from sqlite_sequence where name='kiok_allowed_apps'");

        database.execSQL("delete from sqlite_sequence where name='app_blocker'");

        database.execSQL("delete from sqlite_sequence where name='app_time'");

        database.execSQL("delete from sqlite_sequence where name='kid_panic_contact'");

        database.execSQL("delete from sqlite_sequence where name='selected_kid_parent_dashb'");

        database.execSQL("delete from sqlite_sequence where name='alerts'");

        database.execSQL("delete from sqlite_sequence where name='gps_settings'");

        database.execSQL("delete from sqlite_sequence where name='callsms_setting'");

        database.execSQL("delete from sqlite_sequence where name='kid_location'");

        database.execSQL("delete from sqlite_sequence where name='time_scheduler_item'");

        database.execSQL("delete from sqlite_sequence where name='payment_detail'");

        database.execSQL("delete from sqlite_sequence where name='app_time_limit_group'");

        database.execSQL("delete from sqlite_sequence where name='app_time_limit_group_days'");

        database.execSQL("delete from sqlite_sequence where name='app_time_limit_group_apps'");
    }

    /**
     * Clear All data.*/
    public void clearAllTables() {
        // Clears the per-account tables plus catalogue, token and notification data.
        // general_setting is not cleared, so the products url and endorsement interval survive
        // this call.
        database.delete("kid_features", null, null);

        database.delete("features", null, null);

        database.delete("parent", null, null);

        database.delete("logged_parent", null, null);

        database.delete("kids", null, null);

        database.delete("apps", null, null);

        database.delete("group_child", null, null);

        database.delete("kid_contacts_settings", null, null);

        database.delete("contact_block_ids", null, null);

        database.delete("contacts", null, null);

        database.delete("gps_geofence", null, null);

        database.delete("selected_kid", null, null);

        database.delete("all_apps", null, null);

        database.delete("kiok_allowed_apps", null, null);

        database.delete("app_blocker", null, null);

        database.delete("app_time", null, null);

        database.delete("kid_panic_contact", null, null);

        database.delete("selected_kid_parent_dashb", null, null);

        database.delete("alerts", null, null);

        database.delete("gps_settings", null, null);

        database.delete("callsms_setting", null, null);

        database.delete("kid_location", null, null);

        database.delete("time_scheduler_item", null, null);

        database.delete("payment_detail", null, null);

        database.delete("alert_types", null, null);

        database.delete("general_app_category", null, null);

        database.delete("inapp_products", null, null);

        database.delete("inapp_discounted_products", null, null);

        database.delete("inapp_settings", null, null);

        database.delete("seasonal_products", null, null);

        database.delete("access_token", null, null);

        database.delete("notif_settings", null, null);

        database.delete("notif_usr", null, null);

        database.delete("internet_category", null, null);

        database.delete("url_table", null, null);

        database.delete("white_black_list", null, null);

        // reset the auto ids of the cleared tables
        database.execSQL("delete from sqlite_sequence where name='logged_parent'");

        database.execSQL("delete from sqlite_sequence where name='kid_features'");

        database.execSQL("delete from sqlite_sequence where name='features'");

        database.execSQL("delete from sqlite_sequence where name='parent'");

        database.execSQL("delete from sqlite_sequence where name='kids'");

        database.execSQL("delete from sqlite_sequence where name='apps'");

        database.execSQL("delete from sqlite_sequence where name='group_child'");

        database.execSQL("delete from sqlite_sequence where name='kid_contacts_settings'");

        database.execSQL("delete from sqlite_sequence where name='contact_block_ids'");

        database.execSQL("delete from sqlite_sequence where name='contacts'");

        database.execSQL("delete from sqlite_sequence where name='gps_geofence'");

        database.execSQL("delete from sqlite_sequence where name='selected_kid'");

        database.execSQL("delete from sqlite_sequence where name='all_apps'");

        database.execSQL("delete from sqlite_sequence where name='kiok_allowed_apps'");

        database.execSQL("delete from sqlite_sequence where name='app_blocker'");

        database.execSQL("delete from sqlite_sequence where name='app_time'");

        database.execSQL("delete from sqlite_sequence where name='kid_panic_contact'");

        database.execSQL("delete from sqlite_sequence where name='selected_kid_parent_dashb'");

        database.execSQL("delete from sqlite_sequence where name='alerts'");

        database.execSQL("delete from sqlite_sequence where name='gps_settings'");

        database.execSQL("delete from sqlite_sequence where name='callsms_setting'");

        database.execSQL("delete from sqlite_sequence where name='kid_location'");

        database.execSQL("delete from sqlite_sequence where name='time_scheduler_item'");

        database.execSQL("delete from sqlite_sequence where name='payment_detail'");

        database.execSQL("delete from sqlite_sequence where name='alert_types'");

        database.execSQL("delete from sqlite_sequence where name='general_app_category'");

        database.execSQL("delete from sqlite_sequence where name='inapp_products'");

        database.execSQL("delete from sqlite_sequence where name='inapp_discounted_products'");

        database.execSQL("delete from sqlite_sequence where name='inapp_settings'");

        database.execSQL("delete from sqlite_sequence where name='seasonal_products'");

        database.execSQL("delete from sqlite_sequence where name='access_token'");

        database.execSQL("delete from sqlite_sequence where name='notif_settings'");

        database.execSQL("delete from sqlite_sequence where name='notif_usr'");

        database.execSQL("delete from sqlite_sequence where name='internet_category'");

        database.execSQL("delete from sqlite_sequence where name='url_table'");

        database.execSQL("delete from sqlite_sequence where name='white_black_list'");
    }

    /**
     * Check whether a feature is paid
     */
    public boolean isFeaturePaid(int featureId) {
        // Defaults to false when no features row has this feature_id.
        boolean isPaid = false;
        String[] columns = new String[]{"paid"};
        Cursor c = null;
        try {
            c = database.query("features", columns, "feature_id = " + featureId, null, null, null, null);
            if (c.moveToFirst()) {
                // Only a stored value of exactly 1 counts as paid.
                isPaid = c.getInt(c.getColumnIndex("paid")) == 1;
            }
        } catch (Exception ex) {
            Log.i("-----DBHandler", "isFeaturePaid exception");
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return isPaid;
    }

    /**
     * Get payment details for parent
     */
    public PaymentDetail getPaymentDetail(int parent_server_id) {
        // Stays null when the parent has no payment row or when the read throws. Callers must
        // handle null.
        PaymentDetail paymentDetail = null;
        String[] columns = new String[]{"id", "subscription_server_id", "paid", "order_id", "product_id", "purchase_time", "purchase_state", "purchase_token", "auto_renewing", "key", "start_time", "end_time", "active", "remaining_time"};
        Cursor c = null;
        try {
            // With the order subscription_server_id DESC and a limit of 1, the cursor holds at
            // most one row. moveToLast therefore lands on the row with the highest subscription
            // id.
            c = database.query("payment_detail", columns, "parent_server_id = " + parent_server_id, null, null, null, "subscription_server_id DESC", "1");
            if (c.moveToLast()) {
                paymentDetail = new PaymentDetail();
                // The model id is the server subscription id, not the local row id.
                paymentDetail.setId(c.getLong(c.getColumnIndex("subscription_server_id")));
                paymentDetail.setPaid(c.getInt(c.getColumnIndex("paid")) == 1);
                paymentDetail.setOrderId(c.getString(c.getColumnIndex("order_id")));
                paymentDetail.setProductId(c.getString(c.getColumnIndex("product_id")));
                paymentDetail.setPurchaseTime(c.getString(c.getColumnIndex("purchase_time")));
                paymentDetail.setPurchaseState(c.getInt(c.getColumnIndex("purchase_state")));
                paymentDetail.setPurchaseToken(c.getString(c.getColumnIndex("purchase_token")));
                paymentDetail.setAutoRenewing(c.getInt(c.getColumnIndex("auto_renewing")) == 1);

                paymentDetail.setKey(c.getInt(c.getColumnIndex("key")));
                paymentDetail.setStartTime(c.getString(c.getColumnIndex("start_time")));
                paymentDetail.setEndTime(c.getString(c.getColumnIndex("end_time")));
                paymentDetail.setActive(c.getInt(c.getColumnIndex("active")) == 1);
                paymentDetail.setRemainingTime(c.getLong(c.getColumnIndex("remaining_time")));
            }
        } catch (Exception ex) {
            Log.i("-----DBHandler", "getPaymentDetail exception");
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return paymentDetail;
    }

    /**
     * Insert new payment detail for parent
     */
    public long insertPaymentDetail(int parentServerId, long subscriptionServerId, int paid, String orderId, String productId, String purchaseTime, int purchaseState, String purchaseToken, int isAutoRenewing,
                                    String startTime, String endTime, int key, int active, long remainingTime) {
        long result;
        ContentValues values = new ContentValues();
        values.put("parent_server_id", parentServerId);
        values.put("subscription_server_id", subscriptionServerId);
        values.put("paid", paid);

        values.put("order_id", orderId);
        values.put("product_id", productId);
        values.put("purchase_time", purchaseTime);
        values.put("purchase_state", purchaseState);
        values.put("purchase_token", purchaseToken);
        values.put("auto_renewing", isAutoRenewing);

        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("key", key);
        values.put("active", active);
        values.put("remaining_time", remainingTime);

        // Both timestamps come from separate clock calls, so they can differ by a millisecond.
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        result = database.insert("payment_detail", null, values);
        return result;
    }

    /**
     * Update subscription detail for parent with subscription server id
     */
    public int updatePaymentDetailBySubsId(int parentServerId, long subscriptionServerId, int paid, String orderId, String productId, String purchaseTime, int purchaseState, String purchaseToken, int isAutoRenewing,
                                           String startTime, String endTime, int key, int active, long remainingTime) {
        int result;
        ContentValues values = new ContentValues();
        values.put("parent_server_id", parentServerId);
        values.put("paid", paid);

        values.put("order_id", orderId);
        values.put("product_id", productId);
        values.put("purchase_time", purchaseTime);
        values.put("purchase_state", purchaseState);
        values.put("purchase_token", purchaseToken);
        values.put("auto_renewing", isAutoRenewing);

        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("key", key);
        values.put("active", active);
        values.put("remaining_time", remainingTime);

        values.put("updated_on", System.currentTimeMillis());
        // Rows are matched by subscription_server_id alone, and parent_server_id is overwritten
        // with the given value. The return value is the number of rows changed; 0 means no row had
        // this subscription id. created_on is left as it was.
        result = database.update("payment_detail", values, "subscription_server_id = " + subscriptionServerId, null);
        return result;
    }


    /**
     * get Products url
     */
    public String getProductsUrl() {
        // Returns "" when that row is missing or the read throws. If the column itself is NULL,
        // getString yields null.
        String resultUrl = "";
        String[] columns = new String[]{"productsurl"};
        Cursor c = null;
        try {
            // Settings live in a single row with id 1.
            c = database.query("general_setting", columns, "id = " + 1, null, null, null, null);
            if (c.moveToFirst()) {
                resultUrl = c.getString(c.getColumnIndex("productsurl"));
            }
        } catch (Exception ex) {
            Log.i("-----DBHandler", "getProductUrl exception");
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return resultUrl;
    }

    /**
     * get Endorsement Interval
     */
    public String getEndorsementInterval() {
        // Returns "" when row 1 is missing or the read throws. A NULL column comes back as null,
        // not "".
        String resultInterval = "";
        String[] columns = new String[]{"endorsement_interval"};
        Cursor c = null;
        try {
            c = database.query("general_setting", columns, "id = " + 1, null, null, null, null);
            if (c.moveToFirst()) {
                resultInterval = c.getString(c.getColumnIndex("endorsement_interval"));
            }
        } catch (Exception ex) {
            Log.i("-----DBHandler", "getEndorsementInterval exception");
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return resultInterval;
    }

    // End of DB Handler
// Reads and writes the in-app purchase, seasonal, discounted, payment, feature and access token tables.


	public String getSubscriptionCacheDuration() {
		String SCD_VALUE = "";
		Cursor cursor = null;
		try {
			// Reads only the row with id 1; returns an empty string when that row is missing or
			// the query throws.
			cursor = database.query("general_setting", new String[] { "subscription_cache_duration" }, "id = 1", null, null, null, null);
			if (cursor.moveToFirst()) {
				SCD_VALUE = cursor.getString(cursor.getColumnIndex("subscription_cache_duration"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionCacheDuration exception");
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return SCD_VALUE;
	}

	public long insertInappSettings(InAppSettings receivedSettings) {
		long id = 0;
		if (receivedSettings != null) {
			ContentValues contentValues = new ContentValues();
			// Stored as 1 or 0 because SQLite has no boolean type; getInappSettings reads it back
			// by comparing with 1.
			contentValues.put("active", (receivedSettings.isActive() == true) ? 1 : 0);
			contentValues.put("seasonal_offer_discount", receivedSettings.getSeasonalOfferDiscount());
			contentValues.put("seasonal_offer_product_id", receivedSettings.getSeasonalOfferProductId());
			contentValues.put("seasonal_offer_img_url", receivedSettings.getSeasonalOfferBannerUrl());
			contentValues.put("seasonal_offer_url", receivedSettings.getSeasonalOfferUrl());

			// Returns the new row id, or -1 when the insert fails; 0 means receivedSettings was
			// null and nothing was written.
			id = database.insert("inapp_settings", null, contentValues);
		}
		return id;
	}

	public String getBannerUrl(){
		String bannerUrl = "";

		// No WHERE or ORDER BY, so with several rows the first one SQLite returns is used; an
		// empty table gives an empty string.
		String selectQuery = "select seasonal_offer_img_url from inapp_settings";

		Cursor cursor = null;
		try{
			cursor = database.rawQuery(selectQuery,null);
			if(cursor.moveToFirst()){
				bannerUrl = cursor.getString(cursor.getColumnIndex("seasonal_offer_img_url"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}


		return bannerUrl;
	}

	public String getSeasonalSubsPlan(String productId) {
		String period = null;

		String[] colList = new String[] { "subscription_period" };

		// The match is a substring LIKE, so a productId that is part of a longer id also matches,
		// and the first row in unspecified order wins; null when nothing matches or the query
		// fails.
		Cursor cursor = null;
		try {
			cursor = database.query("seasonal_products", colList, "product_id LIKE ?", new String[] { "%" + productId + "%" }, null, null, null);

			if (cursor.moveToFirst()) {
				period = cursor.getString(cursor.getColumnIndex("subscription_period"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionPlan exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return period;
	}

	/**
	 * Returns a default InAppSettings when the table is empty. Unlike most readers here, query
	 * errors are not caught and propagate to the caller.
	 */
	public InAppSettings getInappSettings() {
		InAppSettings inAppSettings = new InAppSettings();
		String selectQuery = "select * from inapp_settings";
		Cursor cursor = database.rawQuery(selectQuery,null);
		if(cursor.moveToFirst()){
			inAppSettings.setActive(( cursor.getInt(cursor.getColumnIndex("active"))==1)?true:false);
			inAppSettings.setSeasonalOfferDiscount(cursor.getInt(cursor.getColumnIndex("seasonal_offer_discount")));
			inAppSettings.setSeasonalOfferBannerUrl(cursor.getString(cursor.getColumnIndex("seasonal_offer_img_url")));
			inAppSettings.setSeasonalOfferProductId(cursor.getString(cursor.getColumnIndex("seasonal_offer_product_id")));
			inAppSettings.setSeasonalOfferUrl(cursor.getString(cursor.getColumnIndex("seasonal_offer_url")));
		}
		if (cursor != null)
			cursor.close();
		return inAppSettings;
	}

	public void deleteInappSettings() {
		database.delete("inapp_settings", null, null);
		// Clearing the sqlite_sequence entry resets the AUTOINCREMENT counter, so the next
		// inserted row gets id 1 again; getSubscriptionCacheDuration-style "id = 1" lookups depend
		// on that numbering.
		database.execSQL("delete from sqlite_sequence where name='inapp_settings'");
	}

	public long insertInappSeasonalProducts(String productId,SeasonalProduct receivedProducts) {
		long id = 0;
		if (receivedProducts != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("product_id", receivedProducts.getProductId());
			contentValues.put("original_product_id", productId);
			contentValues.put("price", receivedProducts.getPrice());
			contentValues.put("subscription_period", receivedProducts.getSubscriptionPeriod());
			contentValues.put("title", receivedProducts.getTitle());
			contentValues.put("description", receivedProducts.getDescription());
			// getActive is written as given; readers treat only the value 1 as active.
			contentValues.put("active", receivedProducts.getActive());
			contentValues.put("created_on", System.currentTimeMillis());
			contentValues.put("updated_on", System.currentTimeMillis());

			id = database.insert("seasonal_products", null, contentValues);
		}
		return id;
	}

	public void deleteInappSeasonalProduct() {
		database.delete("seasonal_products", null, null);

		database.execSQL("delete from sqlite_sequence where name='seasonal_products'");
	}

	/**
	 * Returns all rows, active or not, in table order, and an empty list when there are none;
	 * errors are not caught.
	 */
	public List<SeasonalProduct> getSeasonalProducts() {
		List<SeasonalProduct> seasonalProducts = new ArrayList<SeasonalProduct>();
		String selectQuery = "select * from seasonal_products";

		Cursor cursor = database.rawQuery(selectQuery,null);

		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				SeasonalProduct seasonalProduct = new SeasonalProduct();
				seasonalProduct.setActive((cursor.getInt(cursor.getColumnIndex("active")) == 1) ? true : false);
				seasonalProduct.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				seasonalProduct.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				seasonalProduct.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
				seasonalProduct.setSubscriptionPeriod(cursor.getString(cursor.getColumnIndex("subscription_period")));
				seasonalProduct.setOriginalProductId(cursor.getString(cursor.getColumnIndex("original_product_id")));
				seasonalProduct.setTitle(cursor.getString(cursor.getColumnIndex("title")));

				seasonalProducts.add(seasonalProduct);
			}
		}
		if (cursor != null)
			cursor.close();
		return seasonalProducts;
	}

	public long insertInappDiscountedProducts(String productId, DiscountedProduct receivedProducts) {
		long id = 0;
		if (receivedProducts != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("product_id", receivedProducts.getProductId());
			contentValues.put("original_product_id", productId);
			contentValues.put("price", receivedProducts.getPrice());
			contentValues.put("subscription_period", receivedProducts.getSubscriptionPeriod());
			contentValues.put("title", receivedProducts.getTitle());
			contentValues.put("description", receivedProducts.getDescription());
			contentValues.put("active", receivedProducts.getActive());
			contentValues.put("created_on", System.currentTimeMillis());
			contentValues.put("updated_on", System.currentTimeMillis());

			id = database.insert("inapp_discounted_products", null, contentValues);
		}
		return id;
	}

	public void deleteInappDiscountedProduct() {
		database.delete("inapp_discounted_products", null, null);
		database.execSQL("delete from sqlite_sequence where name='inapp_discounted_products'");
	}

	public ArrayList<DiscountedProduct> getAlInappDiscountedProduct (){
		ArrayList<DiscountedProduct> products = new ArrayList<DiscountedProduct>();
		String[] colList = new String[]{"id", "product_id", "price", "subscription_period", "title", "description", "disc", "active"};

		Cursor cursor = null;
		try{
			// Only rows with active = 1 are returned, oldest id first; the disc column is selected
			// but not read into the product.
			cursor = database.query("inapp_discounted_products", colList, "active = 1", null, null, null, "id ASC");
			if(cursor.moveToFirst()){
				do {
					DiscountedProduct product = new DiscountedProduct();
					product.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
					product.setPrice(cursor.getString(cursor.getColumnIndex("price")));
					product.setSubscriptionPeriod(cursor.getString(cursor.getColumnIndex("subscription_period")));
					product.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
					product.setActive((cursor.getInt(cursor.getColumnIndex("active")) == 1) ? true : false);
					products.add(product);
				}while(cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getAlInappDiscountedProduct exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return products;
	}


	public long insertInappProducts(InappProduct receivedProducts) {
		long id = 0;
		if (receivedProducts != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("product_id", receivedProducts.getProductId());
			contentValues.put("price", receivedProducts.getPrice());
			contentValues.put("key", receivedProducts.getKey());
			contentValues.put("subscription_period", receivedProducts.getSubscriptionPeriod());
			contentValues.put("title", receivedProducts.getTitle());
			contentValues.put("description", receivedProducts.getDescription());
			contentValues.put("disc", receivedProducts.getDisc());
			// A boolean put into ContentValues is stored by SQLite as 1 or 0, which matches the
			// active = 1 filter in getAlInappProduct.
			contentValues.put("active", receivedProducts.isActive());
			contentValues.put("created_on", System.currentTimeMillis());
			contentValues.put("updated_on", System.currentTimeMillis());

			id = database.insert("inapp_products", null, contentValues);
		}
		return id;
	}

	public void deleteInappProduct() {
		database.delete("inapp_products", null, null);

		database.execSQL("delete from sqlite_sequence where name='inapp_products'");
	}

	public ArrayList<InappProduct> getAlInappProduct (){
		ArrayList<InappProduct> products = new ArrayList<InappProduct>();
		String[] colList = new String[]{"id", "product_id", "price", "key", "subscription_period", "title", "description", "disc", "active"};

		Cursor cursor = null;
		try{
			cursor = database.query("inapp_products", colList, "active = 1", null, null, null, "id ASC");

			if(cursor.moveToFirst()){
				do {
					InappProduct product = new InappProduct();
					product.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
					product.setPrice(cursor.getString(cursor.getColumnIndex("price")));
					product.setKey(cursor.getInt(cursor.getColumnIndex("key")));
					product.setSubscriptionPeriod(cursor.getString(cursor.getColumnIndex("subscription_period")));
					product.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
					product.setDisc(cursor.getInt(cursor.getColumnIndex("disc")));
					product.setActive((cursor.getInt(cursor.getColumnIndex("active")) == 1) ? true : false);
					products.add(product);
				}while(cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getAlInappProduct exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return products;
	}

	public int updatePaymentDetail(int parentServerId, String orderId, String productId, String startTime, String endTime, int active, long remainingTime) {
		int id = 0;

		ContentValues contentValues = new ContentValues();
		contentValues.put("active", active);
		contentValues.put("start_time", startTime);
		contentValues.put("end_time", endTime);
		contentValues.put("remaining_time", remainingTime);
		contentValues.put("updated_on", System.currentTimeMillis());

		// A null or empty orderId falls back to matching on parent and product alone, which can
		// update more than one purchase row.
		if(orderId!= null && !orderId.isEmpty()){
			// Only the order and product values are bound; parentServerId is an int, so it is
			// concatenated into the clause. With a non-empty orderId both must match; otherwise
			// every row of this parent whose product_id contains productId is updated. Returns the
			// number of rows changed, 0 when none matched.
			id = database.update("payment_detail", contentValues, "parent_server_id = " + parentServerId + " AND order_id = ? AND product_id LIKE ?", new String[] { orderId, "%" + productId + "%" });
		}else{
			id = database.update("payment_detail", contentValues, "parent_server_id = " + parentServerId + " AND product_id LIKE ?", new String[] { "%" + productId + "%" });
		}
		return id;
	}

	public long getSubscriptionServerId(int parentServerId) {
		long subscriptionServerId = 0;

		String[] colList = new String[]{"subscription_server_id"};

		Cursor cursor = null;
		try{
			// Ordered by id descending with a limit of 1, so the single row is the newest payment
			// row for this parent and moveToLast lands on the same row as moveToFirst would.
			// Returns 0 when the parent has no payment rows.
			cursor = database.query("payment_detail", colList, "parent_server_id = " + parentServerId, null, null, null, "id DESC", "1");

			if(cursor.moveToLast()){
				subscriptionServerId =  cursor.getLong(cursor.getColumnIndex("subscription_server_id"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionServerId exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return subscriptionServerId;
	}


	public String getSubscriptionPlan(String productId) {
		String period = null;

		String[] colList = new String[] { "subscription_period" };

		Cursor cursor = null;
		try {
			cursor = database.query("inapp_products", colList, "product_id LIKE ?", new String[] { "%" + productId + "%" }, null, null, null);

			if (cursor.moveToFirst()) {
				period = cursor.getString(cursor.getColumnIndex("subscription_period"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionPlan exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return period;
	}

	public String getSubscriptionPlanSeasonal(String productId) {
		String period = null;

		String[] colList = new String[] { "subscription_period" };

		Cursor cursor = null;
		try {
			cursor = database.query("seasonal_products", colList, "product_id LIKE ?", new String[] { "%" + productId + "%" }, null, null, null);

			if (cursor.moveToFirst()) {
				period = cursor.getString(cursor.getColumnIndex("subscription_period"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionPlan exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return period;
	}

	public String getSubscriptionPlanDiscounted(String productId) {
		String period = null;

		String[] colList = new String[] { "subscription_period" };

		Cursor cursor = null;
		try {
			cursor = database.query("inapp_discounted_products", colList, "product_id LIKE ?", new String[] { "%" + productId + "%" }, null, null, null);

			if (cursor.moveToFirst()) {
				period = cursor.getString(cursor.getColumnIndex("subscription_period"));
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "getSubscriptionPlan exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return period;
	}

	public boolean isPurchaseActive(int parentServerId) {
		boolean purchaseStatus = false;

		String[] colList = new String[]{"active"};

		Cursor cursor = null;
		try{
			// Unlike getSubscriptionServerId, the newest row here is chosen by
			// subscription_server_id, not by id, so the two can read different rows when ids and
			// server ids are not in the same order.
			cursor = database.query("payment_detail", colList, "parent_server_id = " + parentServerId, null, null, null, "subscription_server_id DESC", "1");

			if(cursor.moveToLast()){
				purchaseStatus =  ( cursor.getInt(cursor.getColumnIndex("active")) == 1)? true : false;//0= false, 1=true
			}
		} catch (Exception e) {
			Log.i("-----DBHandler", "isPurchaseActive exception");
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		// When Constant.IS_BYPASS_INAPP is set this returns true whatever the table holds,
		// including when the query failed or found nothing.
		return Constant.IS_BYPASS_INAPP? true : purchaseStatus;
	}

	public boolean existPaymentDetail(long subscriptionServerId) {
		boolean exist = false;
		String[] colList = new String[] { "id" };

		Cursor cursor = null;
		try {
			cursor = database.query("payment_detail", colList, "subscription_server_id = " + subscriptionServerId , null, null, null,null);

			// True when at least one payment row has this subscription_server_id; false also when
			// the query fails.
			exist = (cursor.moveToFirst()) ? true : false;  // if cursor.moveToFirst() is true then the payment detail exists
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return exist;
	}

	/**
	 * Takes the database as a parameter rather than using the field, so it can run during an
	 * upgrade before this handler's own database is set.
	 */
	public void insertDefaultFeaturesOnUpgrade(SQLiteDatabase database, int featureId, int status, int paid) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("feature_id", featureId);
		contentValues.put("created_on", System.currentTimeMillis());
		contentValues.put("updated_on", System.currentTimeMillis());
		contentValues.put("status", status);
		contentValues.put("paid", paid);

		database.insert("features", null, contentValues);

	}

	public boolean existDefaultFeatureIdOnUpgrade(SQLiteDatabase database, int featureId) {
		boolean result = false;
		String[] colList = new String[] { "id" };
		Cursor cursor = null;
		try {
			// Exceptions are not caught here, so a failure during the upgrade reaches the caller;
			// the finally block still closes the cursor.
			cursor = database.query("features", colList, "feature_id = " + featureId , null, null, null,null);

			if(cursor.getCount()>0)
				result = true;;

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public int updateDefaultFeatureOnUpgrade(SQLiteDatabase database, int featureId, int paidStatus) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("paid", paidStatus);
		contentValues.put("updated_on", System.currentTimeMillis());

		// Updates every row with this feature_id and returns how many changed, 0 when the feature
		// was never inserted.
		return database.update("features", contentValues, "feature_id = " + featureId, null);
	}

	public boolean existAccessToken(){
		boolean result = false;
		String[] colList = new String[] { "id" };

		Cursor cursor = null;
		try {
			cursor = database.query("access_token", colList,  null, null, null, null,null);

			// True when the table holds any row at all, whatever its id.
			result = (cursor.moveToFirst()) ? true : false;  // if cursor.moveToFirst() is true then an access token exists
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Each call adds a new row; nothing here removes an earlier token, so calling this when a
	 * token exists leaves more than one row.
	 */
	public void insertAccessToken(String accessToken) {

		ContentValues value = new ContentValues();
		value.put("access_token", accessToken);
		value.put("created_on", System.currentTimeMillis());
		value.put("updated_on", System.currentTimeMillis());
		database.insert("access_token", null, value);
	}

	public int updateAccessToken(String token){
		ContentValues contentValues = new ContentValues();
		contentValues.put("access_token", token);
		contentValues.put("updated_on", System.currentTimeMillis());

		// Only the row with id 1 is updated; if the token row has another id this changes nothing
		// and returns 0, so callers should check existAccessToken and insertAccessToken first.
		return database.update("access_token", contentValues, "id = 1", null);
	}
/**
 * Wraps the notification settings and access token tables. The database field has to be opened
 * before any method is called; none of them open it.
 */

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
/**
 * Every method uses the database field directly, so it must hold an open SQLiteDatabase before any
 * call. Tables used here are notif_settings, notif_usr, internet_category, white_black_list,
 * url_table, c2cpool and c2cpool_k2p.
 */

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

    /*DELETE THE GROUPS, WITH THEIR APPS AND DAYS, THAT THE SERVER'S LIST NO LONGER HOLDS*/
    public void deleteAppTimeLimitGroupsNotIn(int kidId, int parentId, List<AppTimeLimitSetting> groups) {
        ArrayList<Long> serverIds = new ArrayList<Long>();
        for (AppTimeLimitSetting group : groups) {
            serverIds.add(group.getId());
        }
        for (Long groupId : getGroupIdAppTimeLimitGroup(kidId, parentId)) {
            if (!serverIds.contains(groupId)) {
                deleteAppTimeLimitGroupApps(kidId, parentId, groupId.intValue());
                deleteAppTimeLimitGroupDays(kidId, parentId, groupId.intValue());
                deleteAppTimeLimitGroup(kidId, parentId, groupId.intValue());
            }
        }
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
// Database queries, inserts, updates and deletes for app time-limit groups, their days and stats,
// API done status, and general settings.
    /**
     * All queries use this handle; it must be opened before any method is called, or every method
     * throws a NullPointerException.
     */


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
     * Hands a caught Throwable on unchanged: unchecked ones as they are, checked ones wrapped.
     */
    private static RuntimeException rethrow$(Throwable thrown) {
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
        return thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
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

    /**
     * SQLite helper that creates the schema, upgrades it between versions and turns on
     * foreign keys when the database is opened.
     */


        /**
         * This builds the full current schema for a fresh install. Upgraded databases never run
         * it, so any table or column added here must also get a matching step in onUpgrade, or
         * existing users will miss it.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

            // paid defaults to 0 when an insert omits it.
            String feature_query = "CREATE TABLE features(id INTEGER PRIMARY KEY AUTOINCREMENT, feature_name TEXT, feature_img INTEGER, feature_id INTEGER,"
                    + " status INTEGER, created_on TEXT,updated_on TEXT, paid INTEGER DEFAULT 0)";
            sqLiteDatabase.execSQL(feature_query);
            // kid_server_id is this table's primary key and the parent key that the cascading
            // foreign keys point to. Tables that reference kids rely on it staying unique. kid_id
            // is a plain column with no uniqueness.
            String kids_query = "CREATE TABLE kids(kid_id INTEGER ,kid_f_name TEXT , kid_l_name TEXT , mob_number TEXT , kid_dob LONG ," +
                    "kid_server_id INTEGER PRIMARY KEY, parent_server_id INTEGER , kid_req_count INTEGER , kid_lat TEXT , kid_long TEXT , is_panic_shown INTEGER , kid_pofile_url TEXT , app_version INTEGER DEFAULT 0, is_linked INTEGER DEFAULT 0, device_id INTEGER, device_token TEXT, kid_location TEXT, gender INTEGER, email TEXT, api_kid_features_done INTEGER DEFAULT 0, created_on TEXT ,updated_on TEXT )";
            sqLiteDatabase.execSQL(kids_query);
            String apps_query = "CREATE TABLE apps(id INTEGER PRIMARY KEY AUTOINCREMENT,app_name TEXT ," +
                    " is_enable INTEGER , created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(apps_query);
            String gps_geofence_query = "CREATE TABLE gps_geofence(id INTEGER PRIMARY KEY AUTOINCREMENT,gps_user_id TEXT , gps_action TEXT ," +
                    " gps_time TEXT , gps_radius REAL ,created_on TEXT ,updated_on TEXT )";
            sqLiteDatabase.execSQL(gps_geofence_query);
            String parent_query = "CREATE TABLE parent(id INTEGER PRIMARY KEY AUTOINCREMENT, parent_server_id INTEGER, parent_email TEXT, contact_name TEXT," +
                    " mob_number TEXT, kid_pofile_url TEXT, created_on TEXT ,updated_on TEXT, app_version INTEGER DEFAULT 0)";
            sqLiteDatabase.execSQL(parent_query);
            String logged_parent_query = "CREATE TABLE logged_parent(id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER, parent_server_id INTEGER, " +
                    "created_on TEXT ,updated_on TEXT )";
            sqLiteDatabase.execSQL(logged_parent_query);
            String contact_query = "CREATE TABLE contacts(id INTEGER PRIMARY KEY AUTOINCREMENT,contact_id TEXT , mob_number TEXT , parent_server_id INTEGER ," +
                    " device_server_id INTEGER , kid_server_id INTEGER , grp_id INTEGER , is_block INTEGER , group_type INTEGER , contact_name TEXT, " +
                    "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(contact_query);
            String contact_block_ids_query = "CREATE TABLE contact_block_ids(block_contact_id INTEGER PRIMARY KEY AUTOINCREMENT,mob_number TEXT , grp_id INTEGER ," +
                    " parent_server_id INTEGER , kid_server_id INTEGER , device_server_id INTEGER, FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(contact_block_ids_query);
            String block_groups_query = "CREATE TABLE block_groups(id INTEGER PRIMARY KEY AUTOINCREMENT,grp_name TEXT )";
            sqLiteDatabase.execSQL(block_groups_query);
            String kid_contacts_settings_query = "CREATE TABLE kid_contacts_settings(id INTEGER PRIMARY KEY AUTOINCREMENT,col_block_incoming INTEGER , col_block_outgoing INTEGER ," +
                    " parent_server_id INTEGER , kid_server_id INTEGER , col_block_incoming_unknown INTEGER , col_monitor_sms INTEGER , col_monitor_calls INTEGER , " +
                    "col_block_outgoing_unknown INTEGER, FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(kid_contacts_settings_query);
            String group_child_query = "CREATE TABLE group_child(id INTEGER PRIMARY KEY AUTOINCREMENT,grp_id INTEGER , parent_id INTEGER , kid_id INTEGER ," +
                    " view_type INTEGER , is_enable INTEGER , grp_child_name TEXT , grp_child_description TEXT , grp_child_checked INTEGER )";
            sqLiteDatabase.execSQL(group_child_query);
            // selected_kid stores kid_id and kid_server_id side by side. Only kid_server_id is
            // tied to kids, so only that column is checked and cascaded.
            String selected_kid_query = "CREATE TABLE selected_kid(id INTEGER PRIMARY KEY AUTOINCREMENT,kid_id INTEGER ,kid_server_id INTEGER ," +
                    "kid_name TEXT , kid_dob LONG , is_panic INTEGER, FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(selected_kid_query);
            String all_apps_query = "CREATE TABLE all_apps(app_id INTEGER PRIMARY KEY AUTOINCREMENT,app_server_id INTEGER,kid_server_id INTEGER," +
                    "parent_server_id INTEGER,app_name TEXT,  app_category TEXT,  app_pkg_id TEXT,  icon TEXT,  device_server_id INTEGER,  is_installed INTEGER DEFAULT 1, created_on TEXT ,updated_on TEXT, FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(all_apps_query);
            String app_blocker_query = "CREATE TABLE app_blocker(id INTEGER PRIMARY KEY AUTOINCREMENT,app_server_id INTEGER,app_block_val INTEGER, " +
                    "device_server_id INTEGER,  kid_server_id INTEGER,parent_server_id INTEGER, created_on TEXT ,updated_on TEXT, FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(app_blocker_query);
            String app_time_query = "CREATE TABLE app_time(id INTEGER PRIMARY KEY AUTOINCREMENT,app_server_id INTEGER," +
                    "device_server_id INTEGER,  kid_server_id INTEGER,parent_server_id INTEGER, FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(app_time_query);
            String app_allowed_query = "CREATE TABLE kiok_allowed_apps(id INTEGER PRIMARY KEY AUTOINCREMENT, app_server_id INTEGER, kiosk_allowed_val INTEGER, " +
                    "device_server_id INTEGER,  kid_server_id INTEGER,parent_server_id INTEGER, created_on TEXT ,updated_on TEXT, FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(app_allowed_query);
            // setting_timestamp is declared TEXT DEFAULT 0, so a row inserted without it stores
            // the text "0". Comparisons against it follow SQLite's TEXT affinity rules rather than
            // numeric ones.
            String kid_features_query = "CREATE TABLE kid_features(id INTEGER PRIMARY KEY AUTOINCREMENT,kid_server_id INTEGER,parent_server_id INTEGER,feature_id INTEGER DEFAULT 0," +
                   "is_enable INTEGER,  setting_timestamp TEXT DEFAULT 0,  FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(kid_features_query);


            // kid_panic_contact and selected_kid_parent_dashb store kid_id as TEXT with no foreign
            // key. Deleting a kid does not remove their rows.
            String kid_panic_contacts = "CREATE TABLE kid_panic_contact(id INTEGER PRIMARY KEY AUTOINCREMENT,kid_id TEXT , contact_id TEXT , panic_contact_name TEXT ," +
                    "mob_number TEXT ,email_panic TEXT )";
            sqLiteDatabase.execSQL(kid_panic_contacts);

            String selected_kid_parent_dashb = "CREATE TABLE selected_kid_parent_dashb(id INTEGER PRIMARY KEY AUTOINCREMENT,kid_id TEXT , kid_name TEXT ," +
                    "parent_id INTEGER ,created_on TEXT ,updated_on TEXT )";
            sqLiteDatabase.execSQL(selected_kid_parent_dashb);

            // alerts keeps TEXT kid_id and parent_id next to the INTEGER server ids. Only
            // kid_server_id cascades. item_type defaults to -1 and feature_id defaults to 0 when
            // an insert leaves them out.
            String alerts = "CREATE TABLE alerts(id INTEGER PRIMARY KEY AUTOINCREMENT, kid_id TEXT, parent_id TEXT,kid_server_id INTEGER," +
                    " parent_server_id INTEGER, icon TEXT, app_server_id INTEGER, kid_lat TEXT, kid_long TEXT,item_type INTEGER DEFAULT -1,"
                    +" item_schedule_id INTEGER, bitwise_day INTEGER, schedule_from_total INTEGER, schedule_to_total INTEGER, schedule_from_hr INTEGER," +
                    " schedule_to_hr INTEGER, schedule_from_min INTEGER, schedule_to_min INTEGER, feature_id INTEGER DEFAULT 0," +
                    " alert_type_id LONG, status INTEGER, alert_ticket_id LONG, alert_date_time TEXT, alert_msg TEXT, " +
                    "server_timestamp TEXT, created_on TEXT, updated_on TEXT," +
                    " FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(alerts);

            String alert_types = "CREATE TABLE alert_types(id INTEGER PRIMARY KEY AUTOINCREMENT,alert_type_name TEXT ," +
                    "created_on TEXT ,updated_on TEXT )";
            sqLiteDatabase.execSQL(alert_types);

            // In SQLite, DOUBLE here gets REAL affinity and LONG elsewhere gets INTEGER affinity.
            // radius and speed_limit read back as 0 when an insert does not set them.
            String gps_settings = "CREATE TABLE gps_settings(id INTEGER PRIMARY KEY AUTOINCREMENT,kid_server_id INTEGER, parent_server_id " +
                    "INTEGER, center_add TEXT, center_lat TEXT, center_long TEXT, radius DOUBLE DEFAULT 0, speed_limit DOUBLE DEFAULT 0," +
                    "created_on TEXT, updated_on TEXT, FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(gps_settings);

            String callsms_settings = "CREATE TABLE callsms_setting(id INTEGER PRIMARY KEY AUTOINCREMENT,kid_id INTEGER, parent_id INTEGER, " +
                    "setting TEXT, created_on TEXT, updated_on TEXT )";
            sqLiteDatabase.execSQL(callsms_settings);

            String general_setting = "CREATE TABLE general_setting(id INTEGER PRIMARY KEY AUTOINCREMENT,isServerNotificationEnabled INTEGER," +
                    " isServerSmsEnabled INTEGER, iconBaseUrl TEXT, productsurl TEXT, subscription_cache_duration TEXT, "
                    +"endorsement_interval TEXT, MaxAttemptCount INTEGER DEFAULT -1, ResetAttemptAfterMinutes INTEGER DEFAULT -1, created_on TEXT, updated_on TEXT )";
            sqLiteDatabase.execSQL(general_setting);

            String kid_location = "CREATE TABLE kid_location(id INTEGER PRIMARY KEY AUTOINCREMENT, kid_server_id INTEGER, parent_server_id INTEGER," +
                    " kid_lat DOUBLE, kid_long DOUBLE, location_time TEXT," +
                    " is_suspicious INTEGER, last_lat DOUBLE, last_lng DOUBLE, last_lat_lng_time TEXT, created_on TEXT, updated_on TEXT," +
                    " FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(kid_location);

            String time_scheduler_item = "CREATE TABLE time_scheduler_item(id INTEGER PRIMARY KEY AUTOINCREMENT, kid_server_id INTEGER, parent_server_id INTEGER, " +
                    "item_type INTEGER, item_schedule_id INTEGER, is_enable INTEGER, bitwise_day INTEGER, schedule_from_total INTEGER, " +
                    "schedule_to_total INTEGER, schedule_from_hr INTEGER, schedule_to_hr INTEGER, schedule_from_min INTEGER, " +
                    "schedule_to_min INTEGER, app_server_id INTEGER,"
                    +" setting_timestamp TEXT DEFAULT 0,  created_on TEXT, updated_on TEXT, FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";
            sqLiteDatabase.execSQL(time_scheduler_item);

            String general_app_category = "CREATE TABLE general_app_category(id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, internal_category INTEGER )";
            sqLiteDatabase.execSQL(general_app_category);

            // Many columns here default to -1, so a read of -1 means the field was never set,
            // apart from a -1 explicitly written. key is an SQLite keyword, and it is accepted as
            // a column name here.
            String payment_detail = "CREATE TABLE payment_detail(id INTEGER PRIMARY KEY AUTOINCREMENT, parent_server_id INTEGER DEFAULT 0, subscription_server_id " +
                    "LONG DEFAULT 0," +
                    " paid INTEGER DEFAULT 0, order_id TEXT, product_id TEXT, purchase_time TEXT, purchase_state INTEGER DEFAULT -1, " +
                    "purchase_token TEXT, auto_renewing INTEGER DEFAULT -1, key INTEGER DEFAULT -1, "
                    +"start_time TEXT, end_time TEXT, active INTEGER DEFAULT -1, remaining_time LONG, subscription_period TEXT," +
                    " created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(payment_detail);
            String inapp_products = "CREATE TABLE inapp_products(id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, price TEXT, key INTEGER DEFAULT -1, subscription_period TEXT,"
                    +" title TEXT, description TEXT, disc INTEGER DEFAULT 0, active INTEGER DEFAULT -1, created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(inapp_products);

            String inapp_discounted_products = "CREATE TABLE inapp_discounted_products(id INTEGER PRIMARY KEY AUTOINCREMENT, original_product_id TEXT, product_id TEXT, price TEXT, "
                    +"subscription_period TEXT, title TEXT, description TEXT, active INTEGER DEFAULT -1, created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(inapp_discounted_products);

            String seasonal_products = "CREATE TABLE seasonal_products(id INTEGER PRIMARY KEY AUTOINCREMENT, original_product_id TEXT, product_id TEXT, price TEXT, "
                    +"subscription_period TEXT, title TEXT, description TEXT, active INTEGER DEFAULT -1, created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(seasonal_products);

            // Columns declared BOOLEAN get NUMERIC affinity in SQLite. Values written to
            // seasonal_offer_img_url are stored by that affinity, whatever the column's name
            // suggests.
            String inapp_settings = "CREATE TABLE inapp_settings(id INTEGER PRIMARY KEY AUTOINCREMENT, seasonal_offer_discount BOOLEAN, " +
                    "active INTEGER DEFAULT -1, seasonal_offer_product_id TEXT, seasonal_offer_img_url BOOLEAN, " +
                    "seasonal_offer_url TEXT )";
            sqLiteDatabase.execSQL(inapp_settings);

            String access_token = "CREATE TABLE access_token(id INTEGER PRIMARY KEY AUTOINCREMENT, access_token TEXT, created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(access_token);

            String notif_settings = "CREATE TABLE notif_settings(id INTEGER PRIMARY KEY AUTOINCREMENT, state INTEGER, notif_source INTEGER, start_on_event INTEGER," +
                    " days_after_event INTEGER, freq INTEGER, impressions INTEGER, notif_action INTEGER, notif_msg_index INTEGER, " +
                    "title TEXT, message TEXT, bigpic TEXT, large_icon TEXT, web_url TEXT, delayloadiffound INTEGER, language_id INTEGER, " +
                    "created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(notif_settings);

            String notif_usr = "CREATE TABLE notif_usr(id INTEGER PRIMARY KEY AUTOINCREMENT, parent_server_id INTEGER, notif_action INTEGER, " +
                    "spent_impression INTEGER, spent_days INTEGER, is_completed INTEGER, created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(notif_usr);


            String internet_category = "CREATE TABLE internet_category(id INTEGER PRIMARY KEY AUTOINCREMENT, category_name TEXT, category_id INTEGER, " +
                    "category_blocked INTEGER, created_on TEXT, updated_on TEXT )";
            sqLiteDatabase.execSQL(internet_category);

            String white_black_list = "CREATE TABLE white_black_list(id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, url_id INTEGER, " +
                    "url_blocked INTEGER, url_active INTEGER, created_on TEXT, updated_on TEXT )";
            sqLiteDatabase.execSQL(white_black_list);

            String url_table = "CREATE TABLE url_table(id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, url_is_domain INTEGER, " +
                    "category_id INTEGER, created_on TEXT, updated_on TEXT )";
            sqLiteDatabase.execSQL(url_table);

            // payload is TEXT DEFAULT 0, so a row inserted without a payload holds "0" rather than
            // NULL. cgts, status, acknowledged and c2c_type all start at 0.
            String c2cpool = "CREATE TABLE c2cpool(id INTEGER PRIMARY KEY AUTOINCREMENT, parent_server_id INTEGER, kid_server_id " +
                "INTEGER, payload TEXT DEFAULT 0, cgts INTEGER DEFAULT 0, status INTEGER DEFAULT 0, acknowledged INTEGER DEFAULT 0, c2c_type INTEGER DEFAULT 0," +
                    " alert_ticket_id INTEGER DEFAULT 0, created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(c2cpool);

            // This table has the same layout as c2cpool, plus alert_type_id. Any column change
            // made to one table has to be checked against the other.
            String c2cpool_k2p = "CREATE TABLE c2cpool_k2p(id INTEGER PRIMARY KEY AUTOINCREMENT, parent_server_id INTEGER, kid_server_id " +
                    "INTEGER, payload TEXT DEFAULT 0, cgts INTEGER DEFAULT 0, status INTEGER DEFAULT 0, " + "acknowledged INTEGER DEFAULT 0," +
                    " c2c_type INTEGER DEFAULT 0, alert_type_id INTEGER DEFAULT 0, alert_ticket_id INTEGER DEFAULT 0, "
                    +"created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(c2cpool_k2p);

            String deleted_data_cache = "CREATE TABLE deleted_data_cache(id INTEGER PRIMARY KEY AUTOINCREMENT, parent_server_id INTEGER, " +
                    "kid_server_id INTEGER, alert_ticket_id INTEGER DEFAULT 0, feature_id INTEGER DEFAULT 0," +
                    " alert_type_id INTEGER DEFAULT 0, " +
                    "created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(deleted_data_cache);

            String last_cgts = "CREATE TABLE last_cgts(id INTEGER PRIMARY KEY AUTOINCREMENT, parent_server_id INTEGER, " +
                    "kid_server_id INTEGER, cgts INTEGER DEFAULT 0, c2c_type INTEGER DEFAULT 0, alert_type_id INTEGER DEFAULT 0, " +
                    "created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(last_cgts);


            // Every status and timestamp column defaults to -1, so a row that was only partly
            // filled keeps -1 in each field it never set. The column named enum is accepted by
            // SQLite as an identifier.
            String permissions_status = "CREATE TABLE PERMISSIONS_STATUS(id INTEGER PRIMARY KEY AUTOINCREMENT, parent_server_id INTEGER, kid_server_id " +
                    "INTEGER, name TEXT, enum INTEGER DEFAULT -1, " +
                    "start_timestamp INTEGER DEFAULT -1, stop_timestamp INTEGER DEFAULT -1, last_status INTEGER DEFAULT -1," +
                    " service_start_timestamp INTEGER DEFAULT -1," +
                    " service_stop_timestamp INTEGER DEFAULT -1, last_service_status INTEGER DEFAULT -1, "
                    +"is_updated INTEGER DEFAULT -1," +
                    " created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(permissions_status);

            String other_permissions = "CREATE TABLE other_permissions(id INTEGER PRIMARY KEY AUTOINCREMENT, gps_state INTEGER DEFAULT -1," +
                    " restart_time INTEGER DEFAULT -1, accessibility_event INTEGER DEFAULT -1," +
                    " created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(other_permissions);


            // Timestamps and flags default to -1, while is_enable defaults to 1. A group row
            // inserted without is_enable therefore starts out enabled.
            String app_time_limit_group = "CREATE TABLE app_time_limit_group(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "kid_server_id INTEGER DEFAULT -1, parent_server_id INTEGER DEFAULT -1, group_id INTEGER DEFAULT -1," +
                    " group_name TEXT, " +
                    "temp_day_enum INTEGER DEFAULT -1, temp_day_val INTEGER DEFAULT -1, " +
                    "temp_request_status INTEGER DEFAULT -1," +
                    " temp_request_timestamp INTEGER DEFAULT -1, is_temp_day_running INTEGER DEFAULT -1, alert_ticket_id INTEGER DEFAULT -1," +
                    " is_enable INTEGER DEFAULT 1, setting_timestamp TEXT DEFAULT 0,"
                    +"  created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(app_time_limit_group);

            String app_time_limit_group_apps = "CREATE TABLE app_time_limit_group_apps(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "kid_server_id INTEGER DEFAULT -1, parent_server_id INTEGER DEFAULT -1, group_id INTEGER DEFAULT -1, " +
                    "app_id INTEGER DEFAULT -1, " +
                    "temp_day_enum INTEGER DEFAULT -1, temp_day_val INTEGER DEFAULT -1, temp_request_status " +
                    "INTEGER DEFAULT -1, is_temp_day_running INTEGER DEFAULT -1, " +
                    "created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(app_time_limit_group_apps);

            String app_time_limit_group_days = "CREATE TABLE app_time_limit_group_days(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "kid_server_id INTEGER DEFAULT -1, parent_server_id INTEGER DEFAULT -1, " +
                    "group_id INTEGER DEFAULT -1, day_enum INTEGER DEFAULT -1," +
                    " day_val INTEGER DEFAULT -1, created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(app_time_limit_group_days);

            // In SQLite, current_time is a keyword for the current-time literal. Using it as a
            // column name can clash with that literal in queries that name it without quotes.
            String app_time_limit_stats = "CREATE TABLE app_time_limit_stats(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " kid_server_id INTEGER DEFAULT -1, parent_server_id INTEGER DEFAULT -1, group_id INTEGER DEFAULT -1, " +
                    "current_time " +
                    "INTEGER DEFAULT -1, day_enum INTEGER DEFAULT -1, previous_time INTEGER DEFAULT -1, " +
                    "difference_time INTEGER DEFAULT -1, " +"created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(app_time_limit_stats);


            String api_done_status = "CREATE TABLE api_done_status(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "kid_server_id INTEGER, parent_server_id INTEGER, status INTEGER, " +
                    "api_type INTEGER, created_on TEXT, updated_on TEXT)";
            sqLiteDatabase.execSQL(api_done_status);


        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Cases fall through so that an older database receives every later migration step.
            switch (oldVersion) {
                // Each case deliberately has no break, so a database at version 41 runs the 41, 42
                // and 43 steps in that order. A break added before case 43 would leave
                // subscription_period off payment_detail for older installs, even though onCreate
                // includes it.
                case 41:
                    // Created without the columns that the version 42 step below adds.
                    String notif_settings = "CREATE TABLE notif_settings(id INTEGER PRIMARY KEY AUTOINCREMENT, state INTEGER, notif_source INTEGER, start_on_event INTEGER," +
                            " days_after_event INTEGER, freq INTEGER, impressions INTEGER, notif_action INTEGER, notif_msg_index INTEGER, " +
                            "created_on TEXT, updated_on TEXT)";
                    sqLiteDatabase.execSQL(notif_settings);

                    String notif_usr = "CREATE TABLE notif_usr(id INTEGER PRIMARY KEY AUTOINCREMENT, parent_server_id INTEGER, notif_action INTEGER, " +
                            "spent_impression INTEGER, spent_days INTEGER, is_completed INTEGER, created_on TEXT, updated_on TEXT)";
                    sqLiteDatabase.execSQL(notif_usr);
                // A version 42 database already has notif_settings with only the base columns, so
                // this step adds the seven newer columns one by one. SQLite's ALTER TABLE adds
                // only one column per statement. Rerunning this step on a table that already has
                // these columns fails with a duplicate column error.
                case 42:
                    String title = "ALTER TABLE notif_settings ADD COLUMN title TEXT";
                    sqLiteDatabase.execSQL(title);
                    String message = "ALTER TABLE notif_settings ADD COLUMN message TEXT";
                    sqLiteDatabase.execSQL(message);
                    String bigpic = "ALTER TABLE notif_settings ADD COLUMN bigpic TEXT";
                    sqLiteDatabase.execSQL(bigpic);
                    String large_icon = "ALTER TABLE notif_settings ADD COLUMN large_icon TEXT";
                    sqLiteDatabase.execSQL(large_icon);
                    String web_url = "ALTER TABLE notif_settings ADD COLUMN web_url TEXT";
                    sqLiteDatabase.execSQL(web_url);
                    String delayloadiffound = "ALTER TABLE notif_settings ADD COLUMN delayloadiffound INTEGER";
                    sqLiteDatabase.execSQL(delayloadiffound);
                    String language_id = "ALTER TABLE notif_settings ADD COLUMN language_id INTEGER";
                    sqLiteDatabase.execSQL(language_id);
                    // The three in-app tables are created here without IF NOT EXISTS. A database
                    // that already holds them at version 42 would throw on upgrade. The column
                    // lists must stay identical to the ones in onCreate, so that fresh and
                    // upgraded installs end up with the same schema.
                    String inapp_discounted_products = "CREATE TABLE inapp_discounted_products(id INTEGER PRIMARY KEY AUTOINCREMENT, original_product_id TEXT, product_id TEXT, " +
                            "price TEXT, subscription_period TEXT, title TEXT, description TEXT, active INTEGER DEFAULT -1, created_on TEXT, " +
                            "updated_on TEXT)";
                    sqLiteDatabase.execSQL(inapp_discounted_products);

                    String seasonal_products = "CREATE TABLE seasonal_products(id INTEGER PRIMARY KEY AUTOINCREMENT, original_product_id TEXT, product_id TEXT, " +
                            "price TEXT, subscription_period TEXT, title TEXT, description TEXT, active INTEGER DEFAULT -1, created_on TEXT, " +
                            "updated_on TEXT)";
                    sqLiteDatabase.execSQL(seasonal_products);

                    String inapp_settings = "CREATE TABLE inapp_settings(id INTEGER PRIMARY KEY AUTOINCREMENT, seasonal_offer_discount BOOLEAN, " +
                            "active INTEGER DEFAULT -1, seasonal_offer_product_id TEXT, seasonal_offer_img_url BOOLEAN, " +
                            "seasonal_offer_url TEXT )";
                    sqLiteDatabase.execSQL(inapp_settings);

                // This is the last step reached by fall-through. Its break exits the switch only
                // after payment_detail has gained the column that onCreate defines directly.
                case 43:
                    String subs_period = "ALTER TABLE payment_detail ADD COLUMN subscription_period TEXT";
                    sqLiteDatabase.execSQL(subs_period);
                    // Any oldVersion not listed, including versions below 41, skips every step in
                    // the switch and goes straight to versionHandling.
                    break;
            }

            // This runs after the switch for every upgrade, whatever the oldVersion. Whatever
            // versionHandling changes therefore applies on top of the schema produced by the steps
            // above.
            versionHandling(sqLiteDatabase);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            db.execSQL("PRAGMA foreign_keys = " + 1);
        }


    }



}
