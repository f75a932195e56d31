/*
 * Stand-in for the Facebook SDK's access token (see FacebookSdk): it carries the signed-in test
 * account's profile, which the "me" Graph request answers with.
 */
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public JSONObject getProfile() {
        return profile;
    }
}
