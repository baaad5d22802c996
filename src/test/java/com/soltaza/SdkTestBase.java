/*
 * Gives each test a fresh BackendStub, reached through the HTTPS proxy properties, and a launched
 * MainActivity, and clears process-wide state left by earlier tests. SDK threads post to the main
 * looper, so await, awaitAlert and click idle that looper before checking. results reads the
 * listener's log lines, and expectExit catches System.exit so an install flow can finish inside a
 * test.
 */
package com.soltaza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import com.example.hjgamesdk_demo.MainActivity;
import com.soltaza.wrapper.bean.HJUserInfo;

import java.security.Permission;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.BackendStub;

/** Starts the launcher Activity with the back-end stand-in in-process behind the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected BackendStub stub;
	protected MainActivity activity;

	@Before
	public void startApp() throws Exception {
		// The stub gets the same properties file the app reads from its assets.
		stub = new BackendStub("src/main/assets/hj_sdk_config.properties");
		System.setProperty("https.proxyHost", "127.0.0.1");
		// start(0) lets the system choose a free port, and the port it returns becomes the proxy
		// port, so HTTPS requests reach the stub.
		System.setProperty("https.proxyPort", String.valueOf(stub.start(0)));
		// The stub's SSL context supplies the default socket factory, so HttpsURLConnection
		// accepts its certificate.
		HttpsURLConnection.setDefaultSSLSocketFactory(stub.sslContext.getSocketFactory());
		// Downloads go to external storage, which must report mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The user singleton outlives each test, so login state is cleared before the activity
		// starts.
		HJUserInfo.getInstance().setUserId(null);
		HJUserInfo.getInstance().setToken(null);
		HJApi.hideLoading();
		HJApi.mDownloadDialog = null; // a test that ended in System.exit left it showing
		// FileProvider caches its roots per authority, while each test has a new storage folder
		java.lang.reflect.Field roots = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		// setup() drives the activity through create, start and resume, so HJWrapper.init has run
		// before the test body.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stopBackend() {
		// Stops the stub and drops the proxy, so code that runs later doesn't try to reach a
		// closed port.
		stub.stop();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	protected static void await(BooleanSupplier condition) {
		// Polls for up to 10 seconds, idling the main looper before each check and sleeping 20 ms
		// between checks, and fails if the condition never holds.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	/** "code msg" of each result the start Activity's listener logged. */
	protected static List<String> results() {
		// Keeps messages under the HJWrapper tag that start with result and a space, and strips
		// those seven characters, so result 0 INIT_SUCCESS becomes 0 INIT_SUCCESS.
		return ShadowLog.getLogsForTag("HJWrapper").stream().map(l -> l.msg).filter(m -> m.startsWith("result "))
				.map(m -> m.substring(7)).collect(Collectors.toList());
	}

	protected static void awaitResult(String result) {
		await(() -> results().contains(result));
	}

	protected static AlertDialog awaitAlert(String title) {
		await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Matches only the latest dialog, and only while it is showing with exactly this
			// title.
			return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling after the click runs whatever the button's handler posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the action until the code calls System.exit, which is caught; fails when it does not. */
	@SuppressWarnings("removal")
	protected static void expectExit(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		// Allows every permission except exit, which throws, so System.exit unwinds out of the
		// action instead of stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			// Reached only if the action returned normally; fail throws an AssertionError, which
			// the SecurityException catch below doesn't catch.
			fail("no System.exit");
		} catch (SecurityException e) {
			// the exit was called
		} finally {
			// Restored in finally, so later tests run without the exit guard.
			System.setSecurityManager(old);
		}
	}
}
