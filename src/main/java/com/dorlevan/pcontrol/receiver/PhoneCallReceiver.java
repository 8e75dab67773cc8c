package com.dorlevan.pcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.util.PrefManager;

/**
 * On the kid's phone, ends a call the parent blocked: all incoming or outgoing calls, calls with
 * numbers not in the phone's contacts, or the blocked numbers (group 2 incoming, 3 outgoing).
 */
public class PhoneCallReceiver extends BroadcastReceiver {
    private static final String TAG = PhoneCallReceiver.class.getSimpleName();
    private static final int GROUP_INCOMING = 2, GROUP_OUTGOING = 3;
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;

    /**
     * The number reduced to its digits, and to its last ten when longer, so a number stored with a
     * country code or spaces matches the same number as the phone reports it.
     */
    public static String checkPhoneNumber(Context context, String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String number;
        boolean incoming;
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            incoming = false;
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String previous = lastState;
            lastState = state == null ? previous : state;
            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                incoming = true;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) && TelephonyManager.EXTRA_STATE_IDLE.equals(previous)) {
                incoming = false;
            } else {
                return;
            }
        } else {
            return;
        }
        if (number == null || !isBlocked(context, number, incoming)) {
            return;
        }
        Log.i(TAG, "ending blocked " + (incoming ? "incoming" : "outgoing") + " call");
        if (!incoming && isOrderedBroadcast()) {
            setResultData(null);
        }
        endCall(context);
    }

    private boolean isBlocked(Context context, String number, boolean incoming) {
        PrefManager prefManager = new PrefManager(context);
        if (prefManager.isLoginAs() != 2) {
            return false;
        }
        DBHandler dbHandler = AppController.getDBHandler();
        int kidId = prefManager.getSelectedKidIdFromParentDashboard();
        int parentId = dbHandler.getLoggedParent();
        int featureId = FeatureId.CallSms.getValue();
        if (!dbHandler.getKidFeatureStatus(kidId, parentId, featureId)
                || (dbHandler.isFeaturePaid(featureId) && !dbHandler.isPurchaseActive(parentId))) {
            return false;
        }
        if (incoming ? dbHandler.isIncomingBlock() : dbHandler.isOutgoingBlock()) {
            return true;
        }
        if (dbHandler.isBlockIdExist(context, checkPhoneNumber(context, number), incoming ? GROUP_INCOMING : GROUP_OUTGOING,
                parentId, kidId, prefManager.getDeviceid())) {
            return true;
        }
        return (incoming ? dbHandler.isIncomingUnknown() : dbHandler.isOutgoingUnknown()) && !isContact(context, number);
    }

    /**
     * True when the phone's contacts hold the number; also true when the contacts cannot be read,
     * so that a call is not ended for a number that might be known.
     */
    private boolean isContact(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
            return cursor == null || cursor.getCount() > 0;
        } catch (Exception e) {
            return true;
        }
    }

    @SuppressWarnings("MissingPermission")
    private void endCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            } catch (SecurityException e) {
                Log.e(TAG, "no permission to end the call", e);
            }
        }
    }
}
