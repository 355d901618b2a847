/*
 * Base class for the app's activities. onCreate optionally sets the full-screen window flag, runs
 * xUtils view injection, and only then calls the subclass's initParams, so injected views are
 * ready there. It also offers a loading dialog created on first use, an immersive-mode helper, a
 * version check, and an ad-click helper that records the click and opens a web page. It reports
 * resume and pause to MobclickAgent.
 */
package com.privitor.watershower.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.privitor.watershower.common.LoadingView;
import com.privitor.watershower.common.LoadingViewImpl;
import com.privitor.watershower.helper.CheckServiceHelper;
import com.privitor.watershower.model.AdvertModel;
import com.privitor.watershower.ui.activity.web.WebPageActivity;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity implements LoadingView {
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override isFullScreen to return false if they want to keep the status bar.
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Injection runs before initParams so that annotated view fields are already bound when
        // initParams uses them.
        x.view().inject(this);
        initParams();
    }

    protected abstract void initParams();

    public boolean isFullScreen() {
        return true;
    }

    public void hideBottomUIMenu() {
        // Always hides the navigation bar in sticky immersive mode with a stable layout; the
        // status bar is hidden as well only when isFullScreen is true.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (isFullScreen()) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    protected void checkVerion() {
        // Unlike SumFragment.checkVersion, this leaves isNeedShowHint at its default and also
        // calls checkResUrl after start.
        CheckServiceHelper helper = new CheckServiceHelper(this);
        helper.start();
        helper.checkResUrl();
    }

    public void openWeb(AdvertModel model) {
        // Records the click with the ad's id before opening the page; model must be non-null,
        // since its getters are called directly.
        BaseApplication.appContext.clickRate(model.getId(), "点击");
        Intent intent = new Intent(this, WebPageActivity.class);
        intent.putExtra(WebPageActivity.EXTRA_URL, model.getLinkUrl());
        intent.putExtra(WebPageActivity.EXTRA_TITLE, model.getTitle());
        intent.putExtra(WebPageActivity.EXTRA_ID, model.getId());
        startActivity(intent);
    }

    @Override
    public void showLoading(String msg, boolean isCanceledOnTouchOutside) {
        // One helper is created on first use and reused afterwards; hideLoading before any show
        // does nothing.
        if (loadingView == null) {
            loadingView = new LoadingViewImpl(this);
        }
        loadingView.showLoading(msg, isCanceledOnTouchOutside);
    }

    @Override
    public void showLoading(String msg) {
        showLoading(msg, false);
    }

    @Override
    public void showLoading() {
        showLoading(null, false);
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
