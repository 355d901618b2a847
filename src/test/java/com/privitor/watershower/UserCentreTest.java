/*
 * Tests the screens ContainerActivity hosts: user centre, account binding, feedback, camera
 * settings with their terms page, and the version check. Each screen is reached by asking
 * FragmentContainerHelper to start a fragment tag from a bare activity. A ContainerActivity is
 * then built from the intent that call queued, so the tag numbers used here choose the screen.
 * Recycler rows are scrolled into place before being tapped or read, and server effects are
 * checked through serverState.
 */
package com.privitor.watershower;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.PreferenceConfig;
import com.privitor.watershower.helper.FragmentContainerHelper;
import com.privitor.watershower.ui.activity.BindMobleActivity;
import com.privitor.watershower.ui.activity.LoginActivity;
import com.privitor.watershower.ui.base.ContainerActivity;
import com.privitor.watershower.ui.fragment.FeedSuccessFragment;
import com.privitor.watershower.ui.fragment.SettingCameraFragment;
import com.privitor.watershower.ui.fragment.UserAgreeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.privitor.watershower.HomeTest.login;
import static com.privitor.watershower.HomeTest.next;
import static com.privitor.watershower.HomeTest.q;
import static com.privitor.watershower.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends AppTestSupport {

    /**
     * startFragment only queues an intent; started() takes it off the queue and a
     * ContainerActivity is built and set up from it. The controller is returned so callers can
     * drive its lifecycle.
     */
    static ActivityController<ContainerActivity> open(int tag) {
        FragmentContainerHelper.startFragment(Robolectric.buildActivity(Activity.class).get(), tag);
        return Robolectric.buildActivity(ContainerActivity.class, started(ContainerActivity.class)).setup();
    }

    /**
     * Tag carried by the next queued ContainerActivity intent, or 0 when the extra is missing.
     */
    static int openedTag() {
        return started(ContainerActivity.class).getIntExtra(FragmentContainerHelper.F_TAG, 0);
    }

    /**
     * Scrolling and idling 50 ms lets the RecyclerView lay out the row first; an unlaid position
     * has no holder and the lookup would throw a NullPointerException.
     */
    static View row(Activity a, int pos) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Whatever fragment currently fills fl_container; it changes as fragments are pushed or
     * popped.
     */
    static Fragment top(Activity a) {
        return ((ContainerActivity) a).getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * The i-th user record in the server state, which binding requests update.
     */
    static JsonObject serverUser(int i) {
        return serverState().getAsJsonArray("users").get(i).getAsJsonObject();
    }

    @Test
    public void userCentreShowsLoginStateLogsOutAndOpensFunctions() {
        login(q("{'F_UserId':'u1','F_Mobile':'13812345678','F_RealName':'张三'}"));
        ActivityController<ContainerActivity> c = open(3);
        ContainerActivity a = c.get();
        assertEquals("张三", text(a.getWindow().getDecorView(), R.id.tv_user_name));
        // The middle four digits of the mobile number are masked: 13812345678 shows as
        // 138****5678.
        assertEquals("138****5678", text(a.getWindow().getDecorView(), R.id.tv_user_pro));
        // Each pair is {row position, fragment tag it must open}; row 3 is checked apart because
        // it starts a QQ chat link rather than a fragment.
        int[][] funcs = {{0, 7}, {1, 5}, {2, 2}, {4, 6}};
        for (int[] f : funcs) {
            tap(row(a, f[0]));
            assertEquals(f[1], openedTag());
        }
        tap(row(a, 3));
        assertNotNull(next(i -> i.getData() != null && i.getData().toString().startsWith("mqqwpa://im/chat")));

        // The header menu text logs out: the user is cleared, the name emptied and the menu
        // hidden, after which a function row shows a login prompt toast and starts nothing.
        tap(a.findViewById(R.id.pub_head_menu_text));
        assertFalse(BaseApplication.appContext.isLogin());
        assertEquals("", text(a.getWindow().getDecorView(), R.id.tv_user_name));
        assertEquals(View.GONE, a.findViewById(R.id.pub_head_menu_text).getVisibility());
        tap(row(a, 1));
        assertEquals("亲，请登陆后查看哦～", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // settle(350) lets pending work finish before the avatar tap, which must open
        // LoginActivity while logged out.
        settle(350);
        tap(a.findViewById(R.id.iv_user_pic));
        started(LoginActivity.class);
    }

    @Test
    public void accountBindingReachesServer() {
        setServer("users", q("[{'F_UserId':'u1','F_RealName':'张三'}]"));
        login(q("{'F_UserId':'u1','F_RealName':'张三'}"));
        ContainerActivity a = open(5).get();
        // Row 0 binds a mobile through BindMobleActivity; rows 1 and 2 bind WeChat and QQ, and
        // each bound id must reach the in-memory user and the server record, with the row
        // switching to its bound text.
        tap(row(a, 0).findViewById(R.id.iv_to_bind));
        started(BindMobleActivity.class);
        tap(row(a, 1).findViewById(R.id.iv_to_bind));
        waitFor("wechat bound", () -> "wechat_user_0001".equals(BaseApplication.appContext.mUser.getF_WeChat()));
        assertEquals("wechat_user_0001", serverUser(0).get("F_WeChat").getAsString());
        assertEquals("微信号已绑定", text(row(a, 1), R.id.tv_info_content));
        assertEquals("Wechat用户", text(row(a, 1), R.id.tv_info_hint));
        tap(row(a, 2).findViewById(R.id.iv_to_bind));
        waitFor("qq bound", () -> "qq_user_0001".equals(BaseApplication.appContext.mUser.getF_OICQ()));
        assertEquals("qq_user_0001", serverUser(0).get("F_OICQ").getAsString());
        assertEquals("QQ号已绑定", text(row(a, 2), R.id.tv_info_content));
    }

    @Test
    public void wechatOfAnotherUserIsRefused() {
        // u2 already holds the WeChat id the bind returns, so u1's bind is refused: an error
        // toast, no id locally or on the server, and the row still offers binding.
        setServer("users", q("[{'F_UserId':'u1'},{'F_UserId':'u2','F_WeChat':'wechat_user_0001'}]"));
        login(q("{'F_UserId':'u1'}"));
        ContainerActivity a = open(5).get();
        tap(row(a, 1).findViewById(R.id.iv_to_bind));
        waitFor("error shown", () -> "该账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BaseApplication.appContext.mUser.getF_WeChat());
        assertFalse(serverUser(0).has("F_WeChat"));
        assertEquals("绑定微信号", text(row(a, 1), R.id.tv_info_content));
    }

    @Test
    public void feedbackIsStoredThenThanked() {
        deviceRegistered();
        ContainerActivity a = open(2).get();
        ((EditText) a.findViewById(R.id.et_input_content)).setText("希望增加更多模板");
        ((EditText) a.findViewById(R.id.et_input_mobile)).setText("13800000000");
        tap(a.findViewById(R.id.bt_confirm));
        waitFor("submitted", () -> "反馈提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The first stored record must hold the advice, the mobile number in F_Email and, with no
        // login, the registered device id test-device as F_UserId.
        JsonObject f = serverState().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("希望增加更多模板", f.get("F_Advice").getAsString());
        assertEquals("13800000000", f.get("F_Email").getAsString());
        assertEquals("test-device", f.get("F_UserId").getAsString());
        // 1.5 seconds after success the screen finishes and queues the thanks page, which is built
        // to check that it hosts FeedSuccessFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(a.isFinishing());
        ContainerActivity thanks = Robolectric.buildActivity(ContainerActivity.class, started(ContainerActivity.class))
                .setup().get();
        assertTrue(top(thanks) instanceof FeedSuccessFragment);

        // The second screen is destroyed right after its success toast; idling 1.5 seconds
        // afterwards runs its delayed step on a destroyed activity without failing the test. The
        // toast is reset first so the wait sees this submission's toast.
        ActivityController<ContainerActivity> left = open(2);
        ((EditText) left.get().findViewById(R.id.et_input_content)).setText("再来一条");
        ShadowToast.reset();
        tap(left.get().findViewById(R.id.bt_confirm));
        waitFor("submitted again", () -> "反馈提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        ContainerActivity a = open(2).get();
        tap(a.findViewById(R.id.bt_confirm));
        // With empty input nothing is sent: no AdviceReport request, no toast, and the screen
        // stays open.
        settle(1000);
        assertFalse(serverState().get("requests").toString().contains("AdviceReport"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void cameraSwitchesAreStoredAndTermsOpenOnTop() {
        ContainerActivity a = open(6).get();
        // Flash is tapped twice and ends stored as false, while the single taps on save-self and
        // silence store true.
        for (int id : new int[]{R.id.tb_save_self, R.id.tb_save_silence, R.id.tb_save_flash, R.id.tb_save_flash}) {
            tap(a.findViewById(id));
        }
        assertTrue(PreferenceConfig.getKeyValue("tag_save_self", Boolean.class));
        assertTrue(PreferenceConfig.getKeyValue("tag_take_silence", Boolean.class));
        assertFalse(PreferenceConfig.getKeyValue("tag_take_flash", Boolean.class));
        // A new screen reads the stored values back, so one tap on save-self turns it off.
        ContainerActivity again = open(6).get();
        tap(again.findViewById(R.id.tb_save_self));
        assertFalse(PreferenceConfig.getKeyValue("tag_save_self", Boolean.class));

        // The terms page is pushed above the settings fragment, and its back button pops back to
        // SettingCameraFragment.
        tap(again.findViewById(R.id.tv_user_agree));
        assertTrue(top(again) instanceof UserAgreeFragment);
        assertEquals("服务条款", text(top(again).getView(), R.id.pub_head_title));
        tap(top(again).getView().findViewById(R.id.fl_back));
        assertTrue(top(again) instanceof SettingCameraFragment);
    }

    @Test
    public void versionCheckOffersUpdateOnlyWhenServerIsNewer() {
        // %d is the server's version code and %s the APK name: version 1 must give the up-to-date
        // toast and no dialog, version 2 must offer an update, and downloading missing.apk is
        // expected to fail.
        String v = "{'versionCode':%d,'update':true,'description':'修复问题','appUrl':'http://res.example/app/%s'}";
        setServer("version", q(String.format(v, 1, "watershower.apk")));
        ContainerActivity a = open(3).get();
        tap(row(a, 5));
        waitFor("newest", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
        setServer("version", q(String.format(v, 2, "missing.apk")));
        tap(row(a, 5));
        waitFor("update offered", () -> ShadowDialog.getLatestDialog() != null);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("修复问题", text(d, R.id.download_label));
        assertEquals(a.getString(R.string.download_quit), text(d, R.id.btn_cancel));
        tap(d.findViewById(R.id.btn_start));
        // After the failed download the dialog must show its action buttons again so the user can
        // retry or quit.
        waitFor("failed download offers its buttons again", () -> d.findViewById(R.id.ll_action).getVisibility() == View.VISIBLE);
    }
}
