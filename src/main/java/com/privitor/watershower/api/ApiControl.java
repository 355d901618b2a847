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
        RequestParams params = new RequestParams(HOST + method);
        String cookie = BaseApplication.appContext.mCookie;
        if (!TextUtils.isEmpty(cookie)) {
            params.setHeader("mCookie", cookie);
        }
        if (model != null) {
            for (Field field : model.getClass().getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(model);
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

    private <T> Callback.Cancelable post(RequestParams params, DefaultCallback<T> callback) {
        return x.http().post(params, callback);
    }

    public Callback.Cancelable getNewVersion(DefaultCallback<BaseModel<VersionInfo>> callback) {
        RequestParams params = params("getNewVersion", null);
        params.addBodyParameter("appPackage", x.app().getPackageName());
        params.addBodyParameter("versionCode", String.valueOf(PackageUtil.getVersionCode()));
        return post(params, callback);
    }

    public Callback.Cancelable ThemeUrl(DefaultCallback<BaseModel<Object>> callback) {
        return post(params("ThemeUrl", null), callback);
    }

    public Callback.Cancelable GetInnerAdList(String place, DefaultCallback<BaseModel<List<AdvertModel>>> callback) {
        RequestParams params = params("GetInnerAdList", null);
        params.addBodyParameter("place", place);
        return post(params, callback);
    }

    public Callback.Cancelable GetWM_CategoryList(DefaultCallback<BaseModel<List<WaterClassfyModel>>> callback) {
        return post(params("GetWM_CategoryList", null), callback);
    }

    public Callback.Cancelable GetDetailListByItemIdAll(String modifyDate, DefaultCallback<BaseModel<List<WaterModel>>> callback) {
        RequestParams params = params("GetDetailListByItemIdAll", null);
        params.addBodyParameter("modifyDate", modifyDate);
        return post(params, callback);
    }

    public Callback.Cancelable GetDeleteDetailListByItemId(String modifyDate, DefaultCallback<BaseModel<List<WaterModel>>> callback) {
        RequestParams params = params("GetDeleteDetailListByItemId", null);
        params.addBodyParameter("modifyDate", modifyDate);
        return post(params, callback);
    }

    public Callback.Cancelable GetMyDetailListByItemId(String itemId, String userKey, String modifyDate,
                                                       DefaultCallback<BaseModel<List<WaterModel>>> callback) {
        RequestParams params = params("GetMyDetailListByItemId", null);
        params.addBodyParameter("itemId", itemId);
        params.addBodyParameter("userKey", userKey);
        params.addBodyParameter("modifyDate", modifyDate);
        return post(params, callback);
    }

    public Callback.Cancelable GetAppAD(AdRequestModel model, DefaultCallback<BaseModel<AdvertControlModel>> callback) {
        return post(params("GetAppAD", model), callback);
    }

    public Callback.Cancelable userRegister(UserPostInfo model, DefaultCallback<BaseModel<UserInfo>> callback) {
        return post(params("userRegister", model), callback);
    }

    public Callback.Cancelable PhoneInfo1(MobileInfo model, String allInfo, String infoId, DefaultCallback<BaseModel<String>> callback) {
        RequestParams params = params("PhoneInfo1", model);
        params.addBodyParameter("allInfo", allInfo);
        params.addBodyParameter("infoId", infoId);
        return post(params, callback);
    }

    public Callback.Cancelable BindUser(UserInfo model, DefaultCallback<BaseModel<UserInfo>> callback) {
        return post(params("BindUser", model), callback);
    }

    public Callback.Cancelable InfoReport(WxInfoPostModel model, DefaultCallback<BaseModel<Object>> callback) {
        return post(params("InfoReport", model), callback);
    }

    public Callback.Cancelable DeleteUserTemplet(String templetId, String userId, DefaultCallback<BaseModel<Object>> callback) {
        RequestParams params = params("DeleteUserTemplet", null);
        params.addBodyParameter("templetId", templetId);
        params.addBodyParameter("userId", userId);
        return post(params, callback);
    }

    public Callback.Cancelable SaveUserTemplet(WaterPostModel model, DefaultCallback<BaseModel<WaterModel>> callback) {
        return post(params("SaveUserTemplet", model), callback);
    }

    public Callback.Cancelable Position(DefaultCallback<BaseModel<DefaultIdModel>> callback) {
        return post(params("Position", null), callback);
    }

    public Callback.Cancelable AdviceReport(FeekBackInfo model, DefaultCallback<BaseModel<String>> callback) {
        return post(params("AdviceReport", model), callback);
    }

    public Callback.Cancelable weather(String adCode, String key, DefaultCallback<BaseWeatherModel> callback) {
        RequestParams params = new RequestParams(WEATHER_URL);
        params.addQueryStringParameter("city", adCode);
        params.addQueryStringParameter("key", key);
        return x.http().get(params, callback);
    }
}
