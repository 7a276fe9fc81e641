/*
 * Robolectric tests that run the video SDK end to end against a local StubServer. setUp resets the
 * SDK, points it at the server and serves an ad whose video is cached under id 21. Each test
 * drives IndependentVideoManager from a plain host activity and opens IndependentVideoActivity
 * from the intent that presentIndependentVideo starts. The tests then check the listener events
 * collected in heard, the reports the server receives, and the screen's views by their index in
 * its root layout.
 */
package com.evtatro.android_independent_video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evtatro.android_independent_video_sdk.data.cache.AdCacheDatabase;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerHub;
import com.evtatro.android_independent_video_sdk.view.IndependentVideoActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import support.VideoSdk;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class IndependentVideoManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StubServer server;
	private ActivityController<IndependentVideoActivity> screen;
	private Activity host;
	/**
	 * Each test gets a new manager; the SDK's shared state is reset in setUp.
	 */
	private final IndependentVideoManager manager = IndependentVideoManager.newInstance();
	/**
	 * Listener events in the order heard, as short names; availability events are recorded by the
	 * state's enum name.
	 */
	private final List<String> heard = new ArrayList<>();
	private final IndependentVideoListener listener = new IndependentVideoListener() {
		public void videoCompletePlay() { heard.add("complete"); }
		public void videoDidClosed() { heard.add("closed"); }
		public void videoDidFinishLoad(boolean success) { }
		public void videoDidLoadError(String msg) { heard.add("error"); }
		public void videoDidStartLoad() { }
		public void videoPlayError(String msg) { heard.add("playError"); }
		public void videoVailable(IndependentVideoAvailableState state) { heard.add(state.name()); }
		public void videoWillPresent() { heard.add("willPresent"); }
	};

	@Before
	public void setUp() throws Exception {
		VideoSdk.reset();
		server = new StubServer(folder.getRoot());
		VideoSdk.pointAt(server.url());
		VideoSdk.serveAd(folder.getRoot(), server.url());
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Reports reach the server from other threads, so this polls up to 500 times, 10 ms apart
	 * (about five seconds), for a request whose query has the given type, and returns that query.
	 */
	private String reported(String type) throws Exception {
		for (int i = 0; i < 500; i++) {
			for (StubServer.Request request : server.requests()) {
				// The '?' prefix lets Uri parse the raw query as a query part.
				if (request.query != null && type.equals(Uri.parse("?" + request.query).getQueryParameter("type"))) {
					return request.query;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no " + type + " report");
	}

	/**
	 * Waits until init has finished caching, then clears heard so that tests see only later
	 * events.
	 */
	private void cacheVideo() throws Exception {
		manager.addIndependentVideoListener(listener);
		manager.init(host, "pub1", "user1");
		Wait.until(() -> heard.contains("VideoStateFinishedCache"));
		heard.clear();
	}

	/** Opens the video screen the way presentIndependentVideo asks for it. */
	private IndependentVideoActivity present() {
		manager.presentIndependentVideo(host);
		// Robolectric records the started intent instead of launching it, so the test builds the
		// screen itself from that intent.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(IndependentVideoActivity.class.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(IndependentVideoActivity.class, intent).setup();
		return screen.get();
	}

	/**
	 * Index 0 is the video, 1 the message text, 2 the web view and 3 the close button, in the
	 * order IndependentVideoActivity adds them.
	 */
	private static View child(Activity screen, int index) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	private static void complete(IndependentVideoActivity screen) {
		// Calls the screen's completion listener directly, as if playback had reached its end.
		shadowOf((VideoView) child(screen, 0)).getOnCompletionListener().onCompletion(null);
	}

	private static boolean link(IndependentVideoActivity screen, String url) {
		WebView web = (WebView) child(screen, 2);
		// True when the screen's web client takes the url over instead of letting the WebView load
		// it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void initCachesTheVideoAndTheManagerAnswersFromTheCache() throws Exception {
		cacheVideo();
		assertEquals(IndependentService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// One ad request so far; the availability check below must answer from the cache without
		// making another.
		assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/ad")).count());

		manager.checkVideoAvailable(host);
		assertEquals(List.of("VideoStateFinishedCache"), heard);
		assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/ad")).count());
		// The download-start report carries the publish id given to init.
		assertTrue(reported("res_download_start").contains("publish_id=pub1"));

		// The new user id must appear in reports sent after the change.
		manager.updateUserID(host, "user2");
		present();
		assertTrue(reported("video_entrance").contains("user_id=user2"));

		manager.removeIndependentVideoListener(listener);
		heard.clear();
		// After removal the listener hears nothing.
		manager.checkVideoAvailable(host);
		assertEquals(List.of(), heard);
	}

	@Test
	public void listenersMayBeNoneYetOrLeaveInTheirOwnCallback() throws Exception {
		// No listener is registered during init, so the test waits on the cache database instead
		// of an event.
		manager.init(host, "pub1", "user1");
		Wait.until(() -> AdCacheDatabase.getInstance(host).getFinishedVideoIds().contains("21"));
		manager.addIndependentVideoListener(new IndependentVideoListener() {
			public void videoCompletePlay() { }
			public void videoDidClosed() { }
			public void videoDidFinishLoad(boolean success) { }
			public void videoDidLoadError(String msg) { }
			public void videoDidStartLoad() { }
			public void videoPlayError(String msg) { }
			public void videoVailable(IndependentVideoAvailableState state) {
				heard.add("once");
				// Removes itself inside its own callback; the other listener must still hear both
				// checks.
				manager.removeIndependentVideoListener(this);
			}
			public void videoWillPresent() { }
		});
		manager.addIndependentVideoListener(listener);
		manager.checkVideoAvailable(host);
		manager.checkVideoAvailable(host);
		// once comes first because its listener was added first, and it appears only once because
		// the listener removed itself.
		assertEquals(List.of("once", "VideoStateFinishedCache", "VideoStateFinishedCache"), heard);
	}

	@Test
	public void theScreenPlaysReportsAndClosesAfterCompletion() throws Exception {
		cacheVideo();
		IndependentVideoActivity screen = present();
		VideoView video = (VideoView) child(screen, 0);
		assertTrue(shadowOf(video).getVideoPath().endsWith("21"));
		assertTrue(heard.contains("willPresent"));
		reported("video_entrance");
		assertEquals(View.GONE, child(screen, 3).getVisibility());

		// At 5000 ms, one second of looper time lets the tick hand over 5 seconds, which must
		// produce a video_imp report with phase=min and show the close button.
		video.seekTo(5000);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(reported("video_imp").contains("phase=min"));
		assertEquals(View.VISIBLE, child(screen, 3).getVisibility());

		complete(screen);
		assertTrue(heard.contains("complete"));
		reported("video_play_act");
		assertEquals(View.VISIBLE, child(screen, 2).getVisibility());
		// The detail page must hold the served ad's HTML.
		assertEquals("<p>app</p>", shadowOf((WebView) child(screen, 2)).getLastLoadDataWithBaseURL().data);

		child(screen, 3).performClick();
		assertTrue(heard.contains("closed"));
		assertTrue(screen.isFinishing());
		reported("video_stop");
		// After destroy, a late load error must not reach the destroyed screen's message text.
		this.screen.destroy();
		VideoListenerHub.getInstance().dispatchLoadError("late");
		assertNotEquals("late", ((TextView) child(screen, 1)).getText().toString());

		// A null activity must throw NullPointerException.
		try {
			manager.presentIndependentVideo(null);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void aPlayErrorIsHeardAndAnEarlyCloseAsksFirstUnlessTheAlertIsOff() throws Exception {
		cacheVideo();
		IndependentVideoActivity screen = present();
		// Calls the error listener with what=1 and extra=0.
		shadowOf((VideoView) child(screen, 0)).getOnErrorListener().onError(null, 1, 0);
		assertTrue(heard.contains("playError"));
		// The video has not completed and the alert is on, so close shows a dialog and the screen
		// stays open.
		screen.closeVideo();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(screen.isFinishing());
		// Cancel leaves the screen open and sends no closed event.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(heard.contains("closed"));

		// With the alert off, close finishes at once, and the dialog count stays at one.
		manager.disableShowAlert(host, false);
		screen.closeVideo();
		assertTrue(screen.isFinishing());
		assertTrue(heard.contains("closed"));
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
	}

	@Test
	public void detailPageLinksAct() throws Exception {
		cacheVideo();
		IndependentVideoActivity screen = present();
		complete(screen);

		heard.clear();
		assertFalse(link(screen, server.url() + "/other"));
		assertTrue(link(screen, "ad://replay"));
		// Replay goes through a broadcast, so the looper must idle before the detail page hides
		// and the replay report is sent.
		ShadowLooper.idleMainLooper();
		reported("video_replay");
		assertEquals(View.GONE, child(screen, 2).getVisibility());
		// Completes again so that the detail page is back for the next links.
		complete(screen);

		String page = server.url() + "/page";
		// inapp loads the decoded url in the web view.
		link(screen, "ad://inapp?url=" + URLEncoder.encode(page, "utf-8"));
		assertEquals(page, shadowOf((WebView) child(screen, 2)).getLastLoadedUrl());

		// outapp opens the decoded url with ACTION_VIEW and stores the package with state 1.
		link(screen, "ad://outapp?download=1&package=com.example.app&url=" + URLEncoder.encode("market://details?id=com.example.app", "utf-8"));
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=com.example.app", open.getDataString());
		assertEquals(1, AdCacheDatabase.getInstance(screen).getPackageByName("com.example.app").state);

		// store must send a detail_download report once the looper idles, and a dialog must
		// appear.
		link(screen, "ad://store?file_url=" + URLEncoder.encode(server.url() + "/app.apk", "utf-8"));
		ShadowLooper.idleMainLooper();
		reported("detail_download");
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		// videoclose finishes the screen without asking, since the video has completed.
		link(screen, "ad://videoclose");
		assertTrue(screen.isFinishing());
		assertTrue(heard.contains("closed"));
	}
}
