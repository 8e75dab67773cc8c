package com.dorlevan.pcontrol;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.enums.ITLCryptoCode;
import com.dorlevan.pcontrol.itlexceptions.PasswordEmptyException;
import com.dorlevan.pcontrol.model.ContactGroupsModel;
import com.dorlevan.pcontrol.model.ContactsGroupChildModel;
import com.dorlevan.pcontrol.model.Subs;
import com.dorlevan.pcontrol.model.SubsUiModel;
import com.dorlevan.pcontrol.services.NotifScheduleService;
import com.dorlevan.pcontrol.util.PrefManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AppController extends Application {
    private static final String TAG = "AppController";
    private static AppController instance;

    /** Contact groups of the kid shown on the call/SMS screen, with their contacts. */
    public Map<ContactGroupsModel, ArrayList<ContactsGroupChildModel>> blockMap = new HashMap<>();
    /** Premium features listed on the paywall screens. */
    public Subs subs = new Subs();
    /** Logs a crash, then hands it on to the handler that was the default before. */
    public Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    private DBHandler dbHandler;
    private ITLCrypto crypto;

    public static AppController getInstance() {
        return instance;
    }

    /**
     * One opened handler per application, shared by every caller.
     */
    public static DBHandler getDBHandler() {
        AppController app = getInstance();
        synchronized (AppController.class) {
            if (app.dbHandler == null) {
                DBHandler handler = new DBHandler(app);
                handler.open();
                app.dbHandler = handler;
            }
            return app.dbHandler;
        }
    }

    public static ITLCrypto getCryptoInstance() {
        AppController app = getInstance();
        synchronized (AppController.class) {
            if (app.crypto == null) {
                app.crypto = new ITLCrypto(new PrefManager(app));
            }
            return app.crypto;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        uncaughtExceptionHandler = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
        subs.setSubsUiModels(premiumFeatures());

        try {
            JobManager.create(this).addJobCreator(new JobCreator() {
                @Override
                public Job create(@NonNull String tag) {
                    return NotifScheduleService.TAG.equals(tag) ? new NotifScheduleService() : null;
                }
            });
            NotifScheduleService.scheduleJob();
        } catch (Exception e) {
            // The app runs without reminder notifications when no job API is available.
            Log.e(TAG, "reminder job not scheduled: " + e);
        }
    }

    /* feature id, short text, description: title and image come from features_master/features_img */
    private static final int[][] PREMIUM_FEATURES = {
            {FeatureId.AppBlock.getValue(), R.string.premium_short_app_block, R.string.premium_desc_app_block},
            {FeatureId.AppInstall.getValue(), R.string.premium_short_app_install, R.string.premium_desc_app_install},
            {FeatureId.KioskMode.getValue(), R.string.premium_short_kiosk, R.string.premium_desc_kiosk},
            {FeatureId.CallSms.getValue(), R.string.premium_short_call_sms, R.string.premium_desc_call_sms},
            {FeatureId.AccessControl.getValue(), R.string.premium_short_schedule, R.string.premium_desc_schedule},
            {FeatureId.TimeLimit.getValue(), R.string.premium_short_time_limit, R.string.premium_desc_time_limit},
    };

    private ArrayList<SubsUiModel> premiumFeatures() {
        Resources res = getResources();
        String[] names = res.getStringArray(R.array.features_master);
        int[] ids = res.getIntArray(R.array.features_id);
        TypedArray images = res.obtainTypedArray(R.array.features_img);
        ArrayList<SubsUiModel> list = new ArrayList<>();
        for (int[] feature : PREMIUM_FEATURES) {
            for (int i = 0; i < ids.length && i < names.length; i++) {
                if (ids[i] == feature[0]) {
                    int img = images.getResourceId(i, 0);
                    list.add(new SubsUiModel().setFeatureId(feature[0]).setTitle(names[i])
                            .setShortDescription(getString(feature[1])).setDescription(getString(feature[2]))
                            .setShortImg(img).setFullImg(img));
                    break;
                }
            }
        }
        images.recycle();
        return list;
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler next;

        CrashHandler(Thread.UncaughtExceptionHandler previous) {
            // never chain to an older app's handler, only to the one it wrapped
            next = previous instanceof CrashHandler ? ((CrashHandler) previous).next : previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
            if (next != null) {
                next.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * AES/CBC encryption of the location data that the kid's phone sends to the parent's phone.
     * Both phones hold the same advance (data-protection) password: the key is derived from its
     * stored hash and the stored IV value (PrefManager.setAdvancePass). Each value gets a new
     * random IV and is exchanged as Base64 text "IV:ciphertext"; a value without the IV part is
     * read with the IV derived from the stored IV value. Both methods return null on any failure,
     * the reason is logged as an ITLCryptoCode.
     */
    public static class ITLCrypto {
        private static final int KEY_ITERATIONS = 1000;
        private static final int KEY_BITS = 256;
        private static final SecureRandom RANDOM = new SecureRandom();
        private final PrefManager prefManager;
        private String cachedFor;
        private SecretKeySpec cachedKey;
        private IvParameterSpec cachedIv;
        private ITLCryptoCode lastCode = ITLCryptoCode.Success;

        ITLCrypto(PrefManager prefManager) {
            this.prefManager = prefManager;
        }

        /** Result of the last call. */
        public ITLCryptoCode getLastCode() {
            return lastCode;
        }

        public synchronized String getEncryptVal(String plain) {
            if (plain == null) {
                return null;
            }
            try {
                byte[] iv = new byte[16];
                RANDOM.nextBytes(iv);
                byte[] out = cipher(Cipher.ENCRYPT_MODE, new IvParameterSpec(iv)).doFinal(plain.getBytes("UTF-8"));
                lastCode = ITLCryptoCode.Success;
                return Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (Exception e) {
                return failed(e);
            }
        }

        public synchronized String getDecryptVal(String encrypted) {
            if (TextUtils.isEmpty(encrypted)) {
                return null;
            }
            try {
                int sep = encrypted.indexOf(':');
                IvParameterSpec iv = sep < 0 ? null : new IvParameterSpec(Base64.decode(encrypted.substring(0, sep), Base64.NO_WRAP));
                byte[] out = cipher(Cipher.DECRYPT_MODE, iv).doFinal(Base64.decode(encrypted.substring(sep + 1), Base64.NO_WRAP));
                lastCode = ITLCryptoCode.Success;
                return new String(out, "UTF-8");
            } catch (Exception e) {
                return failed(e);
            }
        }

        private Cipher cipher(int mode, IvParameterSpec messageIv) throws PasswordEmptyException, GeneralSecurityException, UnsupportedEncodingException {
            String hash = prefManager.getAdvancePassHash();
            String iv = prefManager.getIv();
            if (TextUtils.isEmpty(hash) || TextUtils.isEmpty(iv)) {
                throw new PasswordEmptyException("advance password not set");
            }
            String current = hash + "\n" + iv;
            if (!current.equals(cachedFor)) {
                // key: PBKDF2 over the password hash, salted with the IV value; IV of a value without one: MD5 of the IV value (16 bytes)
                byte[] ivBytes = MessageDigest.getInstance("MD5").digest(iv.getBytes("UTF-8"));
                PBEKeySpec spec = new PBEKeySpec(hash.toCharArray(), iv.getBytes("UTF-8"), KEY_ITERATIONS, KEY_BITS);
                byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
                cachedKey = new SecretKeySpec(key, "AES");
                cachedIv = new IvParameterSpec(ivBytes);
                cachedFor = current;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, cachedKey, messageIv != null ? messageIv : cachedIv);
            return cipher;
        }

        private String failed(Exception e) {
            if (e instanceof PasswordEmptyException) lastCode = ITLCryptoCode.PasswordEmpty;
            else if (e instanceof InvalidKeyException) lastCode = ITLCryptoCode.InvalidKey;
            else if (e instanceof NoSuchAlgorithmException) lastCode = ITLCryptoCode.NoSuchAlgo;
            else if (e instanceof InvalidKeySpecException) lastCode = ITLCryptoCode.InvalidKeySpec;
            else if (e instanceof IllegalBlockSizeException) lastCode = ITLCryptoCode.IllegialBlock;
            else if (e instanceof BadPaddingException) lastCode = ITLCryptoCode.BadPadding;
            else if (e instanceof UnsupportedEncodingException) lastCode = ITLCryptoCode.UnsupportedEncoding;
            else if (e instanceof InvalidAlgorithmParameterException) lastCode = ITLCryptoCode.InvalidAlgoParam;
            else if (e instanceof NoSuchPaddingException) lastCode = ITLCryptoCode.NoSuchPadding;
            else lastCode = ITLCryptoCode.Error;
            Log.w(TAG, "crypto failed: " + lastCode + " " + e.getMessage());
            return null;
        }
    }
}
