/*
 * Shows the images whose file paths arrive in the "select_result" intent extra in an ImageSwitcher
 * that the user flips through with horizontal swipes. It also shares the image on screen to WeChat
 * chat, WeChat Moments or QQ through ShareSDK. The index `position` is the shared state: the swipe
 * listener moves it, showImage clamps it and loads that file, and toShare reads it to pick the
 * path to share. After the switcher is set up, initParams requests an inner advert list and shows
 * the first entry's icon, which opens that advert when tapped. Share outcomes arrive as listener
 * callbacks and are posted to a Handler, which hides the loading indicator and shows a toast on
 * failure or cancel.
 */
package com.privitor.watershower.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.privitor.watershower.R;
import com.privitor.watershower.api.ApiControl;
import com.privitor.watershower.model.AdvertModel;
import com.privitor.watershower.model.base.BaseModel;
import com.privitor.watershower.model.base.DefaultCallback;
import com.privitor.watershower.ui.base.BaseAppActivity;
import com.privitor.watershower.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils annotations in this class name the layout, the views to bind into fields and the
 * methods that handle clicks.
 */
@ContentView(R.layout.activity_result)
public class ResultActivity extends BaseAppActivity {
    @ViewInject(R.id.iv_advert)
    private ImageView iv_advert;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    @Override
    public boolean isFullScreen() {
        return false;
    }

    @ViewInject(R.id.image_switcher)
    ImageSwitcher imageSwitcher;
    /**
     * File paths of the images to show; each entry is opened with new File for display and passed
     * to ShareSDK as the image path.
     */
    List<String> images;
    /**
     * Index into images of the image on screen; showImage pulls it back into 0..size-1 whenever a
     * swipe moves it out of range.
     */
    int position = 0;

    @Override
    protected void initParams() {
        initBackBar("保存与分享");
        // pub_head_menu_img is assigned inside initBackBar, so initBackBar must run before this
        // line or the field is still null.
        pub_head_menu_img.setVisibility(View.VISIBLE);
        images = getIntent().getStringArrayListExtra("select_result");
        // A missing or empty extra finishes the screen and returns, so no later code indexes an
        // empty list with images.get(position).
        if(images == null || images.size() == 0){
            finish();
            return;
        }
        // The factory must be set before the first setImageURI, because the switcher builds its
        // two child ImageViews from it.
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory(){
            public View makeView() {
                ImageView imageView = new ImageView(ResultActivity.this);
                // FrameLayout params because ImageSwitcher is a FrameLayout subclass, so its
                // children take that parent's layout params.
                imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return imageView;
            }
        });

        imageSwitcher.setOnTouchListener(new OnSwipeTouchListener());
        // Shows images.get(0) at startup, since position starts at 0.
        showImage();

