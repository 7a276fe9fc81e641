/*
 * Fans video lifecycle events out to every registered IndependentVideoListener through a lazily
 * created singleton. Each dispatch method walks the listener list and calls the matching callback
 * in registration order. Because the list is a CopyOnWriteArrayList, a listener may add or remove
 * listeners from inside a callback; the running loop keeps iterating over the snapshot taken when
 * it started. VideoPresenter and WebPresenter both register here.
 */
package com.evtatro.android_independent_video_sdk.listener;

import com.evtatro.android_independent_video_sdk.IndependentVideoAvailableState;
import com.evtatro.android_independent_video_sdk.IndependentVideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoListenerHub {

	private static VideoListenerHub instance;

	/**
	 * Duplicates are allowed: a listener added twice gets each event twice, and one remove call
	 * drops only its first occurrence.
	 */
	private List<IndependentVideoListener> listeners = new CopyOnWriteArrayList<>();

	private VideoListenerHub() {

	}

	public static VideoListenerHub getInstance() {
		if (instance == null) {
			instance = new VideoListenerHub();
		}
		return instance;
	}

	public void dispatchWillPresent() {
		for (IndependentVideoListener videoListener : listeners) {
			videoListener.videoWillPresent();
		}
	}

	public void dispatchAvailable(IndependentVideoAvailableState videoAvailableState) {
		for (IndependentVideoListener videoListener : listeners) {
			videoListener.videoVailable(videoAvailableState);
		}
	}

	public void addListener(IndependentVideoListener videoListener) {
		listeners.add(videoListener);

	}

	public void removeListener(IndependentVideoListener videoListener) {
		if (listeners != null) {
			listeners.remove(videoListener);
		}
	}

	public void dispatchClosed() {
		for (IndependentVideoListener videoListener : listeners) {
			videoListener.videoDidClosed();
		}
	}

	public void dispatchStartLoad() {
		for (IndependentVideoListener videoListener : listeners) {
			videoListener.videoDidStartLoad();
		}
	}

	/**
	 * Always reports success (true); failures go through dispatchLoadError.
	 */
	public void dispatchFinishLoad() {
		for (IndependentVideoListener videoListener : listeners) {
			videoListener.videoDidFinishLoad(true);
		}
	}

	public void dispatchLoadError(String msg) {
		for (IndependentVideoListener videoListener : listeners) {
			videoListener.videoDidLoadError(msg);
		}
	}

	public void dispatchPlayError(String msg) {
		for (IndependentVideoListener videoListener : listeners) {
			videoListener.videoPlayError(msg);
		}
	}

	public void dispatchCompletePlay() {
		for (IndependentVideoListener videoListener : listeners) {
			videoListener.videoCompletePlay();
		}
	}
}
