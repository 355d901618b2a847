/*
 * Binds a phone number to the logged-in user through SMS verification. onGetVerity validates the
 * number and requests a code, onBind submits number and code, and the SMS SDK reports both
 * outcomes to eventHandler, which passes them to handler as Messages. A completed code request
 * starts a 60-second countdown on the code button; a completed verification stores the phone on
 * the app's current user and sends it to the server, whose reply replaces the saved login before
 * the screen closes.
 */
package com.privitor.watershower.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.privitor.watershower.R;
import com.privitor.watershower.api.ApiControl;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.helper.ViewHelper;
import com.privitor.watershower.model.UserInfo;
import com.privitor.watershower.model.base.BaseModel;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.ui.base.BaseAppActivity;
import com.privitor.watershower.utils.MatcherUtil;
import com.privitor.watershower.utils.SnackUtil;
import com.privitor.watershower.utils.TimeCount;
import com.privitor.watershower.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定手机号
 */
@ContentView(R.layout.activity_moble_bind)
public class BindMobleActivity extends BaseAppActivity {

    @ViewInject(R.id.et_input_account)
    private EditText et_input_account;

    @ViewInject(R.id.et_input_code)
    private EditText et_input_code;

    @ViewInject(R.id.tv_get_verity)
    private Button bt_get_verity;

    /**
     * Each instance has its own pair; onDestroy unregisters this instance's eventHandler.
     */
    private Handler handler;
    private EventHandler eventHandler;
    private TimeCount mTimeCount;
    private String phone;

    @Override
    protected void initParams() {
        super.initBackBar("绑定手机号");
        // Messages built in afterEvent carry the event in arg1, the result in arg2 and the SDK
        // data in obj; every message first hides the loading indicator.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hideLoading();
                if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
                    if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //验证提交成功
                        UserInfo user = BaseApplication.appContext.mUser;
                        // phone is reread in onBind, so the number bound is the one that was just
                        // verified.
                        user.setF_Mobile(phone);
                        BindUser(user);
                    } else if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //获取验证码成功
                        startTick(60);
                        ToastUtil.showToastShort("验证码已发送");
                    } else {
                        // Other completed events show obj as text, so obj must not be null for
                        // them.
                        ToastUtil.showToastShort(msg.obj.toString());
                    }
                } else {
                    // Any incomplete result, whether from requesting or submitting a code, ends up
                    // here with the same failure toast.
                    ToastUtil.showToastShort("绑定手机号失败，请重试");
                }
            }
        };
        eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                // Forwarded through handler so its view and toast work runs on the thread that
                // created it in initParams rather than on whatever thread reports the event.
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Event(R.id.tv_get_verity)
    private void onGetVerity(View v) {
        ViewHelper.KeyBoardHide(et_input_account);
        phone = et_input_account.getText().toString().trim();
        // The number's format is checked only here; onBind checks just that both fields are
        // non-empty.
        if (!MatcherUtil.matcherPhone(phone)) {
            SnackUtil.shortShow(et_input_account, "请填写正确手机号");
        } else {
            showLoading();
            SMSSDK.getVerificationCode("15119730", "86", phone);
        }
    }

    /**
     * 提交短信验证码进行验证
     */
    @Event(R.id.btn_login)
    private void onBind(View view) {
        phone = et_input_account.getText().toString().trim();
        String code = et_input_code.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            SnackUtil.shortShow(et_input_account, "请填写完整信息");
        } else {
            SMSSDK.submitVerificationCode("86", phone, code);
        }
    }

    private void startTick(int time) {
        // Any running countdown is stopped first so only one timer drives the button; time is in
        // seconds, so 60 gives a 60000 ms countdown ticking every 1000 ms.
        stopTick();
        bt_get_verity.setEnabled(false);
        mTimeCount = new TimeCount(time * 1000, 1000,
                new TimeCount.TimeOutCallback() {
                    @Override
                    public void onFinish() {
                        bt_get_verity.setText("获取验证码");
                        bt_get_verity.setEnabled(true);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 59400 ms left shows as 59S.
                        long time = millisUntilFinished / 1000;
                        bt_get_verity.setText(String.valueOf(time) + "S");
                    }
                });
        mTimeCount.start();
    }

    private void stopTick() {
        if (mTimeCount != null) {
            // The button is re-enabled before the timer's finish step runs, and nothing happens if
            // no countdown was ever started.
            bt_get_verity.setEnabled(true);
            mTimeCount.cancel();
            mTimeCount.onFinish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the countdown and unregistering here keeps the timer and the SDK from calling
        // into this destroyed screen.
        stopTick();
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    private void BindUser(UserInfo mUser) {
        showLoading("正在绑定");
        // The whole current user, now carrying the verified mobile, is sent; on success the
        // returned user replaces the saved login.
        ApiControl.getApi().BindUser(mUser, new DefaultCallback<BaseModel<UserInfo>>() {
            @Override
            public void success(BaseModel<UserInfo> model) {
                MobclickAgent.onEvent(BindMobleActivity.this, "Click_take_photo", "绑定");
                BaseApplication.appContext.saveLogin(model.getData());
                bt_get_verity.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BindMobleActivity.this.finish();
                    }
                },1500);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after whatever outcome the request framework reports, so the loading shown
                // in BindUser is cleared even on failure.
                hideLoading();
            }
        });
    }
}
