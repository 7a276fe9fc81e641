/*
 * Runs one SdkHttpTask request off the main thread and reports to its listener from this worker
 * thread. A non-200 status gets one retry through a fresh thread; a second non-200 status, a null
 * response or any exception yields onError.
 */
package com.game.Util;

import android.content.Context;

import com.game.framework.PluginHelper;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

final class SdkHttpThread extends Thread {
	final SdkHttpTask owner;
	final Context context;
	final String url;

	SdkHttpThread(SdkHttpTask owner, Context context, String url) {		
		this.owner = owner;
		this.context = context;
		this.url = url;
	}
	
	@Override
	public final void run() {
		try {
			HttpResponse httpResponse;
			if (owner.hasParams)
				httpResponse = HttpHelper.executeRequest(context, url, owner.params, owner.timeout);
			else
				httpResponse = HttpHelper.executeRequest(context, url, owner.timeout);

			if (httpResponse != null) {
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					PluginHelper.logD("SdkHttpTask", " http status" + String.valueOf(statusCode));
					if (!owner.retried) {						
						owner.retried = true;						
						// The return below skips the final dismiss, leaving the dialog for the
						// retry thread to close.
						owner.startRequest(context, url);												
					} else {
						owner.listener.onError();
						SdkHttpTask.dismissDialog();
					}
					return;
				}

				HttpEntity httpEntity = httpResponse.getEntity();
				// With no entity or no content stream the listener hears nothing, though the
				// dialog is still dismissed.
				if (httpEntity != null) {
					InputStream inputStream = httpEntity.getContent();
					if (inputStream != null) {
						String response = SdkHttpTask.readStream(inputStream);						
						PluginHelper.logD("SdkHttpTask", "response:" + response);
						owner.listener.onResponse(response);						
					} 			
				}				
				
			} else {
				owner.listener.onError();
			}
			
		} catch (Exception e) {
			// An exception thrown by onResponse also lands here, so the listener then receives
			// onError as well.
			owner.listener.onError();	
			PluginHelper.logE("SdkHttpTask", "", e);
		}
		SdkHttpTask.dismissDialog();
	}
}
