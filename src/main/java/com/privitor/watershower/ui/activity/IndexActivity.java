/*
 * Splash screen that decides where the app starts. With no stored app_device_id it opens
 * GuideActivity. Otherwise it reads an AdvertControlModel and either moves on at once or shows one
 * of two SDK splash ads or a clickable image with a five-second countdown. skipOver then opens
 * MainActivity or LoginActivity depending on login state. The canJump flag, cleared in onPause and
 * set in onResume, means a skipOver call made while paused only arms the flag, so leaving for an
 * ad page and coming back still moves on.
 */
package com.privitor.watershower.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.sdk.Ads;
import com.analytics.sdk.inter.Listener;
import com.privitor.watershower.R;
import com.privitor.watershower.base.BaseActivity;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.PropertyConfig;
import com.privitor.watershower.model.AdvertControlModel;
import com.privitor.watershower.ui.activity.web.WebPageActivity;
import com.privitor.watershower.utils.DeviceUtil;
import com.privitor.watershower.utils.TimeCount;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_index)
public class IndexActivity extends BaseActivity {
  @ViewInject(R.id.rl_content)
  private RelativeLayout rl_content;
  @ViewInject(R.id.bt_confirm)
  private TextView skip_view;
  @ViewInject(R.id.iv_pic_show)
  private ImageView iv_pic_show;
  /**
   * True once the screen has resumed; skipOver navigates only while it is set.
   */
  public boolean canJump = false;
  private Ads ads;
  private TimeCount mTimeCount;
  @Override
  protected void onResume() {
    super.onResume();
    // A resume after a pause in which skipOver already re-armed the flag navigates now; otherwise
    // the resume only sets canJump so a later skipOver can navigate.
    if (canJump) {
      skipOver();
    }
    canJump = true;
    hideBottomUIMenu();
  }

