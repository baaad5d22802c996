/*
 * Checks that launching MainActivity inits the SDK from the properties asset and that the forum
 * switch follows the stub's answer.
 */
package com.example.hjgamesdk_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltaza.SdkTestBase;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.imp.HJWrapper;

import org.junit.Test;

/** The start: the launcher Activity initialises the SDK. */
public class MainActivityTest extends SdkTestBase {

	@Test
	public void startReadsConfigAndInits() {
		assertEquals("0 INIT_SUCCESS", results().get(0));
		assertEquals("10001", HJInitInfo.getInstance().getAppId());
		assertEquals("demo_app_key_7f3a", HJInitInfo.getInstance().getHjPublicKey());
	}

	@Test
	public void forumSwitchFollowsBackend() {
		// Waits for the first forum request and a closed switch. recreate then reruns onCreate and
		// init, which fetch the switch again with openForum set to Y.
		await(() -> stub.lastRequest.containsKey("/forum.php") && !HJWrapper.getInstance().CanOpenBBS());
		stub.openForum = "Y";
		activity.recreate();
		await(() -> HJWrapper.getInstance().CanOpenBBS());
		assertTrue(HJWrapper.getInstance().CanOpenBBS());
	}
}
