/*
 * Listens for system package broadcasts and updates the install-tracking record kept in
 * AdCacheDatabase for the package involved. For added, removed and replaced events it splits the
 * intent data on ":" and looks up the stored record by the part after the colon. If a record is
 * found, it sets a state code (2 added, 3 removed, 4 replaced) and a timestamp in seconds, then
 * saves the record. First-launch and restarted events are only logged. Packages with no stored
 * record are ignored; WebPresenter's outapp handling creates these records with state 1.
 */
package com.evtatro.android_independent_video_sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtatro.android_independent_video_sdk.util.LogUtil;
import com.evtatro.android_independent_video_sdk.data.cache.AdCacheDatabase;
import com.evtatro.android_independent_video_sdk.model.LocationInfo;

public class AddPacageBroadCastReceiver extends BroadcastReceiver {
	public AddPacageBroadCastReceiver() {
		LogUtil.e("@@@---AddPacageBroadCastReceiver", "AddPacageBroadCastReceiver : ");
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e("@@@---AddPacageBroadCastReceiver", "onReceive : ");
		if (intent != null) {

			// Each action has its own if block, so only the block matching this intent's action
			// runs.
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				//接收安装广播
				LogUtil.e("@@@---AddPacageBroadCastReceiver", "onReceive : 安装" + intent.getData().toString());
				if (intent.getData() != null) {
					// Package broadcasts carry a package: URI, so "package:com.example.app" splits
					// into ["package", "com.example.app"] and arr[1] is the package name.
					String[] arr = intent.getData().toString().split(":");
					if (arr.length > 0) {
						LocationInfo info = AdCacheDatabase.getInstance(context).getPackageByName(arr[1]);
						if (info != null) {
							info.state = 2;
							// Milliseconds divided by 1000 gives Unix seconds, the unit
							// WebPresenter uses for downloadTime.
							info.addedTime = System.currentTimeMillis() / 1000L;
							AdCacheDatabase.getInstance(context).savePackage(info);
						}
					}
				}

			}
			if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
				//接收卸载广播
				LogUtil.e("@@@---AddPacageBroadCastReceiver", "onReceive : 卸载" + intent.getData().toString());
				if (intent.getData() != null) {
					String[] arr = intent.getData().toString().split(":");
					if (arr.length > 0) {
						LocationInfo info = AdCacheDatabase.getInstance(context).getPackageByName(arr[1]);
						if (info != null) {
							// State 3 replaces whatever earlier state the record held, so a
							// removed package stays at 3 until another event updates it.
							info.state = 3;
							info.removedTime = System.currentTimeMillis() / 1000L;
							AdCacheDatabase.getInstance(context).savePackage(info);
						}
					}
				}
			}
			if (intent.getAction().equals("android.intent.action.PACKAGE_FIRST_LAUNCH")) {
				//接收第一次打开广播
				LogUtil.e("@@@---AddPacageBroadCastReceiver", "onReceive : 第一次打开" + intent.getData().toString());

			}
			if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
				//接收替换广播
				LogUtil.e("@@@---AddPacageBroadCastReceiver", "onReceive : 替换" + intent.getData().toString());
				if (intent.getData() != null) {
					String[] arr = intent.getData().toString().split(":");
					if (arr.length > 0) {
						LocationInfo info = AdCacheDatabase.getInstance(context).getPackageByName(arr[1]);
						if (info != null) {
							// A reinstall over an existing package is recorded as 4 with its own
							// replacedTime; addedTime is left as it was.
							info.state = 4;
							info.replacedTime = System.currentTimeMillis() / 1000L;
							AdCacheDatabase.getInstance(context).savePackage(info);
						}
					}
				}

			}
			if (intent.getAction().equals("android.intent.action.PACKAGE_RESTARTED")) {
				//接收重启广播
				LogUtil.e("@@@---AddPacageBroadCastReceiver", "onReceive : 重启" + intent.getData().toString());
			}

		}
	}
}
