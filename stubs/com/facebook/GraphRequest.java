// Stand-in for com.facebook.GraphRequest (Facebook Android SDK), not on Maven Central. There is no
// Graph server: the "me" request answers the profile fields that came with the login (see
// LoginButton), limited to the "fields" parameter ("id" always), on the main looper. A request
// without a token answers a null object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        final JSONObject me = accessToken == null || accessToken.getToken() == null ? null : me();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onCompleted(me, new GraphResponse(me));
        });
    }

    private JSONObject me() {
        JSONObject profile = accessToken.getProfile();
        JSONObject answer = new JSONObject();
        try {
            answer.put("id", profile.optString("id", accessToken.getUserId()));
            String fields = parameters.getString("fields");
            if (fields == null) {
                answer.put("name", profile.opt("name"));
                return answer;
            }
            for (String field : fields.split(",")) {
                field = field.trim();
                if (!field.isEmpty() && !field.equals("id") && profile.has(field)) answer.put(field, profile.get(field));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return answer;
    }
}
