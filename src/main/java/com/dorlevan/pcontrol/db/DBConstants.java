/*
 * SQL text and identifier names for the app's local SQLite database, kept as compile-time string
 * and int constants with no behavior of their own. CREATE strings build each table, DROP strings
 * remove them with IF EXISTS, and ALTER strings each add one column to an existing table. Every
 * column an ALTER adds also appears in the matching CREATE string, so an ALTER succeeds only
 * against a table built without that column. Thirteen tables reference kids(kid_server_id) with ON
 * DELETE CASCADE. The TABLE_ and COL_ names are meant to be spliced into queries and must spell
 * the same identifiers the CREATE strings declare, case aside.
 */
package com.dorlevan.pcontrol.db;

/**
 * Only public static final members, so every value here is inlined at compile time into the code
 * that reads it. Editing a string changes the schema or the queries, but never the data already on
 * disk. Because SQLite treats identifiers case-insensitively, a TABLE_ or COL_ value matches its
 * CREATE counterpart even when the case differs. It must not differ in any other character.
 */
public class DBConstants {


    /**
     * Every drop string uses IF EXISTS, so running it on a database that lacks the table is a
     * no-op instead of an error. The name inside must equal the table name in the CREATE string; a
     * misspelled name would also pass silently and leave the old table in place.
     */
    public static final String QUERY_DROP_TABLE_CONTACTS = "drop table if exists contacts";
    /**
     * Despite its constant name, this drops contact_block_ids, the table built by
     * QUERY_CREATE_TABLE_CONTACTS_SETTINGS. It does not touch kid_contacts_settings, which has its
     * own drop string further down.
     */
    public static final String QUERY_DROP_TABLE_CONTACTS_SETTINGS = "drop table if exists contact_block_ids";
    /**
     * Drops block_groups, the table built by QUERY_CREATE_TABLE_BLOCK_GROUPS and named by
     * TABLE_EXPAND_GROUPS.
     */
    public static final String QUERY_DROP_TABLE_EXPAND_GROUPS = "drop table if exists block_groups";
    public static final String QUERY_DROP_TABLE_GROUP_CHILD = "drop table if exists group_child";
    public static final String QUERY_DROP_TABLE_CALLSMS_SETTING = "drop table if exists callsms_setting";
    public static final String QUERY_DROP_TABLE_FEATURES = "drop table if exists features";
    public static final String QUERY_DROP_TABLE_APPS = "drop table if exists apps";

    /**
     * Drops kid_panic_contact. That table has no foreign key to kids, so dropping or emptying kids
     * never removes these rows on its own.
     */
    public static final String QUERY_DROP_TABLE_PANIC_CONTACT = "drop table if exists kid_panic_contact";
    public static final String QUERY_DROP_TABLE_PARENT = "drop table if exists parent";
    public static final String QUERY_DROP_TABLE_LOGGED_PARENT = "drop table if exists logged_parent";
    public static final String QUERY_DROP_TABLE_SELECT_KIDS = "drop table if exists selected_kid";
    public static final String QUERY_DROP_TABLE_SELECTED_KID_PARENT_DASHB = "drop table if exists selected_kid_parent_dashb";
    /**
     * Drops the parent table of every ON DELETE CASCADE reference in this class. With SQLite
     * foreign key enforcement on, DROP TABLE first performs an implicit DELETE of all rows. That
     * delete fires the cascades, so child rows vanish even if their tables are kept. Dropping
     * child tables first leaves nothing for the cascade to act on.
     */
    public static final String QUERY_DROP_TABLE_KIDS = "drop table if exists kids";

    public static final String QUERY_DROP_TABLE_KID_FEATURES = "drop table if exists kid_features";
    public static final String QUERY_DROP_TABLE_KID_LOCATION = "drop table if exists kid_location";
    public static final String QUERY_DROP_TABLE_ALL_APPS = "drop table if exists all_apps";
    /**
     * The table name is spelled kiok_allowed_apps here, in its CREATE string and in
     * TABLE_KIOK_ALLOWED_APPS. All three must keep that exact spelling to refer to the same table.
     */
    public static final String QUERY_DROP_KIOSK_ALLOWED_APPS = "drop table if exists kiok_allowed_apps";
    public static final String QUERY_DROP_APP_TIME = "drop table if exists app_time";
    public static final String QUERY_DROP_APP_BLOCK_APPS = "drop table if exists app_blocker";
    public static final String QUERY_DROP_TABLE_KID_CONTACTS_SETTINGS = "drop table if exists kid_contacts_settings";
    public static final String QUERY_DROP_TABLE_GPS_SETTINGS = "drop table if exists gps_settings";
    public static final String QUERY_DROP_TABLE_GPS_GEOFENCE = "drop table if exists gps_geofence";
    public static final String QUERY_DROP_TABLE_ALERTS = "drop table if exists alerts";
    public static final String QUERY_DROP_TABLE_ALERT_TYPES = "drop table if exists alert_types";
    public static final String QUERY_DROP_TABLE_TIME_SCHEDULER_ITEM = "drop table if exists time_scheduler_item";
    /**
     * Drops general_app_category, the table built by QUERY_CREATE_GENERAL_APP_CATEGORY.
     */
    public static final String QUERY_DROP_TABLE_APP_CATEGORY = "drop table if exists general_app_category";
    public static final String QUERY_DROP_TABLE_GENERAL_SETTING = "drop table if exists general_setting";

    /**
     * Each CREATE string is one SQL statement joined from fragments. Every column fragment must
     * end in a comma, and the last item must not, or the statement fails to parse. Here the
     * FOREIGN KEY clause is the last item. With enforcement on, deleting kids row 7 removes every
     * contacts row whose kid_server_id is 7. A NULL kid_server_id skips the check, so such a row
     * is accepted and never cascaded.
     */
    public static final String QUERY_CREATE_TABLE_CONTACTS = "CREATE TABLE contacts(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "contact_id TEXT , " +
            "mob_number TEXT , " +
            "parent_server_id INTEGER , " +
            "device_server_id INTEGER , " +
            "kid_server_id INTEGER , " +
            "grp_id INTEGER , " +
            "is_block INTEGER , " +
            "group_type INTEGER , " +
            "contact_name TEXT, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";

    /**
     * The row key here is block_contact_id rather than id, so code that reads the key of this
     * table needs COL_BLOCK_CONTACT_ID, not COL_ID. Rows cascade away with their kids row.
     */
    public static final String QUERY_CREATE_TABLE_CONTACTS_SETTINGS = "CREATE TABLE contact_block_ids(" +
            "block_contact_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "mob_number TEXT , " +
            "grp_id INTEGER , " +
            "parent_server_id INTEGER , " +
            "kid_server_id INTEGER , " +
            "device_server_id INTEGER, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";

