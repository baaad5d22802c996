package com.soltaza.wrapper.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.soltaza.HJApi;
import com.soltaza.SdkTestBase;
import com.soltaza.wrapper.base.dao.HJBaseWrapper;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.GaeaGameBBSActivity;
import com.soltaza.wrapper.util.HJDialog;
import com.soltaza.wrapper.util.HJGameRhelperUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.BackendStub;

/** The SDK's dialogs, floating icon and forum screen on the start Activity's HJWrapper. */
public class ScreensTest extends SdkTestBase {
	private HJWrapper wrapper;

	@Before
	public void noRoleData() throws Exception {
		wrapper = HJWrapper.getInstance();
		java.lang.reflect.Field roleData = HJWrapper.class.getDeclaredField("gUserInfo");
		roleData.setAccessible(true);
		roleData.set(wrapper, null);
	}

	private <T extends View> T view(View root, String name) {
		return root.findViewById(HJGameRhelperUtil.getIdResIDByName(activity, name));
	}

	private static void clickText(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private AlertDialog awaitLoginDialog() {
		return awaitAlert("登陆框");
	}

	private void login(String name) {
		wrapper.login();
		AlertDialog dialog = awaitLoginDialog();
		((EditText) view(shadowOf(dialog).getView(), "hj_AccountEditText")).setText(name);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		awaitResult("1 LOGIN_SUCCESS");
	}

	private View floatIcon() {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		for (View v : views) {
			if (v instanceof ImageView) {
				return v;
			}
		}
		return null;
	}

	private void submitRole() throws Exception {
		wrapper.gaeaSubmitExtendData(activity, "createRole",
				new JSONObject("{\"roleId\":\"r1\",\"roleName\":\"hero\",\"zoneId\":\"z1\"}"));
	}

	@Test
	public void loginShowsRememberedAccountAndIcon() {
		activity.getSharedPreferences("user", 0).edit().putString("uid", "bob").putString("password", "pw").commit();
		wrapper.login();
		AlertDialog dialog = awaitLoginDialog();
		View form = shadowOf(dialog).getView();
		assertEquals("bob", ((EditText) view(form, "hj_AccountEditText")).getText().toString());
		assertEquals("pw", ((EditText) view(form, "hj_PasswordEidtText")).getText().toString());
		((EditText) view(form, "hj_AccountEditText")).setText("carol");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		awaitResult("1 LOGIN_SUCCESS");
		assertEquals("test|carol", HJUserInfo.getInstance().getUserId());
		assertTrue(HJUserInfo.getInstance().getToken().startsWith("hjTestToken"));
		assertEquals("carol", activity.getSharedPreferences("user", 0).getString("uid", null));
		assertEquals(View.VISIBLE, floatIcon().getVisibility());
		assertNotNull(floatIcon().getBackground());
	}

	@Test
	public void cancelLoginAndSwitchAccount() {
		wrapper.login();
		click(awaitLoginDialog(), DialogInterface.BUTTON_NEGATIVE);
		awaitResult("3 LOGIN_CANCEL");
		wrapper.switchAccount();
		click(awaitLoginDialog(), DialogInterface.BUTTON_NEGATIVE);
		awaitResult("20 SWITCHLOGIN_CANCEL");
		wrapper.switchAccount();
		click(awaitLoginDialog(), DialogInterface.BUTTON_POSITIVE);
		awaitResult("18 SWITCHLOGIN_SUCCESS");
	}

	@Test
	public void floatIconMenuLogsOutAndSwitches() {
		login("dave");
		floatIcon().performClick();
		clickText(ShadowDialog.getLatestDialog(), "退出登录");
		awaitResult("4 LOGOUT_SUCCESS");
		assertEquals("", HJUserInfo.getInstance().getUserId());
		assertFalse(HJUserInfo.getInstance().isValid());
		assertEquals(View.INVISIBLE, floatIcon().getVisibility());

		floatIcon().performClick();
		clickText(ShadowDialog.getLatestDialog(), "切换账号");
		click(awaitLoginDialog(), DialogInterface.BUTTON_POSITIVE);
		awaitResult("18 SWITCHLOGIN_SUCCESS");
		assertEquals(View.VISIBLE, floatIcon().getVisibility());
	}

	private void exitWith(Runnable exitGame, String button) {
		exitGame.run();
		Dialog dialog = ShadowDialog.getLatestDialog();
		view(dialog.getWindow().getDecorView(), button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exitGameOnBothWrappers() {
		exitWith(wrapper::exitGame, "hj_btn_ok");
		exitWith(wrapper::exitGame, "hj_btn_cancel");
		exitWith(wrapper::exitGame, "hj_btn_close");
		assertEquals(List.of("0 INIT_SUCCESS", "7 EXIT_GAME", "8 CONTINUE_GAME", "8 CONTINUE_GAME"), results());

		List<String> got = new ArrayList<>();
		HJBaseWrapper base = new HJBaseWrapper() {
			@Override
			public String getChannel() {
				return "test";
			}
		};
		base.init(activity, (code, msg, data) -> got.add(code + " " + msg));
		exitWith(base::exitGame, "hj_btn_ok");
		exitWith(base::exitGame, "hj_btn_cancel");
		exitWith(base::exitGame, "hj_btn_close");
		assertEquals(List.of("7 EXIT_GAME", "8 CONTINUE_GAME", "9 CONTINUE_GAME"), got);
	}

	private static String latestAlertMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void roleDataUserCentreAndAlerts() throws Exception {
		wrapper.showBBS(activity);
		assertNull(assertSigned(startedForumUrl("https://forum.example/forum/game-in?"), "demo_bbs_key_91c2").get("roleId"));
		wrapper.enterUserCenter(activity, null);
		assertEquals("请先调用角色上报", latestAlertMessage());
		submitRole();
		wrapper.enterUserCenter(activity, null);
		assertEquals("用户中心模拟", latestAlertMessage());
		assertThrows(IllegalArgumentException.class, () -> wrapper.gaeaSubmitExtendData(activity, "deleteRole", new JSONObject()));
		wrapper.showYSDKVPlayer();
		assertEquals("V+模拟", latestAlertMessage());
		wrapper.showOppoForum();
		assertEquals("Oppo游戏论坛模拟", latestAlertMessage());
	}

	/** The query's parameters, its sign checked against the key as the forum signs. */
	private static Map<String, String> assertSigned(String query, String key) throws Exception {
		Map<String, String> params = new TreeMap<>();
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		String sign = params.remove("sign");
		StringBuilder signed = new StringBuilder();
		params.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
		assertEquals(BackendStub.md5(signed + "key=" + key), sign);
		return params;
	}

	private String startedForumUrl(String prefix) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GaeaGameBBSActivity.class.getName(), started.getComponent().getClassName());
		String url = started.getStringExtra("url_bbs");
		assertTrue(url, url.startsWith(prefix));
		return url.substring(prefix.length());
	}

	private GaeaGameBBSActivity openForum() throws Exception {
		HJUserInfo.getInstance().setToken("tok");
		HJUserInfo.getInstance().setChannel("test");
		submitRole();
		wrapper.showBBS(activity);
		Intent started = shadowOf(activity).peekNextStartedActivity();
		Map<String, String> params = assertSigned(startedForumUrl("https://forum.example/forum/game-in?"), "demo_bbs_key_91c2");
		assertEquals("r1", params.get("roleId"));
		return Robolectric.buildActivity(GaeaGameBBSActivity.class, started).setup().get();
	}

	private void assertArrow(ImageView arrow, String image, float rotation) {
		assertEquals(rotation, arrow.getRotation(), 0f);
		assertEquals(HJGameRhelperUtil.getDrawableResIDByName(activity, image), shadowOf(arrow.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void forumButtonsFollowHistory() throws Exception {
		GaeaGameBBSActivity forum = openForum();
		View root = forum.getWindow().getDecorView();
		WebView web = view(root, "wv_zixun");
		ImageView back = view(root, "back_bbs");
		ImageView forward = view(root, "forward_bbs");
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://forum.example/forum/game-in?"));
		shadowOf(web).pushEntryToHistory("https://forum.example/thread/0");
		shadowOf(web).pushEntryToHistory("https://forum.example/thread/1");
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://forum.example/thread/1");
		assertArrow(back, "com_gaeagame_bbs_qj", 0);
		assertArrow(forward, "com_gaeagame_bbs_ht", 0);

		back.performClick();
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://forum.example/thread/0");
		assertArrow(back, "com_gaeagame_bbs_ht", 180);
		assertArrow(forward, "com_gaeagame_bbs_qj", 180);
		forward.performClick();
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		view(root, "reload_bbs").performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		view(root, "close_bbs").performClick();
		assertTrue(forum.isFinishing());
	}

	/** The provider of a picked image: it answers with the columns and row a test sets. */
	static class PickedImageProvider extends ContentProvider {
		String[] columns = { MediaStore.MediaColumns.DATA };
		Object[] row;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = columns == null ? null : new MatrixCursor(columns);
			if (row != null) {
				cursor.addRow(row);
			}
			return cursor;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void fileChooserResultReachesPage() throws Exception {
		GaeaGameBBSActivity forum = openForum();
		WebView web = view(forum.getWindow().getDecorView(), "wv_zixun");
		File photo = new File(activity.getFilesDir(), "photo.png");
		photo.createNewFile();
		PickedImageProvider media = new PickedImageProvider();
		media.row = new Object[] { photo.getPath() };
		ShadowContentResolver.registerProviderInternal("media", media);
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		openFileChooser.setAccessible(true);
		List<Uri> received = new ArrayList<>();
		openFileChooser.invoke(chrome, (ValueCallback<Uri>) received::add);
		forum.onActivityResult(10000, Activity.RESULT_OK, picked);
		openFileChooser.invoke(chrome, (ValueCallback<Uri>) received::add);
		wrapper.onActivityResult(activity, 10000, Activity.RESULT_OK, picked);
		assertEquals(List.of(Uri.fromFile(photo), Uri.fromFile(photo)), received);

		// no file path: a null DATA value, a document provider's columns, no rows, no cursor
		received.clear();
		Object[][] answers = { { new String[] { MediaStore.MediaColumns.DATA }, new Object[] { null } },
				{ new String[] { OpenableColumns.DISPLAY_NAME }, new Object[] { "photo.png" } },
				{ new String[] { MediaStore.MediaColumns.DATA }, null }, { null, null } };
		for (Object[] answer : answers) {
			media.columns = (String[]) answer[0];
			media.row = (Object[]) answer[1];
			openFileChooser.invoke(chrome, (ValueCallback<Uri>) received::add);
			forum.onActivityResult(10000, Activity.RESULT_OK, picked);
		}
		openFileChooser.invoke(chrome, (ValueCallback<Uri>) received::add);
		forum.onActivityResult(10000, Activity.RESULT_CANCELED, picked);
		assertEquals(Arrays.asList(picked.getData(), picked.getData(), picked.getData(), picked.getData(), null), received);
	}

	@Test
	public void customerServiceNeedsRoleDataAndSigns() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 3L << 30;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		wrapper.gaeaCostomService();
		assertNull(shadowOf(activity).getNextStartedActivity());
		submitRole();
		wrapper.gaeaCostomService();
		Map<String, String> params = assertSigned(startedForumUrl("https://gkf.example/#/game-in?"), "demo_custom_key_5d8e");
		assertEquals("z1", params.get("server_id"));
		assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), params.get("cpu"));
		assertEquals(String.valueOf(3L << 30), params.get("memory_size"));
		assertNotNull(params.get("system_version"));
	}

	@Test
	public void feedbackNeedsLoginAndSigns() throws Exception {
		wrapper.showFeedback();
		assertNull(shadowOf(activity).getNextStartedActivity());
		HJUserInfo.getInstance().setUserId("test|erin");
		HJUserInfo.getInstance().setToken("tok");
		wrapper.showFeedback();
		Map<String, String> params = assertSigned(
				startedForumUrl("https://kf.example/index.php?r=ticket/before-game-ticket&"), "demo_custom_key_5d8e");
		assertEquals("test|erin", params.get("user_id"));
		assertEquals("com.example.hjgamesdk_demo", params.get("package_name"));
		assertNotNull(params.get("phone_model"));
	}

	@Test
	public void qqAndWeChatImagesCallListener() {
		List<String> clicks = new ArrayList<>();
		HJDialog dialog = new HJDialog(activity, new HJDialog.OnDialogClickListener() {
			public void positiveButtonClick() {
				clicks.add("qq");
			}

			public void negativeButtonClick() {
				clicks.add("wx");
			}

			public void closeButtonClick() {
				clicks.add("close");
			}
		}, true);
		dialog.show();
		ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < 2; i++) {
			ImageView image = (ImageView) row.getChildAt(i);
			assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
			image.performClick();
		}
		assertEquals(List.of("qq", "wx"), clicks);
	}

	@Test
	public void loadingSpinnerAndPayClosedNotice() {
		HJApi.showLoading(activity);
		assertTrue(HJApi.IsLoading());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		HJApi.hideLoading();
		assertFalse(HJApi.IsLoading());
		HJApi.showLoading(activity);
		await(() -> !HJApi.IsLoading());
		HJApi.showMsgDilag(activity);
		assertEquals("目前暂时关闭支付功能!", latestAlertMessage());
	}
}
