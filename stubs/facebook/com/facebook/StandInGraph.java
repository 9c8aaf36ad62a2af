package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in of the Facebook service behind the Graph API: users, friendships and scores kept in
 * memory. Only the example and the tests seed it.
 */
public final class StandInGraph {
    private static final Map<String, String> names = new LinkedHashMap<>();
    private static final Map<String, Set<String>> friends = new HashMap<>();
    private static final Map<String, Long> scores = new HashMap<>();
    private static final Set<String> failing = new HashSet<>();

    public static void addUser(String id, String name) {
        names.put(id, name);
    }

    /** Makes the two users friends of each other. */
    public static void addFriends(String id, String otherId) {
        friendsOf(id).add(otherId);
        friendsOf(otherId).add(id);
    }

    public static void setScore(String id, long score) {
        scores.put(id, score);
    }

    /** The next request for the path (without its leading "/") fails as when the network drops. */
    public static void failNextRequest(String path) {
        failing.add(path);
    }

    /** Forgets all users, friendships, scores and failures to come. */
    public static void clear() {
        names.clear();
        friends.clear();
        scores.clear();
        failing.clear();
    }

    /** The user's name, or null when there is no such user. */
    public static String userName(String id) {
        return names.get(id);
    }

    private static Set<String> friendsOf(String id) {
        return friends.computeIfAbsent(id, key -> new LinkedHashSet<>());
    }

    /**
     * GET me, GET me/friends, GET any path ending in /scores (the user's and friends' scores,
     * highest first) and POST me/scores with a whole "score" and the publish_actions permission; a
     * leading "/" is ignored. Anything else, and a request without the token of a known user, is
     * answered with an error.
     */
    static GraphResponse answer(GraphRequest request) {
        String user = request.accessToken == null ? null : request.accessToken.getUserId();
        if (!names.containsKey(user)) {
            return error("no valid access token");
        }
        String path = request.graphPath.startsWith("/") ? request.graphPath.substring(1) : request.graphPath;
        if (failing.remove(path)) {
            return error("network error");
        }
        try {
            if (request.httpMethod == HttpMethod.POST) {
                if (path.equals("me/scores")) {
                    if (!request.accessToken.getPermissions().contains("publish_actions")) {
                        return error("posting scores needs the publish_actions permission");
                    }
                    String score = request.parameters == null ? null : request.parameters.getString("score");
                    try {
                        scores.put(user, Long.parseLong(score));
                    } catch (NumberFormatException e) {
                        return error("score is not a whole number: " + score);
                    }
                    return new GraphResponse(new JSONObject().put("success", true), null);
                }
            } else if (path.equals("me")) {
                return new GraphResponse(person(user), null);
            } else if (path.equals("me/friends")) {
                JSONArray data = new JSONArray();
                for (String friend : friendsOf(user)) {
                    data.put(person(friend));
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            } else if (path.endsWith("/scores")) {
                List<String> players = new ArrayList<>(friendsOf(user));
                players.add(0, user);
                players.removeIf(id -> !scores.containsKey(id));
                players.sort((a, b) -> Long.compare(scores.get(b), scores.get(a)));
                JSONArray data = new JSONArray();
                for (String id : players) {
                    data.put(new JSONObject().put("score", scores.get(id)).put("user", person(id)));
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
        return error("unknown request: " + request.httpMethod + " " + path);
    }

    private static JSONObject person(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", names.get(id));
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }
}
