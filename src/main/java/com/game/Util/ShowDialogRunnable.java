package com.game.Util;

import android.content.Context;

/**
 * Shows the task's progress dialog on the main thread, unless one is already up.
 */
final class ShowDialogRunnable implements Runnable {
	final SdkHttpTask task;
	final Context context;

	ShowDialogRunnable(SdkHttpTask task, Context context) {
		this.task = task;
		this.context = context;
	}

	@Override
	public final void run() {
		// A dialog that exists but was dismissed is replaced rather than shown again.
		if (SdkHttpTask.progressDialog == null || !SdkHttpTask.progressDialog.isShowing()) {
			SdkHttpTask.progressDialog = SdkHttpTask.showProgressDialog(context, "", "Loading...");
		}
	}
}