        refresh();
    }

    /**
     * One options object shared by every instance: memory cache on, GIFs not ignored, images
     * fitted to the view.
     */
    static ImageOptions imgOp = new ImageOptions.Builder()
            .setIgnoreGif(false)//是否忽略gif图。false表示不忽略
            .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
            .setUseMemCache(true)
            .build();

    /**
     * Asks the API for the advert list under the key "wm14". Only the success callback is handled
     * here. On an empty or null list the advert container is left as it was. Otherwise only the
     * first entry is used.
     */
    private void refresh(){
        ApiControl.getApi().GetInnerAdList("wm14",new DefaultCallback<BaseModel<List<AdvertModel>>>(){
            @Override
            public void success(BaseModel<List<AdvertModel>> infoBaseModel) {
                List<AdvertModel> infos = infoBaseModel.getData();
                if (infos != null && infos.size() > 0) {
                    ll_content.setVisibility(View.VISIBLE);
                    // Declared final so the click listener below can capture it.
                    final AdvertModel model = infos.get(0);
                    x.image().bind(iv_advert, model.getIconPath(), imgOp);
                    iv_advert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWeb(model);
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts MainActivity and then finishes this screen, so pressing back from home does not
     * return here.
     */
    @Event(R.id.fl_go_home)
    private void goHome(View view){
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    /**
     * Maps the tapped share row to a ShareSDK platform name, the app name used in the
     * not-installed toast, and fresh share params. The two WeChat rows share images as
     * SHARE_IMAGE. The QQ row keeps the params' default share type.
     */
    @Event(value = {R.id.ll_wx_friend, R.id.ll_qq_friend, R.id.ll_wx_center, R.id.ll_wx_friend})
    private void toShare(View view){
        Platform.ShareParams shareParams = null;
        String name = "";
        String platName = "";
        switch (view.getId()){
            case R.id.ll_wx_center:
                shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_IMAGE);
                name = "手机微信";
                platName = WechatMoments.NAME;
                break;
            case R.id.ll_wx_friend:
                shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_IMAGE);
                name = "手机微信";
                platName = Wechat.NAME;
                break;
            case R.id.ll_qq_friend:
                shareParams = new Platform.ShareParams();
                name = "手机QQ";
                platName = QQ.NAME;
                break;
        }

        // Shares the image currently on screen, relying on position having been kept in range by
        // showImage.
        shareToThirdPlat(name, images.get(position), platName, shareParams);

    }

    /**
     * Checks first that the target client is installed. If it is not, a toast built from
     * R.string.not_install_app with appName is shown and the method returns before showing the
     * loader. Otherwise it shows the loading indicator, sets the image path, attaches a listener
     * and starts the share. Each of the listener's three outcomes is turned into a Handler
     * message, so the UI work runs on the main thread where the handler was created.
     */
    public void shareToThirdPlat(String appName, String sharePath, String plat, Platform.ShareParams shareParams) {
        Platform platform = ShareSDK.getPlatform(plat);
        if (!platform.isClientValid()) {
            ToastUtil.showToastShort(getString(R.string.not_install_app, appName));
            return;
        }
        showLoading("正在分享..");
        shareParams.setImagePath(sharePath);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                handler.sendEmptyMessage(SHARE_SUCCESS);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                handler.sendEmptyMessage(SHARE_FAIL);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                handler.sendEmptyMessage(SHARE_CANCEL);
            }
        });
        platform.share(shareParams);
    }

    /**
     * Message codes that exist only to tell the handler which share outcome arrived.
     */
    private static final int SHARE_SUCCESS = 0x1111;
    private static final int SHARE_FAIL = 0x1112;
    private static final int SHARE_CANCEL = 0x1113;
    /**
     * Every outcome hides the loading indicator. Success is silent, while failure and cancel each
     * show a long toast.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHARE_SUCCESS:
                    hideLoading();
                    break;
                case SHARE_FAIL:
                    hideLoading();
                    ToastUtil.showToastLong("分享失败");
                    break;
                case SHARE_CANCEL:
                    hideLoading();
                    ToastUtil.showToastLong("分享取消");
                    break;
            }
        }
    };

    /**
     * Hiding the loader on resume clears an indicator left from a share even when no share
     * callback reaches the handler after the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();
        hideLoading();
    }

    /**
     * If position is in range, the file at that index is loaded. If not, it is only clamped and
     * nothing new is shown, so the current image stays. Example: with 3 images at position 2, a
     * left swipe makes position 3. The else branch then sets it back to 2 and the switcher keeps
     * the same picture.
     */
    private void showImage() {
        if(position <= images.size()-1 && position >= 0)
        imageSwitcher
                .setImageURI(Uri.fromFile(new File(images.get(position))));
        else if (position < 0){
            position = 0;
        }else {
            position = images.size()-1;
        }
    }

    /**
     * Detects a horizontal swipe by comparing the x of ACTION_DOWN with the x of ACTION_UP, with a
     * 50-pixel threshold. The slide animations are chosen to match the direction before the image
     * changes.
     */
    class OnSwipeTouchListener implements View.OnTouchListener {
        float x1 = 0;
        float x2 = 0;
        float y1 = 0;
        float y2 = 0;
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x1 = event.getX();
                y1 = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                x2 = event.getX();
                y2 = event.getY();
                // The finger moved right by more than 50 px (for example from down x=100 to up
                // x=200), so the previous image is shown, sliding in from the left.
                if (x2 - x1 > 50) {
                    position--;
                    Animation rInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                            android.R.anim.slide_in_left);
                    imageSwitcher.setInAnimation(rInAnim);

                    Animation rOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                            android.R.anim.slide_out_right);
                    imageSwitcher.setOutAnimation(rOutAnim);
                    showImage();
                    // 向右滑动
                } else if (x1 - x2 > 50) {
                    position++;

                    Animation LInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.slide_in_right);
                    imageSwitcher.setInAnimation(LInAnim);

                    Animation LOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
                    imageSwitcher.setOutAnimation(LOutAnim);
                    showImage();
                    // 向左滑动
                }
            }
            // Every event is consumed. A touch listener that returned false on ACTION_DOWN would
            // not receive the matching ACTION_UP.
            return true;
        }

    }
}
