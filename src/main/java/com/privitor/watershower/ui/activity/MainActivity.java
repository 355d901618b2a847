/*
 * Drives the home screen. On creation it fires independent asynchronous requests that fill the ad
 * banner and a dynamic shortcut button, store the ad-control settings, and sync the watermark
 * categories, the public watermarks, the deleted watermarks and the user's own watermarks into the
 * local SQLite store. Menu clicks lead to the user center, a multi-select album picker, or the
 * filter camera. The album result is passed on to EditorActivity. The activity also reacts to
 * being re-entered from LoginActivity: the "next_action_key" extra with value 1 makes it reload
 * the user's personal watermarks.
 */
package com.privitor.watershower.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.privitor.watershower.R;
import com.privitor.watershower.api.ApiControl;
import com.privitor.watershower.base.BaseActivity;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.ConstantConfig;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.config.data.SQLiteData;
import com.privitor.watershower.helper.FragmentContainerHelper;
import com.privitor.watershower.model.AdRequestModel;
import com.privitor.watershower.model.AdvertControlModel;
import com.privitor.watershower.model.AdvertModel;
import com.privitor.watershower.model.WaterClassfyModel;
import com.privitor.watershower.model.WaterModel;
import com.privitor.watershower.model.base.BaseModel;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.utils.Gather;
import com.privitor.watershower.utils.PackageUtil;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Each async callback touches only the views or local records it owns, so the results may arrive
 * in any order.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.iv_user_pic)//用户图标图片.
    private ImageView iv_user_pic;
    @ViewInject(R.id.bt_take_photo)//拍照.
    private FrameLayout bt_take_photo;
    @ViewInject(R.id.iv_choose_photo)//选择图片.
    private ImageView iv_choose_photo;
    @ViewInject(R.id.iv_take_filter)//水印界面.
    private ImageView iv_take_filter;
    @ViewInject(R.id.iv_take_photo)//拍照界面.
    private ImageView iv_take_photo;
    @ViewInject(R.id.ll_content)//界面背景.
    private LinearLayout ll_content;
    @ViewInject(R.id.banner)//标题图片.
    private XBanner banner;

    @ViewInject(R.id.ll_dynamic_button)//动态按钮.
    private LinearLayout ll_dynamic_button;
    @ViewInject(R.id.iv_dynamic_button)//动态按钮.
    private ImageView iv_dynamic_button;
    @ViewInject(R.id.iv_banner_default)//默认的banner图片.
    private ImageView iv_banner_default;

    @ViewInject(R.id.iv_dynamic_text)//动态按钮标题.
    private TextView iv_dynamic_text;

    //广告banner配置参数.
    static ImageOptions bannerImgOp = new ImageOptions.Builder()
            .setIgnoreGif(false)
            .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
            .setUseMemCache(true)//启用内存缓存.
            .setLoadingDrawableId(R.drawable.ic_banner_default)//加载中.
            .setFailureDrawableId(R.drawable.ic_banner_default)//加载失败
            .build();


    //加载背景适配器.
    private void refreshImage(){
        // Loads the background and icon images through ConstantConfig helpers instead of from the
        // layout. The avatar placeholder set here is replaced in onResume if a user is logged in.
        ConstantConfig.setBackgroundUti(ll_content,R.drawable.ic_bg_main);
        ConstantConfig.setBackgroundUti(bt_take_photo,R.drawable.ic_bg_take);
        ConstantConfig.setImageUti(iv_user_pic,R.drawable.ic_no_user_1);
        ConstantConfig.setImageUti(iv_choose_photo,R.drawable.ic_main_pic);
        ConstantConfig.setImageUti(iv_take_filter,R.drawable.ic_main_filter);
        ConstantConfig.setImageUti(iv_take_photo,R.drawable.ic_main_take);
    }

    @Override
    protected void onResume(){
        super.onResume();
        //设置底部虚拟按键
        super.hideBottomUIMenu();
        // Autoplay is restarted on every resume because the banner may hold data loaded earlier.
        if(banner != null) {
            //开启自动滚动.
            banner.startAutoPlay();
        }
        //用户头像.
        if(BaseApplication.appContext.isLogin())
            x.image().bind(iv_user_pic,BaseApplication.appContext.mUser.getF_HeadIcon());
        else
            ConstantConfig.setImageUti(iv_user_pic,R.drawable.ic_no_user_1);
    }

    //接收意图参数.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // LoginActivity sends 1 after a successful login that was not started with action 1. Other
        // values, including the default 0, do nothing here.
        int actionType = intent.getIntExtra("next_action_key" , 0);
        if(actionType == 1) {//去登录跳进来的.
            refreshMyWater();//去登录回来刷新用户专属水印.
        }
    }

    @Override
    protected void initParams() {
        //检测版本.
        super.checkVerion();
        //广告控制接口.
        getAdvert();
        //加载用户背景图片.
        refreshImage();
        //刷新banner图片.
        refreshBannerData();
        //刷新动态按钮.
        refreshButtonData();
        //刷新水印.
        refreshWater();
        //同步水印分类.
        refreshClassify();
        //刷新用户专属水印.
        refreshMyWater();
    }

    //刷新banner图片.
    private void refreshBannerData(){
        //刷新banner图片.
        ApiControl.getApi().GetInnerAdList("wm3",
                new DefaultCallback<BaseModel<List<AdvertModel>>>(){
                    @Override
                    public void success(BaseModel<List<AdvertModel>> model) {
                        List<AdvertModel> results = model.getData();
                        // A null or empty list leaves the default banner image visible, because
                        // only loadBannerData hides it.
                        if(results != null && results.size() > 0){
                            //加载数据.
                            loadBannerData(results);
                        }
                    }
                });
    }

    //加载广告图片.
    private void loadBannerData(final List<AdvertModel> list){
        // Autoplay is turned on only for two or more ads. With one ad, the banner shows it without
        // cycling.
        if(list.size() > 1){ banner.setmAutoPlayAble(true);}
        banner.setData(list,null);
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // The click position indexes the same list that was given to setData, so each page
                // opens its own advert.
                openWeb(list.get(position));
            }
        });
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView iv = (ImageView) view;
                // Each page's ImageView is resized to fill the banner before its icon is loaded
                // with the shared options, which show the default banner drawable while loading
                // and on failure.
                ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(mLayoutParams);
                AdvertModel advert = (AdvertModel)model;
                x.image().bind(iv,advert.getIconPath(),bannerImgOp);
            }
        });
        //切换动画.
        banner.setPageTransformer(Transformer.Default);
        //过渡时间
        banner.setPageChangeDuration(200);
        //切换时间
        banner.setmAutoPalyTime(2000);
        // Hidden only after the banner has data, so a failed or empty response keeps the
        // placeholder on screen.
        iv_banner_default.setVisibility(View.GONE);
    }

    //刷新首页动态按钮.
    private void refreshButtonData(){
        ApiControl.getApi().GetInnerAdList("wm15",
                new DefaultCallback<BaseModel<List<AdvertModel>>>(){
                    @Override
                    public void success(BaseModel<List<AdvertModel>> response) {
                        List<AdvertModel> results = response.getData();
                        if(results != null && results.size() > 0){
                            // Only the first returned item is used. Extra items are ignored, and
                            // an empty list leaves the button as the layout defines it.
                            final AdvertModel model = results.get(0);
                            iv_dynamic_text.setText(model.getTitle());
                            x.image().bind(iv_dynamic_button,model.getIconPath());
                            ll_dynamic_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openWeb(model);
                                }
                            });
                        }
                    }
                });
    }

    //刷新水印分类.
    private void refreshClassify(){
        // The category list is handed to SQLiteData.update, so the local table follows whatever
        // the server returns.
        ApiControl.getApi().GetWM_CategoryList(new DefaultCallback<BaseModel<List<WaterClassfyModel>>>(){
           @Override
           public void success(BaseModel<List<WaterClassfyModel>> model) {
               //保存到数据库.
               SQLiteData.getInstance(BaseApplication.appContext).update(model.getData());
           }
        });
    }

    //刷新水印.
    private void refreshWater(){
        //查询最后的更新时间.
        WaterModel obj = (WaterModel) SQLiteData.getInstance(this).selectFirst(WaterModel.class,
                WhereBuilder.b().and("F_Origin","=",0), "F_ModifyDate", true);
        // The modify date of the record found with F_Origin equal to 0 serves as the sync cutoff
        // for both this request and the deletion request. When no such record exists, the fixed
        // fallback value is sent instead.
        ApiControl.getApi().GetDetailListByItemIdAll(obj != null ? obj.getF_ModifyDate() : "1990-01-01",
                new DefaultCallback<BaseModel<List<WaterModel>>>(){
                    @Override
                    public void success(BaseModel<List<WaterModel>> model) {
                        SQLiteData.getInstance(BaseApplication.appContext).update(model.getData());//更新水印.
                    }
                });
        //更新删除的数据.
        ApiControl.getApi().GetDeleteDetailListByItemId(obj != null ? obj.getF_ModifyDate() : "1990-01-01",
                new DefaultCallback<BaseModel<List<WaterModel>>>(){
                    @Override
                    public void success(BaseModel<List<WaterModel>> model) {
                        // Records the server reports as deleted since the same cutoff are removed
                        // locally, so they do not linger after the update above.
                        SQLiteData.getInstance(BaseApplication.appContext).delete(model.getData());//删除水印.
                    }
                });
    }

    //刷新用户专属水印.
    private void refreshMyWater(){
        // Without a logged-in user there is no cookie to send, so the personal list is skipped.
        // onNewIntent calls this again after login.
        if(!BaseApplication.appContext.isLogin()) return;
        //用户专属水印.
        ApiControl.getApi().GetMyDetailListByItemId("", BaseApplication.appContext.mCookie,
                "", new DefaultCallback<BaseModel<List<WaterModel>>>() {
                    @Override
                    public void success(BaseModel<List<WaterModel>> model) {
                       SQLiteData.getInstance(BaseApplication.appContext).update(model.getData());//我的水印.
                    }
                });
    }

    //相机按钮点击事件.
    @Event({R.id.bt_choose_photo , R.id.bt_take_photo ,
            R.id.iv_user_pic , R.id.ll_take_filter})
    private void onMenuClick(View view){
        Intent intent;
        switch (view.getId()){
            case R.id.iv_user_pic:
                // The avatar opens the user-center fragment through FragmentContainerHelper,
                // without any login check here.
                FragmentContainerHelper.startFragment(this, FragmentContainerHelper.fragment_user_center);
                break;
            case R.id.bt_choose_photo://选择图片
                MobclickAgent.onEvent(this,"Click_take_photo" ,"主页相册");
                // Allows multi-select of up to 9 images, with the camera option available. The
                // result comes back to onActivityResult under ALBUMREQUESTCODE.
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(false)  //设置是否单选
                        .setMaxSelectCount(9) // 图片的最大选择数量
                        .start(this, ConstantConfig.ALBUMREQUESTCODE); // 打开相册
                break;
            case R.id.bt_take_photo://拍照.
                MobclickAgent.onEvent(this,"Click_take_photo" ,"拍照");
                startActivity(new Intent(MainActivity.this,FilterCameraActivity.class));
                break;
            case R.id.ll_take_filter:
                // Shares the event label with the plain camera button but adds extra 1, so
                // FilterCameraActivity can tell the two entry points apart.
                MobclickAgent.onEvent(this,"Click_take_photo" ,"拍照");
                intent = new Intent(MainActivity.this,FilterCameraActivity.class);
                intent.putExtra("next_action_key" , 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before the request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ConstantConfig.ALBUMREQUESTCODE: // 相册选择图片
                if (data != null) {
                    ArrayList<String> selectList = data.getStringArrayListExtra("select_result");
                    if(selectList.size() > 0) {
                        // Reuses the returned Intent and only retargets it to EditorActivity, so
                        // the "select_result" list and any other extras travel with it.
                        data.setClass(this, EditorActivity.class);
                        startActivity(data);
                    }
                }
                break;
        }
    }

    //获取广告控制配置.
    private void getAdvert(){
        // Ad place 0 asks for the main-screen ad settings, along with the device ID, package,
        // version and device code that identify the caller.
        AdRequestModel requestModel = new AdRequestModel();
        //设置广告区域为：主界面.
        requestModel.setAdPlace(0);
        //当前用户
        requestModel.setUserID(PropertyConfig.getAppConfig(this).getProperty("app_device_id"));
        //包名
        requestModel.setAppPackage(PackageUtil.getPackageName());
        //版本号
        requestModel.setVersionCode(PackageUtil.getVersionCode());
        //设备信息码.
        requestModel.setmCode(Gather.getMCode(this));
        //接口.
        ApiControl.getApi().GetAppAD(requestModel, new DefaultCallback<BaseModel<AdvertControlModel>>() {
            // On success, the returned control settings are persisted with saveObject so that
            // other screens can read them.
            @Override
            public void success(BaseModel<AdvertControlModel> model) {
                //保存对象属性.
                AdvertControlModel advert = model.getData();
                //存入对象.
                advert.saveObject();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            // A server error and a failed response both clear the saved control settings, so
            // settings from an earlier run are not used after a failed refresh.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //服务器出错 清空广告控制属性
                new AdvertControlModel().clearObject();
            }

            @Override
            public void onFailed(BaseModel<AdvertControlModel> model) {
                //以其他原因 清空广告控制属性
                new AdvertControlModel().clearObject();
            }
        });
    }
}
