/*
 * Weather response parsed by JsonResParser. status is a string, and isSuccess is true only when it
 * equals "1" (a null status gives false); the live entries then come from getLives.
 */
package com.privitor.watershower.model.weather;

import com.privitor.watershower.model.base.JsonResParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 描述:高德天气返回
 */
@HttpResponse(parser = JsonResParser.class)
public class BaseWeatherModel {
    private String status;
    private String count;
    private String info;
    private String infocode;
    private List<LiveModel> lives;

    public List<LiveModel> getLives() {
        return lives;
    }

    public boolean isSuccess() {
        return "1".equals(status);
    }
}
