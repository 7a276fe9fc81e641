/*
 * Sends one HTTP request with form parameters on a background SdkHttpThread, showing a
 * non-cancelable progress dialog while it runs unless a Cocos Play bridge is present. request
 * stores the listener, parameters, timeout and retry flag in fields that the thread reads later,
 * so they must be set before startRequest runs. readStream turns the response body into one
 * string, and dismissDialog posts the dialog's removal to the main thread.
 */
package com.game.Util;

import android.app.ProgressDialog;
import android.content.Context;

import com.game.framework.PluginHelper;
import com.game.framework.PluginWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.NameValuePair;

public final class SdkHttpTask {
	Context context;
	SdkHttpListener listener;
	boolean hasParams;
	List<NameValuePair> params;
	int timeout;
	/**
	 * Cleared by request; the worker thread sets it before its single retry on a non-200 status.
	 */
	boolean retried = false;
	static ProgressDialog progressDialog = null;

	public SdkHttpTask(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when the dialog cannot be built or shown, since the exception is only logged.
	 */
	public static ProgressDialog showProgressDialog(Context context,
			CharSequence title, CharSequence message) {
		ProgressDialog pDialog = null;
		try {
			pDialog = new ProgressDialog(context);
			pDialog.setTitle(title);
			pDialog.setMessage(message);
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		
		} catch (Exception e) {
			PluginHelper.logE("SdkHttpTask", "", e);
		}
		return pDialog;
	}
	
	public static void dismissDialog() {
		PluginWrapper.runOnMainThread(new DismissDialogRunnable());

	}
	final void startRequest(Context context, String url) {
		if (PluginWrapper.getCocosPlayBridge() == null) {
			PluginWrapper.runOnMainThread(new ShowDialogRunnable(this, context));
		}
		
		new SdkHttpThread(this, context, url).start();
	}
	static String readStream(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder builder = new StringBuilder();
		try {
			String line;
			// readLine strips line breaks, so a body of two lines a and b comes back as ab; on an
			// IOException the text read so far is returned.
			while ((line = reader.readLine()) != null) {				
				builder.append(line);				
			}
							
		} catch (IOException ex) {
			PluginHelper.logE("SdkHttpTask", "", ex);
		} finally {
			try {
				is.close();
			} catch (IOException ex) {
				PluginHelper.logE("SdkHttpTask", "", ex);
			}
		}	
		return builder.toString();		
	}

	public final void request(SdkHttpListener listener,
			List<NameValuePair> params, String url) {
		this.listener = listener;
		hasParams = true;
		this.params = params;
		timeout = 60000;
		retried = false;
		startRequest(context, url);
	}

}
