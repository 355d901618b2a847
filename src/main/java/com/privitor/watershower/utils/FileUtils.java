/*
 * Path and file helpers: extracting a name from a path or URL, rebuilding a path in a directory or
 * with a new name, reading a serialized object, and choosing a bitmap format from the extension.
 */
package com.privitor.watershower.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.xutils.common.util.LogUtil;

public class FileUtils {

    /** The last path segment of a path or URL, without a query. */
    public static String getFileName(String url) {
        // The query is cut first, then everything after the last slash is kept. For example,
        // "dir/a/b.jpg?x=1" gives "b.jpg", and a string with no slash comes back whole.
        int q = url.indexOf('?');
        if (q >= 0) {
            url = url.substring(0, q);
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getNewFilePath(String url, File dir) {
        return new File(dir, getFileName(url)).getAbsolutePath();
    }

    /** Reads a serialized mark cell (a ".data" template); null on error. */
    public static Object readMarkcell(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtil.e("readMarkcell " + path, e);
            return null;
        }
    }

    public static String replaceFileName(String path, String newName) {
        // Keeps everything up to and including the last slash. With no slash, lastIndexOf gives -1
        // and the result is just newName.
        return path.substring(0, path.lastIndexOf('/') + 1) + newName;
    }

    public static Bitmap.CompressFormat getFileCompressFormat(String path) {
        // Matching ignores case. Anything other than .png or .webp, including a name with no
        // extension, is saved as JPEG.
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (p.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }
}
