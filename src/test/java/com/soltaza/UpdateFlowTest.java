/*
 * Runs the channel-wrapper path: each test inits a minimal HJBaseWrapper subclass, then starts an
 * update check, app init or activation check with its mInitInfo and mHandler and answers the
 * dialogs that follow. Download flows end in System.exit, which expectExit catches.
 * expectInstallOf then checks the install intent and compares the saved file byte by byte with the
 * stub's package. got records each listener result as code and name.
 */
package com.soltaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.soltaza.thread.HJAppInitThread;
import com.soltaza.wrapper.util.GaeaGameBBSActivity;
import com.soltaza.wrapper.base.dao.HJBaseWrapper;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.BackendStub;

/** Update check, activation code, app init and forum switch through a channel wrapper's handler. */
public class UpdateFlowTest extends SdkTestBase {
	/**
	 * The smallest subclass the base class allows; its channel, test, appears in the update file
	 * names below.
	 */
	static class ChannelWrapper extends HJBaseWrapper {
		@Override
		public String getChannel() {
			return "test";
		}
	}

	/**
	 * Dialog titles and toast text that the flows below wait for, matched exactly.
	 */
	private static final String UPDATE_PROMPT = "游戏有更新，请重新下载安装包？";
	private static final String REDOWNLOAD_PROMPT = "更新失败，请检查您的网络，是否重新下载？";
	private static final String INVALID_CODE = "您输入的激活码无效";
	private final List<String> got = new ArrayList<>();
	private ChannelWrapper wrapper;

	@Before
	public void initWrapper() {
		// The stub reports version 2 as the latest in every test here.
		stub.latestVersion = "2";
		wrapper = new ChannelWrapper();
		// Each result is kept as code and name, for example 0 INIT_SUCCESS.
		wrapper.init(activity, (code, msg, data) -> got.add(code + " " + msg));
	}

	private static File downloaded(String name) {
		// Downloads land in the download folder on external storage, which SdkTestBase reports as
		// mounted.
		return new File(Environment.getExternalStorageDirectory(), "download/" + name);
	}

	/** The download ends in System.exit after the install intent for the whole file. */
	private void expectInstallOf(File apk) throws Exception {
		// The install path calls System.exit, so waiting for the file inside expectExit lets that
		// exit end the wait.
		expectExit(() -> await(apk::exists));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file is offered through the app's FileProvider under its download path.
		assertEquals("content://com.example.hjgamesdk_demo.fileprovider/download/" + apk.getName(),
				install.getData().toString());
		byte[] bytes = Files.readAllBytes(apk.toPath());
		// The length and every byte must match the stub's package, so a partial or misjoined
		// download fails here.
		assertEquals(stub.packageSize, bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			assertEquals(BackendStub.packageByte(i), bytes[i] & 0xff);
		}
	}

