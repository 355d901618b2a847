/*
 * Generic response envelope that JsonResParser fills from a body of code, info and data. Callers
 * check isSuccess, which is true only for code 200, then read the typed data or the info message.
 */
package com.privitor.watershower.model.base;

import org.xutils.http.annotation.HttpResponse;

/**
 * 描述:接口返回 {code, info, data}
 */
@HttpResponse(parser = JsonResParser.class)
public class BaseModel<T> {
    private int code;
    private String info;
    private T data;

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "BaseModel{code=" + code + ", info='" + info + "', data=" + data + "}";
    }
}
