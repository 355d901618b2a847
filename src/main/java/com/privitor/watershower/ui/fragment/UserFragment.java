/*
 * Shows the user-center screen: a header with the logged-in user's name, masked phone and avatar,
 * a version label, and a two-column grid of six function tiles. initParams builds the grid once
 * from getFuncData, and every tile shares the func callback, which picks an action by the tile's
 * tag. onResume redraws the header from the login state in BaseApplication.appContext, and
 * onLoginOut calls it directly so the header clears at once. Tapping the avatar or login area
 * starts LoginActivity only when logged out, and the logout menu text acts only when logged in.
 */
package com.privitor.watershower.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.privitor.watershower.R;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.helper.FragmentContainerHelper;
import com.privitor.watershower.ui.activity.LoginActivity;
import com.privitor.watershower.ui.base.BaseAppFragment;
import com.privitor.watershower.ui.holder.MyFunHolder;
import com.privitor.watershower.ui.view.recyclerview.RecyclerAdapter;
import com.privitor.watershower.ui.view.recyclerview.RecyclerDataHolder;
import com.privitor.watershower.ui.view.recyclerview.line.GirdViewItemDecoration;
import com.privitor.watershower.utils.PackageUtil;
import com.privitor.watershower.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户个人中心主页
 */
@ContentView(R.layout.fragment_user)
public class UserFragment extends BaseAppFragment {

