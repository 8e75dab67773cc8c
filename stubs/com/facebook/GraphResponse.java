// Stand-in for com.facebook.GraphResponse (Facebook Android SDK): the JSON answer of a Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject graphObject;

    GraphResponse(JSONObject graphObject) {
        this.graphObject = graphObject;
    }

    public JSONObject getJSONObject() {
        return graphObject;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + graphObject + "}";
    }
}
