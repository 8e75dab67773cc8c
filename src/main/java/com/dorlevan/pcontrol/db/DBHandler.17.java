package com.dorlevan.pcontrol.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHandler {

    /**
     * SQLite helper that creates the schema, upgrades it between versions and turns on
     * foreign keys when the database is opened.
     */
    class Helper extends SQLiteOpenHelper {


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
