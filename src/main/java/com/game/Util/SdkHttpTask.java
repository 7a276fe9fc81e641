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

/**
 * Holds the state for one request and its retry; the worker thread reads these fields directly.
 */
public final class SdkHttpTask {
	Context context;
	SdkHttpListener listener;
	boolean hasParams;
	List<NameValuePair> params;
	int timeout;
	boolean retried = false;
	/**
	 * Static, so only one progress dialog is tracked across all tasks.
	 */
	static ProgressDialog progressDialog = null;

	public SdkHttpTask(Context paramContext) {
		this.context = paramContext;
	}

	public static ProgressDialog showProgressDialog(Context paramContext,
			CharSequence paramCharSequence1, CharSequence paramCharSequence2) {
		ProgressDialog pDialog = null;
		// Any failure while showing the dialog is logged, and the caller may get null or a dialog
		// that is not showing.
		try {
			pDialog = new ProgressDialog(paramContext);
			pDialog.setTitle(paramCharSequence1);
			pDialog.setMessage(paramCharSequence2);
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		
		} catch (Exception localException) {
			PluginHelper.logE("SdkHttpTask", "", localException);
		}
		return pDialog;
	}
	
	public static void dismissDialog() {
		PluginWrapper.runOnMainThread(new DismissDialogRunnable());

	}
	final void startRequest(Context paramContext, String paramString) {
		// The progress dialog is shown only when no cocos play bridge is present.
		if (PluginWrapper.getCocosPlayBridge() == null) {
			PluginWrapper.runOnMainThread(new ShowDialogRunnable(this, paramContext));
		}
		
		new SdkHttpThread(this, paramContext, paramString).start();
	}
	/**
	 * Lines are concatenated without separators; the stream is always closed, and on a read error
	 * the text read so far is returned.
	 */
	static String readStream(InputStream is) {

		BufferedReader localBufferredReader = new BufferedReader(new InputStreamReader(is));
		StringBuilder localStringBuilder = new StringBuilder();
		try {
			String result;
			while ((result = localBufferredReader.readLine()) != null) {				
				localStringBuilder.append(result);				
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
		return localStringBuilder.toString();		
	}

	public final void request(SdkHttpListener paramSdkHttpListener,
			List<NameValuePair> params, String url) {
		listener = paramSdkHttpListener;
		hasParams = true;
		this.params = params;
		// Timeout is 60000 ms, that is 60 s.
		timeout = 60000;
		// Reset so each new request gets one retry.
		retried = false;
		startRequest(context, url);
	}

}
