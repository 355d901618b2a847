/*
 * Extracts each entry of a zip file into a target directory, streaming through one shared 8 KB
 * buffer. Directory entries create their folders, and file entries first create their parent
 * folders and then overwrite any existing file. An IOException stops the extraction and is logged
 * instead of thrown, so files written before the failure stay on disk.
 */
package com.privitor.watershower.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xutils.common.util.LogUtil;

public class ZipUtils {

    /** Extracts zipPath into outDir. */
    public static void Unzip(String zipPath, String outDir) {
        byte[] buf = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            // The output stream is closed per entry, but the zip stream stays open so the next
            // getNextEntry call continues from where the last read stopped.
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // The read returns -1 at the end of the current entry, so this loop copies one
                    // entry and leaves the others unread.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e("Unzip " + zipPath, e);
        }
    }
}
