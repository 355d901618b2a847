/*
 * Package metadata helpers that use the xUtils application context: version code and name from
 * PackageInfo, and manifest meta-data strings looked up by key.
 */
package com.privitor.watershower.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.privitor.watershower.R;

import org.xutils.x;

public class PackageUtil {

    /** The app's package, known before the application starts (receivers may be made earlier). */
    public static String getPackageName() {
        // Taken from the generated R class's package, so it equals the installed package only
        // while the two names match.
        return R.class.getPackage().getName();
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    /** Reads a manifest meta-data string, e.g. UMENG_CHANNEL; null when absent. */
    public static String getChannelName(String metaKey) {
        try {
            ApplicationInfo info = x.app().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static PackageInfo getPackageInfo() {
        try {
            return x.app().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo makes a failed lookup give version code 0 and a null version
            // name instead of an exception.
            return new PackageInfo();
        }
    }
}
