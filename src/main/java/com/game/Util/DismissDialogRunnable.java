package com.game.Util;

/**
 * Dismisses the progress dialog on the main thread.
 */
final class DismissDialogRunnable implements Runnable {

	@Override
	public final void run() {
		if (SdkHttpTask.progressDialog != null) {
			SdkHttpTask.progressDialog.dismiss();
			// Nulled so the next ShowDialogRunnable builds a fresh dialog.
			SdkHttpTask.progressDialog = null;
		}
	}
}
