package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in of the Facebook SDK's GraphRequest: a request that StandInGraph answers. */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    final AccessToken accessToken;
    final String graphPath;
    final HttpMethod httpMethod;
    final Callback callback;
    Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return newGraphPathRequest(accessToken, "me", response -> callback.onCompleted(response.getJSONObject(), response));
    }

    /** The callback gets the "data" array of the answer, or null with an error. */
    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return newGraphPathRequest(accessToken, "me/friends", response -> callback.onCompleted(
                response.getError() == null ? response.getJSONObject().optJSONArray("data") : null, response));
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers from StandInGraph in a task on the main looper, so nothing happens until the looper
     * idles; the SDK sends the request over the network instead.
     */
    public void executeAsync() {
        new GraphRequestBatch(this).executeAsync();
    }
}
