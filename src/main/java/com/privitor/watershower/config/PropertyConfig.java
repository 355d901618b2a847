/*
 * Lazily created singleton keeping string properties in a file named config inside the app's
 * private config directory. No cache is held: every call loads the whole file through getStorePro,
 * changes the Properties, and rewrites it with storePro. Concurrent writers can therefore
 * overwrite each other's changes.
 */
package com.privitor.watershower.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertyConfig {

    private final static String APP_CONFIG = "config";
    private Context mContext;
    /**
     * Holds the single instance and the application context of the first caller; later contexts
     * are ignored.
     */
    private static PropertyConfig appConfig;

    private PropertyConfig() {
    }

    /**
     * Checks again inside the lock so that two racing first calls create only one instance.
     */
    public static PropertyConfig getAppConfig(Context context) {
        if (appConfig == null) {
            synchronized (PropertyConfig.class) {
                if (appConfig == null) {
                    appConfig = new PropertyConfig();
                    appConfig.mContext = context.getApplicationContext();
                }
            }
        }
        return appConfig;
    }

    public String getProperty(String key) {
        String res = null;
        Properties props = getStorePro();
        if (props != null) {
            // Null when the key is absent.
            res = props.getProperty(key);
        }
        return res;
    }

    public void setProperty(String key, String value) {
        Properties props = getStorePro();
        // Null or empty becomes "", since Properties, a Hashtable, rejects null values.
        props.setProperty(key, TextUtils.isEmpty(value) ? "" : value);
        storePro(props);
    }

    public void addAllProperty(Properties ps) {
        Properties props = getStorePro();
        // Existing keys are overwritten by the incoming values.
        props.putAll(ps);
        storePro(props);
    }

    public void removeProperty(String[] keys) {
        Properties props = getStorePro();
        // Keys that are not present are silently ignored.
        for (String key : keys) {
            props.remove(key);
        }
        storePro(props);
    }

    private Properties getStorePro() {
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            // Context.getDir prefixes the name with app_, so the file lives at <data
            // dir>/app_config/config.
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf.getPath(), APP_CONFIG);
            if (!conf.exists()) {
                // On first use an empty file is created, and loading it yields empty Properties.
                conf.createNewFile();
            }
            fis = new FileInputStream(conf);
            props.load(fis);
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        // Any read error is swallowed, so callers may get partial or empty Properties and a later
        // store rewrites the file from that.
        return props;
    }

    private void storePro(Properties props) {
        FileOutputStream fos = null;
        try {
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            if (!conf.exists()) {
                conf.createNewFile();
            }
            fos = new FileOutputStream(conf);
            // A null comment still leaves Properties.store's date header line at the top of the
            // file.
            props.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            // Write errors are only printed, so callers are not told that the file was left
            // unchanged.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
