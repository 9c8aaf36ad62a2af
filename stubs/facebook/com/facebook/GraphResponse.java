package com.facebook;

import org.json.JSONObject;

/** Stand-in of the Facebook SDK's GraphResponse: the Graph stand-in's answer, or its error. */
public final class GraphResponse {
    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
