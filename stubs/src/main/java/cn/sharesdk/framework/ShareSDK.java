// Stand-in for the ShareSDK sign-in/share SDK: every client counts as installed; share() records its image path.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();
    static String lastSharedPlatform;
    static String lastSharedImagePath;

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            p = QQ.NAME.equals(name) ? new QQ() : WechatMoments.NAME.equals(name) ? new WechatMoments() : new Wechat();
            platforms.put(name, p);
        }
        return p;
    }

    /** Test hook: the platform name of the last completed share. */
    public static String getLastSharedPlatform() {
        return lastSharedPlatform;
    }

    /** Test hook: the image path of the last completed share. */
    public static String getLastSharedImagePath() {
        return lastSharedImagePath;
    }
}
