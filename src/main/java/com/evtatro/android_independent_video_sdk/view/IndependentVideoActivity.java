/*
 * Full-screen ad video screen, built in code: a FrameLayout stacks the VideoView (child 0), a
 * centered message text (1), a hidden WebView for the detail page (2) and a hidden close button at
 * the top right (3). VideoPresenter drives playback through the AdView calls. WebPresenter drives
 * the detail page through the WebAdView calls and the WebView client it supplies. A runnable on
 * the main looper hands the play position to the presenter once a second, and a local replay
 * broadcast restarts the video from the beginning. Lifecycle callbacks pause and resume playback
 * and are forwarded to the presenter.
 */
package com.evtatro.android_independent_video_sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;
import android.webkit.WebView;

import com.evtatro.android_independent_video_sdk.broadcast.LocalBroadcaster;
import com.evtatro.android_independent_video_sdk.data.ConfigProvider;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerHub;
import com.evtatro.android_independent_video_sdk.presenter.VideoPresenter;
import com.evtatro.android_independent_video_sdk.presenter.WebPresenter;
import com.evtatro.android_independent_video_sdk.presenter.view.AdView;
import com.evtatro.android_independent_video_sdk.presenter.view.WebAdView;
import com.evtatro.android_independent_video_sdk.util.DialogHelper;

/**
 * The video screen: plays the cached video, then shows the ad's detail page. VideoPresenter and
 * WebPresenter decide what happens; this class only shows it.
 */
public class IndependentVideoActivity extends Activity implements AdView, WebAdView {
	private VideoView videoView;
	private TextView messageView;
	private Button closeButton;
	private WebView webView;
	private VideoPresenter videoPresenter;
	private WebPresenter webPresenter;
	/**
	 * True once the video has played to its end and cleared again by a replay; while it is false,
	 * closing may ask the user first.
	 */
	private boolean completed = false;
	/**
	 * Set only when onPause paused a video that was playing, so onResume restarts it itself
	 * instead of leaving that to the presenter.
	 */
	private boolean interrupted = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Hands the seconds played to the presenter once a second while the video plays.
	 */
	private final Runnable phaseCheck = new Runnable() {
		@Override
		public void run() {
			if (videoView.isPlaying()) {
				// Positions are in milliseconds, so 5300 ms is handed over as 5 seconds.
				videoPresenter.checkPhaseReports(videoView.getCurrentPosition() / 1000);
			}
			// The runnable reposts itself even while the video is paused, so the ticks continue
			// until completion, a play error or onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	};

	private final BroadcastReceiver replayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing completed makes an early close ask again; the tick is posted anew because
			// completion removed it.
			completed = false;
			webView.setVisibility(View.GONE);
			videoView.seekTo(0);
			videoView.start();
			videoPresenter.onReplay();
			handler.post(phaseCheck);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		messageView = new TextView(this);
		messageView.setTextColor(Color.WHITE);
		root.addView(messageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		webView = new WebView(this);
		webView.setVisibility(View.GONE);
		root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		closeButton = new Button(this);
		closeButton.setText("Close");
		closeButton.setVisibility(View.GONE);
		root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(root);

		videoPresenter = new VideoPresenter(this, this);
		webPresenter = new WebPresenter(this, this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client from WebPresenter decides what each link on the detail page does.
		webView.setWebViewClient(webPresenter.newWebClient());
		videoView.setOnCompletionListener(player -> {
			// Marks the video done, so a later close no longer asks, and stops the ticks before
			// telling the listeners.
			completed = true;
			handler.removeCallbacks(phaseCheck);
			VideoListenerHub.getInstance().dispatchCompletePlay();
		});
		videoView.setOnErrorListener((player, what, extra) -> {
			handler.removeCallbacks(phaseCheck);
			VideoListenerHub.getInstance().dispatchPlayError("play error " + what + ":" + extra);
			// Returning true marks the error handled, so VideoView neither shows its own error
			// dialog nor calls the completion listener.
			return true;
		});
		closeButton.setOnClickListener(v -> closeVideo());
		// Registered here and unregistered in onDestroy; replay() reaches this receiver by sending
		// through the same broadcaster.
		LocalBroadcaster.getInstance(this).register(new IntentFilter("action_replay"), replayReceiver);
		// Starts the presenter only after every view and listener is wired.
		videoPresenter.init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The presenter hears the pause first; only a video that was actually playing is paused
		// and marked interrupted.
		videoPresenter.onActivityPause();
		if (videoView.isPlaying()) {
			videoView.pause();
			interrupted = true;
			videoPresenter.onVideoPaused();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoPresenter.onActivityResume();
		// A video this screen paused is restarted directly; otherwise the presenter decides
		// whether playback should begin.
		if (interrupted) {
			interrupted = false;
			videoView.start();
			videoPresenter.onVideoResumed();
		} else {
			videoPresenter.resumePlayIfReady();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the tick first so that it cannot run against the presenter after it is
		// destroyed.
		handler.removeCallbacks(phaseCheck);
		LocalBroadcaster.getInstance(this).unregister(replayReceiver);
		webPresenter.unregisterListener();
		videoPresenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public void playVideo(String path) {
		messageView.setVisibility(View.GONE);
		videoView.setVideoPath(path);
		videoView.start();
		// Each new play resets the presenter's phases, then marks it playing, and only then starts
		// the tick.
		videoPresenter.initPhases();
		videoPresenter.markPlaying();
		VideoListenerHub.getInstance().dispatchWillPresent();
		handler.post(phaseCheck);
	}

	@Override
	public void showProgress(String text, int percent) {
		messageView.setText(text);
		messageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showError(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMinTimeReached() {
		closeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean isReady() {
		// True once onCreate has built the video view.
		return videoView != null;
	}

	/**
	 * Before the video has completed, and while the alert is on, the user is asked first.
	 */
	@Override
	public void closeVideo() {
		// With the video unfinished and the alert setting on, a dialog asks first: OK closes and
		// Cancel does nothing, so the video stays.
		if (!completed && ConfigProvider.getInstance(this).isEnabled()) {
			DialogHelper.showDialog(this, v -> close(), v -> { });
		} else {
			close();
		}
	}

	private void close() {
		// The presenter is told first, then the listeners, and only then does the activity finish.
		videoPresenter.onClosed();
		VideoListenerHub.getInstance().dispatchClosed();
		finish();
	}

	@Override
	public void replay() {
		// Goes through the local broadcast rather than restarting directly, so replayReceiver does
		// the work.
		LocalBroadcaster.getInstance(this).sendReplay();
	}

	@Override
	public void openOutside(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void loadHtml(String html) {
		// A null base URL loads the HTML inline.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	@Override
	public void onPlayFinished(int templateId) {
		webView.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.VISIBLE);
	}
}
