/*
 * Response parser that logs each raw response body and deserializes it with a new Gson into the
 * requested generic type; checkResponse accepts every response without inspecting it.
 */
package com.privitor.watershower.model.base;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.common.util.LogUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 描述:Json
 */
public class JsonResParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type type, Class<?> aClass, String result) throws Throwable {
        LogUtil.d("response->" + result);
        return new Gson().fromJson(result, type);
    }
}
