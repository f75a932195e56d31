/*
 * Stand-in for the Facebook SDK's Graph request (see FacebookSdk). Only the "me" request is
 * served: it answers, on the main thread, with the requested fields of the token's profile.
 */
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
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = me();
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    /**
     * The profile fields named in the "fields" parameter, or the whole profile without one.
     */
    private JSONObject me() {
        JSONObject profile = accessToken.getProfile();
        String fields = parameters.getString("fields");
        if (fields == null)
            return profile;
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (profile.has(field))
                    me.put(field, profile.get(field));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return me;
    }
}
