package com.ixsanix.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

    /**
     * The app's versionCode from its manifest, or 0 if the package manager does not know it.
     */
    public static int GetAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
