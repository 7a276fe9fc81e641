/*
 * Runs each RequestTask's execute on a pool of at most four threads, then its notifyResult on the
 * main thread through AsyncTask; further tasks wait in the pool's queue.
 */
package com.mivodor.net;

import android.os.AsyncTask;

import com.mivodor.net.request.RequestTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	private ExecutorService executor;

	public TaskExecutor() {
		executor = Executors.newFixedThreadPool(4);
	}

	public void execute(final RequestTask task) {

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				task.execute();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				task.notifyResult();
			}
		  
		};
		
		// AsyncTask expects this call to be made on the main thread.
		asyncTask.executeOnExecutor(executor);
	}
}
