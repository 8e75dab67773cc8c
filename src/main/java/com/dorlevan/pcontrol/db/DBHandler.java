package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.dorlevan.pcontrol.model.FeatureModel;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;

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

}
