/*
 * Stand-in for the Facebook SDK, a sign-in service that needs Facebook's servers and is not
 * rebuilt here. It holds one test account (see login/LoginManager) whose sign-in always succeeds.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * Nothing to set up: the stand-in needs no app id and reaches no server.
     */
    public static void sdkInitialize(Context context) {
    }
}
