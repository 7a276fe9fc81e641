/*
 * Checks that VideoReporter entrance reports reach the stub server carrying the publish id, the
 * user id in force when each report was made, the package name, a timestamp, and the entrance type
 * and tracking fields. Eleven reports go out back to back, with the user id changed after the
 * first. Each report is then matched to its request by the id parameter.
 */
package com.evtatro.android_independent_video_sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.net.Uri;

import com.evtatro.android_independent_video_sdk.data.net.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import support.VideoSdk;

@RunWith(RobolectricTestRunner.class)
public class VideoReporterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		VideoSdk.reset();
		server = new StubServer(folder.getRoot());
		VideoSdk.pointAt(server.url());
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void aReportCarriesTheParamsAndTheUserIdOfItsTime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApiUrls.init(app);
		ConfigProvider.getInstance(app).setPublishId("pub");
		ConfigProvider.getInstance(app).setUserId("u1");
		// Report 9 is made while the user id is u1. The switch to u2 right after must not reach
		// it, which the user_id check on id 9 proves.
		VideoReporter.getInstance(app).reportEntrance("9", "t9");
		ConfigProvider.getInstance(app).setUserId("u2");
		// the reporter reuses one map: each pending report must keep what it had
		for (int id = 10; id < 20; id++) VideoReporter.getInstance(app).reportEntrance("" + id, "t");
		// Waits for all eleven requests. Ids 9 to 19 are distinct keys, so a lost or merged report
		// would leave byId below 11.
		server.await("/event/video", 11);
		Map<String, Uri> byId = new HashMap<>();
		for (StubServer.Request request : server.requests()) {
			Uri query = Uri.parse("?" + request.query);
			byId.put(query.getQueryParameter("id"), query);
		}
		assertEquals(11, byId.size());
		Uri first = byId.get("9");
		assertEquals("pub", first.getQueryParameter("publish_id"));
		assertEquals("u1", first.getQueryParameter("user_id"));
		assertEquals(app.getPackageName(), first.getQueryParameter("pkg"));
		assertNotNull(first.getQueryParameter("ts"));
		// entr_type 2 and type video_entrance are not passed in; reportEntrance adds them itself.
		assertEquals("2", first.getQueryParameter("entr_type"));
		assertEquals("video_entrance", first.getQueryParameter("type"));
		assertEquals("t9", first.getQueryParameter("tr"));
		assertEquals("u2", byId.get("19").getQueryParameter("user_id"));
	}
}
