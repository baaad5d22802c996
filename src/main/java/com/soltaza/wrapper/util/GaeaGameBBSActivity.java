/*
 * Shows a forum page full screen in a WebView with a right-side toolbar column of close, back,
 * forward and reload buttons. onCreate takes the page address from the intent, then initView sets
 * up the views, the WebView settings, the button listeners and both clients, and finally loads the
 * page. The WebViewClient redraws the back and forward arrows after each page and dismisses the
 * progress dialog. File-chooser requests from the page are kept in static callback fields and
 * answered in onActivityResult, matched by one of two request codes. Closing clears the WebView
 * and finishes, and onDestroy then ends the whole process.
 */
package com.soltaza.wrapper.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

/**
 * 论坛
 */
public class GaeaGameBBSActivity extends Activity {

	/**
	 * Set to null by the close button, which is why onPageFinished checks it before use.
	 */
	private WebView wv_zixun;
	private ImageView iv_close;
	private ImageView iv_back;
	private ImageView iv_forward;
	private ImageView iv_reload;
	/** Web的资讯URL地址 **/
	private String zixunUrl = "http://forum.example/forum/test-demo";
	private static final String TAG = "GaeaGameBBSActivity";
	/**
	 * Shown at the start of initView and dismissed by onPageFinished or onReceivedError.
	 */
	private ProgressDialog p_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(HJGameRhelperUtil.getLayoutResIDByName(this, "com_gaeagame_bbs_dialog"));
		// Applied here and again each time the window regains focus, in onWindowFocusChanged.
		setAutoFullScreen(getWindow());
		zixunUrl = getIntent().getStringExtra("url_bbs");
		// Publishes this activity through a static field of GaeaGameBBSDialog, so code there can
		// reach the open forum.
		GaeaGameBBSDialog.forum = this;
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Not cancelable, so only a finished page or a load error removes it.
		p_dialog = ProgressDialog.show(this, "请等待", "正在加载...", false);
		iv_close = findViewById(HJGameRhelperUtil.getIdResIDByName(this, "close_bbs"));
		iv_back = findViewById(HJGameRhelperUtil.getIdResIDByName(this, "back_bbs"));
		iv_forward = findViewById(HJGameRhelperUtil.getIdResIDByName(this, "forward_bbs"));
		iv_reload = findViewById(HJGameRhelperUtil.getIdResIDByName(this, "reload_bbs"));

		// The toolbar column is 31dp wide, spans the full screen height and sits against the right
		// edge; at density 3.0 its width is 93 px.
		int screenHeight = getScreenHeight(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dip2px(this, 31f), screenHeight);
		params.gravity = Gravity.RIGHT;
		RelativeLayout title_bbs = findViewById(HJGameRhelperUtil.getIdResIDByName(this, "title_bbs"));
		title_bbs.setLayoutParams(params);
		wv_zixun = findViewById(HJGameRhelperUtil.getIdResIDByName(this, "wv_zixun"));

		WebSettings setting = wv_zixun.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setAllowFileAccess(true);
		setting.setUseWideViewPort(true);// 设定支持viewport
		setting.setLoadWithOverviewMode(true);// 自适应屏幕
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setDatabaseEnabled(true);

		setting.setDomStorageEnabled(true);
		setting.setGeolocationEnabled(true);
		setting.setAppCacheEnabled(true);

