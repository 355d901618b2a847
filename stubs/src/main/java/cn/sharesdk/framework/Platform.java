// Stand-in for ShareSDK's Platform: authorize() fills a made-up profile, results arrive on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Always true here, whether or not the client app is installed on the device.
     */
    public boolean isClientValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void SSOSetting(boolean disable) {
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /**
     * No client app or login page is opened: a fixed profile is filled in and success is reported,
     * so onError and onCancel are never called.
     */
    public void authorize() {
        final String id = name.toLowerCase() + "_user_0001";
        db.put("nickname", name + "用户");
        db.put("icon", "http://images.example/avatar/" + name.toLowerCase() + ".png");
        db.put("userID", id);
        db.put("province", "广东");
        db.put("city", "深圳");
        db.put("gender", "m");
        db.put("unionid", "union_" + id);
        complete(ACTION_AUTHORIZING);
    }

    public void share(final ShareParams params) {
        ShareSDK.lastSharedPlatform = name;
        ShareSDK.lastSharedImagePath = params.imagePath;
        complete(ACTION_SHARE);
    }

    private void complete(final int action) {
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, action, new HashMap<String, Object>(db.map));
                }
            }
        });
    }

    public static class ShareParams {
        int shareType;
        String imagePath;

        public void setShareType(int type) {
            shareType = type;
        }

        public void setImagePath(String path) {
            imagePath = path;
        }
    }
}
