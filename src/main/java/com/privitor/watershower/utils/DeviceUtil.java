/*
 * Reads device identifiers without throwing, using the xUtils application context, so x must be
 * initialised first. getDeviceId tries the telephony device id and then ANDROID_ID. Both methods
 * return an empty string rather than null.
 */
package com.privitor.watershower.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.xutils.x;

@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceUtil {

    /** The IMEI, else ANDROID_ID, else "". */
    public static String getDeviceId() {
        try {
            // Any exception, such as a SecurityException without the phone-state permission, drops
            // through to ANDROID_ID.
            String id = telephony().getDeviceId();
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (Exception e) {
            // no permission or no telephony: fall back
        }
        String id = Settings.Secure.getString(x.app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPhoneNumber() {
        try {
            String number = telephony().getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) x.app().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
