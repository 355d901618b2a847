/*
 * Asks the server for the latest app version and, when the installed version code is lower, opens
 * the update dialog through DownloadManager. Separately, checkResUrl fetches a resource archive
 * path and keeps a private drawable folder in step with it, recording the last unpacked archive
 * name in the app properties so the same archive is not fetched twice. isNeedShowHint decides
 * whether an up-to-date result or a network error is shown.
 */
package com.privitor.watershower.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.privitor.watershower.api.ApiControl;
import com.privitor.watershower.config.AppFileConfig;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.model.VersionInfo;
import com.privitor.watershower.model.base.BaseModel;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.utils.FileUtils;
import com.privitor.watershower.utils.PackageUtil;
import com.privitor.watershower.utils.ToastUtil;
import com.privitor.watershower.utils.ZipUtils;

import java.io.File;

/**
 * 检查更新
 */
public class CheckServiceHelper {
    private Activity context;
    /**
     * Off by default, so checks stay silent; set it before start for a user-requested check.
     */
    public boolean isNeedShowHint = false;

    public CheckServiceHelper(Activity context) {
        this.context = context;
    }

    public void start() {
        checkVersion();
    }

    public void checkVersion() {
        ApiControl.getApi().getNewVersion(new DefaultCallback<BaseModel<VersionInfo>>() {
            @Override
            public void success(BaseModel<VersionInfo> response) {
                // Example: installed code 12 and server code 13 opens the dialog, equal codes
                // reach the up-to-date branch; isUpdate makes the dialog forced, where its cancel
                // button quits the Activity.
                VersionInfo info = response.getData();
                //检测当前版本号
                if (PackageUtil.getVersionCode() < info.getVersionCode()) {
                    // 弹出对话框马上下载，更新版本!
                    new DownloadManager()
                            .setActivity(context)
                            .setIsForceDownload(info.isUpdate()) // 是否强制更新
                            .setIsNeedShowView(true)
                            .setTitleStr("版本升级")
                            .setLabel(info.getDescription())
                            .setUrl(info.getAppUrl())
                            .start();
                } else {
                    // 已经是最新的版本
                    if (isNeedShowHint) {
                        ToastUtil.showToastLong("当前已是最新版本");
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (isNeedShowHint) {
                    ToastUtil.showToastLong("网络异常");
                }

            }
        });
    }

    public void checkResUrl() {
        ApiControl.getApi().ThemeUrl(new DefaultCallback<BaseModel<Object>>() {
            @Override
            public void success(BaseModel<Object> o) {
                // The archive path arrives in the response's info field.
                String resURL =  o.getInfo();
                download(resURL);
            }
        });
    }

    private void download(String resURL) {
        // An empty path deletes every unpacked file and clears resZipName, so a later non-empty
        // path downloads again.
        if (TextUtils.isEmpty(resURL)) {
            String saveResDir = AppFileConfig.getPrivateFile().getAbsolutePath() + "/drawable-xxhdpi";
            if (new File(saveResDir).exists()) {
                for (File file : new File(saveResDir).listFiles()) {
                    file.delete();
                }
            }
            PropertyConfig.getAppConfig(context).setProperty("resZipName", "");
            return;
        }
        final String resName = FileUtils.getFileName(resURL);
        // A name matching the last unpacked archive means the files are already in place.
        if (resName.equals(PropertyConfig.getAppConfig(context).getProperty("resZipName"))) {
            return;
        }

        DownloadManager.DownloadResultListener downloadResultListener = new DownloadManager.DownloadResultListener() {

            @Override
            public void onSuccess(String filePath) {
                // The name is stored only after unzipping, and onSuccess runs only when the file
                // exists, so a failed download leaves resZipName unchanged and the next call
                // retries.
                ZipUtils.Unzip(filePath, AppFileConfig.getPrivateFile().getAbsolutePath());
                PropertyConfig.getAppConfig(context).setProperty("resZipName", resName);
            }

            @Override
            public void onFinish() {

            }
        };
        // Silent download into the private folder: no dialog or toasts; the path is appended to a
        // fixed base address.
        new DownloadManager()
                .setActivity(context)
                .setIsForceDownload(false)
                .setDownloadResultListener(downloadResultListener)
                .setIsNeedShowView(false)
                .isShowHint(false)
                .setUrl("https://res.example/" + resURL, AppFileConfig.getPrivateFile())
                .start();
    }
}
