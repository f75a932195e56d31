/*
 * Stand-in for the Facebook SDK's CallbackManager (see FacebookSdk): it holds the login callback
 * that LoginManager reports to. The stand-in login starts no activity, so no result comes back
 * through onActivityResult.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public FacebookCallback<LoginResult> getLoginCallback() {
        return loginCallback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
