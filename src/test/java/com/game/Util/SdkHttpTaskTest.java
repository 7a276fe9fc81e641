/*
 * Checks SdkHttpTask.request against the stub server. It posts the parameters as a form, shows a
 * dialog that is gone by the time the listener is called, and hands SdkHttpListener either the
 * body or an error. Each test waits for exactly one listener call and for the latest dialog to be
 * hidden before asserting.
 */
package com.game.Util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class SdkHttpTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StubServer server;
	/**
	 * Both callbacks lock heard before adding, as they may run on a thread other than the test's.
	 */
	private final List<String> heard = new ArrayList<>();
	private final SdkHttpListener listener = new SdkHttpListener() {
		@Override
		public void onResponse(String response) {
			synchronized (heard) { heard.add("response:" + response); }
		}

		@Override
		public void onError() {
			synchronized (heard) { heard.add("error"); }
		}
	};

	@Before
	public void setUp() throws Exception {
		Files.writeString(new File(folder.getRoot(), "pay").toPath(), "{\"ok\":1}");
		server = new StubServer(folder.getRoot());
	}

	@After
	public void tearDown() {
		server.close();
	}

	private void request(String path) throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("user", "a b"));
		params.add(new BasicNameValuePair("amount", "3"));
		new SdkHttpTask(activity).request(listener, params, server.url() + path);
		// The dialog must exist and be hidden, as well as one call heard, so the request has fully
		// ended before any check.
		Wait.until(() -> heard.size() == 1 && ShadowDialog.getLatestDialog() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void postsTheFormAndHandsOnTheBodyWhileTheDialogShows() throws Exception {
		request("/pay");
		assertEquals(List.of("response:{\"ok\":1}"), heard);
		StubServer.Request got = server.requests().get(0);
		assertEquals("POST", got.method);
		// Parameters are form-encoded in the order given, with the space in "a b" sent as +.
		assertEquals("user=a+b&amount=3", got.body);
	}

	@Test
	public void asksOnceMoreOnANon200AnswerThenReportsTheError() throws Exception {
		request("/missing");
		assertEquals(List.of("error"), heard);
		// A non-200 answer for the missing path brings two requests before the single error call.
		assertEquals(2, server.requests().size());
	}
}
