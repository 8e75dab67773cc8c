package com.dorlevan.pcontrol.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.CUpdateModule;
import com.dorlevan.pcontrol.model.InappProduct;
import com.dorlevan.pcontrol.model.NotificationSettings;
import com.dorlevan.pcontrol.util.Constant;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Refreshes the in-app product tables (products, their seasonal and discounted variants, the
 * in-app settings) and the reminder texts from the update bundle shipped with the app
 * (Constant.PRODUCTS_FILE), then tells the paywall screens through the local broadcast they listen
 * for whether it worked (boolean extra Constant.IS_SUCCESS_CUPDATE), and stops.
 */
public class CUpdate extends Service {
    public static final String ACTION_CUPDATE = "com.bitguardian.parentalcontrol.cupdate_filter";
    private static final String TAG = CUpdate.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean success = false;
        try (InputStream in = getAssets().open(Constant.PRODUCTS_FILE)) {
            CUpdateModule module = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), CUpdateModule.class);
            if (module != null && module.getInappProducts() != null && module.getInappProducts().size() > 0) {
                store(module);
                success = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "products not refreshed: " + e);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_CUPDATE)
                .putExtra(Constant.IS_SUCCESS_CUPDATE, success));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Replaces the tables as the paywall's own fallback (fromLocal) does. */
    private void store(CUpdateModule module) {
        DBHandler dbHandler = AppController.getDBHandler();
        dbHandler.deleteInappProduct();
        dbHandler.deleteInappSettings();
        dbHandler.deleteInappSeasonalProduct();
        dbHandler.deleteInappDiscountedProduct();
        for (InappProduct product : module.getInappProducts()) {
            dbHandler.insertInappProducts(product);
            if (product.getDiscountedProduct() != null)
                dbHandler.insertInappDiscountedProducts(product.getProductId(), product.getDiscountedProduct());
            if (product.getSeasonalProduct() != null)
                dbHandler.insertInappSeasonalProducts(product.getProductId(), product.getSeasonalProduct());
        }
        if (module.getInAppSettings() != null) dbHandler.insertInappSettings(module.getInAppSettings());
        if (module.getNotificationSettings() != null) {
            dbHandler.deleteNotifSetting();
            for (NotificationSettings settings : module.getNotificationSettings()) {
                dbHandler.insertNotifSetting(settings, "en");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
