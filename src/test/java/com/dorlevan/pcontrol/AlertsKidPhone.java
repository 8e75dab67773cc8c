package com.dorlevan.pcontrol;

import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.enums.AlertType;
import com.dorlevan.pcontrol.enums.C2CType;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.enums.NotificationType;
import com.dorlevan.pcontrol.model.AccessControlRequest;
import com.dorlevan.pcontrol.model.Alert;
import com.dorlevan.pcontrol.model.TimeRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * For the alert tests (J24, J25), not a test: the kid's phone on the backend stand-in. It logs in
 * with the parent's credentials, links itself to the parent's first kid and sends what the kid's
 * code sends, through ApiInterface with its own token.
 */
class AlertsKidPhone {
    final ApiInterface api;
    final int kidId;
    private final OkHttpClient http;

    AlertsKidPhone(String email, String password) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        body.put("deviceUniqueId", "kid-phone");
        body.put("appVersion", 100);
        String token = client(new OkHttpClient()).login(body).execute().body().getResult().getToken().getAccessToken();
        http = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("Authorization", token).build())).build();
        api = client(http);
        kidId = api.getKidsResponse().execute().body().getResult().get(0).getId();
        api.assignKidDevice(kidId).execute();
    }

    private static ApiInterface client(OkHttpClient http) {
        return new Retrofit.Builder().baseUrl("http://127.0.0.1:" + Host.PORT + "/").client(http)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
    }

    /** The panic button, as the kid's SOS screen sends it (coordinates encrypted with the advance password), then its message to the parent's phones. */
    int panic(double lat, double lng) throws Exception {
        Alert alert = new Alert().setAlertType(AlertType.Panic.getValue()).setLatitude(lat).setLongitude(lng).setSpeed(0.0);
        int alertId = api.postAlerts(Alert.Map(alert)).execute().body().getResult().value;
        Map<String, Object> data = c2c(NotificationType.AlertC2C, C2CType.AlertK2P, lat, lng);
        data.put("alertId", alertId);
        data.put("alertType", AlertType.Panic.getValue());
        toParent(data);
        return alertId;
    }

    /** Pick Me, as the kid's dashboard sends it. */
    void pickMe(double lat, double lng) throws Exception {
        toParent(c2c(NotificationType.PickMe, C2CType.PickMeK2P, lat, lng));
    }

    /** The keys util.C2CNotification gives a message of the kid's phone, the location encrypted. */
    private Map<String, Object> c2c(NotificationType type, C2CType c2cType, double lat, double lng) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type.getValue());
        data.put("c2CType", c2cType.getValue());
        data.put("from", kidId);
        data.put("latitude", AppController.getCryptoInstance().getEncryptVal(String.valueOf(lat)));
        data.put("longitude", AppController.getCryptoInstance().getEncryptVal(String.valueOf(lng)));
        return data;
    }

    private void toParent(Map<String, Object> data) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("toParent", true);
        body.put("data", data);
        api.sendNotification(body).execute();
    }

    /** A request to change one schedule window (an access item type) of the kid's time schedule. */
    int scheduleRequest(int accessItemType, int day, int from, int to) throws Exception {
        AccessControlRequest request = new AccessControlRequest();
        request.setAccessItemType(accessItemType);
        request.setSchedule(new TimeRequest().setId(accessItemType).setDay(day).setFrom(from).setTo(to));
        return api.postRequest(FeatureId.AccessControl.getValue(), request).execute().body().getResult().value;
    }

    /** The kid's time schedule, as the backend sends it to the kid's phone. */
    String scheduleSeenByKid() throws Exception {
        return http.newCall(new Request.Builder().url("http://127.0.0.1:" + Host.PORT + "/api/kid/settings/time-schedule").build())
                .execute().body().string();
    }
}
