package com.dorlevan.pcontrol.util;

/**
 * App-wide keys, codes and flags. The non-final fields are state that screens change at run time.
 */
public class Constant {

    /* Purchase checks and debug controls: all stay off. */
    public static final boolean IS_BYPASS_INAPP = false;
    public static final boolean IS_BYPASS_INAPP_AFTER_REGISTER = false;
    public static final boolean IS_DB_VISIBLE = false;
    /** When set, texts get a trailing "|" so their ends show on screen (layout checks). */
    public static boolean isPipeEnable = false;

    /* Advance (data-protection) password screens: intent extra keys and their values. */
    public static final String ADVANCE_RESET_PROFILE = "advance_reset_profile";
    public static final String ADVANCE_SET_KID = "advance_set_kid";
    /** Value of ADVANCE_RESET_PROFILE: reset the password from the parent's settings. */
    public static final int ADV_RESET_PROFILE = 1;
    /** Value of ADVANCE_RESET_PROFILE: first set-up right after e-mail verification. */
    public static final int DPP_FIRST_TIME = 2;
    /** Value of ADVANCE_SET_KID: set the kid's password; 0 checks the parent's one. */
    public static final int ADV_SET_KID = 1;
    /* Progress of the advance password screen (1 = already set, 2 = being set, 3 = being reset). */
    public static int DPP_ALREADY = 0;
    public static int DPP_SET = 0;
    public static int DPP_RESET_NOW = 0;

    /* Runtime permissions */
    public static boolean permissionCheck = false;
    public static final int PERMISSION_PROFILE = 1;
    public static final int PERMISSION_QRSCAN = 2;

    /* Request codes */
    public static final int FREE_ACTIVITY = 786;

    /* NotifScheduleService: stop at the first kid with a linked device. */
    public static final int KID_ASSIGN_ANY = 1;

    /* temp_request_status of an app time-limit group (-1 = no request) */
    public static final int STATUS_REQUEST_PENDING_APP_TIME_LIMIT = 0;
    public static final int STATUS_REQUEST_ALLOWED_APP_TIME_LIMIT = 1;
    public static final int STATUS_REQUEST_DENIED_APP_TIME_LIMIT = 2;

    /* In-app products: broadcast extra of the CUpdate service, the local products asset and its keys. */
    public static final String IS_SUCCESS_CUPDATE = "is_success_cupdate";
    public static final String PRODUCTS_FILE = "products.json";
    public static final String NODE_INAPP_PRODUCTS = "inapp_products";
    public static final String NODE_PRODUCTID = "productId";
    public static final String NODE_PRICE = "price";
    public static final String NODE_SUBSCRIPTIONPERIOD = "subscriptionPeriod";
    public static final String NODE_TITLE = "title";
    public static final String NODE_DESCRIPTION = "description";
    public static final String NODE_KEY = "key";
    public static final String NODE_DISC = "discount";
    public static final String NODE_ACTIVE = "active";

    /* Prices: billing amounts are in micros; plan lengths in months. */
    public static final double MICRO_VAL = 1000000.0;
    public static final int SIX_MONTH = 6;
    public static final int ONEYEAR_MONTH = 12;
    /** Months a lifetime plan's price is spread over for its per-month figure. */
    public static final int LIFETIME_MONTH = 60;

    /* LogService: name of the current log file. */
    public static String LastLogdate = "";
}