    /**
     * Holds only an AUTOINCREMENT key and a name. In SQLite, AUTOINCREMENT means a key freed by a
     * delete is never handed out again.
     */
    public static final String QUERY_CREATE_TABLE_BLOCK_GROUPS = "CREATE TABLE block_groups(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "grp_name TEXT )";

    /**
     * The id columns here are parent_id and kid_id, not the server ids. There is no foreign key,
     * so these rows are unaffected by deletes in kids.
     */
    public static final String QUERY_CREATE_TABLE_GROUPS_CHILD = "CREATE TABLE group_child(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "grp_id INTEGER , " +
            "parent_id INTEGER , " +
            "kid_id INTEGER , " +
            "view_type INTEGER , " +
            "is_enable INTEGER , " +
            "grp_child_name TEXT , " +
            "grp_child_description TEXT , " +
            "grp_child_checked INTEGER )";

    /**
     * Stores one TEXT column, setting, per kid_id and parent_id pair. Nothing in the schema makes
     * that pair unique, so duplicates are possible unless the writer prevents them.
     */
    public static final String QUERY_CREATE_TABLE_CALLSMS_SETTING = "CREATE TABLE callsms_setting(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "kid_id INTEGER, " +
            "parent_id INTEGER, " +
            "setting TEXT, " +
            "created_on TEXT, " +
            "updated_on TEXT )";


    /**
     * A new install gets paid with DEFAULT 0 straight from this statement. Because of that,
     * QUERY_ALTER_TABLE_FEATURES must not run against a table created here; SQLite would reject
     * the duplicate column.
     */
    public static final String QUERY_CREATE_TABLE_FEATURES = "CREATE TABLE features(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "feature_name TEXT, " +
            "feature_img INTEGER, " +
            "feature_id INTEGER, " +
            "status INTEGER, " +
            "created_on TEXT," +
            "updated_on TEXT, " +
            "paid INTEGER DEFAULT 0)";

    /**
     * ADD COLUMN with a DEFAULT makes every pre-existing row read paid = 0 at once, without
     * rewriting rows. SQLite allows only one column per ADD COLUMN statement, which is why each
     * added column has its own constant.
     */
    public static final String QUERY_ALTER_TABLE_FEATURES = "ALTER TABLE features ADD COLUMN paid INTEGER DEFAULT 0";


    /**
     * kid_server_id is declared INTEGER PRIMARY KEY, so it is the rowid alias. Inserting 12 twice
     * fails on the second insert with a constraint error. Omitting it lets SQLite assign the next
     * rowid. This column, not kid_id, is what every FOREIGN KEY here references. LONG gives
     * kid_dob NUMERIC affinity, so whole numbers are stored as integers. A row inserted without
     * app_version, is_linked or api_kid_features_done reads back 0 for each.
     */
    public static final String QUERY_CREATE_TABLE_KIDS = "CREATE TABLE kids(" +
            "kid_id INTEGER ," +
            "kid_f_name TEXT , " +
            "kid_l_name TEXT , " +
            "mob_number TEXT , " +
            "kid_dob LONG ," +
            "kid_server_id INTEGER PRIMARY KEY, " +
            "parent_server_id INTEGER , " +
            "kid_req_count INTEGER , " +
            "kid_lat TEXT , " +
            "kid_long TEXT , " +
            "is_panic_shown INTEGER , " +
            "kid_pofile_url TEXT , " +
            "app_version INTEGER DEFAULT 0, " +
            "is_linked INTEGER DEFAULT 0, " +
            "device_id INTEGER, " +
            "device_token TEXT, " +
            "kid_location TEXT, " +
            "gender INTEGER, " +
            "email TEXT, " +
            "api_kid_features_done INTEGER DEFAULT 0, " +
            "created_on TEXT ," +
            "updated_on TEXT )";


    /**
     * Adds app_version with DEFAULT 0 to an existing kids table, so old rows read 0. Running it
     * against a kids table created by QUERY_CREATE_TABLE_KIDS fails, because that table already
     * has the column.
     */
    public static final String QUERY_ALTER_TABLE_KIDS = "ALTER TABLE kids ADD COLUMN app_version INTEGER DEFAULT 0";

    /**
     * Same column and default as the kids ALTER, aimed at the parent table; it is valid only when
     * parent lacks app_version.
     */
    public static final String QUERY_ALTER_TABLE_PARENT = "ALTER TABLE parent ADD COLUMN app_version INTEGER DEFAULT 0";

    /**
     * Both parent_id and parent_server_id are stored, with nothing tying them to the parent table.
     */
    public static final String QUERY_CREATE_TABLE_LOGGED_PARENT = "CREATE TABLE logged_parent(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "parent_id INTEGER, " +
            "parent_server_id INTEGER, " +
            "created_on TEXT ," +
            "updated_on TEXT )";

    /**
     * kid_id is TEXT here while kids.kid_id is INTEGER. Comparisons between the two go through
     * SQLite type affinity, and there is no foreign key to cascade deletes.
     */
    public static final String QUERY_CREATE_TABLE_PANIC_CONTACT = "CREATE TABLE kid_panic_contact(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "kid_id TEXT , " +
            "contact_id TEXT , " +
            "panic_contact_name TEXT ," +
            "mob_number TEXT ," +
            "email_panic TEXT )";

    /**
     * Adds email_panic without a default, so rows that existed before the ALTER read NULL for it.
     */
    public static final String QUERY_ALTER_TABLE_KID_PANIC_EMAIL = "ALTER TABLE kid_panic_contact ADD COLUMN email_panic TEXT";

    /**
     * Shares the column name app_version with kids and is created with DEFAULT 0, matching
     * QUERY_ALTER_TABLE_PARENT. It also reuses kid_pofile_url, spelled exactly as in kids, so
     * COL_KID_PROFILE_URL works for both tables.
     */
    public static final String QUERY_CREATE_TABLE_PARENT = "CREATE TABLE parent(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "parent_server_id INTEGER, " +
            "parent_email TEXT, " +
            "contact_name TEXT, " +
            "mob_number TEXT, " +
            "kid_pofile_url TEXT, " +
            "created_on TEXT ," +
            "updated_on TEXT, " +
            "app_version INTEGER DEFAULT 0)";

    /**
     * Keeps kid_id as TEXT and kid_name with a parent_id, and has no link to kids. Deleting a kid
     * leaves these rows as they are.
     */
    public static final String QUERY_CREATE_TABLE_SELECTED_KID_PARENT_DASHB = "CREATE TABLE selected_kid_parent_dashb(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "kid_id TEXT , " +
            "kid_name TEXT ," +
            "parent_id INTEGER ," +
            "created_on TEXT ," +
            "updated_on TEXT )";

    /**
     * Cascades from kids through kid_server_id. Its is_panic flag is read through
     * COL_KID_IS_PANIC, a different column from kids.is_panic_shown.
     */
    public static final String QUERY_CREATE_TABLE_SELECT_KIDS = "CREATE TABLE selected_kid(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "kid_id INTEGER ," +
            "kid_server_id INTEGER ," +
            "kid_name TEXT , " +
            "kid_dob LONG , " +
            "is_panic INTEGER, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";


    /**
     * A row inserted without feature_id gets 0. A row inserted without setting_timestamp gets the
     * number 0, which TEXT affinity stores as the string "0". The leading spaces inside fragments
     * are ignored by the SQL parser.
     */
    public static final String QUERY_CREATE_TABLE_KID_FEATURES = "CREATE TABLE kid_features(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "kid_server_id INTEGER," +
            "parent_server_id INTEGER," +
            "feature_id INTEGER DEFAULT 0," +
            "is_enable INTEGER, " +
            " setting_timestamp TEXT DEFAULT 0, " +
            " FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";

    /**
     * Gives existing kid_features rows setting_timestamp "0", the same value new rows get from the
     * CREATE default.
     */
    public static final String QUERY_ALTER_TABLE_KID_FEATURES = "ALTER TABLE kid_features ADD COLUMN setting_timestamp TEXT DEFAULT 0";


    /**
     * DOUBLE gives kid_lat and kid_long REAL affinity here. The same names are TEXT in kids and
     * alerts, so COL_KID_LAT and COL_KID_LANG return different stored types depending on the table
     * read.
     */
    public static final String QUERY_CREATE_TABLE_KID_LOCATION = "CREATE TABLE kid_location(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "kid_server_id INTEGER, " +
            "parent_server_id INTEGER, " +
            "kid_lat DOUBLE, " +
            "kid_long DOUBLE, " +
            "location_time TEXT, " +
            "is_suspicious INTEGER, " +
            "last_lat DOUBLE, " +
            "last_lng DOUBLE, " +
            "last_lat_lng_time TEXT, " +
            "created_on TEXT, " +
            "updated_on TEXT, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";

    /**
     * Four ALTERs, one per column, because ADD COLUMN takes a single column. None of them has a
     * default, so rows that existed before read NULL for is_suspicious, last_lat, last_lng and
     * last_lat_lng_time.
     */
    public static final String QUERY_ALTER_TABLE_KID_LOCATION = "ALTER TABLE kid_location ADD COLUMN is_suspicious INTEGER";
    public static final String QUERY_ALTER_TABLE_KID_LOCATION2 = "ALTER TABLE kid_location ADD COLUMN last_lat DOUBLE";
    public static final String QUERY_ALTER_TABLE_KID_LOCATION3 = "ALTER TABLE kid_location ADD COLUMN last_lng DOUBLE";
    public static final String QUERY_ALTER_TABLE_KID_LOCATION4 = "ALTER TABLE kid_location ADD COLUMN last_lat_lng_time TEXT";

    /**
     * The key column is app_id, not id, so TABLE_ALL_APPS pairs with COL_APP_ID for row lookups.
     * is_installed defaults to 1, so an insert that omits it marks the app as installed.
     */
    public static final String QUERY_CREATE_TABLE_ALL_APPS = "CREATE TABLE all_apps(" +
            "app_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "app_server_id INTEGER," +
            "kid_server_id INTEGER," +
            "parent_server_id INTEGER," +
            "app_name TEXT, " +
            " app_category TEXT, " +
            " app_pkg_id TEXT, " +
            " icon TEXT, " +
            " device_server_id INTEGER, " +
            " is_installed INTEGER DEFAULT 1, " +
            "created_on TEXT ," +
            "updated_on TEXT, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";

    /**
     * Existing all_apps rows read is_installed = 1 after this runs, the same as rows inserted
     * later without that column.
     */
    public static final String QUERY_ALTER_TABLE_ALL_APPS = "ALTER TABLE all_apps ADD COLUMN is_installed INTEGER DEFAULT 1";

    //main category
    public static final String QUERY_CREATE_GENERAL_APP_CATEGORY = "CREATE TABLE general_app_category(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "category TEXT, " +
            "internal_category INTEGER " +
            ")";

    /**
     * Keyed by AUTOINCREMENT id, with kiosk_allowed_val per app_server_id, device and kid. Rows
     * cascade from kids.
     */
    public static final String QUERY_CREATE_TABLE_KIOSK_ALLOWED_APPS = "CREATE TABLE kiok_allowed_apps(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "app_server_id INTEGER, " +
            "kiosk_allowed_val INTEGER, " +
            "device_server_id INTEGER, " +
            " kid_server_id INTEGER," +
            "parent_server_id INTEGER, " +
            "created_on TEXT ," +
            "updated_on TEXT, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";

    /**
     * Holds only ids and no time value of its own. Rows cascade away with their kid.
     */
    public static final String QUERY_CREATE_TABLE_APP_TIME = "CREATE TABLE app_time(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "app_server_id INTEGER," +
            "device_server_id INTEGER, " +
            " kid_server_id INTEGER," +
            "parent_server_id INTEGER, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";

    /**
     * Every numeric column defaults to -1, so an omitted value reads back as -1, not NULL. Queries
     * filtering with IS NULL will not find unset rows here. There is no foreign key, so a kid's
     * rows outlive that kid's kids row.
     */
    public static final String QUERY_CREATE_TABLE_APP_TIME_LIMIT_GROUP_DAYS = "CREATE TABLE app_time_limit_group_days(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "kid_server_id INTEGER DEFAULT -1, " +
            "parent_server_id INTEGER DEFAULT -1, " +
            "group_id INTEGER DEFAULT -1, " +
            "day_enum INTEGER DEFAULT -1, " +
            "day_val INTEGER DEFAULT -1, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Same -1 convention as the days table. app_id here is read through COL_APP_TIME_LIMIT_APP_ID,
     * which holds the same text as COL_APP_ID.
     */
    public static final String QUERY_CREATE_TABLE_APP_TIME_LIMIT_GROUP_APPS = "CREATE TABLE app_time_limit_group_apps(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "kid_server_id INTEGER DEFAULT -1, " +
            "parent_server_id INTEGER DEFAULT -1, " +
            "group_id INTEGER DEFAULT -1, " +
            "app_id INTEGER DEFAULT -1, " +
            "temp_day_enum INTEGER DEFAULT -1, " +
            "temp_day_val INTEGER DEFAULT -1, " +
            "temp_request_status INTEGER DEFAULT -1, " +
            "is_temp_day_running INTEGER DEFAULT -1, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Example: inserting only kid_server_id, group_id and group_name yields temp_day_val -1,
     * temp_request_timestamp -1, alert_ticket_id -1, is_enable 1 and setting_timestamp "0".
     */
    public static final String QUERY_CREATE_TABLE_APP_TIME_LIMIT_GROUP = "CREATE TABLE app_time_limit_group(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
            " created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Despite the constant name, this creates app_time_limit_stats, the table named by
     * TABLE_APP_TIME_LIMIT_STATS. current_time, previous_time and difference_time all default to
     * -1.
     */
    public static final String QUERY_CREATE_TABLE_APP_STATS = "CREATE TABLE app_time_limit_stats(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "kid_server_id INTEGER DEFAULT -1, " +
            "parent_server_id INTEGER DEFAULT -1, " +
            "group_id INTEGER DEFAULT -1, " +
            "current_time INTEGER DEFAULT -1, " +
            "day_enum INTEGER DEFAULT -1, " +
            "previous_time INTEGER DEFAULT -1, " +
            "difference_time INTEGER DEFAULT -1, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Tracks a status per api_type for a kid and parent pair. There is no uniqueness constraint,
     * so several rows for one pair and type can exist.
     */
    public static final String QUERY_CREATE_TABLE_API_DONE_STATUS = "CREATE TABLE api_done_status(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "kid_server_id INTEGER, " +
            "parent_server_id INTEGER, " +
            "status INTEGER, " +
            "api_type INTEGER, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Holds app_name and is_enable with no kid or parent column.
     */
    public static final String QUERY_CREATE_TABLE_APPS = "CREATE TABLE apps(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "app_name TEXT , " +
            "is_enable INTEGER , " +
            "created_on TEXT, " +
            "updated_on TEXT)";


    /**
     * Keeps app_block_val per app_server_id and kid, cascading from kids.
     */
    public static final String QUERY_CREATE_TABLE_BLOCK_APPS = "CREATE TABLE app_blocker(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "app_server_id INTEGER," +
            "app_block_val INTEGER, " +
            "device_server_id INTEGER, " +
            " kid_server_id INTEGER," +
            "parent_server_id INTEGER, " +
            "created_on TEXT ," +
            "updated_on TEXT, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";

    /**
     * Six INTEGER flag columns per kid and parent pair. Each is read through the matching
     * COL_BLOCK_ or COL_MONITOR_ constant, and rows cascade from kids.
     */
    public static final String QUERY_CREATE_TABLE_KID_CONTACTS_SETTINGS = "CREATE TABLE kid_contacts_settings(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "col_block_incoming INTEGER , " +
            "col_block_outgoing INTEGER , " +
            "parent_server_id INTEGER , " +
            "kid_server_id INTEGER , " +
            "col_block_incoming_unknown INTEGER , " +
            "col_monitor_sms INTEGER , " +
            "col_monitor_calls INTEGER , " +
            "col_block_outgoing_unknown INTEGER, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";

    /**
     * The centre coordinates are TEXT, while radius and speed_limit are DOUBLE with DEFAULT 0. An
     * omitted radius therefore reads 0.0, not NULL.
     */
    public static final String QUERY_CREATE_TABLE_GPS_SETTINGS = "CREATE TABLE gps_settings(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "kid_server_id INTEGER, " +
            "parent_server_id INTEGER, " +
            "center_add TEXT, " +
            "center_lat TEXT, " +
            "center_long TEXT, " +
            "radius DOUBLE DEFAULT 0, " +
            "speed_limit DOUBLE DEFAULT 0," +
            "created_on TEXT, " +
            "updated_on TEXT, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";

    /**
     * gps_user_id is TEXT and there is no kid_server_id, so nothing links these rows to a kid or
     * cascades them.
     */
    public static final String QUERY_CREATE_TABLE_GPS_GEOFENCE = "CREATE TABLE gps_geofence(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "gps_user_id TEXT , " +
            "gps_action TEXT , " +
            "gps_time TEXT , " +
            "gps_radius REAL ," +
            "created_on TEXT ," +
            "updated_on TEXT )";

    /**
     * Carries the same schedule columns as time_scheduler_item, from bitwise_day through
     * schedule_to_min. item_type defaults to -1 and feature_id to 0. alert_type_id and
     * alert_ticket_id are declared LONG, which gives NUMERIC affinity; integer values are still
     * stored as integers.
     */
    public static final String QUERY_CREATE_TABLE_ALERTS = "CREATE TABLE alerts(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "kid_id TEXT, " +
            "parent_id TEXT," +
            "kid_server_id INTEGER, " +
            "parent_server_id INTEGER, " +
            "icon TEXT, " +
            "app_server_id INTEGER, " +
            "kid_lat TEXT, " +
            "kid_long TEXT," +
            "item_type INTEGER DEFAULT -1, " +
            "item_schedule_id INTEGER, " +
            "bitwise_day INTEGER, " +
            "schedule_from_total INTEGER, " +
            "schedule_to_total INTEGER, " +
            "schedule_from_hr INTEGER, " +
            "schedule_to_hr INTEGER, " +
            "schedule_from_min INTEGER, " +
            "schedule_to_min INTEGER, " +
            "feature_id INTEGER DEFAULT 0, " +
            "alert_type_id LONG, " +
            "status INTEGER, " +
            "alert_ticket_id LONG, " +
            "alert_date_time TEXT, " +
            "alert_msg TEXT, " +
            "server_timestamp TEXT, " +
            "created_on TEXT, " +
            "updated_on TEXT, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";

    /**
     * Every key-like column defaults to 0, so an omitted alert_ticket_id, feature_id or
     * alert_type_id reads 0. It keys on parent and kid server ids, with no foreign key.
     */
    public static final String QUERY_CREATE_TABLE_DELETED_DATA_CACHE = "CREATE TABLE deleted_data_cache(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "parent_server_id INTEGER, " +
            "kid_server_id INTEGER, " +
            "alert_ticket_id INTEGER DEFAULT 0, " +
            "feature_id INTEGER DEFAULT 0, " +
            "alert_type_id INTEGER DEFAULT 0, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Holds only a name per AUTOINCREMENT id.
     */
    public static final String QUERY_CREATE_TABLE_ALERT_TYPES = "CREATE TABLE alert_types(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "alert_type_name TEXT ," +
            "created_on TEXT ," +
            "updated_on TEXT )";

    /**
     * Shares the schedule column names with alerts, so the COL_SCHEDULE_ and COL_BITWISE_DAY
     * constants address both tables. setting_timestamp defaults to "0", and rows cascade from
     * kids.
     */
    public static final String QUERY_CREATE_TABLE_TIME_SCHEDULER_ITEM = "CREATE TABLE time_scheduler_item(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "kid_server_id INTEGER, " +
            "parent_server_id INTEGER, " +
            "item_type INTEGER, " +
            "item_schedule_id INTEGER, " +
            "is_enable INTEGER, " +
            "bitwise_day INTEGER, " +
            "schedule_from_total INTEGER, " +
            "schedule_to_total INTEGER, " +
            "schedule_from_hr INTEGER, " +
            "schedule_to_hr INTEGER, " +
            "schedule_from_min INTEGER, " +
            "schedule_to_min INTEGER, " +
            "app_server_id INTEGER, " +
            "setting_timestamp TEXT DEFAULT 0, " +
            " created_on TEXT, " +
            "updated_on TEXT, " +
            "FOREIGN KEY (kid_server_id) REFERENCES kids(kid_server_id) ON DELETE CASCADE)";


    /**
     * Brings an existing time_scheduler_item table up to the CREATE layout for setting_timestamp,
     * filling old rows with "0".
     */
    public static final String QUERY_ALTER_TABLE_TIME_SCHEDULER_ITEM = "ALTER TABLE time_scheduler_item ADD COLUMN setting_timestamp TEXT DEFAULT 0";

    /**
     * The TABLE_ constant is declared next to its CREATE string, and both spell c2cpool.
     */
    public static final String TABLE_C2CPOOL = "c2cpool";
    /**
     * All values default to 0, payload included; because payload has TEXT affinity, an omitted
     * value is stored as the string "0".
     */
    public static final String QUERY_CREATE_TABLE_C2CPOOL = "CREATE TABLE c2cpool(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "parent_server_id INTEGER, " +
            "kid_server_id INTEGER, " +
            "payload TEXT DEFAULT 0, " +
            "cgts INTEGER DEFAULT 0, " +
            "status INTEGER DEFAULT 0, " +
            "acknowledged INTEGER DEFAULT 0, " +
            "c2c_type INTEGER DEFAULT 0, " +
            "alert_ticket_id INTEGER DEFAULT 0, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Names c2cpool_k2p, whose layout matches c2cpool plus an alert_type_id column.
     */
    public static final String TABLE_C2CPOOLK2P = "c2cpool_k2p";
    /**
     * Has the same defaults as c2cpool, with alert_type_id also defaulting to 0.
     */
    public static final String QUERY_CREATE_TABLE_C2CPOOL_K2P = "CREATE TABLE c2cpool_k2p(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "parent_server_id INTEGER, " +
            "kid_server_id INTEGER, " +
            "payload TEXT DEFAULT 0, " +
            "cgts INTEGER DEFAULT 0, " +
            "status INTEGER DEFAULT 0, " +
            "acknowledged INTEGER DEFAULT 0, " +
            "c2c_type INTEGER DEFAULT 0, "+
            "alert_type_id INTEGER DEFAULT 0, " +
            "alert_ticket_id INTEGER DEFAULT 0, " +
            "created_on TEXT, " +
            "updated_on TEXT)";

    /**
     * Names last_cgts, which stores a cgts value per parent, kid, c2c_type and alert_type_id.
     */
    public static final String TABLE_LAST_CGTS = "last_cgts";
    /**
     * Nothing here makes the parent, kid and type combination unique, so more than one cgts row
     * per combination can exist.
     */
    public static final String QUERY_CREATE_TABLE_LAST_CGTS = "CREATE TABLE last_cgts(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "parent_server_id INTEGER, " +
            "kid_server_id INTEGER, " +
            "cgts INTEGER DEFAULT 0, " +
            "c2c_type INTEGER DEFAULT 0, " +
            "alert_type_id INTEGER DEFAULT 0, " +
            "created_on TEXT, " +
            "updated_on TEXT)";

    /**
     * Column names in this table mix camel case and snake case. SQLite matches them ignoring case,
     * but the COL_ constants keep the exact spelling used here.
     */
    public static final String TABLE_GENERAL_SETTING = "general_setting";
    /**
     * MaxAttemptCount and ResetAttemptAfterMinutes default to -1. The other setting columns have
     * no default and read NULL when omitted.
     */
    public static final String QUERY_CREATE_TABLE_GENERAL_SETTING = "CREATE TABLE general_setting(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "isServerNotificationEnabled INTEGER, " +
            "isServerSmsEnabled INTEGER, " +
            "iconBaseUrl TEXT, "+
            "productsurl TEXT, "+
            "subscription_cache_duration TEXT, "+
            "endorsement_interval TEXT, "+
            "MaxAttemptCount INTEGER DEFAULT -1, "+
            "ResetAttemptAfterMinutes INTEGER DEFAULT -1, "+
            "created_on TEXT, " +
            "updated_on TEXT )";

    /**
     * Three separate ALTERs because ADD COLUMN handles one column per statement. productsurl gets
     * no default, so old rows read NULL. The two attempt columns give old rows -1.
     */
    public static final String QUERY_ALTER_TABLE_GENERAL_SETTING = "ALTER TABLE general_setting ADD COLUMN productsurl TEXT";
    public static final String QUERY_ALTER_TABLE_GENERAL_SETTING1 = "ALTER TABLE general_setting ADD COLUMN MaxAttemptCount INTEGER DEFAULT -1";
    public static final String QUERY_ALTER_TABLE_GENERAL_SETTING2 = "ALTER TABLE general_setting ADD COLUMN ResetAttemptAfterMinutes INTEGER DEFAULT -1";

    /**
     * Names other_permissions. Its gps_state, restart_time and accessibility_event columns default
     * to -1.
     */
    public static final String TABLE_OTHER_PERMISSIONS = "other_permissions";
    /**
     * There is no kid or parent column, so the table has no per-kid scope in its schema.
     */
    public static final String QUERY_CREATE_TABLE_OTHER_PERMISSION = "CREATE TABLE other_permissions(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "gps_state INTEGER DEFAULT -1, " +
            "restart_time INTEGER DEFAULT -1, " +
            "accessibility_event INTEGER DEFAULT -1, " +
            "created_on TEXT, " +
            "updated_on TEXT)";

    /**
     * Names payment_detail.
     */
    public static final String TABLE_PAYMENT_DETAIL = "payment_detail";
    /**
     * subscription_server_id and remaining_time are LONG, which gives NUMERIC affinity. The column
     * named key is allowed because SQLite accepts KEY as an identifier. purchase_state,
     * auto_renewing, key and active default to -1.
     */
    public static final String QUERY_CREATE_TABLE_PAYMENT_DETAIL = "CREATE TABLE payment_detail(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "parent_server_id INTEGER DEFAULT 0, " +
            "subscription_server_id LONG DEFAULT 0, " +
            "paid INTEGER DEFAULT 0, " +
            "order_id TEXT, " +
            "product_id TEXT, " +
            "purchase_time TEXT, " +
            "purchase_state INTEGER DEFAULT -1, " +
            "purchase_token TEXT, " +
            "auto_renewing INTEGER DEFAULT -1, " +
            "key INTEGER DEFAULT -1, " +
            "start_time TEXT, " +
            "end_time TEXT, " +
            "active INTEGER DEFAULT -1, " +
            "remaining_time LONG, " +
            "subscription_period TEXT, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Adds subscription_period without a default, so payment_detail rows written before the ALTER
     * read NULL there.
     */
    public static final String QUERY_ALTER_TABLE_PAYMENT_DETAIL = "ALTER TABLE payment_detail ADD COLUMN subscription_period TEXT";

    /**
     * Names inapp_settings.
     */
    public static final String TABLE_INAPP_SETTINGS = "inapp_settings";
    /**
     * seasonal_offer_discount and seasonal_offer_img_url are declared BOOLEAN, which SQLite maps
     * to NUMERIC affinity; it has no separate boolean storage class.
     */
    public static final String QUERY_CREATE_TABLE_INAPP_SETTINGS = "CREATE TABLE inapp_settings(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "seasonal_offer_discount BOOLEAN, " +
            "active INTEGER DEFAULT -1, " +
            "seasonal_offer_product_id TEXT, " +
            "seasonal_offer_img_url BOOLEAN, "+
            "seasonal_offer_url TEXT " +
            ")";

    /**
     * Names inapp_products.
     */
    public static final String TABLE_INAPP_PRODUCTS = "inapp_products";
    /**
     * disc defaults to 0 and active to -1. key shares its name with the payment_detail column, so
     * COL_KEY addresses both tables.
     */
    public static final String QUERY_CREATE_TABLE_INAPP_PRODUCTS = "CREATE TABLE inapp_products(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "product_id TEXT, " +
            "price TEXT, " +
            "key INTEGER DEFAULT -1, " +
            "subscription_period TEXT, " +
            "title TEXT, " +
            "description TEXT, " +
            "disc INTEGER DEFAULT 0, " +
            "active INTEGER DEFAULT -1, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Names seasonal_products.
     */
    public static final String TABLE_SEASONAL_PRODUCTS = "seasonal_products";
    /**
     * original_product_id sits beside product_id, and the column list matches
     * inapp_discounted_products exactly. A query written for one table runs unchanged on the
     * other.
     */
    public static final String QUERY_CREATE_TABLE_SEASONAL_PRODUCTS = "CREATE TABLE seasonal_products(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "original_product_id TEXT, " +
            "product_id TEXT, " +
            "price TEXT, " +
            "subscription_period TEXT, " +
            "title TEXT, " +
            "description TEXT, " +
            "active INTEGER DEFAULT -1, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Names inapp_discounted_products.
     */
    public static final String TABLE_INAPP_DISCOUNTED_PRODUCTS = "inapp_discounted_products";
    /**
     * Same layout as seasonal_products, with active defaulting to -1.
     */
    public static final String QUERY_CREATE_TABLE_INAPP_DISCOUNTED_PRODUCTS = "CREATE TABLE inapp_discounted_products(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "original_product_id TEXT, " +
            "product_id TEXT, " +
            "price TEXT, " +
            "subscription_period TEXT, " +
            "title TEXT, " +
            "description TEXT, " +
            "active INTEGER DEFAULT -1, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * TABLE_ALL_APPS names the table built by QUERY_CREATE_TABLE_ALL_APPS. The column constants
     * that follow are shared: app_server_id, kid_server_id and device_server_id appear in several
     * tables, not just all_apps.
     */
    public static final String TABLE_ALL_APPS = "all_apps";
    public static final String COL_APP_ID = "app_id";
    public static final String COL_APP_NAME = "app_name";
    public static final String COL_APP_CATEGORY = "app_category";
    public static final String COL_APP_PKG_ID = "app_pkg_id";
    /**
     * app_version is a column of kids and parent, not of all_apps.
     */
    public static final String COL_APP_VERSION = "app_version";
    public static final String COL_ICON = "icon";
    public static final String COL_DEVICE_SERVER_ID = "device_server_id";
    public static final String COL_APP_SERVER_ID = "app_server_id";
    /**
     * kid_server_id is the FOREIGN KEY column in every cascading table and the primary key of
     * kids.
     */
    public static final String COL_KID_SERVER_ID = "kid_server_id";
    public static final String COL_IS_INSTALLED = "is_installed";
    public static final String COL_APP_PKG_NAME = "app_pkg_name";
    public static final String COL_APP_CURRENT_TIME = "current_time";
    public static final String COL_APP_PREVIOUS_TIME = "previous_time";
    public static final String COL_APP_DIFFERENCE_TIME = "difference_time";

    /**
     * Names notif_settings and notif_usr, the two notification tables built below.
     */
    public static final String TABLE_NOTIF_SETTINGS = "notif_settings";
    public static final String TABLE_NOTIF_USR = "notif_usr";
    /**
     * None of the columns has a default, so every omitted value reads NULL.
     */
    public static final String QUERY_CREATE_TABLE_NOTIF_SETTINGS = "CREATE TABLE notif_settings(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "state INTEGER, " +
            "notif_source INTEGER, " +
            "start_on_event INTEGER, " +
            "days_after_event INTEGER, " +
            "freq INTEGER, " +
            "impressions INTEGER, " +
            "notif_action INTEGER, " +
            "notif_msg_index INTEGER, " +
            "title TEXT, " +
            "message TEXT, " +
            "bigpic TEXT, " +
            "large_icon TEXT, " +
            "web_url TEXT, " +
            "delayloadiffound INTEGER, " +
            "language_id INTEGER, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Seven ALTERs, one per column, for title through language_id. None has a default, so older
     * rows read NULL for each added column.
     */
    public static final String QUERY_ALTER_TABLE_NOTIF_SETTING1 = "ALTER TABLE notif_settings ADD COLUMN title TEXT";
    public static final String QUERY_ALTER_TABLE_NOTIF_SETTING2 = "ALTER TABLE notif_settings ADD COLUMN message TEXT";
    public static final String QUERY_ALTER_TABLE_NOTIF_SETTING3 = "ALTER TABLE notif_settings ADD COLUMN bigpic TEXT";
    public static final String QUERY_ALTER_TABLE_NOTIF_SETTING4 = "ALTER TABLE notif_settings ADD COLUMN large_icon TEXT";
    public static final String QUERY_ALTER_TABLE_NOTIF_SETTING5 = "ALTER TABLE notif_settings ADD COLUMN web_url TEXT";
    public static final String QUERY_ALTER_TABLE_NOTIF_SETTING6 = "ALTER TABLE notif_settings ADD COLUMN delayloadiffound INTEGER";
    public static final String QUERY_ALTER_TABLE_NOTIF_SETTING7 = "ALTER TABLE notif_settings ADD COLUMN language_id INTEGER";

    /**
     * Keyed on parent_server_id only. It tracks spent_impression, spent_days and is_completed for
     * each notif_action.
     */
    public static final String QUERY_CREATE_TABLE_NOTIF_USR = "CREATE TABLE notif_usr(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "parent_server_id INTEGER, " +
            "notif_action INTEGER, " +
            "spent_impression INTEGER, " +
            "spent_days INTEGER, " +
            "is_completed INTEGER, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * url and url_is_domain are columns of url_table. url_id appears only in white_black_list,
     * where COL_URL_ID addresses it.
     */
    public static final String TABLE_URL = "url_table";
    public static final String COL_URL = "url";
    public static final String COL_URL_ID = "url_id";
    public static final String COL_URL_IS_DOMAIN = "url_is_domain";
    public static final String QUERY_CREATE_TABLE_URL = "CREATE TABLE url_table(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "url TEXT, " +
            "url_is_domain INTEGER, " +
            "category_id INTEGER, " +
            "created_on TEXT, " +
            "updated_on TEXT )";

    /**
     * category_id is used both here and in url_table, so COL_CATEGORY_ID addresses both tables.
     */
    public static final String TABLE_INTERNET_CATEGORY = "internet_category";
    public static final String COL_CATEGORY_ID = "category_id";
    public static final String COL_CATEGORY_NAME = "category_name";
    public static final String COL_CATEGORY_BLOCKED = "category_blocked";
    public static final String QUERY_CREATE_TABLE_INTERNET_CATEGORY = "CREATE TABLE internet_category(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "category_name TEXT, " +
            "category_id INTEGER, " +
            "category_blocked INTEGER, " +
            "created_on TEXT, " +
            "updated_on TEXT )";

    /**
     * Despite the constant name, the value is white_black_list, the table built by
     * QUERY_CREATE_TABLE_WHITE_BLACK_LIST.
     */
    public static final String TABLE_BLOCK_EXCLUSION_LIST = "white_black_list";
    public static final String QUERY_CREATE_TABLE_WHITE_BLACK_LIST = "CREATE TABLE white_black_list(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "url TEXT, " +
            "url_id INTEGER, " +
            "url_blocked INTEGER, " +
            "url_active INTEGER, " +
            "created_on TEXT, " +
            "updated_on TEXT )";

    /**
     * Names PERMISSIONS_STATUS in upper case. SQLite resolves the name regardless of case.
     */
    public static final String TABLE_PERMISSIONS_STATUS = "PERMISSIONS_STATUS";
    /**
     * Every numeric column except the two ids defaults to -1. The column named enum is an ordinary
     * identifier in SQLite.
     */
    public static final String QUERY_CREATE_TABLE_PERMISSION_STATUS = "CREATE TABLE PERMISSIONS_STATUS(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "parent_server_id INTEGER, " +
            "kid_server_id INTEGER, " +
            "name TEXT, " +
            "enum INTEGER DEFAULT -1, " +
            "start_timestamp INTEGER DEFAULT -1, " +
            "stop_timestamp INTEGER DEFAULT -1, " +
            "last_status INTEGER DEFAULT -1, " +
            "service_start_timestamp INTEGER DEFAULT -1, " +
            "service_stop_timestamp INTEGER DEFAULT -1, " +
            "last_service_status INTEGER DEFAULT -1, " +
            "is_updated INTEGER DEFAULT -1, " +
            "created_on TEXT, " +
            "updated_on TEXT" +
            ")";

    /**
     * Adds is_updated with DEFAULT -1, so existing rows read -1. The trailing space is ignored by
     * the SQL parser.
     */
    public static final String QUERY_ALTER_TABLE_KID_PERMISSION_STATUS_IS_UPDATED = "ALTER TABLE PERMISSIONS_STATUS ADD COLUMN is_updated INTEGER DEFAULT -1 ";

    /**
     * These table-name constants match the CREATE strings for alert_types, alerts and
     * deleted_data_cache above.
     */
    public static final String TABLE_ALERT_TYPES = "alert_types";
    public static final String TABLE_ALERTS = "alerts";
    public static final String TABLE_DELETED_DATA_CACHE = "deleted_data_cache";
    public static final String TABLE_ACCESS_TOKEN = "access_token";
    /**
     * Holds one access_token TEXT value per row, with no constraint limiting the table to one row.
     */
    public static final String QUERY_CREATE_TABLE_ACCESS_TOKEN = "CREATE TABLE access_token(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "access_token TEXT, " +
            "created_on TEXT, " +
            "updated_on TEXT)";
    /**
     * Names the table built by QUERY_CREATE_TABLE_PANIC_CONTACT.
     */
    public static final String TABLE_KID_PANIC_CONTACT = "kid_panic_contact";

    /**
     * kid_name exists in selected_kid and selected_kid_parent_dashb. kids itself splits the name
     * into kid_f_name and kid_l_name.
     */
    public static final String COL_KID_NAME = "kid_name";
    public static final String COL_KID_DOB = "kid_dob";
    public static final String COL_MOB_NUMBER = "mob_number";

    /**
     * parent_id and parent_server_id are distinct columns, and several tables carry only one of
     * the two.
     */
    public static final String COL_PARENT_ID = "parent_id";
    public static final String COL_PARENT_SERVER_ID = "parent_server_id";
    public static final String COL_PARENT_EMAIL = "parent_email";

    public static final String COL_KID_F_NAME = "kid_f_name";
    /**
     * The double underscore is part of the constant's name only. Its value is panic_contact_name,
     * the column declared in kid_panic_contact.
     */
    public static final String COL__PANIC_CONTACT_NAME = "panic_contact_name";
    public static final String COL_EMAIL_PANIC = "email_panic";
    public static final String COL_CONTACT_NAME = "contact_name";

    public static final String COL_CONTACT_ID = "contact_id";

    public static final String COL_KID_ID = "kid_id";
    public static final String COL_KID_L_NAME = "kid_l_name";

    /**
     * Each value is a column of kid_contacts_settings. The block flags are split by direction and
     * by known versus unknown callers.
     */
    public static final String COL_BLOCK_ALL_INCOMING = "col_block_incoming";
    public static final String COL_BLOCK_ALL_OUTGOING = "col_block_outgoing";
    public static final String COL_BLOCK_UNKNOWN_OUTGOING = "col_block_outgoing_unknown";
    public static final String COL_BLOCK_UNKNOWN_INCOMING = "col_block_incoming_unknown";
    public static final String COL_MONITOR_CALLS = "col_monitor_calls";
    public static final String COL_MONITOR_SMS = "col_monitor_sms";


    public static final String COL_BLOCK_CONTACT_ID = "block_contact_id";

    /**
     * grp_id appears in contacts, contact_block_ids and group_child. grp_name exists only in
     * block_groups.
     */
    public static final String COL_GROUP_ID = "grp_id";
    public static final String COL_GROUP_NAME = "grp_name";
    public static final String COL_VIEW_TYPE = "view_type";
    public static final String COL_GROUP_TYPE = "group_type";
    /**
     * is_enable is used by group_child, features, kid_features, apps, time_scheduler_item and
     * app_time_limit_group.
     */
    public static final String COL_IS_ENABLED = "is_enable";
    public static final String COL_IS_BLOCK = "is_block";
    public static final String COL_GROUP_CHILD_NAME = "grp_child_name";
    public static final String COL_GROUP_CHILD_DESCRIPTION = "grp_child_description";
    public static final String COL_GROUP_CHILD_CHECKED = "grp_child_checked";

    public static final String COL_KID_REQ_COUNT = "kid_req_count";
    public static final String COL_KID_LAT = "kid_lat";
    /**
     * Holds kid_long, the longitude column in kids and alerts. Its counterpart in kid_location is
     * also named kid_long, declared there as DOUBLE.
     */
    public static final String COL_KID_LANG = "kid_long";
    public static final String COL_KID_IS_PANIC = "is_panic";
    public static final String COL_KID_PANIC_SHOWN = "is_panic_shown";
    /**
     * The value keeps the spelling kid_pofile_url used by the kids and parent CREATE strings.
     * Changing it here alone would point queries at a column that does not exist.
     */
    public static final String COL_KID_PROFILE_URL = "kid_pofile_url";
    public static final String COL_IS_LINKED = "is_linked";
    public static final String COL_DEVICE_ID = "device_id";
    public static final String COL_DEVICE_TOKEN = "device_token";
    public static final String COL_KID_LOCATION = "kid_location";
    public static final String COL_GENDER = "gender";
    public static final String COL_EMAIL = "email";
    public static final String COL_IS_API_KID_FEATURES_DONE = "api_kid_features_done";

    /**
     * group_id is shared by all four app_time_limit tables.
     */
    public static final String COL_APP_TIME_LIMIT_GROUP_ID = "group_id";
    public static final String COL_APP_TIME_LIMIT_GROUP_NAME = "group_name";
    /**
     * day_enum appears in app_time_limit_group_days and app_time_limit_stats; the temp_ variants
     * live in the group and group_apps tables.
     */
    public static final String COL_APP_TIME_LIMIT_DAY_ENUM = "day_enum";
    public static final String COL_APP_TIME_LIMIT_DAY_VAL = "day_val";
    public static final String COL_APP_TIME_LIMIT_TEMP_DAY_ENUM = "temp_day_enum";
    public static final String COL_APP_TIME_LIMIT_TEMP_DAY_VAL = "temp_day_val";
    public static final String COL_APP_TIME_LIMIT_TEMP_REQUEST_STATUS = "temp_request_status";
    public static final String COL_APP_TIME_LIMIT_TEMP_REQUEST_TIMESTAMP = "temp_request_timestamp";
    public static final String COL_APP_TIME_LIMIT_IS_TEMP_DAY_RUNNING = "is_temp_day_running";

    /**
     * kiosk_allowed_val and app_block_val are the value columns of kiok_allowed_apps and
     * app_blocker respectively.
     */
    public static final String COL_KIOSK_ALLOWED_VAL = "kiosk_allowed_val";
    public static final String COL_APP_BLOCK_VALUE = "app_block_val";
    public static final String COL_APP_BLOCK_ID = "app_block_id";
    public static final String COL_PRODUCT_ID = "product_id";
    public static final String COL_PRICE = "price";
    /**
     * key is a column in both payment_detail and inapp_products.
     */
    public static final String COL_KEY = "key";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_DISC = "disc";
    /**
     * These four values are columns of inapp_settings, spelled exactly as in its CREATE string.
     */
    public static final String SEASONAL_OFFER_DISCOUNT = "seasonal_offer_discount";
    public static final String SEASONAL_OFFER_PRODUCT_ID = "seasonal_offer_product_id";
    public static final String SEASONAL_OFFER_IMG_URL = "seasonal_offer_img_url";
    public static final String SEASONAL_OFFER_URL = "seasonal_offer_url";

    /**
     * The values keep the mixed case used in general_setting.
     */
    public static final String COL_ICONBASEURL = "iconBaseUrl";
    public static final String COL_PRODUCTSURL = "productsurl";
    public static final String COL_SUBSCRIPTIONCACHEDURATION = "subscription_cache_duration";
    public static final String COL_ENDORSEMENTINTERVAL = "endorsement_interval";
    public static final String COL_MAXATTEMPTCOUNT = "MaxAttemptCount";
    public static final String COL_RESETATTEMPTAFTERMINUTES = "ResetAttemptAfterMinutes";

    /**
     * Holds app_id, the same text as COL_APP_ID, for use with app_time_limit_group_apps.
     */
    public static final String COL_APP_TIME_LIMIT_APP_ID = "app_id";

    /**
     * The camel case spelling matches the general_setting CREATE string.
     */
    public static final String COL_ISSERVERNOTIFICATIONENABLED = "isServerNotificationEnabled";
    public static final String COL_ISSERVERSMSENABLED = "isServerSmsEnabled";

    /**
     * radius and speed_limit are the DOUBLE columns of gps_settings.
     */
    public static final String COL_RADIUS = "radius";
    public static final String COL_SPEED_LIMIT = "speed_limit";
    public static final String COL_RESTART_TIME = "restart_time";

    /**
     * The centre columns of gps_settings are TEXT, so their values come back as strings.
     */
    public static final String COL_CENTER_ADD = "center_add";
    public static final String COL_CENTER_LAT = "center_lat";
    public static final String COL_CENTER_LONG = "center_long";

    /**
     * These values are the four data columns of gps_geofence; gps_state instead belongs to
     * other_permissions.
     */
    public static final String COL_GPS_USER_ID = "gps_user_id";
    public static final String COL_GPS_ACTION = "gps_action";
    public static final String COL_GPS_TIME = "gps_time";
    public static final String COL_GPS_RADIUS = "gps_radius";
    public static final String COL_GPS_STATE = "gps_state";

    /**
     * kids is the table every FOREIGN KEY here references, and kid_features is one of the tables
     * that cascade from it.
     */
    public final static String TABLE_KIDS = "kids";
    public final static String TABLE_KID_FEATURES = "kid_features";
    public final static String COL_FEATURE_NAME = "feature_name";
    public final static String COL_FEATURE_IMG = "feature_img";
    public final static String COL_FEATURE_ID = "feature_id";

    /**
     * status is shared by features, api_done_status, alerts and both c2cpool tables. state is used
     * only by notif_settings.
     */
    public static final String COL_STATUS = "status";
    public static final String COL_STATE = "state";

    /**
     * id is the AUTOINCREMENT key of most tables, but not of kids, all_apps or contact_block_ids.
     * created_on and updated_on are TEXT wherever they appear.
     */
    public static final String COL_ID = "id";
    public static final String COL_CREATED_ON = "created_on";
    public static final String COL_UPDATED_ON = "updated_on";

    public final static String TABLE_CONTACTS = "contacts";
    public final static String TABLE_SELECTED_KID = "selected_kid";
    public final static String TABLE_SELECTED_KID_PARENT_DASHB = "selected_kid_parent_dashb";
    public final static String TABLE_APPS = "apps";
    /**
     * The value is contact_block_ids, the table whose key column is block_contact_id.
     */
    public final static String TABLE_BLOCK_IDS = "contact_block_ids";
    public final static String TABLE_CALLSMS_SETTING = "callsms_setting";

    public final static String TABLE_APP_BLOCKER = "app_blocker";
    public final static String TABLE_APP_TIME_LIMIT_GROUP_DAYS = "app_time_limit_group_days";
    public final static String TABLE_API_DONE_STATUS = "api_done_status";
    public final static String TABLE_APP_TIME_LIMIT_STATS = "app_time_limit_stats";
    public final static String TABLE_APP_TIME_LIMIT_GROUP_APPS = "app_time_limit_group_apps";
    public final static String TABLE_APP_TIME_LIMIT_GROUP = "app_time_limit_group";
    public final static String TABLE_KID_CONTACTS_SETTINGS = "kid_contacts_settings";
    public final static String TABLE_LOGGED_PARENT = "logged_parent";
    public final static String TABLE_PARENT = "parent";
    /**
     * The value is block_groups, matching QUERY_CREATE_TABLE_BLOCK_GROUPS and
     * QUERY_DROP_TABLE_EXPAND_GROUPS.
     */
    public final static String TABLE_EXPAND_GROUPS = "block_groups";
    public final static String TABLE_GROUP_CHILD = "group_child";
    public final static String TABLE_FEATURES = "features";
    public final static String TABLE_GPS_SETTINGS = "gps_settings";
    public final static String TABLE_APP_TIME = "app_time";
    /**
     * Keeps the kiok_allowed_apps spelling used by the CREATE and DROP strings.
     */
    public final static String TABLE_KIOK_ALLOWED_APPS = "kiok_allowed_apps";
    public static final String TABLE_KID_LOCATION = "kid_location";
    public final static String TABLE_GPS_GEOFENCE = "gps_geofence";
    public final static String TABLE_TIME_SCHEDULER_ITEM = "time_scheduler_item";
    public final static String TABLE_GENERAL_APP_CATEGORY = "general_app_category";

    /**
     * Each of these ALTERs adds a column the current c2cpool, c2cpool_k2p or last_cgts CREATE
     * string already declares, so each succeeds only on a table created without it. Every added
     * column defaults to 0, which fills rows that existed before.
     */
    public static final String QUERY_ALTER_TABLE_C2CPOOL = "ALTER TABLE c2cpool ADD COLUMN c2c_type INTEGER DEFAULT 0";
    public static final String QUERY_ALTER_TABLE_C2CPOOL2 = "ALTER TABLE c2cpool ADD COLUMN alert_ticket_id INTEGER DEFAULT 0";
    public static final String QUERY_ALTER_TABLE_C2CPOOL2K2P = "ALTER TABLE c2cpool_k2p ADD COLUMN alert_type_id INTEGER DEFAULT 0";

    public static final String QUERY_ALTER_TABLE_C2CPOOL2K2P_2 = "ALTER TABLE c2cpool_k2p ADD COLUMN alert_ticket_id INTEGER DEFAULT 0";

    public static final String QUERY_ALTER_TABLE_LAST_CGTS = "ALTER TABLE last_cgts ADD COLUMN alert_type_id INTEGER DEFAULT 0";


    /**
     * A pair of int values, 0 and 1, rather than column names. No CREATE string here declares a
     * column with these names.
     */
    public static final int NOT_SYNCED = 0;
    public static final int SYNCED = 1;
    public static final String COL_IS_COMPLETED = "is_completed";
    public static final String COL_NOTIF_ACTION = "notif_action";
    public static final String COL_NOTIF_MSG_INDEX = "notif_msg_index";
    public static final String COL_NOTIF_SOURCE = "notif_source";
    public static final String COL_START_ON_EVENT = "start_on_event";
    public static final String COL_DAYS_AFTER_EVENT = "days_after_event";
    public static final String COL_FREQ = "freq";
    public static final String COL_IMPRESSIONS = "impressions";
    public static final String COL_NOTIF_MSG = "message";
    public static final String COL_NOTIF_TITLE = "title";
    public static final String COL_BIG_PIC = "bigpic";
    public static final String COL_LARGE_ICON = "large_icon";
    public static final String COL_WEB_URL = "web_url";
    public static final String COL_DELAYLOADIFFOUND = "delayloadiffound";
    public static final String COL_LANGUAGE_ID = "language_id";
    public static final String COL_SPENT_IMPRESSION = "spent_impression";
    public static final String COL_SPENT_DAYS = "spent_days";
    public static final String COL_ORIGINAL_PRODUCT_ID = "original_product_id";
    public static final String COL_ACTIVE = "active";
    public static final String COL_ACCESS_TOKEN = "access_token";
    public static final String COL_ITEM_SCHEDULE_ID = "item_schedule_id";
    public static final String COL_BITWISE_DAY = "bitwise_day";
    public static final String COL_SCHEDULE_FROM_TOTAL = "schedule_from_total";
    public static final String COL_SCHEDULE_TO_TOTAL = "schedule_to_total";
    public static final String COL_SCHEDULE_FROM_HR = "schedule_from_hr";
    public static final String COL_SCHEDULE_TO_HR = "schedule_to_hr";
    public static final String COL_SCHEDULE_FROM_MIN = "schedule_from_min";
    public static final String COL_SCHEDULE_TO_MIN = "schedule_to_min";
    public static final String COL_START_TIME = "start_time";
    public static final String COL_END_TIME = "end_time";
    public static final String COL_ORDER_ID = "order_id";
    public static final String COL_PURCHASE_TIME = "purchase_time";
    public static final String COL_PURCHASE_STATE = "purchase_state";
    public static final String COL_PURCHASE_TOKEN = "purchase_token";
    public static final String COL_AUTO_RENEWING = "auto_renewing";
    public static final String COL_PAID = "paid";
    public static final String COL_REMAINING_TIME = "remaining_time";
    public static final String COL_SUBSCRIPTION_SERVER_ID = "subscription_server_id";
    public static final String COL_SUBSCRIPTIONPERIOD = "subscription_period";
    public static final String COL_START_TIMESTAMP = "start_timestamp";
    public static final String COL_STOP_TIMESTAMP = "stop_timestamp";
    public static final String COL_CATEGORY = "category";
    public static final String COL_INTERNAL_CATEGORY = "internal_category";
    public static final String COL_URL_ACTIVE = "url_active";
    public static final String COL_URL_BLOCKED = "url_blocked";
    public static final String COL_URL_BLOCKED_STATUS = "url_blocked_status";
    public static final String COL_IS_UPDATED = "is_updated";
    public static final String COL_ACKNOWLEDGED = "acknowledged";
    public static final String COL_C2CTYPE = "c2c_type";
    public static final String COL_CGTS = "cgts";
    public static final String COL_PAYLOAD = "payload";
    public static final String COL_ALERT_TYPE_NAME = "alert_type_name";
    public static final String COL_ALERT_TYPE_ID = "alert_type_id";
    public static final String COL_ALERT_TICKET_ID = "alert_ticket_id";
    public static final String COL_ALERT_COUNT = "alert_count";
    public static final String COL_LAST_STATUS = "last_status";
    public static final String COL_SERVER_TIMESTAMP = "server_timestamp";
    public static final String COL_NAME = "name";
    public static final String COL_ENUM = "enum";
    public static final String COL_SERVICE_START_TIMESTAMP = "service_start_timestamp";
    public static final String COL_SERVICE_STOP_TIMESTAMP = "service_stop_timestamp";
    public static final String COL_LAST_SERVICE_STATUS = "last_service_status";
    public static final String COL_ITEM_TYPE = "item_type";
    public static final String COL_API_TYPE = "api_type";
    public static final String COL_ACCESSIBILITY_EVENT = "accessibility_event";
    public static final String COL_ALERT_DATE_TIME = "alert_date_time";
    public static final String COL_LAST_LNG_TIME = "last_lat_lng_time";
    public static final String COL_LAST_LAT = "last_lat";
    public static final String COL_LAST_LNG = "last_lng";
    public static final String COL_IS_SUSPICIOUS = "is_suspicious";
    public static final String COL_LOCATION_TIME = "location_time";
    public static final String COL_ALERT_MSG = "alert_msg";
    public static final String COL_SETTING = "setting";
    public static final String COL_SETTING_TIMESTAMP = "setting_timestamp";


    /**
     * The integer schema version that goes with the database file named below.
     */
    public static final int DB_VERSION = 54;


    /**
     * The file name of the SQLite database the tables above live in.
     */
    public static final String DATABASE_NAME = "parental_control.db";
}
