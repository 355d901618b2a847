// Stand-in for ShareSDK's PlatformDb: the signed-in profile, exported as JSON.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb {
    final HashMap<String, Object> map = new HashMap<>();

    void put(String key, String value) {
        map.put(key, value);
    }

    void clear() {
        map.clear();
    }

    public String exportData() {
        return new JSONObject(map).toString();
    }
}
