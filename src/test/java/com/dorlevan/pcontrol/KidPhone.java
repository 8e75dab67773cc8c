package com.dorlevan.pcontrol;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorlevan.pcontrol.util.PrefManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A kid's phone paired with a parent (not a test). The parent's run (J27KidSetupTest.parentRun: a paid
 * parent, password secret1, data-protection password dpp123, kid Tom) leaves the backend; the parent's
 * phone is then played through the backend's API (features and settings a test turns on). This phone,
 * with the given apps installed (the host's install line), is set up through the app from the launcher as J27 does it.
 */
class KidPhone {
    final Host host = new Host();
    File backendDir;
    String parentToken;
    int parentId, kidId, deviceId;
    JsonArray apps;

    KidPhone pair(String email, String... packages) throws Exception {
        return pair(J27KidSetupTest.parentRun(email), email, packages);
    }

    /** After a parent's run on the backend in backendDir; each package may carry its store category ("PKG CATEGORY"). */
    KidPhone pair(File backendDir, String email, String... packages) throws Exception {
        this.backendDir = backendDir;
        host.start(backendDir);
        for (String pkg : packages) {
            host.run("install " + pkg);
        }
        J27KidSetupTest.kidSetup(host, email);
        deviceId = new PrefManager(RuntimeEnvironment.getApplication()).getDeviceid();
        JsonObject parent = call("POST", "api/account/login", null, "{\"email\":\"" + email + "\",\"password\":\"secret1\",\"deviceUniqueId\":\"parent-phone\"}").getAsJsonObject();
        parentToken = parent.getAsJsonObject("token").get("accessToken").getAsString();
        parentId = parent.get("userId").getAsInt();
        for (JsonElement k : call("GET", "api/kids", parentToken, null).getAsJsonArray()) {
            if ("Tom".equals(k.getAsJsonObject().getAsJsonObject("profile").get("firstName").getAsString())) kidId = k.getAsJsonObject().get("id").getAsInt();
        }
        // the kid's dashboard reports the installed apps
        for (int i = 0; i < 200; i++) {
            JsonElement byDevice = call("GET", "api/kids/" + kidId + "/apps", parentToken, null).getAsJsonObject().get(String.valueOf(deviceId));
            apps = byDevice == null ? new JsonArray() : byDevice.getAsJsonArray();
            if (byDevice != null && apps.size() >= packages.length) break;
            Thread.sleep(50);
            host.settle();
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

    /** The parent's phone tells the kid's phones that a rule changed, as util.C2CNotification.c2CNotifyToKid does. */
    KidPhone changed() throws Exception {
        call("POST", "api/notifications", parentToken, "{\"toKidId\":" + kidId + ",\"data\":{\"type\":65,\"c2CType\":1,\"from\":" + parentId + "}}");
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
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        host.settle();
        host.run("allow accessibility", "allow ACCESS_FINE_LOCATION", "location 32.08 34.78");
        for (int i = 0; i < 200 && !synced[0]; i++) {
            Thread.sleep(50);
            host.settle();
        }
        return host;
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
}
