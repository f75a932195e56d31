/*
 * Stand-in for the Facebook SDK's Graph response (see FacebookSdk).
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    public GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
