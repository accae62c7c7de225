package com.belrevex.scale.core.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Runs the app's HTTP requests on one shared client. Only plain http is registered, and the JVM
 * proxy properties (http.proxyHost, http.proxyPort) are honoured.
 */
public class HttpExecutor {

	private static final HttpClient client = HttpClientBuilder.create()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.setRetryHandler(new RetryHandler())
			.useSystemProperties()
			.build();

	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}
}
