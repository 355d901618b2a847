/*
 * Uploads local files or in-memory bitmaps as multipart POSTs to a fixed upload address and
 * reports the outcome through uploadFileListener. Path-based uploads validate their input, wrap a
 * single path in a list and build the request inside an xUtils task runnable, while bitmap uploads
 * build the request directly. Every variant ends in upload, which attaches the session cookie held
 * by BaseApplication when there is one. It then maps the xUtils callbacks onto the listener's
 * onSuccess and onFailed.
 */
package com.privitor.watershower.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.model.base.BaseModel;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.utils.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadHelper {

    public final static String uploadFileUrl =
            "https://upload.example/LR_WaterMark" +
                    "/AppData/UploadUserFilePost";

    /**
     * Every call site checks the listener for null, so callers may pass null and outcomes are then
     * only logged.
     */
    public interface uploadFileListener {
        void onSuccess(String result);

        void onFailed(String msg);
    }


    /**
     * An empty path, or a path with no file behind it, fails at once through the listener without
     * any network call.
     */
    public static void uploadFile(String filepath, uploadFileListener listener) {
        if (TextUtils.isEmpty(filepath)) {
            if (listener != null)
                listener.onFailed("upload files is null");
            return;
        }
        if (!(new File(filepath)).exists()) {
            if (listener != null)
                listener.onFailed("upload files is not exit");
            return;
        }

        List<String> files = new ArrayList<String>();
        files.add(filepath);
        uploadFile(files, listener);
    }

    /**
     * files must not be null; an empty list fails through the listener before any task is started.
     */
    public static void uploadFile(final List<String> files, final uploadFileListener listener) {
        if (TextUtils.isEmpty(uploadFileUrl)) {
            LogUtil.v("upload file url is null");
            if (listener != null)
                listener.onFailed("upload file url is null");
            return;
        }
        if (files.size() == 0) {
            LogUtil.v("upload files is null");
            if (listener != null)
                listener.onFailed("upload files is null");
            return;
        }

        // The checks above run on the caller; building the params and posting happen inside the
        // runnable handed to xUtils' task runner.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                uploadAllFile(files, listener);
            }
        });

    }

    private static void uploadAllFile(List<String> files, uploadFileListener listener) {
        RequestParams params = new RequestParams(uploadFileUrl);
        params.setMultipart(true);

        for (String file : files) {
            // Every file is added under the same part name "uploadFile", so three paths give three
            // parts sharing that name.
            params.addBodyParameter("uploadFile", new File(file));
            LogUtil.v("upload file:" + file);
        }

        upload(listener, params);
    }

    public static void uploadAllBitmap(List<Bitmap> bitmaps, uploadFileListener listener) {
        RequestParams params = new RequestParams(uploadFileUrl);
        params.setMultipart(true);

        for (Bitmap bitmap : bitmaps) {
            params.addBodyParameter("uploadFile", BitmapUtil.bitmap2Bytes(bitmap), "image/*", "upload_file");
            LogUtil.v("upload file:" + bitmap);
        }

        upload(listener, params);
    }



    public static void uploadBitmap(Bitmap bitmap,String urlFormat,uploadFileListener listener){
        if(bitmap==null){
            return;
        }

        // urlFormat is appended to the base address by plain string concatenation, so "?id=3"
        // yields the base address followed directly by ?id=3; a null bitmap above returns without
        // calling the listener.
        RequestParams params = new RequestParams(uploadFileUrl+urlFormat);
        params.setMultipart(true);

        params.addBodyParameter("uploadFile", BitmapUtil.bitmap2Bytes(bitmap), "image/*", "upload_file");

        upload(listener, params);
    }

    public static void uploadBitmap(Bitmap bitmap, uploadFileListener listener) {
        if (bitmap == null) {
            return;
        }
        RequestParams params = new RequestParams(uploadFileUrl);
        params.setMultipart(true);

        // Unlike the other bitmap uploads, no file name argument is passed for this part.
        params.addBodyParameter("uploadFile", BitmapUtil.bitmap2Bytes(bitmap), "image/*");

        upload(listener, params);
    }

    private static void upload(final uploadFileListener listener, RequestParams params) {
        // The cookie is read when the request is posted and sent in a header literally named
        // mCookie, only when it is non-empty.
        final String mCookie = BaseApplication.appContext.mCookie;

        if (!TextUtils.isEmpty(mCookie))
            params.setHeader("mCookie", mCookie);


        x.http().post(params, new DefaultCallback<BaseModel<Object>>() {
            @Override
            public void success(BaseModel<Object> result) {
                LogUtil.v("success:" + result.toString());
                // The listener receives only result.getInfo(), not the whole model.
                if (listener != null)
                    listener.onSuccess(result.getInfo());
            }

            @Override
            public void onFinished() {
                // onFinished only logs and never touches the listener.
                LogUtil.v("upload finish");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("onError:" + ex.toString());
                // Errors and cancellations both become onFailed, with a prefix naming which one
                // happened, for example "onError:" followed by the exception text.
                if (listener != null)
                    listener.onFailed("onError:" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (listener != null)
                    listener.onFailed("onCancelled:" + cex.toString());
                LogUtil.e("onCancelled:" + cex.toString());
            }
        });
    }


}
