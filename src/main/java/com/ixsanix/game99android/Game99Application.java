/*
 * Sets up the analytics tracker shared through static fields and starts crash reporting when the
 * app process starts.
 */
package com.ixsanix.game99android;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

public class Game99Application extends Application {

    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    @Override
    public void onCreate() {
        Foreground.init(this);
        analytics = GoogleAnalytics.getInstance(this);
        // Queued hits are dispatched every 1800 seconds, that is every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(false);
        tracker.enableAdvertisingIdCollection(false);
        // Automatic activity tracking is off because screen views are sent by hand from each
        // fragment's onResume.
        tracker.enableAutoActivityTracking(false);

        Fabric.with(this, new Crashlytics());
        super.onCreate();
    }
}
