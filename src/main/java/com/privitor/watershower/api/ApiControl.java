/*
 * Builds and sends the app's server requests as form POSTs to one base path, plus one GET to a
 * separate weather endpoint. Callers get the lazily created singleton from getApi and call one
 * method per server action. Each of those methods goes through post, which asks params for a
 * RequestParams carrying the login cookie header and one body parameter per non-null field of an
 * optional model. post then appends any extra name/value strings and hands the request to the
 * xUtils HTTP manager. Every method returns the Cancelable so the caller can abort the request,
 * and results arrive only through the supplied callback.
 */
package com.privitor.watershower.api;

import android.text.TextUtils;

import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.model.AdRequestModel;
import com.privitor.watershower.model.AdvertControlModel;
import com.privitor.watershower.model.AdvertModel;
import com.privitor.watershower.model.DefaultIdModel;
import com.privitor.watershower.model.FeekBackInfo;
import com.privitor.watershower.model.MobileInfo;
import com.privitor.watershower.model.UserInfo;
import com.privitor.watershower.model.UserPostInfo;
import com.privitor.watershower.model.VersionInfo;
import com.privitor.watershower.model.WaterClassfyModel;
import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.model.WaterPostModel;
import com.privitor.watershower.model.WxInfoPostModel;
import com.privitor.watershower.model.base.BaseModel;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.model.weather.BaseWeatherModel;
import com.privitor.watershower.utils.PackageUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述:服务端接口
 */
public class ApiControl {
    private static final String HOST = "https://upload.example/LR_WaterMark/AppData/";
    private static final String WEATHER_URL = "https://restapi.amap.com/v3/weather/weatherInfo";
    private static ApiControl api;

    /**
     * Synchronized so two threads racing on first use cannot each create an instance; once
     * created, the instance is never replaced.
     */
    public static synchronized ApiControl getApi() {
        if (api == null) {
            api = new ApiControl();
        }
        return api;
    }

