/*
 * Entry point for the video ad SDK, shared as one lazily created instance. A caller runs one of
 * the init overloads first. Init configures logging, starts IndependentService, stores the publish
 * and user ids in ConfigProvider, then has AdManager prepare its request params and send a
 * configured ad request. Listener registration goes to VideoListenerHub. Availability checks and
 * id or flag updates go to AdManager and ConfigProvider, and presenting a video launches
 * IndependentVideoActivity.
 */
package com.evtatro.android_independent_video_sdk;

import android.app.Activity;
import android.content.Intent;

import com.evtatro.android_independent_video_sdk.data.AdManager;
import com.evtatro.android_independent_video_sdk.data.ConfigProvider;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerHub;
import com.evtatro.android_independent_video_sdk.util.LogUtil;
import com.evtatro.android_independent_video_sdk.view.IndependentVideoActivity;

public class IndependentVideoManager {

	private static IndependentVideoManager instance;

	private IndependentVideoManager() {
		
	}

	/**
	 * Returns the shared instance and creates it on the first call. The second null check inside
	 * the class lock stops two threads that both passed the first check from each building one.
	 */
	public static IndependentVideoManager newInstance() {
		if (instance == null) {
			synchronized (IndependentVideoManager.class) {
				if (instance == null) {
					instance = new IndependentVideoManager();
				}
			}
		}
		return instance;
	}
	
	public void init(Activity context) {
		// Missing ids are passed on as empty strings, so every overload ends in the three-argument
		// init.
		init(context, "", "");
	}
	
	public void init(Activity context, String publishId) {
		init(context, publishId, "");
	}
	
	public void init(Activity context, String publishId, String userId) {
		// Two ProtectPoint objects are built and discarded. An Exception from either is swallowed
		// so init carries on, but an Error such as NoClassDefFoundError is not caught.
		try {
			new com.mivodor.ProtectPoint();
			new cn.domob.ProtectPoint();
		} catch (Exception e) {
		}
		
		// The logger is set up first with both console and file logging off, before the service,
		// config and ad steps below run.
		LogUtil.getInstance(context).setEnabled(false).setFileEnabled(false).setTag("------>").setLevel('e').apply();
		context.startService(new Intent(context, IndependentService.class));
		ConfigProvider.getInstance(context).setPublishId(publishId);
		ConfigProvider.getInstance(context).setUserId(userId);
		// The request params are initialised before the ad request so the request carries them.
		AdManager.getInstance(context).getRequestParams().init(context);
		AdManager.getInstance(context).requestAdWithConfig(context, 4);
	}

	public void addIndependentVideoListener(IndependentVideoListener listener) {
		VideoListenerHub.getInstance().addListener(listener);
	}

	public void removeIndependentVideoListener(IndependentVideoListener listener) {
		VideoListenerHub.getInstance().removeListener(listener);
	}
	
	public void checkVideoAvailable(Activity context) {
		// Returns nothing itself and only starts requestAd on the AdManager for this context.
		AdManager.getInstance(context).requestAd(context);
	}

	public void presentIndependentVideo(Activity activity) throws NullPointerException{
		if (activity == null) {
			// A null activity fails here with an explicit message instead of inside the Intent
			// constructor.
			throw new NullPointerException("context is null");
		}
		activity.startActivity(new Intent(activity, IndependentVideoActivity.class));
	}

	// Stores the alert flag in the SDK configuration.
	public void disableShowAlert(Activity context, boolean enabled) {
		// The argument goes to setEnabled unchanged, so passing true stores true.
		ConfigProvider.getInstance(context).setEnabled(enabled);
	}
	
	public void updateUserID(Activity context, String userId) {
		// Overwrites the user id stored by init, which may have been the empty string.
		ConfigProvider.getInstance(context).setUserId(userId);
	}

}
