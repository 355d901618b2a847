/*
 * Opens ResultActivity with real JPEG files passed under select_result. It checks that the share
 * buttons hand the current image to the matching ShareSDK platform and that error and cancel
 * callbacks show toasts. It also checks that swipes choose which image is shared without passing
 * either end. The inner ad must appear and link to its landing page only when the server provides
 * one. An activity started without images finishes at once.
 */
package com.privitor.watershower;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.ui.activity.MainActivity;
import com.privitor.watershower.ui.activity.ResultActivity;
import com.privitor.watershower.ui.activity.web.WebPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResultTest extends AppTestSupport {
    /**
     * Writes count blank 40x30 JPEGs named result0.jpg, result1.jpg and so on into the files
     * directory and passes their absolute paths in that order, so index 0 is the first image
     * shown.
     */
    private ResultActivity open(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = new File(BaseApplication.appContext.getFilesDir(), "result" + i + ".jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
            paths.add(f.getAbsolutePath());
        }
        Intent intent = new Intent(BaseApplication.appContext, ResultActivity.class).putStringArrayListExtra("select_result", paths);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    @Test
    public void sharesShowsAdAndGoesHome() throws Exception {
        final ResultActivity a = open(1);
        String path = a.getIntent().getStringArrayListExtra("select_result").get(0);
        // Parallel arrays: tapping ids[i] must share through names[i], each time with the only
        // image, and leave no dialog showing.
        int[] ids = {R.id.ll_wx_friend, R.id.ll_wx_center, R.id.ll_qq_friend};
        String[] names = {Wechat.NAME, WechatMoments.NAME, QQ.NAME};
        for (int i = 0; i < ids.length; i++) {
            tap(a.findViewById(ids[i]));
            assertEquals(names[i], ShareSDK.getLastSharedPlatform());
            assertEquals(path, ShareSDK.getLastSharedImagePath());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        waitFor("result ad", () -> a.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        tap(a.findViewById(R.id.iv_advert));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://res.example/ad/landing.html?id=ad_result_1", web.getStringExtra("url"));
        tap(a.findViewById(R.id.fl_go_home));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedOrCancelledShareIsReported() throws Exception {
        ResultActivity a = open(1);
        // Platform's listener field is read by reflection after the tap that sets it; its
        // callbacks are then called directly to simulate the platform's replies.
        Field f = Platform.class.getDeclaredField("listener");
        f.setAccessible(true);
        Platform p = ShareSDK.getPlatform(Wechat.NAME);
        tap(a.findViewById(R.id.ll_wx_friend));
        PlatformActionListener l = (PlatformActionListener) f.get(p);
        l.onError(p, Platform.ACTION_SHARE, new RuntimeException("refused"));
        settle(50);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        l.onCancel(p, Platform.ACTION_SHARE);
        settle(50);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipesChooseTheSharedImageWithinBounds() throws Exception {
        ResultActivity a = open(2);
        ArrayList<String> paths = a.getIntent().getStringArrayListExtra("select_result");
        // Each pair is the down and up x position at y=50: 300 to 100 swipes left, 100 to 300
        // right. With two images, two left swipes stay on index 1 and two right swipes return to
        // index 0 and stay there.
        float[][] swipes = {{300, 100}, {300, 100}, {100, 300}, {100, 300}};
        int[] expected = {1, 1, 0, 0};
        for (int i = 0; i < swipes.length; i++) {
            View s = a.findViewById(R.id.image_switcher);
            long t = SystemClock.uptimeMillis();
            s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, swipes[i][0], 50, 0));
            s.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, swipes[i][1], 50, 0));
            tap(a.findViewById(R.id.ll_qq_friend));
            // settle(350) lets the switch and the share finish before the shared path is read.
            settle(350);
            assertEquals(paths.get(expected[i]), ShareSDK.getLastSharedImagePath());
        }
    }

    @Test
    public void noImagesFinishesAndNoAdStaysHidden() throws Exception {
        // An empty ads object means no inner ad; once GetInnerAdList is logged, settle(300) allows
        // the response to be handled before checking that the ad area stays hidden.
        setServer("ads", "{}");
        final ResultActivity a = open(1);
        waitFor("ad request", () -> serverState().get("requests").toString().contains("GetInnerAdList"));
        settle(300);
        assertEquals(View.GONE, a.findViewById(R.id.ll_content).getVisibility());
        // Built without extras, the activity has no image list and must finish during setup.
        ResultActivity empty = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }
}