	@Test
	public void baseWrapperInitGetsForumSwitch() {
		// After init, mInitInfo already holds the appId from the properties asset.
		assertEquals("10001", wrapper.mInitInfo.getAppId());
		await(() -> stub.lastRequest.containsKey("/forum.php"));
		stub.openForum = "Y";
		// A second init with a null listener fetches the switch again, now that the stub opens the
		// forum.
		wrapper.init(activity, null);
		await(wrapper::CanOpenBBS);
		// showBBS starts the forum page even before any role data is reported.
		wrapper.showBBS(activity); // before any role data
		assertEquals(GaeaGameBBSActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateCheckNoticeDownloadInstall() throws Exception {
		stub.notice = "v2 is out";
		HJApi.checkUpdate(wrapper.mInitInfo, "test", wrapper.mHandler);
		// A non-empty notice is shown first and must be confirmed before the update prompt
		// appears.
		click(awaitAlert("公告"), DialogInterface.BUTTON_POSITIVE);
		click(awaitAlert(UPDATE_PROMPT), DialogInterface.BUTTON_POSITIVE);
		expectInstallOf(downloaded("test10001.apk"));
		// The progress dialog ends at 100 once the whole package is written.
		assertEquals(100, HJApi.progressDialog.getProgress());
	}

	@Test
	public void updateCheckResumesPartialDownload() throws Exception {
		// Leaves the first 1000 correct bytes under the .apkpart name, and the finished apk must
		// still equal the full package.
		File part = downloaded("test10001.apkpart");
		part.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(part)) {
			for (int i = 0; i < 1000; i++) {
				out.write(BackendStub.packageByte(i));
			}
		}
		HJApi.checkUpdate(wrapper.mInitInfo, "test", wrapper.mHandler);
		click(awaitAlert(UPDATE_PROMPT), DialogInterface.BUTTON_POSITIVE);
		expectInstallOf(downloaded("test10001.apk"));
	}

	@Test
	public void updateCheckCancelAndFailedDownload() {
		HJApi.checkUpdate(wrapper.mInitInfo, "test", wrapper.mHandler);
		// Declining the update lets init finish, which reports 0 INIT_SUCCESS.
		click(awaitAlert(UPDATE_PROMPT), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0 INIT_SUCCESS", got.get(0));

		HJApi.checkUpdate(wrapper.mInitInfo, "test", wrapper.mHandler);
		AlertDialog prompt = awaitAlert(UPDATE_PROMPT);
		// Stopping the stub after the prompt appears but before the click makes the download fail,
		// which offers the download again.
		stub.stop();
		click(prompt, DialogInterface.BUTTON_POSITIVE);
		awaitAlert(REDOWNLOAD_PROMPT);
	}

	@Test
	public void appInitDownloadsAndInstallsItsFile() throws Exception {
		// Runs on its own thread and posts to the wrapper's handler.
		new Thread(new HJAppInitThread(wrapper.mInitInfo, "udid-1", wrapper.mHandler)).start();
		click(awaitAlert(UPDATE_PROMPT), DialogInterface.BUTTON_POSITIVE);
		// hj_package_id comes from the properties asset.
		assertEquals("20001", stub.lastRequest.get("/api/app-init").get("hj_package_id"));
		// The app-init download is saved under the MD5 of its URL plus .apk.
		expectInstallOf(downloaded(MD5Util.MD5("https://sdk-server.example/update.apk") + ".apk"));
		assertEquals(100, HJApi.mDownloadDialog.getProgress());
		assertFalse(HJApi.mDownloadDialog.isShowing());
	}

	@Test
	public void appInitFailedDownloadPromptsAgain() {
		new Thread(new HJAppInitThread(wrapper.mInitInfo, "udid-1", wrapper.mHandler)).start();
		AlertDialog prompt = awaitAlert(UPDATE_PROMPT);
		stub.stop();
		click(prompt, DialogInterface.BUTTON_POSITIVE);
		awaitAlert(REDOWNLOAD_PROMPT);
		assertFalse(HJApi.mDownloadDialog.isShowing());
		// A failed app-init download reports nothing to the listener.
		assertTrue(got.isEmpty());
	}

	@Test
	public void activationFetches37WanUidThenReadsItFromCache() {
		// With the flag on, the first check fetches a new id from /sbk.php with the original id
		// and caches it in the uid_37wan preferences under 37uid_ plus the original id.
		// /check_active.php is then sent the fetched id.
		wrapper.mInitInfo.setGet37WanUid(true);
		HJUserInfo.getInstance().setUserId("u1");
		HJApi.checkActive(activity, wrapper.mInitInfo, "test", wrapper.mHandler);
		awaitAlert("请输入您的激活码");
		String uid37 = activity.getSharedPreferences("uid_37wan", 0).getString("37uid_u1", null);
		assertEquals("u1", stub.lastRequest.get("/sbk.php").get("HJUid"));
		assertEquals(uid37, stub.lastRequest.get("/check_active.php").get("HJUid"));

		// After clearing the record, the second check sends no /sbk.php request: it reads the
		// cached id and sets it as the user id.
		stub.lastRequest.clear();
		HJUserInfo.getInstance().setUserId("u1");
		HJApi.checkActive(activity, wrapper.mInitInfo, "test", wrapper.mHandler);
		await(() -> stub.lastRequest.containsKey("/check_active.php"));
		assertFalse(stub.lastRequest.containsKey("/sbk.php"));
		assertEquals(uid37, HJUserInfo.getInstance().getUserId());
	}

	@Test
	public void activationCodeIsRefused() {
		HJUserInfo.getInstance().setUserId("u2");
		HJApi.checkActive(activity, wrapper.mInitInfo, "test", wrapper.mHandler);
		AlertDialog dialog = awaitAlert("请输入您的激活码");
		// The dialog's custom view is the code field.
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("abc");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// abc is refused locally: the toast appears and nothing is posted to /active.php.
		assertEquals(INVALID_CODE, ShadowToast.getTextOfLatestToast());
		assertFalse(stub.lastRequest.containsKey("/active.php"));

		ShadowToast.reset();
		input.setText("ABCD-1234");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// A well-formed code is posted, and the stub's refusal shows the same toast. The same
		// dialog takes both clicks, and the listener is never called.
		await(() -> INVALID_CODE.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ABCD-1234", stub.lastRequest.get("/active.php").get("HJCode"));
		assertTrue(got.isEmpty());
	}

	@Test
	public void activationAlertEndsInLoginFailed() {
		// alertUsers makes the stub answer the check for u3 with a notice that names the user;
		// confirming it ends in 2 LOGIN_FAILED.
		stub.alertUsers = "u3";
		HJUserInfo.getInstance().setUserId("u3");
		HJApi.checkActive(activity, wrapper.mInitInfo, "test", wrapper.mHandler);
		AlertDialog alert = awaitAlert("通知");
		assertTrue(String.valueOf(shadowOf(alert).getMessage()).contains("u3"));
		click(alert, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2 LOGIN_FAILED", got.get(0));
	}
}
