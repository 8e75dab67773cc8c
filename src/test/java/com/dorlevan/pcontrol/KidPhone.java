package com.dorlevan.pcontrol;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.services.AppDetectService;
import com.dorlevan.pcontrol.util.PrefManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A kid's phone paired with a parent (not a test). The parent's phone is played through the backend
 * stand-in's API, as the parent's run leaves it: an account (password secret1), a kid "Tom", the
 * features and settings a test turns on. This phone is set up as the kid's setup leaves it (logged
 * in for Tom, data protection password dpp123, its apps uploaded), then started from the launcher.
 */
class KidPhone {
    final Host host = new Host();
    File backendDir;
    String parentToken, kidToken;
    int parentId, kidId, deviceId;
    JsonArray apps;
    AppDetectService appDetect;

    KidPhone pair(String email, String... packages) throws Exception {
        backendDir = Files.createTempDirectory("kid-phone").toFile();
        backend.Backend.start(Host.PORT, backendDir);
        JsonObject parent = call("POST", "api/account/register", null, "{\"email\":\"" + email + "\",\"password\":\"secret1\",\"deviceUniqueId\":\"parent-phone\"}").getAsJsonObject();
        parentToken = parent.getAsJsonObject("token").get("accessToken").getAsString();
        parentId = parent.get("userId").getAsInt();
        call("PUT", "api/account/encryption-password", parentToken, "{\"password\":\"" + md5("dpp123") + "\",\"confirmPassword\":\"" + md5("dpp123") + "\",\"hint\":\"pet\"}");
        kidId = call("POST", "api/kids", parentToken, "{\"firstName\":\"Tom\"}").getAsJsonObject().get("value").getAsInt();
        JsonObject kid = call("POST", "api/account/login", null, "{\"email\":\"" + email + "\",\"password\":\"secret1\",\"deviceUniqueId\":\"kid-phone\"}").getAsJsonObject();
        kidToken = kid.getAsJsonObject("token").get("accessToken").getAsString();
        deviceId = kid.get("deviceId").getAsInt();
        call("PUT", "api/kids/" + kidId + "/device", kidToken, "{}");
        StringBuilder list = new StringBuilder();
        for (String pkg : packages) list.append(list.length() == 0 ? "" : ",").append("{\"packageId\":\"").append(pkg).append("\",\"name\":\"").append(pkg.substring(pkg.lastIndexOf('.') + 1)).append("\"}");
        apps = call("POST", "api/kid/apps", kidToken, "{\"apps\":[" + list + "]}").getAsJsonObject().getAsJsonArray("apps");

        Application app = RuntimeEnvironment.getApplication();
        PrefManager pm = new PrefManager(app);
        pm.setLoginEmail(email);
        pm.setLoggedIn(true);
        pm.setAccessToken(kidToken);
        pm.setAccessTokenExpiry(System.currentTimeMillis() + 3600000);
        pm.setDeviceId(deviceId);
        pm.setAdvancePass("dpp123");
        pm.setAdvanceTrue(true);
        pm.setSelectedKidIdFromParentDashboard(kidId);
        pm.setSelectedKidNameFromParentDashboard("Tom");
        pm.setLoginAs(2);
        DBHandler db = AppController.getDBHandler();
        db.insertParent(email, parentId, "", "", "");
        db.insertLoggedParent(1, parentId);
        db.insertAssignedKid("Tom", "", 0, "", kidId, parentId, "", deviceId, "", 0, "", 0, 1, 1);
        for (JsonElement a : apps) {
            JsonObject o = a.getAsJsonObject();
            db.insertApps(o.get("name").getAsString(), o.get("packageId").getAsString(), "", o.get("id").getAsInt(), kidId, parentId, deviceId, "OTHERS");
        }
        return this;
    }

    int appId(String pkg) {
        for (JsonElement a : apps) if (a.getAsJsonObject().get("packageId").getAsString().equals(pkg)) return a.getAsJsonObject().get("id").getAsInt();
        throw new IllegalArgumentException(pkg);
    }

    /** The parent turns a feature of the kid on. */
    KidPhone feature(int featureId) throws Exception {
        call("PUT", "api/kids/" + kidId + "/features/" + featureId, parentToken, "{\"enabled\":true}");
        return this;
    }

    /** The parent saves a setting of the kid, e.g. ("app-block", "{\"blockedAppIds\":[5]}"). */
    KidPhone setting(String name, String json) throws Exception {
        call("PUT", "api/kids/" + kidId + "/settings/" + name, parentToken, json);
        return this;
    }

    /** Starts this phone from the launcher (the kid's dashboard pulls the settings) with the accessibility service on. */
    Host start() throws Exception {
        final boolean[] synced = {false};
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synced[0] = true;
            }
        }, new IntentFilter("com.package.REFRESH_KID_DASH"));
        host.start(backendDir);
        host.run("allow accessibility", "allow ACCESS_FINE_LOCATION", "location 32.08 34.78");
        for (int i = 0; i < 200 && !synced[0]; i++) {
            Thread.sleep(50);
            host.settle();
        }
        appDetect = Robolectric.buildService(AppDetectService.class).create().get();
        return host;
    }

    /** The system reports an app in front, as it does to the accessibility service. */
    String inFront(String pkg, String... text) throws Exception {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        for (String t : text) event.getText().add(t);
        appDetect.onAccessibilityEvent(event);
        return host.run("screen");
    }

    /** The alerts the backend holds for the parent's account, as the parent's phone would read them. */
    JsonArray alerts() throws Exception {
        for (int i = 0; i < 100; i++) {
            JsonObject store = JsonParser.parseString(new String(Files.readAllBytes(new File(backendDir, "backend.json").toPath()), "UTF-8"))
                    .getAsJsonObject().getAsJsonObject("accounts").getAsJsonObject(String.valueOf(parentId)).getAsJsonObject("store");
            if (store != null && store.has("alerts") && store.getAsJsonArray("alerts").size() > 0) {
                return store.getAsJsonArray("alerts");
            }
            Thread.sleep(50);
            host.settle();
        }
        return new JsonArray();
    }

    static JsonElement call(String method, String path, String token, String body) throws Exception {
        Request.Builder b = new Request.Builder().url("http://127.0.0.1:" + Host.PORT + "/" + path);
        if (token != null) b.header("Authorization", "Bearer " + token);
        b.method(method, body == null ? null : RequestBody.create(MediaType.get("application/json"), body));
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("result");
        }
    }

    static String md5(String s) {
        return com.dorlevan.pcontrol.util.Util.advancePassMD5(s);
    }
}
