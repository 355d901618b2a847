/*
 * Lists the user's phone, WeChat and QQ bindings and lets the user bind whichever is missing. A
 * phone tap opens BindMobleActivity. A WeChat or QQ tap goes through thirdLogin, whose ShareSDK
 * listener posts a Message to handler. handler fills in the platform fields on mUser.clone() and
 * passes the result to BindUser. On success BindUser saves the returned user as the login and
 * calls onResume, which rebuilds the list from the stored user, as it does on every resume.
 * thirdLogin uses handler, so it must run only after initParams has created it.
 */
package com.privitor.watershower.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.privitor.watershower.R;
import com.privitor.watershower.api.ApiControl;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.ConstantConfig;
import com.privitor.watershower.model.UserInfo;
import com.privitor.watershower.model.base.BaseModel;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.ui.activity.BindMobleActivity;
import com.privitor.watershower.ui.base.BaseAppFragment;
import com.privitor.watershower.ui.holder.MyInfoHolder;
import com.privitor.watershower.ui.view.recyclerview.RecyclerAdapter;
import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;
import com.privitor.watershower.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息
 */
@ContentView(R.layout.fragment_user_info)
public class UserInfoBindFragment extends BaseAppFragment {

    @ViewInject(R.id.recycler_view)
    private RecyclerView recycler_view;

    private RecyclerAdapter mFuncAdapter;
    /**
     * Created in initParams with no Looper argument, so messages from the ShareSDK listener are
     * handled on the thread that ran initParams, where view and toast calls are made.
     */
    private Handler handler;

    @Override
    protected void initParams() {
        super.initBackBar(this.getString(R.string.my_fun_1));
        recycler_view.setLayoutManager(new LinearLayoutManager(getSumContext()));
        recycler_view.setHasFixedSize(true);
        recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 20-pixel gap above every row.
                outRect.top = 20;
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs on every result, ending the loading shown by thirdLogin; BindUser shows its
                // own loading afterwards.
                hideLoading();
                // arg2 is SUCCESSREQUESTCODE from onComplete and FAILURERREQUESTCODE from onError or
                // onCancel. arg1 (platType) is set only on success.
                if (msg.arg2 == ConstantConfig.SUCCESSREQUESTCODE) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // The platform fields are set on the result of clone and sent to BindUser;
                        // mUser changes only when saveLogin stores the server's returned user.
                        UserInfo info = BaseApplication.appContext.mUser.clone();
                        // Both quote kinds are stripped from the nickname, e.g. Tom's becomes
                        // Toms; province and city below lose only single quotes.
                        info.setF_RealName(jsonObject.getString("nickname").replaceAll("'", "").replaceAll("\"", ""));
                        info.setF_HeadIcon(jsonObject.getString("icon"));
                        // arg1 is the platType passed to thirdLogin: func passes 1 for WeChat and
                        // 2 for QQ.
                        switch (msg.arg1) {
                            case 1:
                                // Each getString throws JSONException if its key is missing from
                                // the exported data, so the bind is skipped and the failure toast
                                // below is shown.
                                info.setF_WeChat(jsonObject.getString("userID"));
                                info.setF_Province(jsonObject.getString("province").replaceAll("'", ""));
                                info.setF_City(jsonObject.getString("city").replaceAll("'", ""));
                                info.setF_Gender(jsonObject.getString("gender"));
                                info.setF_Unionid(jsonObject.getString("unionid"));
                                break;
                            case 2:
                                info.setF_OICQ(jsonObject.getString("userID"));
                                info.setF_Gender(jsonObject.getString("gender"));
                                break;
                            case 3:
                                info.setF_MSN(jsonObject.getString("userID"));
                                break;
                        }
                        BindUser(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToastShort("获取授权失败");
                    }
                } else if (msg.arg2 == ConstantConfig.FAILURERREQUESTCODE) {
                    // obj is the throwable's text from onError or the cancel message from
                    // onCancel.
                    ToastUtil.showToastShort(msg.obj.toString());
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter is made on every resume, so a binding done in BindMobleActivity or by
        // BindUser shows up when the screen returns.
        List<RecyclerDataHolder> dataHolders = getFuncData();
        mFuncAdapter = new RecyclerAdapter(getContext(), dataHolders);
        recycler_view.setAdapter(mFuncAdapter);
    }

    /**
     * Tag 1 opens phone binding, tag 2 authorizes WeChat, and any other tag (3 in getFuncData)
     * authorizes QQ.
     */
    private MyInfoHolder.SheetItemClickCallback func = new MyInfoHolder.SheetItemClickCallback() {
        @Override
        public void onClick(MyInfoHolder.SheetItem item) {
            if (item.tag == 1) {
                startActivity(new Intent(getContext(), BindMobleActivity.class));
            } else if (item.tag == 2) {
                thirdLogin(Wechat.NAME, "手机微信", 1);
            } else {
                thirdLogin(QQ.NAME, "手机QQ", 2);
            }
        }
    };

