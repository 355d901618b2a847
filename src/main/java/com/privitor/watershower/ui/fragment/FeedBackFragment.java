/*
 * Collects feedback text plus a contact field and sends them through ApiControl. submitAdvice
 * ignores an empty advice, shows a loading view, builds a FeekBackInfo with package name, version
 * code and a user id, then submits it. On success it toasts, waits 1.5 seconds, opens the
 * feedback-success screen and finishes this activity. onFinished hides the loading view.
 */
package com.privitor.watershower.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.privitor.watershower.R;
import com.privitor.watershower.api.ApiControl;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.helper.FragmentContainerHelper;
import com.privitor.watershower.model.FeekBackInfo;
import com.privitor.watershower.model.base.BaseModel;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.ui.base.BaseAppFragment;
import com.privitor.watershower.utils.PackageUtil;
import com.privitor.watershower.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_feed_back)
public class FeedBackFragment extends BaseAppFragment {

    @ViewInject(R.id.et_input_content) private EditText et_input_content;
    @ViewInject(R.id.et_input_mobile) private EditText et_input_mobile;

    @Override
    protected void initParams() {
        super.initBackBar(getString(R.string.my_fun_4));
    }

    @Event(R.id.bt_confirm)
    private void submitAdvice(View view) {
        String advice = et_input_content.getText().toString();
        String mobile = et_input_mobile.getText().toString();
        // Only the advice is required; an empty contact field is still sent.
        if (TextUtils.isEmpty(advice)) {
            return;
        }
        showLoading("正在提交");
        String deviceId = PropertyConfig.getAppConfig(getContext()).getProperty("app_device_id");
        // Without a login, the app_device_id property from the app config is sent as the user id.
        String userId = BaseApplication.appContext.isLogin() ? BaseApplication.appContext.mUser.getF_UserId() : deviceId;
        final FeekBackInfo f_feekBackInfo = new FeekBackInfo();
        f_feekBackInfo.setF_Advice(advice);
        // The contact text from the mobile field goes into the email slot of FeekBackInfo.
        f_feekBackInfo.setF_Email(mobile);
        f_feekBackInfo.setF_AppName(PackageUtil.getPackageName());
        f_feekBackInfo.setF_VersionCode(PackageUtil.getVersionCode());
        f_feekBackInfo.setF_UserId(userId);
        ApiControl.getApi().AdviceReport(f_feekBackInfo, new DefaultCallback<BaseModel<String>>() {

            @Override
            public void success(BaseModel<String> model) {
                ToastUtil.showToastShort("反馈提交成功！");
                // Posting on the input view delays the screen change by 1500 ms, so the success
                // toast is shown before the switch.
                et_input_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the next screen through FragmentContainerHelper, then closes this
                        // activity; a user who has left the screen meanwhile stays where he is.
                        if (getActivity() == null) return;
                        FragmentContainerHelper.startFragment(getContext(), FragmentContainerHelper.fragment_feed_success);
                        getActivity().finish();
                    }
                }, 1500);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The loading view is hidden in onFinished rather than in success, so hiding it
                // does not depend on the success path.
                loadingView.hideLoading();
            }
        });
    }
}
