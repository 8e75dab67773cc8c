package com.dorlevan.pcontrol.util;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorlevan.pcontrol.enums.IAutoStartManager;

import java.lang.reflect.Method;

/**
 * Reads the vendor autostart permission where the vendor exposes it. MIUI keeps it as the hidden
 * app-op 10008; other vendors give no way to read it, and a device without any vendor autostart
 * screen does not need it: both report UNKNOWN.
 */
public class AutoStartPermissionChecker implements IAutoStartManager {
    private static final int MIUI_OP_AUTO_START = 10008;
    private final Context context;
    private Callback callback;

    private AutoStartPermissionChecker(Context context) {
        this.context = context;
    }

    public static IAutoStartManager getChecker(Context context) {
        return new AutoStartPermissionChecker(context);
    }

    @Override
    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public AutoStartState getState() {
        AutoStartState state = AutoStartState.UNKNOWN;
        if (Util.isAutoStartIntentAvailable(context) != null && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            state = readMiuiState();
        }
        if (callback != null)
            callback.onState(state);
        return state;
    }

    private AutoStartState readMiuiState() {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) check.invoke(appOps, MIUI_OP_AUTO_START, android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED ? AutoStartState.ALLOW : AutoStartState.DENY;
        } catch (Exception e) {
            return AutoStartState.UNKNOWN;
        }
    }

    /**
     * Opens the vendor autostart screen, when there is one.
     */
    @Override
    public void start() {
        Intent intent = Util.isAutoStartIntentAvailable(context);
        if (intent == null)
            return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEnabled() {
        return getState() == AutoStartState.ALLOW;
    }
}