    /**
     * 获取功能数据列表
     */
    private List<RecyclerDataHolder> getFuncData() {
        List<RecyclerDataHolder> dataHolder = new ArrayList<>();

        // Every row reads this user, so mUser must be non-null here.
        UserInfo user = BaseApplication.appContext.mUser;

        MyInfoHolder.SheetItem mobile = new MyInfoHolder.SheetItem();
        mobile.id = R.drawable.ic_user_moble;
        mobile.callback = func;
        if (!TextUtils.isEmpty(user.getF_Mobile())) {
            // The same mask as the user-center screen: 12345678901 shows as 123****8901. info and
            // isBind are set only when a phone exists, so an unbound row keeps the SheetItem
            // defaults.
            mobile.info = user.getF_Mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            mobile.isBind = true;
        }
        mobile.content = TextUtils.isEmpty(user.getF_Mobile()) ? "绑定手机号" : "手机号已绑定";
        mobile.hint = "完善个人资料做有身份的人";
        mobile.tag = 1;
        dataHolder.add(new MyInfoHolder(mobile));
        //微信
        MyInfoHolder.SheetItem wx = new MyInfoHolder.SheetItem();
        wx.id = R.drawable.ic_user_wx;
        if (!TextUtils.isEmpty(user.getF_WeChat())) {
            // A bound WeChat row shows F_Info1, and the QQ row below shows F_Info2, not the bound
            // account id.
            wx.info = user.getF_Info1();
            wx.isBind = true;
        }
        wx.content = TextUtils.isEmpty(user.getF_WeChat()) ? "绑定微信号" : "微信号已绑定";
        wx.hint = "完善你的真实档案";
        wx.tag = 2;
        wx.callback = func;
        dataHolder.add(new MyInfoHolder(wx));
        //qq
        MyInfoHolder.SheetItem qq = new MyInfoHolder.SheetItem();
        qq.id = R.drawable.ic_user_qq;
        if (!TextUtils.isEmpty(user.getF_OICQ())) {
            qq.info = user.getF_Info2();
            qq.isBind = true;
        }
        qq.content = TextUtils.isEmpty(user.getF_OICQ()) ? "绑定QQ号" : "QQ号已绑定";
        qq.hint = "完善你的真实档案";
        qq.tag = 3;
        qq.callback = func;
        dataHolder.add(new MyInfoHolder(qq));
        return dataHolder;
    }

    /**
     * 第三方登陆授权实现
     *
     * @param name  platformName
     * @param title title
     */
    private void thirdLogin(String name, final String title, final int platType) {
        // With no installed client, a toast built from title is shown and no authorization or
        // loading starts.
        final Platform plat = ShareSDK.getPlatform(name);
        if (plat.isClientValid()) {
            showLoading("正在获取授权...");
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    Message msg = new Message();
                    msg.arg2 = ConstantConfig.SUCCESSREQUESTCODE;//登陆成功
                    msg.arg1 = platType;
                    // exportData gives the platform's stored data as a JSON string, which handler
                    // parses. It must run before removeAccount, which clears that stored data.
                    msg.obj = platform.getDb().exportData();
                    handler.sendMessage(msg);
                    // Clears the stored authorization once its data has been sent, so a later bind
                    // authorizes again.
                    plat.removeAccount(true);
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    Message msg = new Message();
                    msg.arg2 = ConstantConfig.FAILURERREQUESTCODE;//登陆失败
                    msg.obj = throwable.toString();
                    handler.sendMessage(msg);
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    Message msg = new Message();
                    msg.arg2 = ConstantConfig.FAILURERREQUESTCODE;//登陆取消
                    msg.obj = "您已取消第三方授权";
                    handler.sendMessage(msg);
                }
            });
            plat.SSOSetting(false);
            plat.authorize();
        } else {
            // title fills the placeholder in not_install_app to name the app that is missing.
            ToastUtil.showToastShort(getString(R.string.not_install_app, title));
        }
    }

    /**
     * The loading shown here is hidden in onFinished. On success the server's user replaces the
     * login, and onResume rebuilds the rows with the new binding state.
     */
    private void BindUser(UserInfo info) {
        showLoading("正在绑定");
        ApiControl.getApi().BindUser(info, new DefaultCallback<BaseModel<UserInfo>>() {
            @Override
            public void success(BaseModel<UserInfo> response) {
                MobclickAgent.onEvent(getContext(), "Click_take_photo", "绑定");
                BaseApplication.appContext.saveLogin(response.getData());
                onResume();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                hideLoading();
            }
        });
    }
}