    @ViewInject(R.id.recycler_view)
    private RecyclerView recycler_view;
    @ViewInject(R.id.iv_user_pic)
    private ImageView iv_user_pic;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_user_pro)
    private TextView tv_user_pro;
    @ViewInject(R.id.tv_version_name)
    private TextView tv_version_name;

    private RecyclerAdapter mFuncAdapter;

    @Override
    protected void initParams() {
        // pub_head_menu_text comes from the base class and serves as the logout button here;
        // onResume also sets its visibility from the login state.
        super.initBackBar(this.getString(R.string.user_center));
        pub_head_menu_text.setVisibility(View.VISIBLE);
        pub_head_menu_text.setText("登出");
        //版本信息
        tv_version_name.setText("版本号:" + PackageUtil.getVersionName());
        // Two columns, so the six tiles from getFuncData lay out as three rows.
        recycler_view.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycler_view.addItemDecoration(new GirdViewItemDecoration(getContext()));
        recycler_view.setHasFixedSize(true);
        List<RecyclerDataHolder> dataHolders = getFuncData();
        mFuncAdapter = new RecyclerAdapter(getContext(), dataHolders);
        recycler_view.setAdapter(mFuncAdapter);
    }

    /**
     * Tapping logout while logged out does nothing. The name, phone and avatar are reset by
     * onResume, which runs here again after a logout.
     */
    @Event(R.id.pub_head_menu_text)
    private void onLoginOut(View view) {
        if (BaseApplication.appContext.isLogin()) {
            // The same event id is also used by the update-check tile, so the label is what tells
            // the two actions apart in the statistics.
            MobclickAgent.onEvent(getContext(), "Click_take_photo", "退出");
            BaseApplication.appContext.setUserLogout();
            onResume();
        }
    }

    @Event({R.id.iv_user_pic, R.id.ll_login})
    private void toLogin(View view) {
        // When already logged in, taps on the avatar or login area are ignored.
        if (!BaseApplication.appContext.isLogin()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    /**
     * Picks an action by SheetItem.tag, which getFuncData assigns, so a tag changed there must
     * change here too. Tags 1 and 2 need a login and otherwise show a toast, tags 3, 5 and 6
     * always act, and tag 4 needs the QQ client. A tag with no case does nothing.
     */
    private MyFunHolder.SheetItemClickCallback func = new MyFunHolder.SheetItemClickCallback() {
        @Override
        public void onClick(MyFunHolder.SheetItem item) {
            switch (item.tag) {
                case 1:
                    if (BaseApplication.appContext.isLogin()) {
                        FragmentContainerHelper.startFragment(getContext(), FragmentContainerHelper.fragment_water_shop);
                    } else {
                        ToastUtil.showToastLong("亲，请登陆后查看哦～");
                    }
                    break;
                case 2:
                    if (BaseApplication.appContext.isLogin()) {
                        FragmentContainerHelper.startFragment(getContext(), FragmentContainerHelper.fragment_user_info_bind);
                    } else {
                        ToastUtil.showToastLong("亲，请登陆后查看哦～");
                    }
                    break;
                case 3:
                    FragmentContainerHelper.startFragment(getContext(), FragmentContainerHelper.fragment_feed_back);
                    break;
                case 4:
                    // The chat URI is opened only when the QQ client is installed; otherwise no
                    // app may handle the mqqwpa scheme and startActivity would throw
                    // ActivityNotFoundException.
                    if (ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=1000000000")));
                    } else {
                        ToastUtil.showToastLong("请安装QQ客户端");
                    }
                    break;
                case 5:
                    FragmentContainerHelper.startFragment(getContext(), FragmentContainerHelper.fragment_setting_camera);
                    break;
                case 6:
                    MobclickAgent.onEvent(getContext(), "Click_take_photo", "检查更新");
                    checkVersion();
                    break;
            }
        }
    };

    /**
     * 获取功能数据列表
     */
    private List<RecyclerDataHolder> getFuncData() {
        // The order of the adds sets the grid order: water library, info binding, feedback, QQ
        // service, settings, then update check. id holds the tile's drawable, and tag is the key
        // func switches on.
        List<RecyclerDataHolder> dataHolder = new ArrayList<>();
        MyFunHolder.SheetItem water = new MyFunHolder.SheetItem();
        water.id = R.drawable.ic_user_water;
        water.name = getString(R.string.my_fun_2);
        water.tag = 1;
        water.callback = func;
        dataHolder.add(new MyFunHolder(water));
        MyFunHolder.SheetItem info = new MyFunHolder.SheetItem();
        info.id = R.drawable.ic_user_info;
        info.name = getString(R.string.my_fun_1);
        info.callback = func;
        info.tag = 2;
        dataHolder.add(new MyFunHolder(info));
        MyFunHolder.SheetItem feedback = new MyFunHolder.SheetItem();
        feedback.id = R.drawable.ic_user_feek;
        feedback.name = getString(R.string.my_fun_4);
        feedback.tag = 3;
        feedback.callback = func;
        dataHolder.add(new MyFunHolder(feedback));
        MyFunHolder.SheetItem service = new MyFunHolder.SheetItem();
        service.id = R.drawable.ic_user_service;
        service.name = "qq客服";
        service.tag = 4;
        service.callback = func;
        dataHolder.add(new MyFunHolder(service));
        MyFunHolder.SheetItem setting = new MyFunHolder.SheetItem();
        setting.id = R.drawable.ic_user_setting;
        setting.name = getString(R.string.my_fun_3);
        setting.tag = 5;
        setting.callback = func;
        dataHolder.add(new MyFunHolder(setting));
        MyFunHolder.SheetItem version = new MyFunHolder.SheetItem();
        version.id = R.drawable.ic_user_version;
        version.name = "检查更新";
        version.tag = 6;
        version.callback = func;
        dataHolder.add(new MyFunHolder(version));
        return dataHolder;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This branch reads mUser, so it needs a non-null user whenever isLogin is true.
        if (BaseApplication.appContext.isLogin()) {
            // The phone shown is masked: the regex keeps the first three and last four digits of
            // an 11-digit run, e.g. 12345678901 becomes 123****8901, and a shorter number is left
            // as is. An empty number shows the not-bound text instead.
            pub_head_menu_text.setVisibility(View.VISIBLE);
            //手机号
            String moble = TextUtils.isEmpty(BaseApplication.appContext.mUser.getF_Mobile()) ?
                    "手机号未绑定" : BaseApplication.appContext.mUser.getF_Mobile().replaceAll
                    ("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            tv_user_pro.setText(moble);
            //头像
            x.image().bind(iv_user_pic, BaseApplication.appContext.mUser.getF_HeadIcon());
            //用户名称
            tv_user_name.setText(BaseApplication.appContext.mUser.getF_RealName());
        } else {
            // Logged out: the text fields are cleared, the placeholder avatar is shown and the
            // logout menu text is hidden, so onLoginOut cannot be tapped again.
            tv_user_pro.setText("");
            tv_user_name.setText("");
            iv_user_pic.setImageResource(R.drawable.ic_no_user);
            pub_head_menu_text.setVisibility(View.GONE);
        }
    }
}
