package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the InMobi ad SDK's interstitial / video ad: load makes it ready and reports so (a
 * placement id of 0, which names none, fails to load), show uses it up and plays it through
 * (displayed, reward action, dismissed). It answers on the main looper.
 */
public class InMobiInterstitial {

	/** Stand-in for the InMobi ad SDK's interstitial listener. */
	public interface InterstitialAdListener2 {

		void onAdDisplayed(InMobiInterstitial ad);

		void onAdDismissed(InMobiInterstitial ad);

		void onAdDisplayFailed(InMobiInterstitial ad);

		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

		void onAdLoadSucceeded(InMobiInterstitial ad);

		void onAdReceived(InMobiInterstitial ad);

		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

		void onAdWillDisplay(InMobiInterstitial ad);

		void onUserLeftApplication(InMobiInterstitial ad);
	}

	private final InterstitialAdListener2 listener;
	private final long placementId;
	private boolean ready = false;

	public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
		this.listener = listener;
		this.placementId = placementId;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (placementId == 0) {
				listener.onAdLoadFailed(this, new InMobiAdRequestStatus("no such placement"));
				return;
			}
			ready = true;
			listener.onAdLoadSucceeded(this);
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		ready = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onAdDisplayed(this);
			listener.onAdRewardActionCompleted(this, new HashMap<>());
			listener.onAdDismissed(this);
		});
	}
}
