/*
 * Sends form-encoded POST requests and turns the server's JSON reply into a payload string or an
 * ApiException. post checks connectivity first, encodes every parameter as UTF-8 form data and
 * runs the request through HttpExecutor. It keeps the body only on status 200. Every other outcome
 * leaves the body empty, which parseResponse reports as ApiException(-1). postKeyValues builds the
 * parameter map from two parallel arrays before calling post.
 */
package com.belrevex.scale.core.http;

import android.content.Context;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.exception.NetworkErrorException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * If UTF-8 decoding throws the encoding exception, the input is returned unchanged.
	 */
	public static String decode(String rawText) {
		String decoded = rawText;
		try {
			decoded = URLDecoder.decode(rawText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decoded;
	}

	public static String post(String url, Map<String, Object> params)
			throws NetworkErrorException, ApiException {
		Context ctx = MainApplication.getInstance();
		if (!NetworkUtils.isNetworkAvailable(ctx)) {
			LogUtil.info("HTTP", "network error");
			throw new NetworkErrorException();
		}
		LogUtil.info("HTTP", "post: url=" + url + " params= " + params);
		long begin = System.currentTimeMillis();
		String response = "";
		HttpPost post = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (params != null) {
			for (String key : params.keySet()) {
				// Null values are sent as empty strings; every other value is sent as its
				// toString().
				nvps.add(new BasicNameValuePair(key, params.get(key) == null ? ""
						: params.get(key).toString()));
			}
		}
		try {
			post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse httpResponse = HttpExecutor.execute(post);
			// A non-200 status and any caught exception both leave response as "", so the caller
			// sees ApiException(-1) rather than the transport error.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				response = EntityUtils.toString(httpResponse.getEntity());
			}			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (post != null) {
				// Aborting in finally releases the request's connection on every path, whether or
				// not the body was read.
				post.abort();
			}
		}
		long cost = System.currentTimeMillis() - begin;
		LogUtil.info("HTTP", "time:" + cost);
		LogUtil.info("HTTP", "response:" + response);
		return parseResponse(response);
	}

	public static String postKeyValues(String url, String[] keys,
			Object[] values) throws NetworkErrorException, ApiException {
		Map<String, Object> params = null;
		// If either array is null, params stays null and post sends an empty form without the
		// genus entry.
		if (keys != null && values != null) {
			if (keys.length != values.length) {
				throw new RuntimeException(
						"keys and values must have same size.");
			}
			params = new HashMap<String, Object>();
			// This entry goes in before the loop, so a caller key named genus overrides it.
			params.put("genus", "android");
			for (int i = 0; i < keys.length; i++) {
				params.put(keys[i], values[i]);
			}
		}
		return post(url, params);
	}

	public static String parseResponse(String response) throws ApiException {
		if (response == null || "".equals(response))
			throw new ApiException(-1);
		try {
			JSONObject root = new JSONObject(response);
			// A ret of 1 marks success: data is returned as a string, or null when it is absent or
			// JSON null. Otherwise code gives the error code, falling back to -1. A missing ret or
			// malformed JSON also ends in -1 through the catch.
			if (root.getInt("ret") == 1) {
				return !root.isNull("data") ? root.getString("data") : null;
			} else if (!root.isNull("code")){
				throw new ApiException(root.getInt("code"));
			} else {
				throw new ApiException(-1);
			}
		} catch (JSONException e) {
			throw new ApiException(-1);
		}
	}

}