		// Display zoom controls are turned off so zooming still works by gesture without the
		// on-screen buttons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 隐藏缩放控件
			setting.setDisplayZoomControls(false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setting.setTextSize(WebSettings.TextSize.NORMAL);
			try {
				// TEXT_AUTOSIZING is wrapped in try so that a failure only logs a stack trace and
				// page setup continues.
				setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}

		// Must run after the findViewById calls above, because the listeners use the button and
		// WebView fields.
		setAllClickListener();
		wv_zixun.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				HJLog.d("shouldOverrideUrlLoading:" + url);

				// webview 处理 apk 下载，跳转采用浏览器下载
				if (!TextUtils.isEmpty(url) && url.endsWith("apk")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				return false;

			}

			// On a load error the progress dialog is removed and a network-failure toast is shown.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				HJLog.d("errorCode : " + errorCode);
				HJLog.d("description : " + description);
				HJLog.d("failingUrl : " + failingUrl);
				p_dialog.dismiss();
				Toast.makeText(GaeaGameBBSActivity.this, "网络连接失败 ,请连接网络。", Toast.LENGTH_SHORT).show();
			};

			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				HJLog.d("url ====》" + url);
				HJLog.d("onPageStarted");

			};

			// After each page the arrows are redrawn from the history: an available direction uses
			// the "qj" image and an unavailable one the "ht" image, with rotation turning the
			// shared image to point back or forward.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (wv_zixun != null) {
					HJLog.d("wv_zixun.canGoBack()>>" + wv_zixun.canGoBack());
					HJLog.d("wv_zixun.canGoForward()>>" + wv_zixun.canGoForward());

					if (wv_zixun.canGoBack()) {
						iv_back.setImageResource(
								HJGameRhelperUtil.getDrawableResIDByName(GaeaGameBBSActivity.this, "com_gaeagame_bbs_qj"));
						iv_back.setRotation(0);
					} else {
						iv_back.setImageResource(
								HJGameRhelperUtil.getDrawableResIDByName(GaeaGameBBSActivity.this, "com_gaeagame_bbs_ht"));
						iv_back.setRotation(180);
					}

					if (wv_zixun.canGoForward()) {
						iv_forward.setImageResource(
								HJGameRhelperUtil.getDrawableResIDByName(GaeaGameBBSActivity.this, "com_gaeagame_bbs_qj"));
						iv_forward.setRotation(180);
					} else {
						iv_forward.setImageResource(
								HJGameRhelperUtil.getDrawableResIDByName(GaeaGameBBSActivity.this, "com_gaeagame_bbs_ht"));
						iv_forward.setRotation(0);
					}

				}
				p_dialog.dismiss();
				HJLog.d("onPageFinished" + url);
			};

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every request whose certificate fails validation is cancelled, so such pages do
				// not load.
				handler.cancel();
			}

		});

		wv_zixun.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				HJLog.d("onShowFileChooser1");
				mFilePathCallback = filePathCallback;
				mFileChooserParams = fileChooserParams;
				// 启动相册
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.putExtra("return-data", true);
				i.setType("image/*");
				// setDataAndType replaces the type set just above and also sets the images
				// collection as the data URI.
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(Intent.createChooser(i, "选择相册"), FILECHOOSER_RESULTCODE_5);

				return true;
			}

			/*
			 * hide内部方法,外部反射用。
			 */
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				HJLog.d("onShowFileChooser2");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.putExtra("return-data", true);
				i.setType("image/*");
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(Intent.createChooser(i, "选择相册"), FILECHOOSER_RESULTCODE);

			}

			/*
			 * hide内部方法,外部反射用。
			 */
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				HJLog.d("onShowFileChooser3");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.putExtra("return-data", true);
				i.setType("image/*");
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(Intent.createChooser(i, "选择相册"), FILECHOOSER_RESULTCODE);
			}

			/*
			 * hide内部方法,外部反射用。
			 */
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				HJLog.d("onShowFileChooser4");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.putExtra("return-data", true);
				i.setType("image/*");
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(Intent.createChooser(i, "选择相册"), FILECHOOSER_RESULTCODE);
			}
		});

		wv_zixun.loadUrl(zixunUrl);

	}

	/**
	 * 按钮与返回键的点击事件
	 */
	private void setAllClickListener() {
		iv_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the current page in place.
				wv_zixun.reload();

			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HJLog.d("wv_zixun.canGoBack()>>" + wv_zixun.canGoBack());
				// Back and forward clicks do nothing when the history has no entry in that
				// direction.
				if (wv_zixun.canGoBack()) {

					wv_zixun.goBack();
				}

			}
		});

		iv_forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HJLog.d("wv_zixun.canGoForward()>>" + wv_zixun.canGoForward());
				if (wv_zixun.canGoForward()) {

					wv_zixun.goForward();
				}

			}
		});

		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loading stops, child views, history and cache are cleared and a blank page is
				// loaded before the field is nulled and the activity finishes.
				wv_zixun.stopLoading();
				wv_zixun.removeAllViews();
				wv_zixun.removeAllViewsInLayout();
				wv_zixun.clearHistory();
				wv_zixun.clearCache(true);
				wv_zixun.loadUrl("about:blank");
				wv_zixun = null;
				finish();

			}
		});

		// Back key presses move back in the page history. Returning false lets the event continue,
		// and onBackPressed ignores it.
		wv_zixun.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						HJLog.d("wv_zixun.canGoBack()>>" + wv_zixun.canGoBack());
						if (wv_zixun.canGoBack()) {

							wv_zixun.goBack();
						}
					}
				}

				return false;
			}
		});
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param activity
	 * @return
	 */
	private int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Height in pixels of the default display, used for the toolbar column height.
		return dm.heightPixels;

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 31dp at density 2.75 gives
		// 85.25 + 0.5, which truncates to 85.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Request codes that pick the branch in onActivityResult: 10000 for the single-Uri callback
	 * and 10005 for the Uri[] callback.
	 */
	private final static int FILECHOOSER_RESULTCODE = 10000;
	private final static int FILECHOOSER_RESULTCODE_5 = 10005;
	/**
	 * Static, so a pending callback is shared by every instance of this activity until it is
	 * answered.
	 */
	private static ValueCallback<Uri> mUploadMessage;
	private static ValueCallback<Uri[]> mFilePathCallback;
	private static WebChromeClient.FileChooserParams mFileChooserParams;

	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == FILECHOOSER_RESULTCODE) {
			// If no single-Uri request is pending, the result is ignored.
			if (null == mUploadMessage)
				return;
			// An empty result still answers the callback with null and clears it.
			if (data == null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
				return;
			}
			// Any result other than RESULT_OK, such as a cancelled picker, sends null.
			Uri result = resultCode != RESULT_OK ? null : data.getData();
			HJLog.d("result1:" + result);

			// The content URI is resolved through MediaStore's DATA column. If that file exists, a
			// file URI is passed to the page instead; else the content URI itself.
			String imgPathString = result == null ? null : getRealPathFromUri(result);
			HJLog.d("imgPathString:" + imgPathString);
			File file = imgPathString == null ? null : new File(imgPathString);
			if (file != null && file.exists()) {
				result = Uri.fromFile(file);
				HJLog.d("result2:" + result);
			}

			HJLog.d("result3:" + result);
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE_5) {
			if (mFilePathCallback != null) {

				if (data != null) {
					// parseResult gives null when the picker was cancelled, so the page receives
					// null in that case.
					Uri[] ret = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
					mFilePathCallback.onReceiveValue(ret);
					mFilePathCallback = null;

				} else {
					mFilePathCallback.onReceiveValue(null);
				}

			}
		}
	}

	/**
	 * Returns the DATA column of the first row, or null when there is no cursor, row or column.
	 * The cursor is closed in every case.
	 */
	private String getRealPathFromUri(Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.MediaColumns.DATA };
			cursor = getContentResolver().query(contentUri, proj, null, null, null);
			// A null cursor gives index -1, so moveToFirst is never reached on null.
			int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			if (columnIndex < 0 || !cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(columnIndex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Left empty so the back key never closes the activity; only the close button finishes it.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole application process, not only this activity, once destruction completes.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 全屏
	 * 
	 * @param window
	 */
	@SuppressLint("NewApi")
	public static void setAutoFullScreen(Window window) {

		View decorView = window.getDecorView();
		// Lays content out under the system bars, hides the navigation and status bars, and makes
		// them reappear only briefly after a swipe.
		int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		// Below KitKat the flags are not applied at all.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		decorView.setSystemUiVisibility(flag);
		// Keeps the navigation bar translucent while it is shown.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		HJLog.d("hasFocus:" + hasFocus);

		// Full screen is applied again whenever focus returns, for example after the progress
		// dialog or the image chooser closes.
		if (hasFocus) {
			setAutoFullScreen(getWindow());
		}
	}
}
