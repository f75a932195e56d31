/*
 * Stand-in for the Unity Ads SDK, an ad service that is not served here and is not rebuilt. It
 * holds one rewarded video, ready once init has run; show() plays it through at once and reports
 * each step, ending with the completion, to the current listener.
 */
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {

    private static IUnityAdsListener listener;
    private static boolean ready;
    private static String zone;

    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        ready = true;
        listener.onFetchCompleted();
    }

    public static void changeActivity(Activity activity) {
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static boolean canShow() {
        return ready && listener != null;
    }

    public static void setZone(String zoneId) {
        zone = zoneId;
    }

    public static boolean show() {
        if (!canShow())
            return false;
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(zone, false);
        listener.onHide();
        return true;
    }
}