    /**
     * One form parameter per non-null, non-static, non-transient field of the model.
     */
    private RequestParams params(String method, Object model) {
        // The endpoint is the base path plus the method name, so post("getNewVersion", ...)
        // targets HOST + "getNewVersion".
        RequestParams params = new RequestParams(HOST + method);
        // Read on every request from the shared application state, so calls made after saveLogin
        // or setUserLogout pick up the change at once; a null or empty cookie adds no header.
        String cookie = BaseApplication.appContext.mCookie;
        if (!TextUtils.isEmpty(cookie)) {
            params.setHeader("mCookie", cookie);
        }
        if (model != null) {
            // Only fields declared on the model's own class are sent, not inherited ones, and Java
            // returns them in no fixed order, so the server must read parameters by name.
            for (Field field : model.getClass().getDeclaredFields()) {
                // Static constants and transient fields are never sent.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(model);
                    // Null references are dropped, but primitive fields are always sent: an int
                    // left unset goes out as "0".
                    if (value != null) {
                        params.addBodyParameter(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        return params;
    }

    /** Posts the model's fields and the given name/value pairs to the method. */
    private Callback.Cancelable post(String method, Object model, DefaultCallback<?> callback, String... nameValues) {
        RequestParams params = params(method, model);
        // nameValues is read as name, value, name, value. An odd count throws
        // ArrayIndexOutOfBoundsException when reading the value after the last name. Extras are
        // added after the model fields, so a name present in both is sent twice.
        for (int i = 0; i < nameValues.length; i += 2) {
            params.addBodyParameter(nameValues[i], nameValues[i + 1]);
        }
        // Asynchronous: this returns at once and the outcome is delivered to callback.
        return x.http().post(params, callback);
    }

    public Callback.Cancelable getNewVersion(DefaultCallback<BaseModel<VersionInfo>> callback) {
        // Sends this package's name and its version code so the server can compare them with its
        // latest build.
        return post("getNewVersion", null, callback, "appPackage", x.app().getPackageName(),
                "versionCode", String.valueOf(PackageUtil.getVersionCode()));
    }

    public Callback.Cancelable ThemeUrl(DefaultCallback<BaseModel<Object>> callback) {
        return post("ThemeUrl", null, callback);
    }

    public Callback.Cancelable GetInnerAdList(String place, DefaultCallback<BaseModel<List<AdvertModel>>> callback) {
        return post("GetInnerAdList", null, callback, "place", place);
    }

    public Callback.Cancelable GetWM_CategoryList(DefaultCallback<BaseModel<List<WaterClassfyModel>>> callback) {
        return post("GetWM_CategoryList", null, callback);
    }

    public Callback.Cancelable GetDetailListByItemIdAll(String modifyDate, DefaultCallback<BaseModel<List<WaterModel>>> callback) {
        return post("GetDetailListByItemIdAll", null, callback, "modifyDate", modifyDate);
    }

    public Callback.Cancelable GetDeleteDetailListByItemId(String modifyDate, DefaultCallback<BaseModel<List<WaterModel>>> callback) {
        return post("GetDeleteDetailListByItemId", null, callback, "modifyDate", modifyDate);
    }

    public Callback.Cancelable GetMyDetailListByItemId(String itemId, String userKey, String modifyDate,
                                                       DefaultCallback<BaseModel<List<WaterModel>>> callback) {
        // No model here; the three strings are the only body parameters besides nothing else, and
        // a null value is passed through to addBodyParameter as is.
        return post("GetMyDetailListByItemId", null, callback, "itemId", itemId, "userKey", userKey,
                "modifyDate", modifyDate);
    }

    public Callback.Cancelable GetAppAD(AdRequestModel model, DefaultCallback<BaseModel<AdvertControlModel>> callback) {
        return post("GetAppAD", model, callback);
    }

    public Callback.Cancelable userRegister(UserPostInfo model, DefaultCallback<BaseModel<UserInfo>> callback) {
        return post("userRegister", model, callback);
    }

    public Callback.Cancelable PhoneInfo1(MobileInfo model, String allInfo, String infoId, DefaultCallback<BaseModel<String>> callback) {
        // Sends the model's fields followed by allInfo and infoId as two extra parameters.
        return post("PhoneInfo1", model, callback, "allInfo", allInfo, "infoId", infoId);
    }

    public Callback.Cancelable BindUser(UserInfo model, DefaultCallback<BaseModel<UserInfo>> callback) {
        return post("BindUser", model, callback);
    }

    public Callback.Cancelable InfoReport(WxInfoPostModel model, DefaultCallback<BaseModel<Object>> callback) {
        return post("InfoReport", model, callback);
    }

    public Callback.Cancelable DeleteUserTemplet(String templetId, String userId, DefaultCallback<BaseModel<Object>> callback) {
        return post("DeleteUserTemplet", null, callback, "templetId", templetId, "userId", userId);
    }

    public Callback.Cancelable SaveUserTemplet(WaterPostModel model, DefaultCallback<BaseModel<WaterModel>> callback) {
        return post("SaveUserTemplet", model, callback);
    }

    public Callback.Cancelable Position(DefaultCallback<BaseModel<DefaultIdModel>> callback) {
        return post("Position", null, callback);
    }

    public Callback.Cancelable AdviceReport(FeekBackInfo model, DefaultCallback<BaseModel<String>> callback) {
        return post("AdviceReport", model, callback);
    }

    /**
     * Unlike every other call, this is a GET with query parameters to its own URL. It carries no
     * cookie header, and its callback receives BaseWeatherModel directly rather than wrapped in
     * BaseModel.
     */
    public Callback.Cancelable weather(String adCode, String key, DefaultCallback<BaseWeatherModel> callback) {
        RequestParams params = new RequestParams(WEATHER_URL);
        params.addQueryStringParameter("city", adCode);
        params.addQueryStringParameter("key", key);
        return x.http().get(params, callback);
    }
}
