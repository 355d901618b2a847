/*
 * Robolectric tests for WebPageActivity and the JavaScript bridge object it registers on its
 * WebView under the name "android". The tests call bridge methods directly instead of running page
 * script, then check toasts, started intents, whether the page is finishing, files in the download
 * folder, and the server's request log.
 */
package com.privitor.watershower;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.privitor.watershower.base.BaseApplication;
import com.privitor.watershower.config.AppFileConfig;
import com.privitor.watershower.ui.activity.web.RemoteInvokeService;
import com.privitor.watershower.ui.activity.web.WebPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTestSupport {
    private static final String IMG = "http://images.example/ad/banner1.png";
    /**
     * Holds the page built by the latest open() call. Each call replaces it, so assertions always
     * refer to the most recent page.
     */
    private WebPageActivity page;

    private RemoteInvokeService open(String url) {
        Intent intent = new Intent(BaseApplication.appContext, WebPageActivity.class)
                .putExtra("url", url).putExtra("title", "活动").putExtra("id", "ad_1");
        page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        // Returns the object added with addJavascriptInterface under the name "android", which is
        // what page script would call.
        return (RemoteInvokeService) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("android");
    }

    private static File target(String name) {
        return new File(AppFileConfig.getDownloadFile(), name);
    }

    private static int fetches(String url) {
        // Counts the literal "GET url" entries in the logged request list. Splitting with limit -1
        // keeps trailing parts, so two matches give three parts and a count of 2. Pattern.quote
        // stops the dots and slashes in the URL from acting as regex syntax.
        return serverState().get("requests").toString().split(java.util.regex.Pattern.quote("GET " + url), -1).length - 1;
    }

    @Test
    public void pageAndItsJsBridge() throws Exception {
        RemoteInvokeService js = open("http://res.example/ad/landing.html");
        assertEquals("活动", ((TextView) page.findViewById(R.id.pub_head_title)).getText().toString());
        assertEquals("http://res.example/ad/landing.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        js.dialog("你好");
        // The toast is shown through posted work, so the main looper is run briefly before the
        // check.
        settle(50);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        js.nextPageUrl("http://res.example/next.html", "下一页");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://res.example/next.html", next.getStringExtra("url"));
        assertEquals("下一页", next.getStringExtra("title"));
        js.downloadFile(IMG);
        // The download ends with a non-empty file and a completion toast, and the file is fetched
        // exactly once.
        waitFor("download", () -> target("banner1.png").length() > 0 && "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, fetches(IMG));
        js.close();
        assertTrue(page.isFinishing());
        // The previous page finished on close(), so a new page and a new bridge are needed for the
        // login call.
        js = open("http://res.example/ad/landing.html");
        js.login();
        settle(50);
        assertEquals("去登录", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void downloadSkipsPresentFileAndReportsMissingOne() throws Exception {
        RemoteInvokeService js = open("http://res.example/ad/landing.html");
        byte[] old = {1, 2, 3};
        Files.write(target("banner2.png").toPath(), old);
        js.downloadFile("http://images.example/ad/banner2.png");
        // A file that is already present is reported complete at once. No request is made, and the
        // old bytes are kept unchanged, as the checks below show.
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        settle(500);
        assertEquals(0, fetches("http://images.example/ad/banner2.png"));
        assertArrayEquals(old, Files.readAllBytes(target("banner2.png").toPath()));
        js.downloadFile("http://images.example/ad/missing.png");
        waitFor("failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download leaves no partial file behind.
        assertFalse(target("missing.png").exists());
    }
}
