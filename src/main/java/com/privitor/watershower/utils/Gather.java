/*
 * Builds a device code and a text dump of device details. getMCode hashes brand, model, build
 * fingerprint and ANDROID_ID into a name-based UUID. getAllInfo joins Build fields and screen
 * metrics as key=value pairs separated by semicolons, ending with that code.
 */
package com.privitor.watershower.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Device fingerprint and device info dump. */
public class Gather {

    public static String getMCode(Context context) {
        String seed = Build.BRAND + Build.MODEL + Build.FINGERPRINT
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes is MD5-based, so the same inputs always give the same 32 hex
        // characters once the dashes are removed.
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public static String getAllInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return "brand=" + Build.BRAND + ";model=" + Build.MODEL + ";manufacturer=" + Build.MANUFACTURER
                + ";device=" + Build.DEVICE + ";product=" + Build.PRODUCT + ";release=" + Build.VERSION.RELEASE
                + ";sdk=" + Build.VERSION.SDK_INT + ";fingerprint=" + Build.FINGERPRINT
                + ";screen=" + dm.widthPixels + "x" + dm.heightPixels + ";dpi=" + dm.densityDpi
                + ";mcode=" + getMCode(context);
    }
}
