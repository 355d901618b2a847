/*
 * Resolves and creates app directories, using external storage under a configurable root folder
 * when it is mounted and the internal files directory otherwise. init stores the Context that
 * getPrivateFile and getBaseDir dereference, so it must run before them; getMediaFile instead
 * takes its fallback from the xUtils app context. Every getter returns null when the directory
 * neither exists nor can be created, and getDir passes a null base directory straight through.
 */
package com.privitor.watershower.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.xutils.x;

public class AppFileConfig {
    private static String rootName = "lemon";
    private static Context appContext;

    private AppFileConfig() {

    }

    public static void init(Context context) {
        appContext = context;
    }

    public static void init(Context context, String rootDir) {
        appContext = context;
        rootName = rootDir;
    }

    public static File getPrivateFile() {
        // Always internal storage, whatever the external storage state.
        String path = appContext.getFilesDir() + File.separator + "/cache";
        File file = new File(path);

        // mkdirs returns false when creation fails, which yields null.
        if (file.exists() || file.mkdirs()) {
            return file;
        }

        return null;
    }

    /**
     * @return cache directory.
     */
    public static File getCacheFile() {
        return getDir("cache");
    }

    /**
     * @return download directory.
     */
    public static File getDownloadFile() {
        return getDir("download");
    }

    /**
     * @return MediaFile directory.
     */
    public static File getMediaFile() {
        File file;
        if(existsSdcard()){
            // Uses a fixed folder name rather than rootName.
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"水印相机");
        } else {
            // Falls back via xUtils, so this method does not depend on init.
            file = x.app().getFilesDir();
        }
        if (file.exists() || file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * @param dirName 文件夹名
     * @return 固定目录的其他目录
     */
    @SuppressLint("MissingPermission")
    public static File getDir(String dirName) {
        // A null base means nothing below it is created.
        File baseDir = getBaseDir();
        if (baseDir == null) {
            return null;
        }
        File dir = new File(baseDir.getPath() + File.separator + dirName);
        if (dir.exists() || dir.mkdirs()) {
            return dir;
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private static File getBaseDir() {
        File file;

        if(existsSdcard()){
            // With the default root, getDir("cache") gives <external>/lemon/cache; without mounted
            // storage it gives <filesDir>/cache.
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + rootName);
        } else {
            file = appContext.getFilesDir();
        }

        if (file.exists() || file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * True only for the fully mounted state; a read-only mount reports a different state and
     * counts as absent.
     */
    private static Boolean existsSdcard() {
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;

    }


}
