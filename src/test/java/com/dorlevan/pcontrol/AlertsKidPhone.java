package com.dorlevan.pcontrol;

import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.enums.AlertType;
import com.dorlevan.pcontrol.enums.FeatureId;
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

    /** The panic button, as the kid's SOS screen sends it (coordinates encrypted with the advance password). */
    int panic(double lat, double lng) throws Exception {
        Alert alert = new Alert().setAlertType(AlertType.Panic.getValue()).setLatitude(lat).setLongitude(lng).setSpeed(0.0);
        return api.postAlerts(Alert.Map(alert)).execute().body().getResult().value;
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
