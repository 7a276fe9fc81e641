/*
 * Lazily created singleton that turns each GET or POST request into a new HttpRequestTask and
 * queues it on one shared TaskExecutor.
 */
package com.mivodor.net;

import com.mivodor.net.request.GetRequest;
import com.mivodor.net.request.PostRequest;
import com.mivodor.net.task.HttpRequestTask;

public class RequestManager {

	private static volatile RequestManager instance;
	private TaskExecutor taskExecutor;
	
	private RequestManager(){
		taskExecutor = new TaskExecutor();
	}
	
	public static RequestManager getInstance(){
		// Double-checked locking; the volatile field makes a fully built instance visible to other
		// threads.
		if(instance == null){
			synchronized (RequestManager.class) {
				if(instance == null){
					instance = new RequestManager();
				}
			}
		}
		return instance;
	}
	
	public void submitGet(GetRequest request){
		HttpRequestTask task = new HttpRequestTask();
		task.setGetRequest(request);
		taskExecutor.execute(task);
	}
	
	public void submitPost(PostRequest request){
		HttpRequestTask task = new HttpRequestTask();
		task.setPostRequest(request);
		taskExecutor.execute(task);
	}
}
