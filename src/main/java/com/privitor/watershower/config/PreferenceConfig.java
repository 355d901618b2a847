/*
 * Static wrapper over one SharedPreferences instance opened by init, which must run before any
 * other call. getKeyValue and setKeyValue pick the typed getter or putter by checking the class
 * against String, Integer, Float, Long and Boolean in that order. Each write ends with commit,
 * which saves synchronously.
 */
package com.privitor.watershower.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * SharedPreference 功能配置类
 */

public class PreferenceConfig {

    private static SharedPreferences mPreference;
    /**
     * Used when init is called without a name.
     */
    private static String default_SHARED_NAME = "lemon_shared";

    private PreferenceConfig() {
    }

    public static void init(Context context) {
        init(context, default_SHARED_NAME);
    }

    public static void init(Context context, String sharedName) {
        // Taking the application context keeps a passed-in Activity out of this static field.
        mPreference = context.getApplicationContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
    }

    /**
     * 移除key值
     */
    public static void removeKey(String key) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.remove(key);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * 清除所有存值
     */
    public static void clearAllValue() {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.clear();
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getKeyValue(String key, Class<T> caz) {
        // isAssignableFrom also matches supertypes, so asking for Object.class or
        // CharSequence.class reads a String.
        if (caz.isAssignableFrom(String.class)) {
            return (T) mPreference.getString(key, null);
        } else if (caz.isAssignableFrom(Integer.class) || caz.isAssignableFrom(int.class)) {
            // A missing numeric or boolean key returns 0 or false, which cannot be told apart from
            // a stored zero; only the String branch returns null when absent.
            return (T) (Integer) mPreference.getInt(key, 0);
        } else if (caz.isAssignableFrom(Float.class) || caz.isAssignableFrom(float.class)) {
            return (T) (Float) mPreference.getFloat(key, 0);
        } else if (caz.isAssignableFrom(Long.class) || caz.isAssignableFrom(long.class)) {
            return (T) (Long) mPreference.getLong(key, 0);
        } else if (caz.isAssignableFrom(Boolean.class) || caz.isAssignableFrom(boolean.class)) {
            return (T) (Boolean) mPreference.getBoolean(key, false);
        } else {
            // Any other type logs and returns null.
            Log.e("PreferenceConfig-->", key + "is not Basic attributes");
            return null;
        }
    }

    /**
     * key 值必须是基本属性
     */
    @SuppressWarnings("unchecked")
    public static <T> void setKeyValue(String key, T value) {
        // A null value is skipped, not removed; use removeKey to delete.
        if (value == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreference.edit();
        Class caz = value.getClass();
        if (caz.isAssignableFrom(String.class)) {
            editor.putString(key, (String) value);
        } else if (caz.isAssignableFrom(Integer.class) || caz.isAssignableFrom(int.class)) {
            editor.putInt(key, (Integer) value);
        } else if (caz.isAssignableFrom(Float.class) || caz.isAssignableFrom(float.class)) {
            editor.putFloat(key, (Float) value);
        } else if (caz.isAssignableFrom(Long.class) || caz.isAssignableFrom(long.class)) {
            editor.putLong(key, (Long) value);
        } else if (caz.isAssignableFrom(Boolean.class) || caz.isAssignableFrom(boolean.class)) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // An unsupported type is logged, and the commit below then saves nothing new.
            Log.e("PreferenceConfig-->", "PreferenceConfig" + "-->" + key + "is not Basic attributes");
        }
        editor.commit();
    }

}
