/*
 * Stand-in for the Facebook SDK's LoginManager (see com.facebook.FacebookSdk). It holds one test
 * account; a login with read permissions signs it in at once and hands its token to the callback
 * registered last.
 */
package com.facebook.login;

import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;
    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 com.facebook.FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        callbackManager.getLoginCallback().onSuccess(new LoginResult(new AccessToken(testAccount())));
    }

    private static JSONObject testAccount() {
        try {
            return new JSONObject()
                    .put("id", "100000000000001")
                    .put("name", "Deneme Kullanıcı")
                    .put("email", "deneme@example.com")
                    .put("gender", "female")
                    .put("birthday", "01/01/1990");
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
