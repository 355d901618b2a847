/*
 * Methods that JavaScript in a WebView can call through @JavascriptInterface, each acting on the
 * Activity passed in. They close the page, show a toast, start a non-forced download after
 * recording a "下载" click for the advert, or open a further WebPageActivity with the given url and
 * title.
 */
package com.privitor.watershower.ui.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.helper.DownloadManager;
import com.privitor.watershower.utils.ToastUtil;

public class RemoteInvokeService {

    private String advertId;
    private Activity mContext;
    /**
     * The activity is the page these calls act on. advertId is only used to tag the click recorded
     * before each download.
     */
    public RemoteInvokeService(Activity context, String advertId) {
        mContext = context;
        this.advertId = advertId;
    }

    @JavascriptInterface
    public void close(){
        mContext.finish();
    }

    @JavascriptInterface
    public void login(){
        ToastUtil.showToastLong("去登录");
        if(!mContext.isFinishing())
            mContext.finish();
    }

    @JavascriptInterface
    public void dialog(String content){
        ToastUtil.showToastLong(content);
    }

    @JavascriptInterface
    public void downloadFile(String url){
        BaseApplication.appContext.clickRate(advertId, "下载");

        new DownloadManager()
                .setActivity(mContext)
                .setIsForceDownload(false)
                .setUrl(url)
                .start();
    }

    /**
     * Opens another web page on top of this one, passing the url and title as the "url" and
     * "title" extras.
     */
    @JavascriptInterface
    public void nextPageUrl(String url, String title){
        Intent intent = new Intent(mContext, WebPageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

}
