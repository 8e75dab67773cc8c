/*
 * Stores the app's settings and session values as key-value pairs in three Android
 * SharedPreferences stores: a main file, a separate login file, and the default preferences that
 * the static methods use. Nearly every instance method is either a setter that writes one key and
 * applies it asynchronously or a getter that reads the same key with a fixed default, so a pair
 * only agrees while both sides use the same key and store. Callers get an object from the lazily
 * built singleton in getInstance, from getAppPreferences, or from the constructor, and all of them
 * open the same named files. Two package lists are kept as JSON arrays and changed through read,
 * modify and write cycles. The advance password is kept only as hashes derived with
 * Util.passwordHash.
 */
package com.dorlevan.pcontrol.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.enums.GpsState;
import com.dorlevan.pcontrol.enums.NotificationType;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrefManager {
    /**
     * Shared object returned by getInstance; it is created on the first call and reused for the
     * rest of the process.
     */
    private static PrefManager instance;
    /**
     * Main store, the private file "prental_control"; it holds most keys, including the password,
     * the tokens, both package lists and the tracking values.
     */
    public SharedPreferences mPreference;
    /**
     * Editor opened once in the constructor and used by setSelectedKidParentIdFromParentDashboard;
     * the other setters make a fresh editor on each call.
     */
    public SharedPreferences.Editor mEditor;
    /**
     * Login store, the private file "prental_control_login"; it holds the login email, the
     * remember-me and logged-in flags, the device tokens and the kid-added flag, so it can be kept
     * or cleared apart from the main store.
     */
    public SharedPreferences prefLogin;
    public SharedPreferences.Editor editorLogin;
    /**
     * Key for a string value written by putStringValue and read back through getStringValue.
     */
    public static final String IS_PATTERN_VISIBLE = "pattern_visible";
    /**
     * Key for a string written by putStringAppHide; read it back with getStringValue(context,
     * IS_APP_HIDE).
     */
    public static final String IS_APP_HIDE = "app_hide";
    private static final String TAG = "PrefsManager";
    /**
     * Key holding a package list as a JSON array of strings, written by saveLocked and read by
     * getLocked.
     */
    public static final String LOCKED_APP = "locked_app";
    /**
     * Same format as LOCKED_APP but a separate list, used only by the kiosk list methods.
     */
    public static final String KIOSKLOCKED_APP = "kiosk_app";

    /**
     * Opens both stores by name in private mode and creates the two long-lived editors; every new
     * object opens the same files, so data written through one instance can be read through
     * another.
     */
    public PrefManager(Context context) {
        try {
            mPreference = context.getSharedPreferences("prental_control", Context.MODE_PRIVATE);
            prefLogin = context.getSharedPreferences("prental_control_login", Context.MODE_PRIVATE);
            mEditor = mPreference.edit();
            editorLogin = prefLogin.edit();
        } catch (Exception ex) {
            // On an exception the message is logged and the stack trace printed; fields assigned
            // before the failure keep their values and the rest stay null.
            Log.i(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized so that two threads making the first call at once build only one instance; the
     * Context comes from AppController's application object, which must exist before the first
     * call.
     */
    public static synchronized PrefManager getInstance() {
        if (instance == null) {
            instance = new PrefManager(AppController.getInstance());
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Stores the value as given under "login_pass" in the main store; the static savePassword
     * writes a different key, "PASSWORD", in the default preferences.
     */
    public void setPassword(String password) {
        mPreference.edit().putString("login_pass", password).apply();
    }

    /**
     * Returns "" when nothing was stored, so callers can test the result for emptiness.
     */
    public String getPassword() {
        return mPreference.getString("login_pass", "");
    }

    /**
     * Written to the login store, not the main one; setAdvancePass reads it back through
     * getLoginEmail.
     */
    public void setLoginEmail(String email) {
        prefLogin.edit().putString("login_email", email).apply();
    }

    public String getLoginEmail() {
        return prefLogin.getString("login_email", "");
    }

    public void setRememberMe(boolean isRememberMe) {
        prefLogin.edit().putBoolean("is_remember_me", isRememberMe).apply();
    }

    public boolean getRememberMe() {
        return prefLogin.getBoolean("is_remember_me", false);
    }

    public void setLoggedIn(boolean isLoggedInStatus) {
        prefLogin.edit().putBoolean("is_logged_in", isLoggedInStatus).apply();
    }

    /**
     * Defaults to false, so a fresh install reads as logged out until setLoggedIn(true) runs.
     */
    public boolean isLoggedIn() {
        return prefLogin.getBoolean("is_logged_in", false);
    }

    public void setProfileHasLocalAcc(boolean isLocalAccLinked) {
        mPreference.edit().putBoolean("profile_has_local_acc", isLocalAccLinked).apply();
    }

    public boolean getProfileHasLocalAcc() {
        return mPreference.getBoolean("profile_has_local_acc", false);
    }

    public void setProfileFullName(String profileFullName) {
        mPreference.edit().putString("profile_full_name", profileFullName).apply();
    }

    public String getProfileFullName() {
        return mPreference.getString("profile_full_name", "");
    }

    public void setProfileAccessToken(String profileAccessToken) {
        mPreference.edit().putString("profile_access_token", profileAccessToken).apply();
    }

    public String getProfileAccessToken() {
        return mPreference.getString("profile_access_token", "");
    }

    public void setProfileLoginUserId(int profileLoginUserId) {
        mPreference.edit().putInt("profile_login_user_id", profileLoginUserId).apply();
    }

    /**
     * Defaults to -1 rather than 0, so an unset id can be told apart from a stored id of 0.
     */
    public int getProfileLoginUserId() {
        return mPreference.getInt("profile_login_user_id", -1);
    }

    /**
     * Serializes the whole list with Gson and replaces the stored value: ["a", "b"] is stored as
     * the text ["a","b"], and an empty list as [], which getLocked reads back as an empty list
     * rather than null.
     */
    public void saveLocked(Context context, java.util.List<String> locked) {
        String packs = new Gson().toJson(locked);
        mPreference.edit().putString(LOCKED_APP, packs).apply();
    }

    /**
     * Reads any string key of the main store, with "" as the default; it serves the keys written
     * by putStringValue and putStringAppHide, and on LOCKED_APP it returns the raw JSON text.
     */
    public String getStringValue(Context context, String key) {
        return mPreference.getString(key, "");
    }

    /**
     * Builds a new object on every call instead of returning the singleton, yet it reads and
     * writes the same two files that getInstance uses.
     */
    public static PrefManager getAppPreferences(Context context) {
        return new PrefManager(context);
    }

    //for app visible,hide
    public void putStringValue(Context context, String value) {
        // The key is fixed to IS_PATTERN_VISIBLE and only the value varies; the value is stored as
        // a string, not a boolean.
        mPreference.edit().putString(IS_PATTERN_VISIBLE, value).apply();
    }

    public void putStringAppHide(Context context, String value) {
        mPreference.edit().putString(IS_APP_HIDE, value).apply();
    }

    /**
     * Reads the current list, appends the entry and writes the whole list back, with no duplicate
     * check: adding "x" to ["x"] stores ["x","x"]. When nothing has been stored yet, getLocked
     * returns null, the list starts empty, and the first add stores ["x"].
     */
    public void addLocked(Context context, String lockedMsg) {

        List<String> locked = getLocked(context);
        if (locked == null)
            locked = new ArrayList<String>();
        locked.add(lockedMsg);
        saveLocked(context, locked);
    }

    /**
     * When no list has been stored, nothing is written and the key stays absent. Otherwise
     * ArrayList.remove drops only the first equal entry, so ["x","x"] becomes ["x"], and removing
     * an entry that is not there still rewrites the same list.
     */
    public void removeLocked(Context context, String lockedMsg) {
        ArrayList<String> locked = getLocked(context);
        if (locked != null) {
            locked.remove(lockedMsg);
            saveLocked(context, locked);
        }
    }

    /**
     * Returns null when the key has never been written and a new list otherwise, so a stored empty
     * list [] comes back as an empty list, not null.
     */
    public ArrayList<String> getLocked(Context context) {
        SharedPreferences myPreferences = mPreference;
        if (myPreferences.contains(LOCKED_APP)) {
            String jsonPacks = myPreferences.getString(LOCKED_APP, null);
            String[] items = new Gson().fromJson(jsonPacks, String[].class);
            // Arrays.asList gives a fixed-size view over the array; copying it into an ArrayList
            // lets addLocked and removeLocked call add and remove without an
            // UnsupportedOperationException.
            List<String> pack = Arrays.asList(items);
            return new ArrayList<String>(pack);
        } else
            return null;
    }


    //FOR kidmode PREFERENCE on off

    public void saveMode(Context context, String kidmode) {
        // String under "kiosk"; it is separate from the int that addKioskMode stores under
        // "kioskModeSet" and from the default-preferences flag behind isKioskModeActive.
        mPreference.edit().putString("kiosk", kidmode).apply();
    }

    public String getMode(Context context) {
        return mPreference.getString("kiosk", "");
    }


    //for kiosk mode

    public void kiosksaveLocked(Context context, java.util.List<String> locked) {
        // Same JSON handling as saveLocked, applied to the separate KIOSKLOCKED_APP key; changing
        // one list leaves the other untouched.
        String packs = new Gson().toJson(locked);
        mPreference.edit().putString(KIOSKLOCKED_APP, packs).apply();
    }

    /**
     * Same read, append and write cycle as addLocked, again without a duplicate check, applied to
     * the kiosk list.
     */
    public void kioskaddLocked(Context context, String lockedMsg) {

        List<String> locked = kioskgetLocked(context);
        if (locked == null)
            locked = new ArrayList<String>();
        locked.add(lockedMsg);
        kiosksaveLocked(context, locked);
    }

    /**
     * Same rules as removeLocked: nothing is written when the kiosk list was never stored, and
     * only the first equal entry is removed.
     */
    public void kioskremoveLocked(Context context, String lockedMsg) {
        ArrayList<String> locked = kioskgetLocked(context);
        if (locked != null) {
            locked.remove(lockedMsg);
            kiosksaveLocked(context, locked);
        }
    }


    /**
     * Returns null for a key that was never written and a mutable ArrayList copy otherwise, as
     * getLocked does.
     */
    public ArrayList<String> kioskgetLocked(Context context) {
        SharedPreferences myPreferences = mPreference;
        if (myPreferences.contains(KIOSKLOCKED_APP)) {
            String jsonPacks = myPreferences.getString(KIOSKLOCKED_APP, null);
            String[] items = new Gson().fromJson(jsonPacks, String[].class);
            List<String> pack = Arrays.asList(items);
            return new ArrayList<String>(pack);
        } else
            return null;
    }

    public void addKidMode(Context context, String kidadd) {
        // addKidMode and getKidMode share the string key "add"; each call replaces any earlier
        // value instead of adding to it.
        mPreference.edit().putString("add", kidadd).apply();
    }

    public String getKidMode(Context context) {
        return mPreference.getString("add", "");
    }


    /**
     * Writes the int under "select", which getSelectKidMode reads with 0 as the default.
     */
    public void addSelectKidMode(int kidadd) {
        mPreference.edit().putInt("select", kidadd).apply();
    }

    public int getSelectKidMode(Context context) {
        return mPreference.getInt("select", 0);
    }

    //kioskmode for type of kioskmode
    public void addKioskMode(Context context, int kiosk) {
        // Int under "kioskModeSet", read as 0 when unset; it is separate from the "kiosk" string
        // that saveMode writes.
        mPreference.edit().putInt("kioskModeSet", kiosk).apply();
    }

    public int getKioskMode(Context context) {
        return mPreference.getInt("kioskModeSet", 0);
    }

    /**
     * putBoolean takes a primitive, so the Boolean argument is unboxed and passing null throws a
     * NullPointerException; the same holds for every setter in this class that takes a Boolean.
     */
    public void appBlockerEnabled(Context context, Boolean appBlocker) {
        mPreference.edit().putBoolean("BlockModeSet", appBlocker).apply();
    }

    /**
     * Returns a boxed Boolean that is false when the key is unset; the GPS and SMS getters below
     * behave the same way.
     */
    public Boolean getBlockerEnabled(Context context) {
        return mPreference.getBoolean("BlockModeSet", false);
    }

    public void appGPSEnabled(Context context, Boolean appGPS) {
        mPreference.edit().putBoolean("GPSModeSet", appGPS).apply();
    }

    public Boolean getGPSEnabled(Context context) {
        return mPreference.getBoolean("GPSModeSet", false);
    }

    public void SMSEnabled(Context context, Boolean appSMs) {
        mPreference.edit().putBoolean("SMSModeSet", appSMs).apply();
    }

    public Boolean getSMSEnabled(Context context) {
        return mPreference.getBoolean("SMSModeSet", false);
    }

    public void savelockHome(Context context, int lock) {
        mPreference.edit().putInt("lockHome", lock).apply();
    }

    public int getLockHome(Context context) {
        return mPreference.getInt("lockHome", 0);
    }


    /**
     * Writes its own "alreadyKid" key, separate from the "lockHome" key that savelockHome writes.
     */
    public void saveAlreadyKid(Context context, int alreadyKid) {
        mPreference.edit().putInt("alreadyKid", alreadyKid).apply();

    }

    /**
     * Reads "alreadyKid", so it returns whatever saveAlreadyKid stored last, or 0 when it has not
     * run.
     */
    public int getAlreadyKid(Context context) {
        return mPreference.getInt("alreadyKid", 0);
    }

    /**
     * The selected kid's id, name, parent id and parent email are four independent keys: setting
     * one does not clear the others, unset ints read as 0 and unset strings as "".
     */
    public void setSelectedKidIdFromParentDashboard(int selectedKidId) {
        mPreference.edit().putInt("selected_kidid_parentdashboard", selectedKidId).apply();
    }

    public int getSelectedKidIdFromParentDashboard() {
        return mPreference.getInt("selected_kidid_parentdashboard", 0);
    }

    public void setSelectedKidNameFromParentDashboard(String selectedKidName) {
        mPreference.edit().putString("selected_kidname_parentdashboard", selectedKidName).apply();
    }

    public String getSelectedKidNameFromParentDashboard() {
        return mPreference.getString("selected_kidname_parentdashboard", "");
    }

    public void setSelectedKidParentIdFromParentDashboard(int selectedKidParentId) {
        // Writes through the shared mEditor instead of a new editor; apply commits every change
        // queued on that editor so far, and within this class that is only this key.
        mEditor.putInt("selected_kidparentid_parentdashboard", selectedKidParentId).apply();
    }

    public int getSelectedKidParentIdFromParentDashboard() {
        return mPreference.getInt("selected_kidparentid_parentdashboard", 0);
    }

    public void setSelectedKidParentEmailFromParentDashboard(String selectedKidParentEmail) {
        mPreference.edit().putString("selected_kidparentemail_parentdashboard", selectedKidParentEmail).apply();
    }

    public String getSelectedKidParentEmailFromParentDashboard() {
        return mPreference.getString("selected_kidparentemail_parentdashboard", "");
    }

    public void setLoginAs(int loginType) {
        mPreference.edit().putInt("login_as", loginType).apply();
    }

    /**
     * Returns -1 when setLoginAs has never run, so an unset value differs from a stored 0.
     */
    public int isLoginAs() {
        return mPreference.getInt("login_as", -1);
    }

    /**
     * Stores the token exactly as passed, while getAccessToken adds the prefix on read; feeding
     * that result back in here would later read as "Bearer Bearer abc".
     */
    public void setAccessToken(String accessToken) {
        mPreference.edit().putString("access_token", accessToken).apply();
    }

    public String getAccessToken() {
        String accessToken = mPreference.getString("access_token", "");
        // Only a non-empty token gets the prefix: "abc" reads as "Bearer abc", while an unset
        // token stays "", so callers can still test it for emptiness.
        if (!TextUtils.isEmpty(accessToken)) {
            accessToken = "Bearer "+accessToken;
        }
        return accessToken;
    }

    /**
     * The expiry is stored as given and reads as 0 when unset; nothing in this class compares it
     * with the clock, and the same is true of the refresh and child expiries.
     */
    public void setAccessTokenExpiry(long accessTokenExpiry) {
        mPreference.edit().putLong("access_token_expiry", accessTokenExpiry).apply();
    }

    public long getAccessTokenExpiry() {
        return mPreference.getLong("access_token_expiry", 0);
    }

    public void setRefreshToken(String refreshToken) {
        mPreference.edit().putString("refresh_token", refreshToken).apply();
    }

    public String getRefreshToken() {
        return mPreference.getString("refresh_token", "");
    }

    public void setRefreshTokenExpiry(long refreshTokenExpiry) {
        mPreference.edit().putLong("refresh_token_expiry", refreshTokenExpiry).apply();
    }

    public long getRefreshTokenExpiry() {
        return mPreference.getLong("refresh_token_expiry", 0);
    }

    /**
     * The child tokens use their own keys, so setting them leaves the parent access and refresh
     * tokens unchanged.
     */
    public void setChildAccessToken(String accessToken) {
        mPreference.edit().putString("child_access_token", accessToken).apply();
    }

    /**
     * Same prefix rule as getAccessToken: "" stays "", and any other value gets "Bearer " in
     * front.
     */
    public String getChildAccessToken() {
        String accessToken = mPreference.getString("child_access_token", "");
        if (!TextUtils.isEmpty(accessToken)) {
            accessToken = "Bearer "+accessToken;
        }
        return accessToken;
    }

    public void setChildAccessTokenExpiry(long accessTokenExpiry) {
        mPreference.edit().putLong("child_access_token_expiry", accessTokenExpiry).apply();
    }

    public long getChildAccessTokenExpiry() {
        return mPreference.getLong("child_access_token_expiry", 0);
    }

    public void setChildRefreshToken(String refreshToken) {
        mPreference.edit().putString("child_refresh_token", refreshToken).apply();
    }

    public String getChildRefreshToken() {
        return mPreference.getString("child_refresh_token", "");
    }


    public void setChildRefreshTokenExpiry(long refreshTokenExpiry) {
        mPreference.edit().putLong("child_refresh_token_expiry", refreshTokenExpiry).apply();
    }

    public long getChildRefreshTokenExpiry() {
        return mPreference.getLong("child_refresh_token_expiry", 0);
    }


    public void setDeviceId(int deviceId) {
        mPreference.edit().putInt("device_id", deviceId).apply();
    }

    public int getDeviceid() {
        return mPreference.getInt("device_id", 0);
    }

    /**
     * Kept in the login store, beside the login email, rather than with the main store's tokens.
     */
    public void setTokenForLogin(String tokenForKid) {
        prefLogin.edit().putString("device_login_token", tokenForKid).apply();
    }

    public String getTokenForLogin() {
        return prefLogin.getString("device_login_token", "");
    }


    public void setAppVersion(int appversionKid) {
        mPreference.edit().putInt("app_version", appversionKid).apply();
    }

    public int getAppVersion() {
        return mPreference.getInt("app_version", 0);
    }

    /**
     * Also in the login store, under "device_token"; it is separate from "primary_device_token" in
     * the main store.
     */
    public void setDeviceToken(String tokenForDevice) {
        prefLogin.edit().putString("device_token", tokenForDevice).apply();
    }

    public String getDeviceToken() {
        return prefLogin.getString("device_token", "");
    }

    /**
     * Writes the flag to the login store, then unsubscribes the device from the Firebase Cloud
     * Messaging topic named after NotificationType.NoKidAdd, for either value of the flag.
     */
    public void setKidAlreadyAdded(boolean isKidAlreadyAdded) {
        prefLogin.edit().putBoolean("is_kid_already_added", isKidAlreadyAdded).apply();
        // unsubscribeFromTopic returns a Task that is not awaited here, so the flag is saved
        // before the unsubscribe finishes.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(NotificationType.NoKidAdd.name());
    }

    public boolean isKidAlreadyAdded() {
        return prefLogin.getBoolean("is_kid_already_added", false);
    }

    public void setAppsSync(boolean appsSync) {
        mPreference.edit().putBoolean("is_apps_sync", appsSync).apply();
    }

    public boolean isAppsSync() {
        return mPreference.getBoolean("is_apps_sync", false);
    }

    public void setContactsSync(boolean contactsSync) {
        mPreference.edit().putBoolean("is_contacts_sync", contactsSync).apply();
    }

    public boolean isContactsSync() {
        return mPreference.getBoolean("is_contacts_sync", false);
    }

    /**
     * Reads the default preferences, not the two named files; the boolean key "prental_control"
     * there only shares its text with the main file's name.
     */
    public static boolean isKioskModeActive(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("prental_control", false);
    }

    public static void setKioskModeActive(final boolean active, Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously on the calling thread, unlike the apply used by the other
        // setters; its boolean result is not read.
        preferences.edit().putBoolean("prental_control", active).commit();
    }

    /**
     * The static methods work only on the default preferences and take a Context on each call, so
     * they run without the singleton.
     */
    public static void saveTimeLimit(Context context, String timeLimit) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("TIME", timeLimit);
        edit.apply();
    }

    public static String getSavedTimeLimit(Context context) {
        // Defaults to null, not to "" as the instance getters do, so callers must handle null when
        // no limit has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("TIME", null);
    }

    /**
     * Writes "PASSWORD" in the default preferences; the instance setPassword and getPassword use
     * "login_pass" in the main file, so neither pair sees the other's value.
     */
    public static void savePassword(Context context, String password2) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("PASSWORD", password2);
        edit.apply();
    }

    /**
     * Overloads the instance getPassword through its Context parameter, and returns null when
     * unset.
     */
    public static String getPassword(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("PASSWORD", null);
    }

    /**
     * TITLE follows the same pattern as TIME and PASSWORD and reads as null when unset.
     */
    public static void saveTitle(Context context, String title) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("TITLE", title);
        edit.apply();
    }

    public static String getTitle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("TITLE", null);
    }

    //for lock UID kidmode
    public void setKidLocation(Context context, String kidLock) {
        // Kept under "lockid", a key separate from the "location" string that addLocation writes.
        mPreference.edit().putString("lockid", kidLock).apply();
    }

    public String getkidLocation(Context context) {
        return mPreference.getString("lockid", "");
    }

    //for lock location manually
    public void addLocation(Context context, String kidLocation) {
        mPreference.edit().putString("location", kidLocation).apply();
    }

    public String getLocation(Context context) {
        return mPreference.getString("location", "");
    }

    //for latitude kidmode
    public void setLatitude(Context context, String kidLatitude) {
        // Latitude and longitude are stored as strings under "lat" and "long" by separate calls
        // and each reads "" when unset, so callers parse them and update both to keep a pair
        // matched.
        mPreference.edit().putString("lat", kidLatitude).apply();
    }

    public String getLatitude(Context context) {
        return mPreference.getString("lat", "");
    }

    //for longitude kidmode
    public void setLongitude(Context context, String kidLongitude) {
        mPreference.edit().putString("long", kidLongitude).apply();
    }

    public String getLongitude(Context context) {
        return mPreference.getString("long", "");
    }

    public void setSuspiciousLocationTime(long suspiciousLocationTime) {
        mPreference.edit().putLong("suspicious_loc_time", suspiciousLocationTime).apply();
    }

    public long getSuspiciousLocationTime() {
        // Returns 3600000 when nothing is stored; any stored value, including 0, replaces that
        // default.
        return mPreference.getLong("suspicious_loc_time", 3600000L);
    }

    public void setSuspiciousLocationDistance(int suspiciousLocationDistance) {
        mPreference.edit().putInt("suspicious_loc_distance", suspiciousLocationDistance).apply();

    }

    public int getSuspiciousLocationDistance() {
        // Defaults to 50 when unset.
        return mPreference.getInt("suspicious_loc_distance", 50);
    }

    public void setPrimaryDeviceId(int primaryDeviceId) {
        mPreference.edit().putInt("primary_device_id", primaryDeviceId).apply();
    }

    public int getPrimaryDeviceId() {
        return mPreference.getInt("primary_device_id", 0);
    }

    /**
     * The primary device id and token are separate keys; an unset id reads as 0 and an unset token
     * as "".
     */
    public void setPrimaryDeviceToken(String primaryDeviceToken) {
        mPreference.edit().putString("primary_device_token", primaryDeviceToken).apply();
    }

    public String getPrimaryDeviceToken() {
        return mPreference.getString("primary_device_token", "");
    }

    public void setlocalPermission(Boolean local) {
        mPreference.edit().putBoolean("local", local).apply();
    }

    public Boolean getlocalPermission() {
        return mPreference.getBoolean("local", false);
    }

    public void setSetupDone(Boolean setupdone) {
        mPreference.edit().putBoolean("done", setupdone).apply();
    }

    public Boolean getSetupDone() {
        return mPreference.getBoolean("done", false);
    }

    public void setQuickHint(Boolean quick) {
        mPreference.edit().putBoolean("hint", quick).apply();
    }

    public Boolean getQuickHint() {
        return mPreference.getBoolean("hint", false);
    }

    /**
     * The package name and the usage time are stored by separate calls, and nothing here ties one
     * to the other.
     */
    public void setCurrentAppUsagePackage(String currentAppUsagePackage) {
        mPreference.edit().putString("currentAppUsagePackage", currentAppUsagePackage).apply();
    }

    public String getcurrentAppUsagePackage() {
        return mPreference.getString("currentAppUsagePackage", "");
    }

    public void setCurrentAppUsageTime(long currentAppUsageTime) {
        mPreference.edit().putLong("currentAppUsageTime", currentAppUsageTime).apply();
    }

    public long getcurrentAppUsageTime() {
        return mPreference.getLong("currentAppUsageTime", 0);
    }

    /**
     * The last SMS time, body and recipient are three independent keys; an unset time reads as 0
     * and unset text as "".
     */
    public void setLastSMSTime(long lastSMSTime) {
        mPreference.edit().putLong("lastSMSTime", lastSMSTime).apply();
    }

    public long getLastSMSTime() {
        return mPreference.getLong("lastSMSTime", 0);
    }

    public void setLastSMSBody(String lastSMSBody) {
        mPreference.edit().putString("lastSMSBody", lastSMSBody).apply();
    }

    public String getLastSMSBody() {
        return mPreference.getString("lastSMSBody", "");
    }

    public void setLastSMSTo(String lastSMSTo) {
        mPreference.edit().putString("lastSMSTo", lastSMSTo).apply();
    }

    public String getLastSMSTo() {
        return mPreference.getString("lastSMSTo", "");
    }

    public void setKioskHint(Boolean kioskhint) {
        mPreference.edit().putBoolean("kioskHint", kioskhint).apply();
    }

    public Boolean getKioskHint() {
        return mPreference.getBoolean("kioskHint", false);
    }

    /**
     * Device time, server time and their difference are each stored as given, and getDiffTime
     * returns what setDiffTime saved rather than computing it; storing 1000 and 1300 leaves the
     * difference at 0 until setDiffTime runs.
     */
    public void setDeviceTime(long deviceTime) {
        mPreference.edit().putLong("device_time", deviceTime).apply();
    }

    public long getDeviceTime() {
        return mPreference.getLong("device_time", 0);
    }

    public void setServerTime(long serverTime) {
        mPreference.edit().putLong("server_time", serverTime).apply();
    }

    public long getServerTime() {
        return mPreference.getLong("server_time", 0);
    }

    public void setDiffTime(long difftime) {
        mPreference.edit().putLong("diff_time", difftime).apply();
    }

    public long getDiffTime() {
        return mPreference.getLong("diff_time", 0);
    }

    /**
     * getInitialModeSelected returns -1 when unset, so a stored mode of 0 can be told apart from
     * none.
     */
    public void setInitialModeSelected(int mode) {
        mPreference.edit().putInt("initial_mode", mode).apply();
    }

    public int getInitialModeSelected() {
        return mPreference.getInt("initial_mode", -1);
    }

    /**
     * String under "pref_qr_code", read as "" when unset.
     */
    public void setQRCode(String qrforapk) {
        mPreference.edit().putString("pref_qr_code", qrforapk).apply();
    }

    public String getQRCode() {
        return mPreference.getString("pref_qr_code", "");
    }

    /**
     * Only a flag: neither setPassword nor setAdvancePass sets it.
     */
    public void setHasPassword(boolean hasPassword) {
        mPreference.edit().putBoolean("has_password", hasPassword).apply();
    }

    public boolean getHasPassword() {
        return mPreference.getBoolean("has_password", false);
    }

    /**
     * AdminPassTrue and AccessPassTrue are two independent flags, both false when unset.
     */
    public void setAdminPassTrue(boolean passTrue) {
        mPreference.edit().putBoolean("AdminPassTrue", passTrue).apply();
    }

    public boolean getAdminPassTrue() {
        return mPreference.getBoolean("AdminPassTrue", false);
    }

    public void setAccessPassTrue(boolean accpassTrue) {
        mPreference.edit().putBoolean("AccessPassTrue", accpassTrue).apply();
    }

    public boolean getAccessPassTrue() {
        return mPreference.getBoolean("AccessPassTrue", false);
    }

    /**
     * The getter defaults to true, so the first read on a fresh install reports a first sync until
     * false is stored.
     */
    public void setFirstTimeAppsSync(boolean isFirstTimeAppsSync) {
        mPreference.edit().putBoolean("first_time_apps_sync", isFirstTimeAppsSync).apply();
    }

    public boolean isFirstTimeAppsSync() {
        return mPreference.getBoolean("first_time_apps_sync", true);
    }

    public void setAccessFirstTime(boolean firstTime) {
        mPreference.edit().putBoolean("AccessFirstTime", firstTime).apply();
    }

    public boolean getAccessFirstTime() {
        // Also true by default, unlike most flags in this class.
        return mPreference.getBoolean("AccessFirstTime", true);
    }

    public void setDlink(Boolean dlink) {
        mPreference.edit().putBoolean("dlink", dlink).apply();
    }

    public Boolean getDlink() {
        return mPreference.getBoolean("dlink", false);
    }

    /**
     * Writes the "is_updated" key, which is separate from the "dlink" key that setDlink writes.
     */
    public void setKidUpdatedFlag(boolean dlink) {
        mPreference.edit().putBoolean("is_updated", dlink).apply();
    }

    public boolean getKidUpdatedFlag() {
        return mPreference.getBoolean("is_updated", false);
    }

    /**
     * Keeps no plain value (one left by an older version is removed) and derives two values with
     * Util.passwordHash: a hash of the value alone, and one of the login email joined to the value,
     * saved as the IV. If setLoginEmail is called after this, the stored IV does not follow the new
     * email until this method runs again. When NoSuchAlgorithmException is thrown, neither derived
     * value is updated.
     */
    public void setAdvancePass(String advancePass) {
        // The plain key is removed first, so it is gone even when hashing fails below.
        mPreference.edit().remove("advance_pass").apply();
        try {
            // The hash is saved before the IV is derived, so an exception from the second
            // passwordHash call would leave the new hash beside the old IV.
            setAdvancePassHash(Util.passwordHash(advancePass));
            // The IV input is the login store's email followed by the value: with email "x@y" and
            // value "1234", the hashed text is "x@y1234".
            setIv(Util.passwordHash(getLoginEmail() + advancePass));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /** The stored hash: empty while no advance password is set on this phone. */
    public String getAdvancePass() {
        return getAdvancePassHash();
    }

    /**
     * Empties the hash, sets the plain key to "" and clears the set flag in three separate writes,
     * and leaves the IV as it was. Afterwards getAdvancePass returns "", and the plain key exists
     * with an empty value rather than being absent.
     */
    public void clearAdvPass() {
        mPreference.edit().putString("advance_pass_hash", "").apply();
        mPreference.edit().putString("advance_pass", "").apply();
        mPreference.edit().putBoolean("advance_pass_set", false).apply();
    }

    public void setAdvancePassHash(String advancePass) {
        mPreference.edit().putString("advance_pass_hash", advancePass).apply();
    }

    public String getAdvancePassHash() {
        return mPreference.getString("advance_pass_hash", "");
    }

    /**
     * Written by setAdvancePass from the login email and the value; the getter returns it as
     * stored, or "" when unset.
     */
    public void setIv(String iv) {
        mPreference.edit().putString("pref_iv", iv).apply();
    }

    public String getIv() {
        return mPreference.getString("pref_iv", "");
    }

    /**
     * setAdvancePass does not touch this flag, so callers set it themselves; clearAdvPass resets
     * it to false.
     */
    public void setAdvanceTrue(boolean advpass) {
        mPreference.edit().putBoolean("advance_pass_set", advpass).apply();
    }

    public boolean getAdvanceTrue() {
        return mPreference.getBoolean("advance_pass_set", false);
    }

    /**
     * The flag and the hint are separate keys, and nothing here links the hint to any stored hash.
     */
    public void setHasEncryptionPassword(boolean hasEncryptionPassword) {
        mPreference.edit().putBoolean("hasEncryptionPassword", hasEncryptionPassword).apply();
    }

    public boolean hasEncryptionPassword() {
        return mPreference.getBoolean("hasEncryptionPassword", false);
    }

    public void setEncryptionPasswordHint(String encryptionPasswordHint) {
        mPreference.edit().putString("encryptionPasswordHint", encryptionPasswordHint).apply();
    }

    public String getEncryptionPasswordHint() {
        return mPreference.getString("encryptionPasswordHint", "");
    }

    /**
     * The two version numbers and the required and mandatory flags are stored independently;
     * nothing here compares them with getAppVersion, so callers work out the flags and store them.
     */
    public void setAppVersionFromJson(int jsonAppversion) {
        mPreference.edit().putInt("json_app_version", jsonAppversion).apply();
    }

    public int getAppVersionFromJson() {
        return mPreference.getInt("json_app_version", 0);
    }

    public void setMandatoryAppVersion(int jsonMandatoryAppversion) {
        mPreference.edit().putInt("json_mandatory_app_version", jsonMandatoryAppversion).apply();
    }

    public int getMandatoryAppVersionFromJson() {
        return mPreference.getInt("json_mandatory_app_version", 0);
    }

    public void setUpdateRequired(boolean updateRequired) {
        mPreference.edit().putBoolean("update_required", updateRequired).apply();
    }

    public boolean getUpdateRequired() {
        return mPreference.getBoolean("update_required", false);
    }

    public void setUpdateMandatory(boolean updateMandatory) {
        mPreference.edit().putBoolean("update_mandatory", updateMandatory).apply();
    }

    public boolean getUpdateMandatory() {
        return mPreference.getBoolean("update_mandatory", false);
    }

    public void setDNDAsk(boolean donotask) {
        mPreference.edit().putBoolean("dont_ask", donotask).apply();
    }

    public boolean getDNDAsk() {
        return mPreference.getBoolean("dont_ask", false);
    }

    public void setPanicContactAPICheck(boolean api_called) {
        mPreference.edit().putBoolean("panic_contact_api_checked", api_called).apply();
    }

    public boolean getPanicContactAPICheck() {
        return mPreference.getBoolean("panic_contact_api_checked", false);
    }

    /**
     * The tracking values are plain strings under tracking_* keys that read as "" when unset;
     * setTrackingDone is a separate flag that none of those setters changes.
     */
    public void setTrackingDone(boolean trackingDone) {
        mPreference.edit().putBoolean("tracking_done", trackingDone).apply();
    }

    public boolean isTrackingDone() {
        return mPreference.getBoolean("tracking_done", false);
    }

    public void setTrackingUrl(String trackingUrl) {
        mPreference.edit().putString("tracking_url", trackingUrl).apply();
    }

    public String getTrackingUrl() {
        return mPreference.getString("tracking_url", "");
    }

    public void setTrackingCamp(String trackingCamp) {
        mPreference.edit().putString("tracking_camp", trackingCamp).apply();
    }

    public String getTrackingCamp() {
        return mPreference.getString("tracking_camp", "");
    }

    public void setTrackingSource(String trackingSource) {
        mPreference.edit().putString("tracking_source", trackingSource).apply();
    }

    public String getTrackingSource() {
        return mPreference.getString("tracking_source", "");
    }

    public void setTrackingPub(String trackingPub) {
        mPreference.edit().putString("tracking_pub", trackingPub).apply();
    }

    public String getTrackingPub() {
        return mPreference.getString("tracking_pub", "");
    }

    public void setTrackingMedium(String trackingMedium) {
        mPreference.edit().putString("tracking_medium", trackingMedium).apply();
    }

    public String getTrackingMedium() {
        return mPreference.getString("tracking_medium", "");
    }

    public void setTrackingContent(String trackingContent) {
        mPreference.edit().putString("tracking_content", trackingContent).apply();
    }

    public String getTrackingContent() {
        return mPreference.getString("tracking_content", "");
    }

    public void setTrackingTerm(String trackingTerm) {
        mPreference.edit().putString("tracking_term", trackingTerm).apply();
    }

    public String getTrackingTerm() {
        return mPreference.getString("tracking_term", "");
    }

    /**
     * Writes "tracking_time", the key getTrackingTime reads, so setInstallTime and getTrackingTime
     * are the matching pair.
     */
    public void setInstallTime(long trackingTime) {
        mPreference.edit().putLong("tracking_time", trackingTime).apply();
    }

    public long getTrackingTime() {
        return mPreference.getLong("tracking_time", 0);
    }

    public void setPaymentActivityVisited(boolean isPayActVisited) {
        mPreference.edit().putBoolean("is_pay_act_visited", isPayActVisited).apply();
    }

    public boolean isPaymentActivityVisited() {
        return mPreference.getBoolean("is_pay_act_visited", false);
    }

    /**
     * Defaults to false when unset.
     */
    public void setUninstallAllow(boolean uninstallAllow) {
        mPreference.edit().putBoolean("is_uninstall_allow", uninstallAllow).apply();
    }

    public boolean isUninstallAllow() {
        return mPreference.getBoolean("is_uninstall_allow", false);
    }

    public void setDownloadIp(String downloadIp) {
        mPreference.edit().putString("download_ip", downloadIp).apply();
    }

    public String getDownloadIp() {
        return mPreference.getString("download_ip", "");
    }

    public void setX_At(String downloadIp) {
        mPreference.edit().putString("x_at", downloadIp).apply();
    }

    public String getX_At() {
        return mPreference.getString("x_at", "");
    }

    public void setCountry(String country) {
        mPreference.edit().putString("pref_country", country).apply();
    }

    public String getCountry() {
        return mPreference.getString("pref_country", "");
    }

    public void setHaveCoupon(boolean haveCoupon) {
        mPreference.edit().putBoolean("have_coupon", haveCoupon).apply();
    }

    public boolean haveCoupon() {
        return mPreference.getBoolean("have_coupon", false);
    }

    public void setEmailVerified(boolean accountVerified) {
        mPreference.edit().putBoolean("email_verified", accountVerified).apply();
    }

    public boolean isEmailVerified() {
        return mPreference.getBoolean("email_verified", false);
    }

    /**
     * Three separate timestamps under last_cgts, last_cgts_location_related and last_cgts_pick_me;
     * each reads 0 until set, and updating one leaves the others unchanged.
     */
    public void setLastCGTS(long lastCGTS) {
        mPreference.edit().putLong("last_cgts", lastCGTS).apply();
    }

    public long getLastCGTS() {
        return mPreference.getLong("last_cgts", 0);
    }

    public void setLastCGTSLocationRelated(long lastCGTS) {
        mPreference.edit().putLong("last_cgts_location_related", lastCGTS).apply();
    }

    public long getLastCGTSLocationRelated() {
        return mPreference.getLong("last_cgts_location_related", 0);
    }

    public void setLastCGTSPickMe(long lastCGTS) {
        mPreference.edit().putLong("last_cgts_pick_me", lastCGTS).apply();
    }

    public long getLastCGTSPickMe() {
        return mPreference.getLong("last_cgts_pick_me", 0);
    }

    /**
     * The pick-me address and the kid device time are both strings, stored by separate calls.
     */
    public void setLastPickMeAddress(String lastPickMeAddress) {
        mPreference.edit().putString("last_pick_me_address", lastPickMeAddress).apply();
    }

    public String getLastPickMeAddress() {
        return mPreference.getString("last_pick_me_address", "");
    }

    public void setLastPickMeKidDeviceTime(String addressTime) {
        mPreference.edit().putString("last_pick_me_kid_device_time", addressTime).apply();
    }

    public String getLastPickMeKidDeviceTime() {
        return mPreference.getString("last_pick_me_kid_device_time", "");
    }

    public void setLatLngTime(long lastLatLngTime) {
        mPreference.edit().putLong("lat_lng_time", lastLatLngTime).apply();
    }

    public long getLatLngTime() {
        return mPreference.getLong("lat_lng_time", 0);
    }

    public void setGpsAccuracy(int accuracy) {
        mPreference.edit().putInt("accuracy", accuracy).apply();
    }

    public int getGpsAccuracy() {
        // Defaults to the value of GpsState.LowAccuracy when nothing is stored.
        return mPreference.getInt("accuracy", GpsState.LowAccuracy.getVal());
    }

    /**
     * Stores the flag under "is_read_location_from_get_kids", which reads as false when unset.
     */
    public void setReadLocationFromGetKids(boolean anyLangCode) {
        mPreference.edit().putBoolean("is_read_location_from_get_kids", anyLangCode).apply();
    }

    public boolean isReadLocationFromGetKids() {
        return mPreference.getBoolean("is_read_location_from_get_kids", false);
    }

    public void setSyncLocationToServer(boolean sync) {
        mPreference.edit().putBoolean("is_sync_location_to_server", sync).apply();
    }

    public boolean isSyncLocationToServer() {
        return mPreference.getBoolean("is_sync_location_to_server", false);
    }

    public void setLastCGTSAlertPanic(long lastCGTSAlertPanic) {
        mPreference.edit().putLong("last_cgts_alert_panic", lastCGTSAlertPanic).apply();
    }

    public long getLastCGTSAlertPanic() {
        return mPreference.getLong("last_cgts_alert_panic", 0);
    }

    /**
     * An unset frequency reads as 0, the same as a stored 0, so the two cannot be told apart.
     */
    public void setLocationFrequency(long locationFrequency) {
        mPreference.edit().putLong("location_frequency", locationFrequency).apply();
    }

    public long getLocationFrequency() {
        return mPreference.getLong("location_frequency", 0);
    }

    public void setLastAlertPanicKidDeviceTime(String alertPanicTime) {
        mPreference.edit().putString("last_alert_panic_kid_device_time", alertPanicTime).apply();
    }

    public String getLastAlertPanicKidDeviceTime() {
        return mPreference.getString("last_alert_panic_kid_device_time", "");
    }

    public void setLastFeatureReceived(long lastFeatureReceived) {
        mPreference.edit().putLong("last_feature_received", lastFeatureReceived).apply();
    }

    public long getLastFeatureReceived() {
        return mPreference.getLong("last_feature_received", 0);
    }

    public void setDifferenceForFeature(long differenceForFeature) {
        mPreference.edit().putLong("difference_for_feature", differenceForFeature).apply();
    }

    public long getDifferenceForFeature() {
        // Defaults to 5 when unset, unlike the 0 default of the neighbouring timestamps.
        return mPreference.getLong("difference_for_feature", 5);
    }

    public void setLastCGTSForAlertResponse(long lastCGTS) {
        mPreference.edit().putLong("last_cgts_alert_response", lastCGTS).apply();
    }

    public long getLastCGTSForAlertResponse() {
        return mPreference.getLong("last_cgts_alert_response", 0);
    }

    /**
     * The geofence and speed alert times are strings under their own keys and read as "" when
     * unset.
     */
    public void setLastAlertGeofenceKidDeviceTime(String lastAlertGeofenceKidDeviceTime) {
        mPreference.edit().putString("last_alert_geofence_kid_device_time", lastAlertGeofenceKidDeviceTime).apply();
    }

    public String getLastAlertGeofenceKidDeviceTime() {
        return mPreference.getString("last_alert_geofence_kid_device_time", "");
    }

    public void setLastAlertSpeedKidDeviceTime(String lastAlertSpeedKidDeviceTime) {
        mPreference.edit().putString("last_alert_speed_kid_device_time", lastAlertSpeedKidDeviceTime).apply();
    }

    public String getLastAlertSpeedKidDeviceTime() {
        return mPreference.getString("last_alert_speed_kid_device_time", "");
    }

    public void setIsPermissionCallFirstTime(boolean isPermissionCallFirstTime) {
        mPreference.edit().putBoolean("is_permission_call_first_time", isPermissionCallFirstTime).apply();
    }

    public boolean isPermissionCallFirstTime() {
        // Defaults to false when unset.
        return mPreference.getBoolean("is_permission_call_first_time", false);
    }

    /**
     * Stored as an int and read back by isPermissionUpdated with 0 as the default.
     */
    public void setIsPermissionUpdated(int isPermissionUpdated) {
        mPreference.edit().putInt("is_permission_updated", isPermissionUpdated).apply();
    }

    public int isPermissionUpdated() {
        return mPreference.getInt("is_permission_updated", 0);
    }

    public void setPermCallFirstTime(int permCallFirstTime) {
        mPreference.edit().putInt("perm_call_first_time", permCallFirstTime).apply();
    }

    public int getPermCallFirstTime() {
        return mPreference.getInt("perm_call_first_time", 0);
    }

    public void setLastGpsState(int lastGpsState) {
        mPreference.edit().putInt("last_gps_state", lastGpsState).apply();
    }

    public int getLastGpsState() {
        return mPreference.getInt("last_gps_state", 0);
    }

    public void setLastRestartTime(long lastRestartTime) {
        mPreference.edit().putLong("last_restart_time", lastRestartTime).apply();
    }

    public long getLastRestartTime() {
        return mPreference.getLong("last_restart_time", 0);
    }

    public void setLastAccessibilityEventTime(long lastAccessibilityEventTime) {
        mPreference.edit().putLong("last_accessibility_event_time", lastAccessibilityEventTime).apply();
    }

    public long getLastAccessibilityEventTime() {
        return mPreference.getLong("last_accessibility_event_time", 0);
    }

    /**
     * Stored as an int, not a boolean; isRingAlertPlaying returns 0 when unset.
     */
    public void setIsRingAlertPlaying(int isRingAlertPlaying) {
        mPreference.edit().putInt("is_ring_alert_playing", isRingAlertPlaying).apply();
    }

    public int isRingAlertPlaying() {
        return mPreference.getInt("is_ring_alert_playing", 0);
    }

    /**
     * The getter and setter share "is_gps_hint_visible", which reads as false when unset.
     */
    public boolean getGpsHint() {
        return mPreference.getBoolean("is_gps_hint_visible", false);
    }

    public void setGpsHint(boolean isGpsHintVisible) {
        mPreference.edit().putBoolean("is_gps_hint_visible", isGpsHintVisible).apply();
    }

    /**
     * The wrong-attempt time, the attempt count and the last attempt time are independent keys;
     * nothing here resets the count, so callers store 0 themselves when it should be cleared.
     */
    public void setLastTimeWrongPasswordAttemptedAt(long lastTimeWrongPasswordAttemptedAt) {
        mPreference.edit().putLong("lastTimeWrongPasswordAttemptedAt", lastTimeWrongPasswordAttemptedAt).apply();
    }

    public long getLastTimeWrongPasswordAttemptedAt() {
        return mPreference.getLong("lastTimeWrongPasswordAttemptedAt", 0);
    }

    public void setPasswordAttemptCount(int passwordattemptcount) {
        mPreference.edit().putInt("passwordattemptcount", passwordattemptcount).apply();
    }

    public int getPasswordAttemptCount() {
        return mPreference.getInt("passwordattemptcount", 0);
    }

    public void setLastTimePasswordAttemptedAt(long lastTimePasswordAttemptedAt) {
        mPreference.edit().putLong("lastTimePasswordAttemptedAt", lastTimePasswordAttemptedAt).apply();
    }

    public long getLastTimePasswordAttemptedAt() {
        return mPreference.getLong("lastTimePasswordAttemptedAt", 0);
    }

    /**
     * Int under "languagecode", read back by getLanguageCode as 0 when unset.
     */
    public void setLanaguageCode(int anyLangCode) {
        mPreference.edit().putInt("languagecode", anyLangCode).apply();
    }

    public int getLanguageCode() {
        return mPreference.getInt("languagecode", 0);
    }

    /**
     * Int under "is_skip_dnd" that reads as 0 when unset; it is separate from the "dont_ask" flag
     * of setDNDAsk.
     */
    public void setSkipDnd(int anyLangCode) {
        mPreference.edit().putInt("is_skip_dnd", anyLangCode).apply();
    }

    public int getSkipDnd() {
        return mPreference.getInt("is_skip_dnd", 0);
    }



}
