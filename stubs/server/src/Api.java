// Stand-in for the app's backend: the LR_WaterMark API, the AMap web API and the /stub test endpoints, state in memory.
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unchecked")
class Api {
    static final String JSON = "application/json; charset=utf-8";
    static final String[] USER_FIELDS = {"F_UserId", "F_Mobile", "F_HeadIcon", "F_RealName", "F_WeChat", "F_OICQ", "F_MSN",
            "F_Province", "F_City", "F_Gender", "F_Unionid", "F_Info1", "F_Info2"};
    static Map<String, Object> st;

    static synchronized void reset() throws IOException {
        st = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(
                new File(StubServer.home, "data/seed.json").toPath()), StandardCharsets.UTF_8));
    }

    static synchronized void log(String line) {
        System.out.println(line);
        ((List<Object>) st.get("requests")).add(line);
    }

    static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) st.get(key);
    }

    static synchronized int handle(HttpExchange x, String path, byte[] body) throws IOException {
        Object out;
        if (path.equals("/stub/state")) {
            out = st;
        } else if (path.equals("/stub/reset")) {
            reset();
            out = res(200, "reset", null);
        } else if (path.startsWith("/stub/set/")) {
            st.put(path.substring(10), Json.parse(new String(body, StandardCharsets.UTF_8)));
            out = res(200, "set", null);
        } else {
            Map<String, String> p = new LinkedHashMap<>();
            List<byte[]> files = new ArrayList<>();
            form(p, x.getRequestURI().getRawQuery());
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            else form(p, new String(body, StandardCharsets.UTF_8));
            out = call(path.substring(path.lastIndexOf('/') + 1), p, x.getRequestHeaders().getFirst("mCookie"), files);
        }
        return StubServer.send(x, 200, JSON, Json.write(out).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> call(String m, Map<String, String> p, String cookie, List<byte[]> files) throws IOException {
        switch (m) {
            case "getNewVersion": return ok(st.get("version"));
            case "ThemeUrl": return res(200, (String) st.get("theme"), null);
            case "GetInnerAdList": return ok(((Map<String, Object>) st.get("ads")).getOrDefault(p.get("place"), new ArrayList<>()));
            case "GetWM_CategoryList": return ok(st.get("categories"));
            case "GetDetailListByItemIdAll": return ok(after(list("templates"), p.get("modifyDate")));
            case "GetDeleteDetailListByItemId": return ok(after(list("deleted"), p.get("modifyDate")));
            case "GetMyDetailListByItemId": {
                String user = empty(p.get("userKey")) ? cookie : p.get("userKey"), item = p.get("itemId");
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> t : after(list("userTemplates"), p.get("modifyDate")))
                    if (t.get("F_CreateUserId").equals(user) && (empty(item) || item.equals(t.get("F_ItemId")))) out.add(t);
                return ok(out);
            }
            case "GetAppAD": return ok(st.get("adSetting"));
            case "userRegister": {
                Map<String, Object> u = null;
                for (String k : new String[]{"F_Mobile", "F_Unionid", "F_WeChat", "F_OICQ", "F_MSN"})
                    if (u == null && !empty(p.get(k))) u = find(k, p.get(k));
                if (u == null) {
                    u = new LinkedHashMap<>();
                    u.put("F_UserId", id());
                    list("users").add(u);
                }
                updateUser(u, p);
                return ok(u);
            }
            case "BindUser": {
                Map<String, Object> u = find("F_UserId", empty(p.get("F_UserId")) ? cookie : p.get("F_UserId"));
                if (u == null) return res(400, "用户不存在", null);
                for (String k : new String[]{"F_Mobile", "F_WeChat", "F_OICQ"}) {
                    Map<String, Object> o = empty(p.get(k)) ? null : find(k, p.get(k));
                    if (o != null && o != u) return res(400, "该账号已绑定其他用户", null);
                }
                updateUser(u, p);
                return ok(u);
            }
            case "PhoneInfo1": return ok(store("devices", p, cookie));
            case "InfoReport":
                store("infoReports", p, cookie);
                return ok(null);
            case "AdviceReport":
                if (empty(p.get("F_Advice"))) return res(400, "反馈内容不能为空", null);
                store("feedback", p, cookie);
                return ok("ok");
            case "DeleteUserTemplet": {
                String tid = p.get("templetId"), uid = p.get("userId");
                if (list("userTemplates").removeIf(t -> t.get("F_TempletId").equals(tid)
                        && (empty(uid) || uid.equals(t.get("F_CreateUserId"))))) return ok(null);
                return res(400, "模板不存在", null);
            }
            case "SaveUserTemplet": {
                String mark = p.get("F_MarkFile"), now = now();
                if (empty(mark)) return res(400, "模板文件不能为空", null);
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("F_TempletId", id());
                t.put("F_ItemId", p.get("F_ItemId"));
                t.put("F_TempletCode", "");
                t.put("F_TempletName", "我的水印");
                t.put("F_CreateDate", now);
                t.put("F_CreateUserId", empty(p.get("F_CreateUserId")) ? cookie : p.get("F_CreateUserId"));
                t.put("F_ModifyDate", now);
                t.put("F_DemoFileUrl", mark);
                t.put("F_MarkFileUrl", mark);
                t.put("F_DeleteMark", 0);
                t.put("F_EnabledMark", 1);
                t.put("F_Origin", 1);
                t.put("F_VersionCodeMin", 0);
                t.put("F_VersionCodeMax", 9999);
                t.put("F_SortCode", 0);
                list("userTemplates").add(t);
                return ok(t);
            }
            case "Position": return ok(st.get("position"));
            case "UploadUserFilePost": {
                if (files.isEmpty()) return res(400, "没有上传文件", null);
                List<String> names = new ArrayList<>();
                for (byte[] f : files) {
                    String n = id() + ((f.length > 1 && f[0] == (byte) 0x89 && f[1] == 'P') ? ".png"
                            : (f.length > 1 && f[0] == (byte) 0xFF && f[1] == (byte) 0xD8) ? ".jpg" : ".bin");
                    Files.write(new File(StubServer.uploads, n).toPath(), f);
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("name", n);
                    r.put("size", f.length);
                    r.put("mCookie", cookie);
                    list("uploads").add(r);
                    names.add(n);
                }
                return res(200, String.join(",", names), null);
            }
            default: return res(400, "未知接口：" + m, null);
        }
    }

    // restapi.amap.com: weather by adcode, place search over the seeded places, anything else a bare OK.
    static int amap(HttpExchange x, String path, String query, byte[] body) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, Object> r = new LinkedHashMap<>();
        synchronized (Api.class) {
            try {
                form(p, query);
                form(p, new String(body, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                System.out.println("  amap body not a form: " + body.length + " bytes");
            }
            if (body.length > 0) System.out.println("  amap params: " + p);
            // The key parameter is never read, so every request gets results, unlike the AMap web
            // API, which rejects a request whose key is missing or invalid.
            if (path.endsWith("/weather/weatherInfo")) {
                Map<String, Object> w = (Map<String, Object>) ((Map<String, Object>) st.get("weather")).get(p.get("city"));
                r.put("status", w == null ? "0" : "1");
                r.put("count", w == null ? "0" : "1");
                r.put("info", w == null ? "INVALID" : "OK");
                r.put("infocode", w == null ? "20000" : "10000");
                List<Object> lives = new ArrayList<>();
                if (w != null) {
                    Map<String, Object> live = new LinkedHashMap<>();
                    for (String k : new String[]{"province", "city", "adcode", "weather", "temperature", "winddirection",
                            "windpower", "humidity", "reporttime"})
                        live.put(k, k.equals("adcode") ? p.get("city") : k.equals("reporttime") ? now() : w.get(k));
                    lives.add(live);
                }
                r.put("lives", lives);
            } else {
                r.put("status", "1");
                r.put("info", "OK");
                r.put("infocode", "10000");
                if (path.contains("/place/")) {
                    List<Map<String, Object>> found = places(path.endsWith("/around"), p);
                    int size = Integer.parseInt(p.getOrDefault("offset", "20")), page = Integer.parseInt(p.getOrDefault("page", "1"));
                    int from = Math.min(found.size(), Math.max(0, page - 1) * size);
                    r.put("count", String.valueOf(found.size()));
                    r.put("suggestion", Json.parse("{\"keywords\":[],\"cities\":[]}"));
                    r.put("pois", found.subList(from, Math.min(found.size(), from + size)));
                }
            }
        }
        return StubServer.send(x, 200, JSON, Json.write(r).getBytes(StandardCharsets.UTF_8));
    }

    // The seeded places whose name, address or type holds the keywords, in the city given (code, adcode or name); an
    // around search keeps those within radius metres of location, nearest first, with their distance.
    static List<Map<String, Object>> places(boolean around, Map<String, String> p) {
        String keywords = p.getOrDefault("keywords", ""), city = p.getOrDefault("city", "");
        double[] at = around ? lngLat(p.get("location")) : null;
        double radius = around ? Double.parseDouble(p.getOrDefault("radius", "3000")) : 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> poi : list("pois")) {
            Map<String, Object> o = new LinkedHashMap<>(poi);
            if (!keywords.isEmpty() && !(o.get("name") + "\n" + o.get("address") + "\n" + o.get("type")).contains(keywords)) continue;
            if (!city.isEmpty() && !city.equals(o.get("citycode")) && !city.equals(o.get("adcode"))
                    && !String.valueOf(o.get("cityname")).startsWith(city)) continue;
            if (around) {
                long d = Math.round(metres(at, lngLat((String) o.get("location"))));
                if (d > radius) continue;
                o.put("distance", String.valueOf(d));
            }
            out.add(o);
        }
        if (around) out.sort(Comparator.comparingLong(o -> Long.parseLong((String) o.get("distance"))));
        return out;
    }

    static double[] lngLat(String s) {
        String[] v = s.split(",");
        return new double[]{Double.parseDouble(v[0]), Double.parseDouble(v[1])};
    }

    // Great-circle distance in metres between two lng,lat points.
    static double metres(double[] a, double[] b) {
        double h = Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2) + Math.cos(Math.toRadians(a[1]))
                * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static void updateUser(Map<String, Object> u, Map<String, String> p) {
        String wx = p.get("F_WeChat"), qq = p.get("F_OICQ");
        boolean newWx = !empty(wx) && !wx.equals(u.get("F_WeChat")), newQq = !empty(qq) && !qq.equals(u.get("F_OICQ"));
        for (String f : USER_FIELDS) if (!f.equals("F_UserId") && p.containsKey(f)) u.put(f, p.get(f));
        if (newWx) u.put("F_Info1", p.get("F_RealName"));
        if (newQq) u.put("F_Info2", p.get("F_RealName"));
    }

    static Map<String, Object> find(String key, String value) {
        for (Map<String, Object> u : list("users")) if (value != null && value.equals(u.get(key))) return u;
        return null;
    }

    static List<Map<String, Object>> after(List<Map<String, Object>> l, String date) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : l)
            if (String.valueOf(t.get("F_ModifyDate")).compareTo(date == null ? "" : date) > 0) out.add(t);
        return out;
    }

    static String store(String key, Map<String, String> p, String cookie) {
        Map<String, Object> r = new LinkedHashMap<>();
        String id = id();
        r.put("id", id);
        r.putAll(p);
        r.put("mCookie", cookie);
        r.put("time", now());
        list(key).add(r);
        return id;
    }

    static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] b, String boundary, Map<String, String> p, List<byte[]> files) {
        String s = new String(b, StandardCharsets.ISO_8859_1), d = "--" + boundary;
        int i = s.indexOf(d);
        while (i >= 0 && !s.startsWith("--", i + d.length())) {
            int he = s.indexOf("\r\n\r\n", i), next = s.indexOf("\r\n" + d, he);
            if (he < 0 || next < 0) break;
            String head = s.substring(i + d.length(), he);
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            byte[] content = s.substring(he + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (name.equals("uploadFile") || head.contains("filename=")) files.add(content);
            else p.put(name, new String(content, StandardCharsets.UTF_8));
            i = next + 2;
        }
    }

    static Map<String, Object> ok(Object data) {
        return res(200, "成功", data);
    }

    static Map<String, Object> res(int code, String info, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("info", info);
        r.put("data", data);
        return r;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
