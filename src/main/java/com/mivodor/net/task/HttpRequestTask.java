/*
 * Performs one HTTP GET or POST with HttpURLConnection and holds either the response text or an
 * error until notifyResult passes it to the listener. A setter stores the request and takes its
 * listener; execute, run on a worker thread, creates a fresh RequestError and fills result or
 * error plus the failed flag; notifyResult, run afterwards, reads them. Both requests use a
 * 15-second connect and 5-second read timeout.
 */
package com.mivodor.net.task;

import com.mivodor.net.ResponseListener;
import com.mivodor.net.request.GetRequest;
import com.mivodor.net.request.PostRequest;
import com.mivodor.net.request.RequestTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpRequestTask implements RequestTask {

	private ResponseListener listener;
	
	private GetRequest getRequest;
	
	private PostRequest postRequest;
	
	/**
	 * Created only in execute, before either request method writes to it.
	 */
	RequestError error;
	
	private String result;
	
	private boolean failed = false;

	public HttpRequestTask(){
		listener = null;
		failed = false;
	}
	
	private void executeGet(){
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		String requestUrl = getRequest.getUrl();
		try {
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(5 * 1000);
			int code = conn.getResponseCode();
			// Code 4 is set for 404, 7 for any other status besides 200, 5 for a malformed URL and
			// 6 for other I/O failures; only 200 fills result.
			switch (code) {
			case HttpURLConnection.HTTP_OK:
				
				InputStream is =conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				reader = new BufferedReader(isr);
				result = "";
				String line = null;
				// Lines are joined with their breaks removed, so a body of a and b on two lines
				// gives ab.
				while((line = reader.readLine()) != null){
					result += line;
				}
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				error.setCode(4);
				error.setMessage("资源没有找到");
				failed = true;
				break;
			default:
				error.setCode(7);
				error.setMessage("服务器错误");
				failed = true;
				break;
			}
			
		} catch (MalformedURLException e) {
			error.setCode(5);
			error.setMessage("url无效");
			failed = true;
		} catch (IOException e) {
			error.setCode(6);
			error.setMessage("网络错误");
			failed = true;
		} finally{
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	private void executePost(){
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		PrintWriter pw = null;
		String requestUrl = postRequest.getUrl();
		String body = postRequest.getBody();
		try {
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(5 * 1000);
			
			// The body is written with the platform default charset; flushing before
			// getResponseCode makes sure it is sent before the status is read.
			pw = new PrintWriter(conn.getOutputStream());
			pw.write(body);
			pw.flush();
			int code = conn.getResponseCode();
			switch (code) {
			case HttpURLConnection.HTTP_OK:
				InputStream is =conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				reader = new BufferedReader(isr);
				result = "";
				String line = null;
				while((line = reader.readLine()) != null){
					result += line;
				}
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				error.setCode(4);
				error.setMessage("资源没有找到");
				failed = true;
				break;
			default:
				error.setCode(7);
				error.setMessage("服务器错误");
				failed = true;
				break;
			}
			
		} catch (MalformedURLException e) {
			error.setCode(5);
			error.setMessage("url无效");
			failed = true;
		} catch (IOException e) {
			error.setCode(6);
			error.setMessage("网络错误");
			failed = true;
		} finally{
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			if(pw != null){
				pw.close();
			}
		}
	}

	@Override
	public void execute() {		
		error = new RequestError();
		
		// When both requests are set, POST runs first and GET second, and the GET outcome
		// overwrites result; failed stays true if either failed.
		if (postRequest != null) {
			executePost();
		}
		if (getRequest != null) {
			executeGet();
		}
	}

	@Override
	public void setGetRequest(GetRequest request) {
		getRequest = request;
		// The listener of the most recently set request is the one notified.
		if (request != null) {
			listener = request.getListener();
		}
	}

	@Override
	public void setPostRequest(PostRequest request) {
		postRequest = request;
		if (request != null) {
			listener = request.getListener();
		}
	}
	
	@Override
	public void notifyResult() {
		// If neither request was set, result stays null and no callback is made.
		if (failed) {
			if (listener != null) {
				listener.onError(error);
			}
		} else {
			if (listener != null) {
				// An empty successful body is passed on as it is.
				if (result != null) {
					listener.onResponse(result);
				}
			}
		}
	}
}
