/*
 * Fluent base for request builders holding URL, headers and listener; T is the concrete builder
 * type, so each setter's unchecked cast returns the subclass for chaining.
 */
package com.mivodor.net.builder;

import com.mivodor.net.ResponseListener;
import com.mivodor.net.request.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class BaseRequestBuilder<T> implements RequestBuilder<T> {
	
	protected String url;
	
	protected Map<String, String> headers = new HashMap<String, String>();
	
	protected ResponseListener listener;
	
	@SuppressWarnings("unchecked")
	@Override
	public T setListener(ResponseListener listener) {
		this.listener = listener;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T setUrl(String url) {
		this.url = url;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T addHeader(String name, String value) {
		// Recreates the map if a subclass has set it to null.
		if(headers == null){
			headers = new HashMap<String, String>();
		}
		
		headers.put(name, value);
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T addHeaders(Map<String, String> headers) {
		if(headers == null){
			headers = new HashMap<String, String>();
		}
		
		// A null argument adds nothing; an existing header with the same name is overwritten by
		// the new value.
		this.headers.putAll(headers);
		
		return (T)this;
	}

	@Override
	public String getUrl(){
		return url;
	}
	
	@Override
	public ResponseListener getListener(){
		return listener;
	}
}
