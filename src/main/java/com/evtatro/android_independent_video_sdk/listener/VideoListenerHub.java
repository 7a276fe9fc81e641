package com.evtatro.android_independent_video_sdk.listener;

import com.evtatro.android_independent_video_sdk.IndependentVideoAvailableState;
import com.evtatro.android_independent_video_sdk.IndependentVideoListener;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoListenerHub {

	private static VideoListenerHub instance;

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
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			IndependentVideoListener videoListener = (IndependentVideoListener) iterator.next();
			videoListener.videoWillPresent();
		}
	}

	public void dispatchAvailable(IndependentVideoAvailableState videoAvailableState) {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			IndependentVideoListener videoListener = (IndependentVideoListener) iterator.next();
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
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			IndependentVideoListener videoListener = (IndependentVideoListener) iterator.next();
			videoListener.videoDidClosed();
		}
	}

	public void dispatchStartLoad() {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			IndependentVideoListener videoListener = (IndependentVideoListener) iterator.next();
			videoListener.videoDidStartLoad();
		}
	}

	public void dispatchFinishLoad() {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			IndependentVideoListener videoListener = (IndependentVideoListener) iterator.next();
			videoListener.videoDidFinishLoad(true);
		}
	}

	public void dispatchLoadError(String msg) {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			IndependentVideoListener videoListener = (IndependentVideoListener) iterator.next();
			videoListener.videoDidLoadError(msg);
		}
	}

	public void dispatchPlayError(String msg) {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			IndependentVideoListener videoListener = (IndependentVideoListener) iterator.next();
			videoListener.videoPlayError(msg);
		}
	}

	public void dispatchCompletePlay() {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			IndependentVideoListener videoListener = (IndependentVideoListener) iterator.next();
			videoListener.videoCompletePlay();
		}
	}
}
