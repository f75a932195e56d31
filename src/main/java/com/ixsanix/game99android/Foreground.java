/*
 * Registers one callback object with the Application. The flag it keeps is set whenever any
 * activity resumes and cleared whenever any activity pauses, and isForeground reads it. Only the
 * latest of those two events counts, so while one activity hands over to another the flag is
 * briefly false between the first one's pause and the second one's resume.
 */
package com.ixsanix.game99android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether any activity of the app is resumed, that is whether the app is in the
 * foreground.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    /**
     * Written only by the lifecycle callbacks, which the platform delivers on the main thread; it
     * is false until the first activity resumes.
     */
    private boolean foreground;

    /**
     * Called once from Application.onCreate.
     */
    public static Foreground init(Application application) {
        Foreground foreground = new Foreground();
        // Each call registers a further instance, so only the returned object should be kept and
        // asked.
        application.registerActivityLifecycleCallbacks(foreground);
        return foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foreground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        foreground = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
