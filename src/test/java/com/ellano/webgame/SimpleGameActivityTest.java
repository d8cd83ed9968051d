/*
 * Boots the app before each test and checks the game screen's WebView wiring. This covers the URL
 * and settings it loads with, the wait dialog shown while a page loads, links handed to other
 * apps, JavaScript dialogs, the double back press and teardown. No real pages load. Tests call the
 * WebViewClient and WebChromeClient the activity installed directly, then read results back from
 * shadows: the next started intent, the latest toast or dialog, or the last loaded URL. The main
 * looper is paused, so work posted by clicks and timers runs only when idle advances the clock.
 */
package com.ellano.webgame;

import static com.ellano.webgame.RotateImageViewTest.assertTurns;
import static com.ellano.webgame.RotateImageViewTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimpleGameActivityTest {
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private WebView webView;
    private WebViewClient client;
    private WebChromeClient chrome;

    @Before
    public void launch() throws Exception {
        controller = Launcher.launch();
        activity = controller.get();
        webView = activity.findViewById(R.id.sg_webView);
        client = shadowOf(webView).getWebViewClient();
        // Taken from the shadow after launch, these are the clients the activity set up during its
        // own start-up.
        chrome = shadowOf(webView).getWebChromeClient();
    }

    @Test
    public void launchShowsTheGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(activity instanceof SimpleGameActivity);
        assertEquals(activity.getString(R.string.game_url), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("35wd"));
    }

    @Test
    public void waitDialogSpinsWhileAPageLoads() {
        // Calling the client directly stands in for a page starting to load; the URL only needs to
        // look like the game's host.
        client.onPageStarted(webView, "http://localhost:8080/", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RotateImageView spinner = dialog.findViewById(R.id.dialog_waitting_image);
        // Twelve steps of 30 degrees, one every 80 ms, make a full turn, so the last check sees
        // the wrap back to 0.
        assertTurns(spinner, 80, 30f, 12);

        client.onPageFinished(webView, "http://localhost:8080/");
        assertFalse(dialog.isShowing());
        // After the page finishes, 800 more milliseconds must leave the spinner at 0, where the
        // full turn ended, which shows it has stopped.
        idle(800);
        assertEquals(0f, spinner.getRotation(), 0f);
    }

    @Test
    public void linksHandOffToTheirApps() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://qm.qq.com/cgi-bin/qm/qr?k=KEY"));
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertTrue(qq.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // The QQ link is expected to be rewritten into the app's own scheme, with the original URL
        // percent-encoded in the url parameter. That is why the query's &k=KEY ends the data as
        // %26k%3DKEY.
        assertTrue(qq.getDataString().endsWith("%26k%3DKEY"));

        // These app schemes and the app-store link are expected to pass through unchanged as a
        // VIEW intent.
        for (String url : new String[] {"weixin://wap/pay?prepay=1", "alipays://platformapi/startApp?appId=2",
                "http://a.app.qq.com/o/simple.jsp?pkgname=x"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }

        // Ordinary http links and an empty URL stay in the WebView, and no intent is started for
        // them.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/next"));
        assertFalse(client.shouldOverrideUrlLoading(webView, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A link opened in a new window takes the same hand-offs, else loads in the game's WebView.
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()));
        // onCreateWindow hands the new WebView back through this transport, where the test reads
        // it after the call.
        msg.obj = webView.new WebViewTransport();
        assertTrue(chrome.onCreateWindow(webView, false, true, msg));
        WebView window = ((WebView.WebViewTransport) msg.obj).getWebView();
        WebViewClient windowClient = shadowOf(window).getWebViewClient();
        assertTrue(windowClient.shouldOverrideUrlLoading(window, "weixin://wap/pay?prepay=1"));
        assertEquals("weixin://wap/pay?prepay=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // This returns true because the load is taken over by the game's WebView rather than left
        // to the new window.
        assertTrue(windowClient.shouldOverrideUrlLoading(window, "http://localhost:8080/news"));
        assertEquals("http://localhost:8080/news", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksWithNoAppShowAToast() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, so each link reaches the no-app path. The QQ case uses https here,
        // where the test above used http.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[][] cases = {
                {"https://qm.qq.com/cgi-bin/qm/qr?k=KEY", "未安装QQ或安装的版本不支持"},
                {"weixin://wap/pay?prepay=1", "无法打开微信"},
                {"alipays://platformapi/startApp?appId=2", "您未安装支付宝或者版本过低"}};
        for (String[] c : cases) {
            assertTrue(client.shouldOverrideUrlLoading(webView, c[0]));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // A missing app must only show a toast; it must not close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void jsDialogsAnswerThePage() {
        boolean[] confirmed = new boolean[1];
        // The receiver copies the result's outcome into the flag, so a confirmed result sets it
        // true.
        JsResult.ResultReceiver receiver = result -> confirmed[0] = result.getResult();

        assertTrue(chrome.onJsAlert(webView, "http://localhost:8080/", "hello", new JsResult(receiver)));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", shadowOf(alert).getTitle());
        assertEquals("hello", shadowOf(alert).getMessage());
        // The alert cannot be cancelled, so the page gets its answer only through the button.
        assertFalse(shadowOf(alert).isCancelable());
        assertEquals("确认", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click is handled through the main looper, so idle(0) lets the answer reach
        // the receiver before the check.
        idle(0);
        assertTrue(confirmed[0]);

        confirmed[0] = false;
        assertTrue(chrome.onJsConfirm(webView, "http://localhost:8080/", "sure?", new JsResult(receiver)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(confirmed[0]);

        JsResult cancelled = new JsResult(receiver);
        chrome.onJsConfirm(webView, "http://localhost:8080/", "sure?", cancelled);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // The negative button is expected to cancel the result, and the shadow records that
        // cancel.
        assertTrue(shadowOf(cancelled).wasCancelled());

        JsResult backedOut = new JsResult(receiver);
        chrome.onJsConfirm(webView, "http://localhost:8080/", "sure?", backedOut);
        // Cancelling the dialog itself, as the back key would, must also cancel the page's
        // confirm.
        ShadowDialog.getLatestDialog().cancel();
        idle(0);
        assertTrue(shadowOf(backedOut).wasCancelled());

        // A prompt is left to the WebView's own dialog, which answers the page.
        assertFalse(chrome.onJsPrompt(webView, "http://localhost:8080/", "name?", "", new JsPromptResult(receiver)));
    }

    @Test
    public void backTwiceLeaves() {
        activity.onBackPressed();
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        // The first press only shows the toast and keeps the screen open.
        assertFalse(activity.isFinishing());
        idle(1000);
        // A second press one second later is still expected to finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleRunsThroughAnalytics() {
        // Pause and resume run twice before stop and destroy, so those handlers must cope with
        // repeating. Destroying the activity must also destroy its WebView.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
