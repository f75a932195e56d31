/*
 * Stand-in for Fabric, the loader of the Crashlytics kit, which is not served here. The kits need
 * no starting: the Crashlytics stand-in writes straight to android.util.Log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "Started with " + kits.length + " kit(s) for " + context.getPackageName());
    }
}
