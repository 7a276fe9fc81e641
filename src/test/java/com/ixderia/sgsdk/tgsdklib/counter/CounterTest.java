/*
 * Checks counter events: a CounterRequest posts one JSON event to the counterSite's api_client.php
 * and reports success to its listener, and CounterQueue keeps enqueued requests across a fresh
 * singleton, returning them oldest first within counterLimit. Both tests start from
 * TGSDKHost.fill, so the app id in the event is that helper's "app1".
 */
package com.ixderia.sgsdk.tgsdklib.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import com.ixderia.sgsdk.tgsdklib.request.BaseRequest;
import com.ixderia.sgsdk.tgsdklib.request.CounterRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import support.TGSDKHost;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class CounterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void executePostsTheEventJsonToTheCounterSite() throws Exception {
		// The served answer for api_client.php is the JSON "{}", and the request treats that
		// answer as success.
		Files.writeString(new File(folder.getRoot(), "api_client.php").toPath(), "{}");
		try (StubServer server = new StubServer(folder.getRoot())) {
			// The trailing slash makes the site root plus api_client.php match the path awaited
			// below.
			TGSDKHost.fill("counterSite", server.url() + "/");
			HashMap<String, String> metadata = new HashMap<>();
			metadata.put("level", "3");
			CounterRequest request = new CounterRequest("level_up", metadata);
			List<String> heard = new ArrayList<>();
			request.listener = new BaseRequest.Listener() {
				@Override
				public void onSuccess(BaseRequest request, Map<String, String> userData) {
					heard.add("success");
				}

				@Override
				public void onError(BaseRequest request, String error) {
					heard.add(error);
				}
			};
			request.execute();
			// execute works in the background, so the main looper is pumped until either callback
			// has run; an error would add its message instead of "success".
			Wait.until(() -> !heard.isEmpty());
			assertEquals(List.of("success"), heard);
			StubServer.Request got = server.await("/api_client.php", 1);
			assertEquals("POST", got.method);
			// The body is the event object, but its metadata arrives as a JSON string, so it is
			// read with getString and parsed again.
			JSONObject event = new JSONObject(got.body);
			assertEquals("level_up", event.getString("counterid"));
			assertEquals("app1", event.getString("appid"));
			JSONObject sent = new JSONObject(event.getString("metadata"));
			assertEquals("3", sent.getString("level"));
			// The request adds "net" and "system" to the caller's metadata; "system" is brand,
			// model and release joined by underscores.
			assertEquals("3g", sent.getString("net"));
			assertEquals(Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE, sent.getString("system"));
		}
	}

	@Test
	public void theQueueKeepsRequestsInSqliteOldestFirstAndDropsTheOldestPastItsLimit() throws Exception {
		// With a limit of 2, enqueuing a, b, c leaves b and c.
		TGSDKHost.fill("counterLimit", "2");
		TGSDKHost.clear(CounterQueue.class);
		CounterQueue.init(RuntimeEnvironment.getApplication());
		for (String id : List.of("a", "b", "c")) CounterQueue.getInstance().enqueue(new CounterRequest(id, new HashMap<>()));
		// Dropping the singleton and calling init again makes the dequeues below read what was
		// kept, not the old instance's memory.
		TGSDKHost.clear(CounterQueue.class);
		CounterQueue.init(RuntimeEnvironment.getApplication());
		assertEquals("b", CounterQueue.getInstance().dequeue().getCounterId());
		assertEquals("c", CounterQueue.getInstance().dequeue().getCounterId());
		// Once b and c are taken the queue is empty and dequeue gives null.
		assertNull(CounterQueue.getInstance().dequeue());
	}
}
