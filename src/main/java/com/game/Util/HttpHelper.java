package com.game.Util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Runs one HTTP exchange and hands back the answer as an Apache HttpResponse with its body read
 * in full. The connection is the platform's own: the Apache client's socket factories clash with
 * the older org.apache.http classes that Android ships.
 */
final class HttpHelper {

	static HttpResponse executeRequest(Context context, String url, List<NameValuePair> params, int timeout) throws IOException {
		// The context goes unused. Params are form-encoded in UTF-8: a=1 and b="x y" give
		// a=1&b=x+y. An empty list still makes a POST.
		return execute(url, URLEncodedUtils.format(params, StandardCharsets.UTF_8), timeout);
	}

	static HttpResponse executeRequest(Context context, String url, int timeout) throws IOException {
		return execute(url, null, timeout);
	}

	/**
	 * A form makes the request a form-encoded POST; without one it is a GET.
	 */
	private static HttpResponse execute(String url, String form, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The timeout, in milliseconds, applies separately to connecting and to each read.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try {
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = conn.getResponseCode();
			HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, conn.getResponseMessage());
			// From 400 on, the body is the error stream, which may be null; getInputStream would
			// throw there.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				try (in) {
					response.setEntity(new ByteArrayEntity(in.readAllBytes()));
				}
			}
			return response;
		} finally {
			// Runs even when writing or reading throws; the body is already copied into memory.
			conn.disconnect();
		}
	}
}