  @Override
  protected void initParams() {
    // An empty value means GuideActivity has never stored a device id, so the guide runs first.
    String device_id = PropertyConfig.getAppConfig(BaseApplication.appContext).getProperty("app_device_id");
    if(TextUtils.isEmpty(device_id)){
      startActivity(new Intent(this,GuideActivity.class));
      finish();
    }else{
      AdvertControlModel advertControlModel = new AdvertControlModel();
      advertControlModel.getObject();
      // An empty advert id means no ad is configured, so canJump is forced true first and skipOver
      // navigates immediately instead of only arming the flag.
      if(TextUtils.isEmpty(advertControlModel.getId())){
      //没有广告配置 (直接下一步)
        canJump = true;
        skipOver();
      }else{
        showAdByControl(advertControlModel);
      }
      skip_view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          skipOver();
        }
      });
    }
  }
  //是否展示广告
  private void showAdByControl(AdvertControlModel advertControlModel) {
    // Type "0" with SDK01 or SDK02 picks one of the SDK splash ads, and type "2" with H501 loads
    // the image ad from getApiURL. Any other combination, or a null model, goes straight to
    // skipOver.
    if(advertControlModel!=null){
      if("0".equals(advertControlModel.getType()) && "SDK01".equals(advertControlModel.getSdkName())){
        showHuashengAd(advertControlModel.getChannel(),advertControlModel.getId());
      }else if("0".equals(advertControlModel.getType()) && "SDK02".equals(advertControlModel.getSdkName())){
        showTencentAd(advertControlModel.getChannel(),advertControlModel.getId());
      }else if("2".equals(advertControlModel.getType()) && "H501".equals(advertControlModel.getSdkName())){
        this.loadAD(advertControlModel.getApiURL());
      }else{
        skipOver();
      }
    }else{
      skipOver();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result with request code 2312 advances; any other result leaves the splash
    // waiting.
    if (resultCode != RESULT_OK) {
      return;
    }
    if (requestCode == 2312) {
      skipOver();
    }
  }

  /**
   * Navigates and finishes only while canJump is true; otherwise it just sets canJump so the next
   * onResume navigates. Example: an ad click pauses the screen (canJump false), and the ad ends
   * meanwhile and calls skipOver (canJump true). Returning then resumes straight into MainActivity
   * or LoginActivity.
   */
  public void skipOver() {
    if (canJump) {
      if(BaseApplication.appContext.isLogin()){
        startActivity(new Intent(this, MainActivity.class));
      }else{
        startActivity(new Intent(this,LoginActivity.class));
      }
      finish();
    } else {
      canJump = true;
    }
  }

  private void showHuashengAd(String channel,final String advertId) {
    ads = Ads.instance(this,channel);
    // A timeout of 1000 is passed to the SDK. Failure or cancel moves on via skipOver, and success
    // hides the skip button. Each event is logged to MobclickAgent and to clickRate with the
    // advert id.
    ads.setTimeout(1000);
    ads.adSplashShow(this, new Listener() {
      @Override
      public void onAdFailed(String s) {
        MobclickAgent.onEvent(BaseApplication.appContext,"Ad_huashengtoutiao","失败");
        BaseApplication.appContext.clickRate(advertId,"失败");
        skipOver();
      }
      @Override
      public void onCancel() {
        MobclickAgent.onEvent(BaseApplication.appContext,"Ad_huashengtoutiao","取消");
        BaseApplication.appContext.clickRate(advertId,"取消");
        skipOver();
      }
      @Override
      public void onSuccess() {
        skip_view.setVisibility(View.GONE);
        MobclickAgent.onEvent(BaseApplication.appContext,"Ad_huashengtoutiao","展示");
        BaseApplication.appContext.clickRate(advertId,"展示");
      }
      @Override
      public void onClick() {
        MobclickAgent.onEvent(BaseApplication.appContext,"Ad_huashengtoutiao","点击");
        BaseApplication.appContext.clickRate(advertId,"点击");
      }
      @Override
      public void onStartDownload() {
        MobclickAgent.onEvent(BaseApplication.appContext,"Ad_huashengtoutiao","下载");
        BaseApplication.appContext.clickRate(advertId,"下载");
      }
      @Override
      public void onExp() {

      }
    });
  }

  private void showTencentAd(String channel,final String advertId) {
    // The SDK draws into rl_content and uses skip_view as its skip button. Dismissal or a no-ad
    // error moves on, and each event is reported like the other SDK's. Ticks show whole seconds
    // left, so 3400 ms displays as 3.
    new SplashAD(this, rl_content,skip_view, "YOUR_GDT_APP_ID", channel, new SplashADListener() {
      @Override
      public void onADDismissed() {
        LogUtil.i("SplashADDismissed");
        skipOver();
      }
      @Override
      public void onNoAD(AdError error) {
        MobclickAgent.onEvent(BaseApplication.appContext,"Ad_tencent","失败");
        BaseApplication.appContext.clickRate(advertId,"失败");
        LogUtil.i(String.format("onNoAD：error.code=%s,message=%s",
            error.getErrorCode(), error.getErrorMsg()));
        skipOver();
      }
      @Override
      public void onADPresent() {
        MobclickAgent.onEvent(BaseApplication.appContext,"Ad_tencent","展示");
        BaseApplication.appContext.clickRate(advertId,"展示");
        LogUtil.i("SplashADPresent");
      }
      @Override
      public void onADClicked() {
        LogUtil.i("onADClicked");
        MobclickAgent.onEvent(BaseApplication.appContext,"Ad_tencent","点击");
        BaseApplication.appContext.clickRate(advertId,"点击");
      }
      @Override
      public void onADTick(long millisUntilFinished) {
        skip_view.setText(getString(R.string.advert_time,millisUntilFinished / 1000 + "秒"));
      }
    }, 0);
  }
  @Override
  protected void onPause() {
    super.onPause();
    // Clearing canJump here means any skipOver call during the pause only re-arms the flag; the
    // countdown is stopped as well.
    canJump = false;
    stopTick();
  }

  @Override
  protected void onDestroy() {
    // Releases the SDK ad object if one was created.
    if(ads!=null){
      ads.onDestroy(this);
      ads = null;
    }
    ads = null;
    super.onDestroy();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true for back and home keeps the default handling from running for them; other
    // keys go to the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Image ad: a tap opens WebPageActivity with the given url plus the device id appended as a
   * query parameter. xUtils loads the image into iv_pic_show, and a 5-second countdown starts.
   */
  private void loadAD(final String url) {
    iv_pic_show.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(IndexActivity.this,WebPageActivity.class);
        intent.putExtra("url",url+"&device_id="+ DeviceUtil.getDeviceId());
        startActivity(intent);
      }
    });
    x.image().bind(iv_pic_show,"http://engine.tuicoco.com/index/image?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID&device_id=" + DeviceUtil.getDeviceId());
    startTick(5);
  }

  /**
   * time is in seconds: TimeCount gets time*1000 ms with 1000 ms steps, so startTick(5) runs 5000
   * ms. Each tick shows the remaining whole seconds on skip_view, and the finish callback calls
   * skipOver.
   */
  private void startTick(int time){
    mTimeCount = new TimeCount(time*1000, 1000, new TimeCount.TimeOutCallback() {
      @Override
      public void onFinish() {
        skipOver();
      }
      @Override
      public void onTick(long millisUntilFinished) {
        long nums = millisUntilFinished / 1000;
        skip_view.setText(getString(R.string.advert_time,String.valueOf(nums)+"秒"));
      }
    });
    mTimeCount.start();//开始计时
  }
  /**
   * Cancels the running countdown and then calls its onFinish directly; does nothing if startTick
   * has never run.
   */
  private void stopTick(){
    if(mTimeCount!=null){
      mTimeCount.cancel();
      mTimeCount.onFinish();
    }
  }
}
