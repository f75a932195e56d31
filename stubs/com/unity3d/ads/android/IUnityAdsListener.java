/*
 * Stand-in for the listener of the Unity Ads SDK, which is not served here.
 */
package com.unity3d.ads.android;

public interface IUnityAdsListener {

    void onShow();

    void onHide();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
