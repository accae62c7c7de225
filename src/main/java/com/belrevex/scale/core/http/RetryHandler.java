/*
 * Decides whether the HTTP client resends a request after an IOException, based on the attempt
 * count, the exception type and whether the request carries a body.
 */
package com.belrevex.scale.core.http;

import com.belrevex.scale.core.LogUtil;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler{

	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		// A count of 5 or more stops retrying, so counts 1 to 4 can still allow another try.
		if (executionCount >= 5) {
			return false;
		}
		// A missing server response is retried whatever the method, and an SSL handshake failure
		// never is. Any other IOException is retried only for requests without a body, which
		// excludes the POSTs made by HttpUtils.
		if (exception instanceof NoHttpResponseException) {
			LogUtil.info("HTTP", "retry times:" + executionCount);
			return true;
		}
		if (exception instanceof SSLHandshakeException) {
			return false;
		}
		HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
		boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
		if (idempotent) {
			return true;
		}
		return false;
	}

}
