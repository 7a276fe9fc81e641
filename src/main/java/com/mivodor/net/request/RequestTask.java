package com.mivodor.net.request;

/**
 * A request run by TaskExecutor: execute() off the main thread, notifyResult() on it.
 */
public interface RequestTask {

	void execute();

	void setGetRequest(GetRequest request);

	void setPostRequest(PostRequest request);

	void notifyResult();
}
