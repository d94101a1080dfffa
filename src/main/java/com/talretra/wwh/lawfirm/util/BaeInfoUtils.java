/*
 * Reads information about this app from the PackageManager: the running package's version name,
 * asked for with flags 0, which requests no extra data.
 */
package com.talretra.wwh.lawfirm.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class BaeInfoUtils {

    /**
     * The versionName of this app's manifest, or "" if the package is not found.
     */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is logged and swallowed, so callers only ever get a String back.
            e.printStackTrace();
            return "";
        }
    }
}
