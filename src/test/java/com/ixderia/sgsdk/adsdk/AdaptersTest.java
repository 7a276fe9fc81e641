/*
 * Runs each third-party ad adapter through checkParams against TGSDK settings, listener wiring,
 * preload, couldShow and show, recording every callback in heard. TGSDKHost.fill seeds the
 * settings the adapters read. One Events object stands in for all four listener interfaces, so
 * calls across them form a single ordered list. Success tests preload and wait for videoLoaded
 * before showing. Refusal tests show without preloading, or call the adapter's own callbacks
 * directly, to check failure messages and that nothing is awarded.
 */
package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdAward;
import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdCP;
import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdNative;
import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdPop;
import static com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig.TGAdType.TGAdType3rdVideo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.evtatro.android_independent_video_sdk.IndependentVideoManager;
import com.evtatro.android_independent_video_sdk.view.IndependentVideoActivity;

import com.inmobi.ads.InMobiInterstitial;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import support.TGSDKHost;
import support.VideoSdk;
import support.Wait;

/** The aggregator core's part for each adapter: checkParams, listeners, preload, couldShow, show. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Tests clear it before a show so only that show's events are compared.
	 */
	private final List<String> heard = new ArrayList<>();
	private final Events events = new Events();
	/**
	 * One TGSDKAD instance is passed to every adapter call.
	 */
	private final TGSDKAD sdkAD = new TGSDKAD();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Seeds every key checkParams reads; tests that blank or change a key do it after this, to
		// make checkParams or a load fail.
		TGSDKHost.fill("AyangAppId", "a1", "AyangADSlotId", "s1",
				"DianJoyAppID", "d1", "DianJoyVideoPlacement", "v1", "DianJoyRewardPlacement", "r1",
				"InmobiAccountId", "acc", "InmobiInterstitialPlacementId", "11", "InmobiVideoPlacementId", "12",
				"InmobiRewardPlacementId", "13", "PingcooAppKey", "k1", "PingcooAppSecret", "s1", "DomobPublisherId", "p1");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static TGSDKADConfig ad(TGSDKADConfig.TGAdType type) {
		// Every config uses the same level name; only the type varies between calls.
		return new TGSDKADConfig(type, "level1");
	}

	private void listen(ITGSDKAD adapter) {
		adapter.setADListener(events);
		adapter.setRewardVideoADListener(events);
		adapter.setADMonitorListener(events);
	}

	/**
	 * checkParams must pass before preloading. The preload listener is the same Events object, so
	 * load results land in heard too.
	 */
	private void preload(ITGSDKAD adapter, TGSDKADConfig.TGAdType type) {
		assertTrue(adapter.checkParams(sdkAD));
		listen(adapter);
		adapter.preload(activity, sdkAD, ad(type), events);
	}

	/**
	 * Waits for at least count callbacks because a show's events keep arriving after show returns.
	 */
	private void show(ITGSDKAD adapter, TGSDKADConfig.TGAdType type, int count) throws InterruptedException {
		heard.clear();
		adapter.show(activity, sdkAD, ad(type));
		Wait.until(() -> heard.size() >= count);
	}

	@Test
	public void ayangPlaysTheCachedVideoAndAwardsIt() throws Exception {
		TGSDKADAyang ayang = new TGSDKADAyang();
		preload(ayang, TGAdType3rdAward);
		Wait.until(() -> heard.contains("videoLoaded"));
		// A video preloaded for the award type also lets the plain video type show. After one
		// show, couldShow is false again.
		assertTrue(ayang.couldShow(ad(TGAdType3rdVideo)));
		show(ayang, TGAdType3rdAward, 4);
		assertEquals(List.of("show", "complete", "award", "close"), heard);
		assertFalse(ayang.couldShow(ad(TGAdType3rdAward)));
	}

	@Test
	public void ayangRefusesUnloadedOrUnsupportedShowsAndAnEarlyCloseEarnsNothing() throws Exception {
		TGSDKADAyang ayang = new TGSDKADAyang();
		listen(ayang);
		// Neither call shows anything: the first has nothing loaded, the second asks for the CP
		// type. Both give the same failure text.
		ayang.show(activity, sdkAD, ad(TGAdType3rdAward));
		ayang.show(activity, sdkAD, ad(TGAdType3rdCP));
		ayang.onVideoStart();
		// The player callbacks are called directly: a start and then a close with no completion
		// give awardFailed and skip before close.
		ayang.onVideoClose(3000);
		// Idles the main looper so callbacks posted to it are recorded before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("failed:couldShow return false", "failed:couldShow return false",
				"show", "awardFailed", "skip", "close"), heard);
		// An empty slot id is enough to make checkParams fail.
		TGSDK.getInstance().settings.put("AyangADSlotId", "");
		assertFalse(ayang.checkParams(sdkAD));
	}

	@Test
	public void dianjoyPlaysABufferedPlacementAndAwardsIt() throws Exception {
		TGSDKADDianjoy dianjoy = new TGSDKADDianjoy();
		preload(dianjoy, TGAdType3rdAward);
		Wait.until(() -> heard.contains("videoLoaded"));
		assertTrue(dianjoy.couldShow(ad(TGAdType3rdAward)));
		assertTrue(dianjoy.couldShow(ad(TGAdType3rdVideo)));
		show(dianjoy, TGAdType3rdAward, 4);
		// This adapter reports award before complete, the reverse of the first adapter's order.
		assertEquals(List.of("show", "award", "complete", "close"), heard);
	}

	@Test
	public void dianjoyRefusesUnloadedOrUnsupportedShowsAndASkipEarnsNothing() throws Exception {
		TGSDKADDianjoy dianjoy = new TGSDKADDianjoy();
		listen(dianjoy);
		dianjoy.show(activity, sdkAD, ad(TGAdType3rdVideo));
		dianjoy.show(activity, sdkAD, ad(TGAdType3rdPop));
		// Success, then skip and close, give skip, awardFailed and close, with no award.
		dianjoy.onVideoPlaySuccess();
		dianjoy.onVideoPlaySkip();
		dianjoy.onVideoPlayClose();
		assertEquals(List.of("failed:Dianjoy couldShow return false", "failed:Dianjoy couldShow return false",
				"show", "skip", "awardFailed", "close"), heard);
	}

	@Test
	public void inmobiShowsTheLoadedRewardAdAndLoadsItAgain() throws Exception {
		TGSDKADInmobi inmobi = new TGSDKADInmobi();
		preload(inmobi, TGAdType3rdAward);
		Wait.until(() -> heard.contains("videoLoaded"));
		assertTrue(inmobi.couldShow(ad(TGAdType3rdAward)));
		show(inmobi, TGAdType3rdAward, 4);
		// After close the adapter loads again, so a new videoLoaded follows close.
		assertEquals(List.of("show", "award", "close", "videoLoaded"), heard);
	}

	@Test
	public void inmobiLoadsItsQueuedAdsOneAtATime() throws Exception {
		TGSDKADInmobi inmobi = new TGSDKADInmobi();
		preload(inmobi, TGAdType3rdAward);
		// These preloads queue behind the first. Their listener is null, yet the results below
		// still land in heard.
		inmobi.preload(activity, sdkAD, ad(TGAdType3rdVideo), null);
		inmobi.preload(activity, sdkAD, ad(TGAdType3rdCP), null);
		// One main-looper task finishes only the first load: the award ad can show, the queued
		// video ad cannot yet.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(inmobi.couldShow(ad(TGAdType3rdAward)));
		assertFalse(inmobi.couldShow(ad(TGAdType3rdVideo)));
		Wait.until(() -> heard.size() == 3);
		// Loads finish in queue order: award and video each give videoLoaded, then the CP ad gives
		// cpLoaded.
		assertEquals(List.of("videoLoaded", "videoLoaded", "cpLoaded"), heard);
		assertTrue(inmobi.couldShow(ad(TGAdType3rdVideo)) && inmobi.couldShow(ad(TGAdType3rdCP)));
	}

	@Test
	public void inmobiLoadsPastAFailedLoadAndAfterTheQueueRanDry() throws Exception {
		// A placement id of none makes the interstitial load fail with the message checked below.
		TGSDK.getInstance().settings.put("InmobiInterstitialPlacementId", "none");
		TGSDKADInmobi inmobi = new TGSDKADInmobi();
		preload(inmobi, TGAdType3rdCP);
		inmobi.preload(activity, sdkAD, ad(TGAdType3rdVideo), null);
		// The queue moves past the failed CP load on to the video load.
		Wait.until(() -> heard.contains("videoLoaded"));
		// A preload after the queue has run dry still starts a load.
		inmobi.preload(activity, sdkAD, ad(TGAdType3rdAward), null);
		Wait.until(() -> heard.size() == 3);
		assertEquals(List.of("fetchFailed:Inmobi onAdLoadFailed : interstitial : no such placement",
				"videoLoaded", "videoLoaded"), heard);
		assertFalse(inmobi.couldShow(ad(TGAdType3rdCP)));
		assertTrue(inmobi.couldShow(ad(TGAdType3rdAward)));
	}

	@Test
	public void inmobiRefusesUnloadedOrNativeShowsAndADismissWithoutRewardEarnsNothing() throws Exception {
		TGSDKADInmobi inmobi = new TGSDKADInmobi();
		listen(inmobi);
		inmobi.show(activity, sdkAD, ad(TGAdType3rdAward));
		inmobi.show(activity, sdkAD, ad(TGAdType3rdNative));
		assertFalse(inmobi.couldShow(ad(TGAdType3rdNative)));
		// A dismiss with no reward received gives awardFailed, then close.
		inmobi.onAdDismissed(new InMobiInterstitial(activity, 13, inmobi));
		assertEquals(List.of("failed:Inmobi Reward is null", "failed:native not support",
				"awardFailed", "close"), heard);
	}

	@Test
	public void pingcooPlaysAnAvailableVideoAndAwardsIt() throws Exception {
		TGSDKADPingcoo pingcoo = new TGSDKADPingcoo();
		preload(pingcoo, TGAdType3rdVideo);
		Wait.until(() -> heard.contains("videoLoaded"));
		assertTrue(pingcoo.couldShow(ad(TGAdType3rdAward)));
		show(pingcoo, TGAdType3rdAward, 5);
		// The reload after close adds a fifth event, videoLoaded.
		assertEquals(List.of("show", "award", "complete", "close", "videoLoaded"), heard);
	}

	@Test
	public void pingcooRefusesUntilAvailabilityAnswersAndNeverShowsAnUnsupportedType() throws Exception {
		TGSDKADPingcoo pingcoo = new TGSDKADPingcoo();
		listen(pingcoo);
		pingcoo.show(activity, sdkAD, ad(TGAdType3rdAward));
		pingcoo.show(activity, sdkAD, ad(TGAdType3rdCP));
		// Both shows fail before availability has come back. Once the looper is idled, the award
		// type can show and the CP type still cannot.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("failed:Pingcoo couldShow return false", "failed:Pingcoo couldShow return false"), heard);
		assertTrue(pingcoo.couldShow(ad(TGAdType3rdAward)));
		assertFalse(pingcoo.couldShow(ad(TGAdType3rdCP)));
	}

	@Test
	public void domobCachesThroughTheVideoSdkAndAwardsOnlyACompletedPlay() throws Exception {
		// This adapter plays through the independent video SDK, so the SDK is reset and pointed at
		// a stub server that VideoSdk.serveAd fills with an ad.
		VideoSdk.reset();
		try (StubServer server = new StubServer(folder.getRoot())) {
			VideoSdk.pointAt(server.url());
			VideoSdk.serveAd(folder.getRoot(), server.url());
			TGSDKADDomob domob = new TGSDKADDomob();
			preload(domob, TGAdType3rdAward);
			Wait.until(() -> heard.contains("videoLoaded"));
			assertTrue(domob.couldShow(ad(TGAdType3rdVideo)));
			assertFalse(domob.couldShow(ad(TGAdType3rdCP)));

			heard.clear();
			domob.show(activity, sdkAD, ad(TGAdType3rdAward));
			IndependentVideoActivity screen = screen();
			// The VideoView is the first child of the first child of the content view; firing its
			// completion listener stands for playback reaching the end.
			shadowOf((VideoView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content))
					.getChildAt(0)).getChildAt(0)).getOnCompletionListener().onCompletion(null);
			// A close after completion gives complete and award before close.
			screen.closeVideo();
			assertEquals(List.of("show", "complete", "award", "close"), heard);

			// The adapter can show again after the first play. This time the video is closed
			// without completing, so the result is awardFailed instead of award.
			Wait.until(() -> domob.couldShow(ad(TGAdType3rdAward)));
			heard.clear();
			domob.show(activity, sdkAD, ad(TGAdType3rdAward));
			IndependentVideoManager.newInstance().disableShowAlert(activity, false);
			screen().closeVideo();
			assertEquals(List.of("show", "awardFailed", "close"), heard);
		}
	}

	/**
	 * Builds the video activity from the intent the adapter started, so its views and closeVideo
	 * can be driven directly.
	 */
	private IndependentVideoActivity screen() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(IndependentVideoActivity.class, intent).setup().get();
	}

	/** Writes down what the four listeners hear, in order. */
	private class Events implements ITGADListener, ITGRewardVideoADListener, ITGADMonitorListener, ITGPreloadListener {
		@Override public void onShowSuccess(String name) { heard.add("show"); }
		@Override public void onShowFailed(String name, String error) { heard.add("failed:" + error); }
		@Override public void onADComplete(String name) { heard.add("complete"); }
		@Override public void onADClose(String name) { heard.add("close"); }
		@Override public void onADAwardSuccess(String name) { heard.add("award"); }
		@Override public void onADAwardFailed(String name, String error) { heard.add("awardFailed"); }
		@Override public void onADFetchFailed(String name, String error) { heard.add("fetchFailed:" + error); }
		@Override public void onADSkip(String name) { heard.add("skip"); }
		@Override public void onVideoADLoaded(String name) { heard.add("videoLoaded"); }
		@Override public void onCPADLoaded(String name) { heard.add("cpLoaded"); }
	}
}
