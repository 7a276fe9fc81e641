/*
 * Drives AdManager against a local stub server under Robolectric and checks three things: which
 * availability and load events reach the listener, what the ad cache database holds afterwards,
 * and which requests the server saw. Each test first writes the files the server answers with
 * (config, ad unit, video) into the temporary folder. It then calls requestAdWithConfig and waits
 * on the recorded events, because they arrive after the call returns. The listener added in setUp
 * appends to heard, so order checks compare against that one list.
 */
package com.evtatro.android_independent_video_sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.evtatro.android_independent_video_sdk.IndependentVideoAvailableState;
import com.evtatro.android_independent_video_sdk.IndependentVideoListener;
import com.evtatro.android_independent_video_sdk.data.cache.AdCacheDatabase;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerHub;
import com.evtatro.android_independent_video_sdk.model.CacheItem;
import com.evtatro.android_independent_video_sdk.model.VideoAd;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import support.VideoSdk;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StubServer server;
	private Activity activity;
	private AdManager manager;
	/**
	 * Holds event names in arrival order: availability states by enum name, plus start, finish and
	 * error. The other callbacks record nothing, which keeps the expected lists short.
	 */
	private final List<String> heard = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		VideoSdk.reset();
		server = new StubServer(folder.getRoot());
		VideoSdk.pointAt(server.url());
		// A config is served by default because a request with no config never asks for an ad;
		// failuresReachTheListeners deletes this file to reach that path.
		serve("config", "{\"config\":{\"cache_duration\":60}}");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = AdManager.getInstance(activity);
		VideoListenerHub.getInstance().addListener(new IndependentVideoListener() {
			public void videoCompletePlay() {}
			public void videoDidClosed() {}
			public void videoDidFinishLoad(boolean success) { heard.add("finish"); }
			public void videoDidLoadError(String msg) { heard.add("error"); }
			public void videoDidStartLoad() { heard.add("start"); }
			public void videoPlayError(String msg) {}
			public void videoVailable(IndependentVideoAvailableState state) { heard.add(state.name()); }
			public void videoWillPresent() {}
		});
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * The server answers a request for /path with this file, so writing answer here sets what that
	 * path returns.
	 */
	private void serve(String path, String answer) throws Exception {
		Files.writeString(new File(folder.getRoot(), path).toPath(), answer);
	}

	/** An ad unit whose one video, rid 12, is the file at videoPath. */
	private void serveAd(String videoPath) throws Exception {
		// The video is reached through the server's /v endpoint, with rid 12 and the real file URL
		// encoded as a query value. That rid is what getFinishedVideoIds later returns as "12,".
		String url = server.url() + "/v?rid=12&url=" + URLEncoder.encode(server.url() + videoPath, "utf-8");
		// Fields checked in the first test map as adid to adId, tr to trackingParam, imp_min to
		// minImpressionTime, vorid to videoOrderId, dmid to deliveryId and templateId to
		// templateId. sid lands on the cache row as sessionId, and cid 7 is the key getAd looks
		// up.
		serve("ad", "{\"orid\":\"o1\",\"unitName\":\"icon\",\"vorid\":\"go\",\"sid\":\"s1\",\"dmid\":\"d1\","
				+ "\"videos\":[{\"adid\":\"a1\",\"cid\":7,\"tr\":\"t1\",\"imp_min\":5,\"expire\":4102444800,"
				+ "\"templateId\":2,\"url\":\"" + url + "\"}]}");
	}

	private void waitFor(String event) throws Exception {
		Wait.until(() -> heard.contains(event));
	}

	/**
	 * Compares path only, without the query, so every /v?rid=... request counts under /v.
	 */
	private int requestsTo(String path) {
		int count = 0;
		for (StubServer.Request request : server.requests()) {
			if (request.path.equals(path)) count++;
		}
		return count;
	}

	@Test
	public void aRequestCachesTheVideoAndTheAd() throws Exception {
		serveAd("/video");
		serve("video", "abc");
		manager.requestAdWithConfig(activity, 4);
		waitFor("finish");
		// Downloading is reported before the start callback, and FinishedCache before the finish
		// callback.
		assertEquals(List.of("VideoStateDownloading", "start", "VideoStateFinishedCache", "finish"), heard);
		assertEquals("abc", Files.readString(new File(manager.getCurrentVideo().filePath).toPath()));
		VideoAd ad = AdCacheDatabase.getInstance(activity).getAd(7);
		assertEquals("a1", ad.adId);
		assertEquals("t1", ad.trackingParam);
		assertEquals(5, ad.minImpressionTime, 0);
		assertEquals("go", ad.videoOrderId);
		assertEquals("d1", ad.deliveryId);
		assertEquals(2, ad.templateId);
		// The cache row is keyed by the real video URL, not the /v wrapper. It reaches state 2
		// after a good download, against 3 for the missing file in failuresReachTheListeners.
		CacheItem row = AdCacheDatabase.getInstance(activity).getVideoCacheByUrl(server.url() + "/video");
		assertEquals(2, row.state);
		assertEquals("s1", row.sessionId);
		assertEquals("12,", AdCacheDatabase.getInstance(activity).getFinishedVideoIds());
		// The two download reports are separate requests with no fixed order, so they are
		// collected as a set after waiting for both.
		server.await("/event/video", 2);
		Set<String> reports = new HashSet<>();
		for (StubServer.Request request : server.requests()) {
			if (request.path.equals("/event/video")) reports.add(Uri.parse("?" + request.query).getQueryParameter("type"));
		}
		assertEquals(Set.of("res_download_start", "res_download_success"), reports);
	}

	@Test
	public void aCachedUnexpiredVideoIsReusedAndARunningDownloadAnswersDownloading() throws Exception {
		serveAd("/video");
		serve("video", "abc");
		// With config already loaded, the two calls below answer before the test waits, so heard
		// can be checked straight after them.
		ConfigProvider.getInstance(activity).requestConfig(null);
		Wait.until(() -> ConfigProvider.getInstance(activity).getConfig() != null);
		manager.requestAdWithConfig(activity, 4);
		manager.requestAdWithConfig(activity, 4);
		// Two back-to-back calls during one download leave a single Downloading entry, and only
		// one /ad request is made, as the later count shows.
		assertEquals(List.of("VideoStateDownloading"), heard);
		waitFor("finish");

		heard.clear();
		// A call after the download finished reuses the unexpired cached video: FinishedCache
		// comes at once and no new /ad request goes out.
		manager.requestAdWithConfig(activity, 4);
		assertEquals(List.of("VideoStateFinishedCache"), heard);
		assertEquals(1, requestsTo("/ad"));

		heard.clear();
		// An expireTime of 0 marks the current video expired, so the next call fetches the ad
		// again (second /ad request), yet /video is still requested only once.
		manager.getCurrentVideo().expireTime = 0;
		manager.requestAdWithConfig(activity, 4);
		waitFor("VideoStateFinishedCache");
		assertEquals(2, requestsTo("/ad"));
		assertEquals(1, requestsTo("/video"));
	}

	@Test
	public void failuresReachTheListeners() throws Exception {
		// Without a config file the request ends in error before any /ad request.
		new File(folder.getRoot(), "config").delete();
		manager.requestAdWithConfig(activity, 4);
		waitFor("error");
		assertEquals(0, requestsTo("/ad"));

		heard.clear();
		// An empty config lets the /ad request go out, but no ad file is served yet, so it ends in
		// error.
		serve("config", "{\"config\":{}}");
		manager.requestAdWithConfig(activity, 4);
		waitFor("error");
		assertEquals(1, requestsTo("/ad"));

		heard.clear();
		// An ad unit with an empty videos list yields NoExist along with error.
		serve("ad", "{\"sid\":\"s1\",\"videos\":[]}");
		manager.requestAdWithConfig(activity, 4);
		waitFor("error");
		assertTrue(heard.contains("VideoStateNoExist"));

		heard.clear();
		// The ad points at a file the server lacks, so the download fails and leaves that URL's
		// row at state 3.
		serveAd("/missing");
		manager.requestAdWithConfig(activity, 4);
		waitFor("VideoStateNoExist");
		assertEquals(3, AdCacheDatabase.getInstance(activity).getVideoCacheByUrl(server.url() + "/missing").state);

		heard.clear();
		// Here rid is not a number and most ad fields are absent; the result is still NoExist with
		// error. The valid ad afterwards loads to finish, so the failure leaves nothing that
		// blocks later requests.
		serve("ad", "{\"videos\":[{\"adid\":\"a1\",\"cid\":7,\"url\":\"" + server.url() + "/v?rid=x&url=v\"}]}");
		manager.requestAdWithConfig(activity, 4);
		waitFor("error");
		assertTrue(heard.contains("VideoStateNoExist"));
		serveAd("/video");
		serve("video", "abc");
		manager.requestAdWithConfig(activity, 4);
		waitFor("finish");
	}
}
