package com.elvinex.attendance.ucheckplusprof;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.elvinex.attendance.ucheckplusprof.Activity.BLEAdvertiseModeActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.ProfSettingActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.SitinWebViewActivity;
import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.View.UploadableWebView.UploadableWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebAppTest {
    private static final String HOME = "http://127.0.0.1:8080/DEMO/home";

    private SitinWebViewActivity activity;
    private UploadableWebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void setUp() {
        CurrentUserData user = CurrentUserData.getInstance();
        user.clearAllData();
        user.setToken("tok123");
        user.setCustomerName("Demo University");
        user.setHomeUrl(HOME);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SitinWebViewActivity.class).putExtra("IS_FROM_USER_LOGIN", true);
        activity = Robolectric.buildActivity(SitinWebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.fragment_webview);
        shadowWebView = shadowOf(webView);
    }

    private void pageFinished(String url) {
        webView.loadUrl(url);
        shadowWebView.getWebViewClient().onPageFinished(webView, url);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString();
    }

    @Test
    public void homePageTokenCommandsAndNavigation() throws Exception {
        assertEquals(HOME + "?from=app", shadowWebView.getLastLoadedUrl());

        pageFinished("http://other.example/page");
        assertNull(shadowWebView.getLastEvaluatedJavascript());
        pageFinished(HOME + "?from=app");
        assertEquals("javascript:setUserLoginToken('tok123')", shadowWebView.getLastEvaluatedJavascript());

        WebViewClient client = shadowWebView.getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "ucheck://requestPage?pageType=web&nextPage=" + URLEncoder.encode("http://127.0.0.1:8080/DEMO/lecture?id=7", "UTF-8"));
        assertEquals("http://127.0.0.1:8080/DEMO/lecture?id=7&from=app", shadowWebView.getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/DEMO/notice.pdf"));
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:8080/DEMO/notice.pdf", nextStarted());
        client.shouldOverrideUrlLoading(webView, "ucheck://requestPage?pageType=app&nextPage=beacon");
        assertEquals(BLEAdvertiseModeActivity.class.getName(), nextStarted());
        client.shouldOverrideUrlLoading(webView, "ucheck://requestAction?actionType=call&param=02-123-4567");
        assertEquals(Intent.ACTION_DIAL + " tel:021234567", nextStarted());
        client.shouldOverrideUrlLoading(webView, "ucheck://requestPage?pageType=sms&nextPage=x");
        assertEquals("알 수 없는 오픈 타겟 코드 수신 : sms", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(webView, "ucheck://requestPage");
        assertEquals("페이지 이동 파라메터값이 없습니다.", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:setHistoryBack()", shadowWebView.getLastEvaluatedJavascript());

        ViewGroup toolbar = activity.findViewById(R.id.main_toolbar);
        webView.loadUrl("http://127.0.0.1:8080/DEMO/other");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(HOME + "?from=app", shadowWebView.getLastLoadedUrl());

        client.shouldOverrideUrlLoading(webView, "ucheck://session?order=logout");
        assertEquals(ProfSettingActivity.class.getName(), nextStarted());
        assertNull(CurrentUserData.getInstance().getToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileFieldGetsTheChosenFileOrNone() {
        Uri[][] received = new Uri[1][];
        Uri chosen = Uri.parse("content://media/external/file/12");
        for (int result : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
            received[0] = new Uri[0];
            shadowWebView.getWebChromeClient().onShowFileChooser(webView, value -> received[0] = value, null);
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            shadowOf(activity).receiveResult(chooser, result, result == Activity.RESULT_OK ? new Intent().setData(chosen) : null);
            assertArrayEquals(result == Activity.RESULT_OK ? new Uri[] { chosen } : null, received[0]);
        }
    }
}
