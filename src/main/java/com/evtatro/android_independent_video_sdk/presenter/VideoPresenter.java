/*
 * Drives playback of one video ad for an activity and its AdView: it takes the current ad from
 * AdManager, waits until the download has finished and the view is ready, starts playback and
 * sends tracking reports. init registers on VideoListenerHub and AdManager and requests an ad if
 * none is held. onFinish or a VideoStateFinishedCache event sets readyToPlay and starts playback
 * once canPlay holds. Given the elapsed play time, checkPhaseReports fires the threshold reports
 * that initPhases built. onDestroy unregisters both listeners.
 */
package com.evtatro.android_independent_video_sdk.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evtatro.android_independent_video_sdk.IndependentVideoAvailableState;
import com.evtatro.android_independent_video_sdk.IndependentVideoListener;
import com.evtatro.android_independent_video_sdk.presenter.view.AdView;
import com.evtatro.android_independent_video_sdk.util.LogUtil;
import com.evtatro.android_independent_video_sdk.data.AdManager;
import com.evtatro.android_independent_video_sdk.data.VideoReporter;
import com.evtatro.android_independent_video_sdk.data.cache.AdCacheDatabase;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerHub;
import com.evtatro.android_independent_video_sdk.model.VideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPresenter implements IndependentVideoListener, AdManager.AdListener {
	private AdView adView;
	private Activity activity;
	private VideoAd adInfo = null;
	/**
	 * True while the video is actively playing; pause, close and activity lifecycle callbacks
	 * clear it.
	 */
	private boolean playing = false;
	/**
	 * Set at first playback and never cleared, so canPlay and resumePlayIfReady cannot start the
	 * same presenter twice.
	 */
	private boolean played = false;
	/**
	 * Set when the download completes or the cache reports it has finished, whichever comes first.
	 */
	private boolean readyToPlay = false;
	/**
	 * Pending threshold reports keyed by String.valueOf(double time), for example "15.0"; it stays
	 * null until initPhases runs.
	 */
	private Map<String, PhaseEntry> pendingPhases;

	public VideoPresenter(Activity activity, AdView adView) {
		this.adView = adView;
		this.activity = activity;

	}

	/**
	 * The ad is taken from AdManager once and then cleared there so it cannot be handed out again.
	 * An expired ad triggers a new request with config 3 and returns without playing. A missing ad
	 * or file path shows a toast and finishes the activity.
	 */
	private void startPlayback() {
		LogUtil.e("playVideo");
		if (adInfo == null) {
			adInfo = AdManager.getInstance(activity).getCurrentVideo();
			AdManager.getInstance(activity).clearCurrent();
		}

		if (adInfo != null && !TextUtils.isEmpty(adInfo.filePath)) {
			// Both sides are in Unix seconds; an ad whose expiry equals the current second already
			// counts as expired.
			if (adInfo.expireTime <= (System.currentTimeMillis() / 1000L)) {
				// 过期的广告素材不展示
				LogUtil.e("@@@---IndependentVideoPresenter", "playVideo : 广告过期");
				AdManager.getInstance(activity).requestAdWithConfig(activity, 3);
				return;
			}
			LogUtil.e("***", "通知view播放视频");
			adView.playVideo(adInfo.filePath);
		} else {
			Toast.makeText(activity, "无可播放视频！", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	@Override
	public void onStart() {
		LogUtil.e("independentvideoviewpresenter download: onstart");
		adView.showProgress("0%", 0);
	}

	@Override
	public void onProgress(float downloaded, float total) {
		LogUtil.e("independentvideoviewpresenter download: onProgress " + adInfo);
		// For example, 250 of 1000 downloaded gives (int)(25000 / 1000) = 25, shown as "25%".
		int percent = (int) (downloaded * 100 / total);
		adView.showProgress(percent + "%", percent);
	}

	@Override
	public void onError(String mess) {
		LogUtil.e("independentvideoviewpresenter download: onError " + mess);
		// Download errors are only shown while no ad is held; once an ad exists, playback carries
		// on.
		if (adInfo == null) {
			adView.showError(mess);
		}

	}

	public void reportProgress(String phase, double time) {

		VideoReporter.getInstance(activity).reportImpression(adInfo.videoId, adInfo.trackingParam, phase, time);
	}

	/**
	 * Compares in the same units as minImpressionTime; reaching the exact threshold counts.
	 */
	public boolean isTimeReached(long time) {
		return time >= adInfo.minImpressionTime;
	}

	@Override
	public void onFinish() {
		LogUtil.e("independentvideoviewpresenter download: onComplete");
		readyToPlay = true;
		if (canPlay()) {
			startPlayback();
		} else {
			Log.e("----->d_com canplay:", canPlay() + "");
		}
	}


	/**
	 * Does nothing until initPhases has built the map.
	 */
	public void checkPhaseReports(long playtime) {
		if (pendingPhases == null) {
			return;
		}
		if (playtime >= adInfo.minImpressionTime) {
			PhaseEntry entry = pendingPhases.get(String.valueOf(adInfo.minImpressionTime));
			if (entry != null) {
				reportProgress("min", playtime);
				adView.onMinTimeReached();
			}
			// The min key is removed even when no entry matched, so the "min" report and
			// onMinTimeReached fire at most once per initPhases.
			pendingPhases.remove(String.valueOf(adInfo.minImpressionTime));
		}
		// Keys are collected and removed after the loop because removing from a HashMap while
		// iterating its keySet throws ConcurrentModificationException.
		List<String> arrRemove = new ArrayList<>();
		for (String time : pendingPhases.keySet()) {
			// Every due threshold fires in one call: with keys "5.0" and "15.0" and playtime 10,
			// only "5.0" sends its URLs and is removed, while "15.0" waits.
			if (playtime >= Double.parseDouble(time)) {
				PhaseEntry pe = pendingPhases.get(time);
				if (pe == null) {
					continue;
				}
				arrRemove.add(time);
				LogUtil.e("@@@-----", pe.time + "");
				if (pe.urls != null && pe.urls.size() > 0) {
					for (int index = 0; index < pe.urls.size(); index++) {
						VideoReporter.getInstance(activity).send(pe.urls.get(index), null);
						LogUtil.e("@@@-----", "发送汇报" + index + pe.urls.get(index));
					}
				}
			}
		}
		for (String time : arrRemove) {
			pendingPhases.remove(time);
		}
	}

	public void init() {
		VideoListenerHub.getInstance().addListener(this);
		AdManager.getInstance(activity).addListener(this);

		if (adInfo == null) {
			LogUtil.e("***", "实例化presenter，请求一个广告");
			// Config 0 is requested only when no ad is held yet.
			AdManager.getInstance(activity).requestAdWithConfig(activity, 0);
		}else{
			LogUtil.e("init不用再请求了");
		}

	}

	public void release() {
		// Requests the next ad so one is available for a later presentation.
		AdManager.getInstance(activity).requestAd(activity);
	}

	public boolean canPlay() {
		return !playing && adView.isReady() && !played;
	}

	/**
	 * Needs adInfo to be set. It reports the entrance once and then pings each win-notice URL
	 * without waiting for a response.
	 */
	public void markPlaying() {
		playing = true;
		//视频开始播放
		played = true;
		LogUtil.e("playingaa");
		VideoReporter.getInstance(activity).reportEntrance(adInfo.videoId, adInfo.trackingParam);
		LogUtil.e("playingbb");
		if (adInfo.winNoticeUrls != null && adInfo.winNoticeUrls.length > 0) {
			for (String url : adInfo.winNoticeUrls) {
				LogUtil.e("@@@---汇报视频打开，url=", url);
				VideoReporter.getInstance(activity).send(url, null);
			}
		}
	}

	public void onVideoPaused() {
		playing = false;
		if (adInfo != null) {
			VideoReporter.getInstance(activity).reportPause(adInfo.videoId, adInfo.trackingParam);
		}
	}

	public void onClosed() {
		playing = false;
		VideoReporter.getInstance(activity).reportStop(adInfo.videoId, adInfo.trackingParam);
	}

	/**
	 * Both activity lifecycle callbacks clear playing, so canPlay depends only on played and the
	 * view's readiness afterwards.
	 */
	public void onActivityResume() {
		playing = false;
	}

	public void onActivityPause() {
		playing = false;
	}

	public void onVideoResumed() {
		playing = true;
		if (adInfo != null) {
			VideoReporter.getInstance(activity).reportResume(adInfo.videoId, adInfo.trackingParam);
		}
	}

	public void onReplay() {
		playing = true;
		VideoReporter.getInstance(activity).reportReplay(adInfo.videoId, adInfo.trackingParam);
	}

	/**
	 * Rebuilds the thresholds from scratch: the min entry first, then one entry per impProgress
	 * key. Because put replaces, a progress key with the same numeric time as the min entry
	 * overwrites it.
	 */
	public void initPhases() {
		if (adInfo != null) {
			if (pendingPhases == null) {
				pendingPhases = new HashMap<>();
			} else {
				pendingPhases.clear();
			}
			PhaseEntry entry = new PhaseEntry();
			entry.time = adInfo.minImpressionTime;
			entry.params = new HashMap<>();
			entry.params.put("phase", "min");
			pendingPhases.put(String.valueOf(entry.time), entry);
			if (adInfo.impProgress != null) {
				for (String key : adInfo.impProgress.keySet()) {
					entry = new PhaseEntry();
					// The number after the first "_" is the threshold, so a key like "p_15"
					// becomes 15.0 and is stored under "15.0".
					entry.time = Double.parseDouble(key.split("_")[1]);
					entry.urls = new ArrayList<>();
					for (String temp : adInfo.impProgress.get(key)) {
						entry.urls.add(temp);
					}
					pendingPhases.put(String.valueOf(entry.time), entry);
				}

			}
		}
	}

	public void resumePlayIfReady() {
		// Lets the view retry a start that was skipped earlier because canPlay was false.
		if (!played && readyToPlay) {
			startPlayback();
		}
	}

	public void onDestroy() {
		VideoListenerHub.getInstance().removeListener(this);
		AdManager.getInstance(activity).removeListener(this);
	}

	@Override
	public void videoCompletePlay() {
		LogUtil.e("videopresenter videoCompletePlay");
		//视频播放完成后发出视频广告请求
		AdManager.getInstance(activity).requestAdWithConfig(activity, 4);
	}

	@Override
	public void videoDidClosed() {
		LogUtil.e("videopresenter videoDidClosed");
	}

	@Override
	public void videoDidFinishLoad(boolean state) {
		LogUtil.e("videopresenter videoDidFinishLoad");

	}

	@Override
	public void videoDidLoadError(String msg) {
		LogUtil.e("videopresenter videoDidLoadError");
		adView.showError(msg);
	}

	@Override
	public void videoDidStartLoad() {
		LogUtil.e("videopresenter videoDidStartLoad");
	}

	@Override
	public void videoPlayError(String msg) {
		LogUtil.e("videopresenter videoPlayError");
		adView.showError(msg);
	}

	@Override
	public void videoVailable(IndependentVideoAvailableState status) {
		LogUtil.e("videopresenter videoVailable :" + status.name());
		// Only VideoStateFinishedCache is acted on; it follows the same path as onFinish.
		switch (status) {
			case VideoStateFinishedCache:
				readyToPlay = true;
				if (canPlay()) {
					startPlayback();
				} else {
					Log.e("----->check canplay:", canPlay() + "");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void videoWillPresent() {
		LogUtil.e("videopresenter videoWillPresent");
		// Marks the ad as shown (state 1) in the cache, then prefetches the next ad with config 1
		// while this one plays.
		AdCacheDatabase.getInstance(activity).updateAdState(adInfo.adId, 1);
		//播放开始后立马请求下一个视频
		LogUtil.e("***", "播放开始，请求新的广告");
		AdManager.getInstance(activity).requestAdWithConfig(activity, 1);
	}

	/**
	 * One report threshold: time is the play time at which it fires, urls are the addresses pinged
	 * then, and the min entry has no urls.
	 */
	static class PhaseEntry {
		double time;
		List<String> urls;
		Map<String, String> params;
	}
}
