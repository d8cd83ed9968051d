/*
 * Hosts a web game in one WebView loaded from the game_url resource, with a waiting dialog shown
 * while each page loads. GameWebViewClient hands some links to other apps by intent and lets the
 * rest load in the WebView. GameChromeClient sends pop-up windows back into the main view and
 * turns JavaScript alert and confirm into native dialogs. Analytics page tracking follows onResume
 * and onPause, and leaving needs a second back press within 2 seconds.
 */
package com.ellano.webgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class SimpleGameActivity extends Activity {
	WebView webView;
	private Activity activity;
	private WaitingDialog waitingDialog;
	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_simple_game);

		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = findViewById(R.id.sg_webView);
		// The dialog must be built before loadUrl, because onPageStarted calls
		// waitingDialog.show(), which needs the dialog and its spinning image in place.
		waitingDialog = new WaitingDialog(activity);
		waitingDialog.createWaitingDialog();

		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webView.setWebChromeClient(new GameChromeClient());
		webView.setWebViewClient(new GameWebViewClient());
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setUserAgentString(webSettings.getUserAgentString() + "35wd");
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);
		webView.loadUrl(getString(R.string.game_url));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing also stops the spinner's posted chain and closes the dialog window before the
		// activity goes away.
		waitingDialog.dismiss();
		webView.destroy();
	}

	@Override
	public void onBackPressed() {
		// The first press, or any press more than 2000 ms after the last toast, only shows the
		// toast and records the time; a second press within 2000 ms falls through to the default
		// back handling.
		if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}

	class GameWebViewClient extends WebViewClient {


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("GameActivity", "url:" + url);
			boolean isReturn = true;
			if (!TextUtils.isEmpty(url)) {
				if ((url.startsWith("http://qm.qq.com") || url.startsWith("https://qm.qq.com")) && url.contains("k=")) {
					try {
						// Passes the text after "k=" to the QQ scheme. Without "k=", the page loads here.
						int start = url.indexOf("k=");
						// Example: if the link ends in k=abc, start points at k and abc is
						// appended unchanged after the already-encoded query.
						url = url.substring(start + 2);
						Intent i = new Intent(

								Intent.ACTION_VIEW,

								Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + url)

						);

						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, "未安装QQ或安装的版本不支持", Toast.LENGTH_LONG).show();
					}
				} else if (url.startsWith("weixin://wap/pay?")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, "无法打开微信", Toast.LENGTH_SHORT).show();
					}
				} else if (url.startsWith("alipays://platformapi/startApp")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, "您未安装支付宝或者版本过低", Toast.LENGTH_SHORT).show();
					}
				} else if (url.startsWith("http://a.app.qq.com")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else {
					// Above API level GINGERBREAD, returning false lets the WebView load the link;
					// older levels load it explicitly and still return true.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
						isReturn = false;
					} else {
						view.loadUrl(url);
					}
				}
			} else {
				// An empty or null url takes the same path as an ordinary link.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
					isReturn = false;
				} else {
					view.loadUrl(url);
				}
			}
			return isReturn;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each page start shows the dialog and starts the spinner; onPageFinished hides both.
			waitingDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			waitingDialog.dismiss();
		}


	}

	class GameChromeClient extends WebChromeClient {

		//多窗口的问题
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			Log.e("GameActivity", "onCreateWindow message:" + resultMsg);
			// The new window only takes the link: it goes through the same hand-offs, else loads here.
			WebView window = new WebView(activity);
			window.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView newWindow, String url) {
					// A false result marks an ordinary link, which then loads in the main webView.
					// The pop-up WebView itself loads nothing, because this handler always returns
					// true.
					if (!new GameWebViewClient().shouldOverrideUrlLoading(webView, url)) {
						webView.loadUrl(url);
					}
					return true;
				}
			});
			((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
			// Setting the new WebView on the transport and sending the message attaches it as the
			// target of the pop-up.
			resultMsg.sendToTarget();
			return true;
		}

		//拦截JS的警告框
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			Log.e("GameActivity", "onJsAlert message:" + message);


			AlertDialog.Builder alertDialog = new AlertDialog.Builder(SimpleGameActivity.this)
					.setTitle("温馨提示")
					.setMessage(message)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							result.confirm();
						}
					});

			// The alert cannot be cancelled and has one button, so the page's alert call stays
			// open until the user confirms.
			alertDialog.setCancelable(false);
			alertDialog.create();
			alertDialog.show();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			Log.e("GameActivity", "onJsConfirm message:" + message);
			AlertDialog.Builder b = new AlertDialog.Builder(activity);
			b.setTitle("温馨提示");
			b.setMessage(message);
			b.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			b.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			// Cancelling the dialog, such as with back, also reports cancel, so the page's confirm
			// always gets an answer.
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			b.create().show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
			Log.e("GameActivity", "onJsPrompt message:" + message);


			// Only logs the message; the default handling deals with the prompt.
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

	}
}
