package com.dorlevan.pcontrol.rest;

import android.content.Context;

import com.dorlevan.pcontrol.enums.NotificationType;
import com.dorlevan.pcontrol.util.C2CNotification;

import java.util.HashMap;
import java.util.Map;

/**
 * A notification to one device, named by its push token, sent through the server like
 * C2CNotification. Set the fields, then setBody(), then notifyUser().
 */
public class NotifyDevice {
    private final Context context;
    private NotificationType notificationType;
    private int fromId;
    private String token;
    private String advPass;
    private String passHint;
    private Map<String, Object> body;

    public NotifyDevice(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAdvPass(String advPass) {
        this.advPass = advPass;
    }

    public void setPassHint(String passHint) {
        this.passHint = passHint;
    }

    /** Builds the payload from the fields set so far (keys of model.Notification and AdvPwdNotification). */
    public void setBody() {
        body = new HashMap<>();
        body.put("type", notificationType.getValue());
        body.put("from", fromId);
        body.put("currentMisInNotif", System.currentTimeMillis());
        if (advPass != null) body.put("advPwd", advPass);
        if (passHint != null) body.put("passHint", passHint);
    }

    public void notifyUser() {
        if (body == null) setBody();
        Map<String, Object> target = new HashMap<>();
        target.put("toToken", token);
        C2CNotification.send(context, target, body);
    }
}
