/*
 * Downloads one file from a URL through xUtils, either directly or behind a confirm dialog with a
 * progress bar, then reports the saved path and opens the installer for .apk files. The chained
 * setters configure it, and setUrl must come before start because the save path and the
 * already-downloaded check are computed there. start either shows the dialog, whose start button
 * calls downFile, or calls downFile at once. Once a request runs or the file already exists,
 * completion goes through onDownLoadFinish, which notifies the listener.
 */
package com.privitor.watershower.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privitor.watershower.R;
import com.privitor.watershower.config.AppFileConfig;
import com.privitor.watershower.utils.FileUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadManager {
    private boolean isForceDownload = false;
    private boolean isNeedShowView;
    private String filePath;

    /**
     * Captured in setUrl; true skips the network entirely.
     */
    private boolean isExists = false;
    private DownloadResultListener listener;
    private Activity mActivity;
    private String downloadUrl;
    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private TextView tv_process;
    private File mSaveFile;
    /**
     * Governs the completion and failure toasts only.
     */
    private boolean isShowHint = true;
    private String descStr;
    private String titleStr;

    public DownloadManager setDownloadResultListener(DownloadResultListener listener) {
        this.listener = listener;
        return this;
    }


    public void start() {
        if (isNeedShowView) {
            showChooseView();
        } else {
            downFile();
        }
    }

    private void showChooseView() {
        // Without an Activity no dialog can be built, so start does nothing in this mode.
        if (mActivity == null) {
            return;
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.download_view, null);
        final LinearLayout ll_action = view.findViewById(R.id.ll_action);
        final LinearLayout ll_progress = view.findViewById(R.id.ll_progress);
        final View divide_view = view.findViewById(R.id.divide_view);
        mProgressBar = view.findViewById(R.id.download_pb);
        tv_process = view.findViewById(R.id.tv_process);

        TextView downloadLabel = view.findViewById(R.id.download_label);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        final Button btn_cancel = view.findViewById(R.id.btn_cancel);
        final Button btn_start = view.findViewById(R.id.btn_start);
        mDialog = new Dialog(mActivity, R.style.dialog_style);
        mDialog.setContentView(view);
        if (!TextUtils.isEmpty(descStr)) {
            downloadLabel.setText(descStr);
        } else {
            downloadLabel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(titleStr)) {
            tvTitle.setText(titleStr);
        } else {
            tvTitle.setVisibility(View.GONE);
        }


        // In a forced update cancel becomes quit and finishes the Activity, so the screen cannot
        // be used without updating.
        btn_cancel.setText(mActivity.getText(isForceDownload ? R.string.download_quit : R.string.download_cancel));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isForceDownload) {
                    mActivity.finish();
                } else {
                    mDialog.dismiss();
                }
            }
        });

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forced: the action row hides, leaving only progress. Otherwise cancel and the
                // divider become INVISIBLE, keeping their space, and start turns into a button
                // that only closes the dialog while the download continues.
                if (isForceDownload) {
                    ll_progress.setVisibility(View.VISIBLE);
                    ll_action.setVisibility(View.GONE);
                } else {
                    ll_progress.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.INVISIBLE);
                    divide_view.setVisibility(View.INVISIBLE);
                    btn_start.setText("后台下载");
                    btn_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                            Toast.makeText(x.app(), "后台下载中...", Toast.LENGTH_LONG).show();

                        }
                    });
                }
                downFile();
            }
        });
        // Not cancelable, so the back key cannot bypass the choice.
        mDialog.setCancelable(false);
        mDialog.show();
    }


    public DownloadManager setLabel(String descStr) {
        this.descStr = descStr;
        return this;
    }

    public DownloadManager setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        return this;
    }

    public DownloadManager isShowHint(boolean isShowHint) {
        this.isShowHint = isShowHint;
        return this;
    }


    public DownloadManager setIsForceDownload(boolean isForceDownload) {
        this.isForceDownload = isForceDownload;
        return this;
    }

    public DownloadManager setIsNeedShowView(boolean isNeedShowView) {
        this.isNeedShowView = isNeedShowView;
        return this;
    }

    public DownloadManager setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    public DownloadManager setUrl(String url) {
        setUrl(url, null);
        return this;
    }

    /**
     * A null dir saves into the shared download folder; the path comes from
     * FileUtils.getNewFilePath and is checked for existence now.
     */
    public DownloadManager setUrl(String url, File dir) {
        this.downloadUrl = url;
        if (dir == null) {
            this.filePath = FileUtils.getNewFilePath(url, AppFileConfig.getDownloadFile());
        } else {
            this.filePath = FileUtils.getNewFilePath(url, dir);
        }

        this.mSaveFile = new File(filePath);
        // 目标文件是否已存在
        this.isExists = mSaveFile.exists();
        return this;
    }

    private void downFile() {
        // An empty URL only logs; no listener callback runs.
        if (TextUtils.isEmpty(downloadUrl)) {
            LogUtil.e("download url is null");
            return;
        } else {
            LogUtil.i("start download: " + downloadUrl);
        }
        RequestParams params = new RequestParams(downloadUrl);
        // 自动为文件命名
        params.setAutoRename(true);
        // Partial files are resumed, a connect timeout of 2000 ms fails slow connections fast, and
        // up to 12 retries follow.
        params.setAutoResume(true);
        params.setConnectTimeout(2000);
        params.setMaxRetryCount(12);
        if (isExists) {
            // mProgressBar and tv_process are both set in showChooseView, so checking one covers
            // the other.
            if (mProgressBar != null) {
                mProgressBar.setProgress(100);
                // 预显示下载进度
                tv_process.setText("100%");
            }
            if (isShowHint) {
                Toast.makeText(x.app(), "下载完成", Toast.LENGTH_LONG).show();
            }
            // An existing file counts as done: no request, completion runs at once.
            onDownLoadFinish();
            return;
        } else {
            params.setSaveFilePath(mSaveFile.getPath());
            params.setCancelFast(false);
            x.http().get(params, new downloadCallback());
        }
    }


    private void onDownLoadFinish() {
        // A forced dialog stays open after finishing, keeping the user in the update flow.
        if (!isForceDownload) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        // Success is judged by the file being on disk, not by which callback ran; onFinish runs
        // afterwards in every case.
        if (mSaveFile.exists()) {
            if (listener != null) {
                listener.onSuccess(mSaveFile.getAbsolutePath());
            }
            if (mSaveFile.getName().endsWith(".apk")) {
                install(x.app());
            }

        }
        if (listener != null) {
            listener.onFinish();
        }

    }

    private void install(final Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        // 判断版本大于等于7.0
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK lets the installer start from a context that is not an Activity. From API 24 a
        // file Uri handed to another app throws, so a FileProvider content Uri with a temporary
        // read grant is used; its authority must match the provider declared for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", mSaveFile);
            intent.addFlags(Intent.
                    FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            data = Uri.fromFile(mSaveFile);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    class downloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File> {

        @Override
        public void onSuccess(File file) {
            // Auto-rename may have saved the download under the server's name.
            mSaveFile = file;
            if (isShowHint) {
                Toast.makeText(x.app(), "下载完成", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (isShowHint) {
                Toast.makeText(x.app(), "下载失败", Toast.LENGTH_LONG).show();
            }
            // A forced download hid its buttons; they come back to retry or quit.
            if (isForceDownload && mDialog != null) {
                mDialog.findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            LogUtil.e("onCancelled");
        }

        /**
         * onFinished follows success, error or cancel, so completion handling lives here rather
         * than in onSuccess.
         */
        @Override
        public void onFinished() {
            onDownLoadFinish();
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Example: 512000 of 2048000 bytes gives 25; a total of 0 or less shows 0. The
            // multiply is in long, so large files do not overflow before dividing.
            int progress = total > 0 ? (int) (current * 100 / total) : 0;
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
                tv_process.setText(progress + "%");
            }
        }
    }

    /**
     * onSuccess gets the absolute path only when the file exists; onFinish follows every finished
     * or skipped download.
     */
    public interface DownloadResultListener {
        void onSuccess(String filePath);

        void onFinish();
    }
}
