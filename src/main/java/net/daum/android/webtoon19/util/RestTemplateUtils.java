/*
 * Sets connect and read timeouts on a RestTemplate by installing a new
 * SimpleClientHttpRequestFactory; setDefaultTimeout uses 5 s to connect and 6 s to read.
 */
package net.daum.android.webtoon19.util;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class RestTemplateUtils {

	public static final int DEFAULT_CONNECTION_TIMEOUT = 5 * 1000; // 기본 connection timeout은 5초로 한다.
	public static final int DEFAULT_READ_TIMEOUT = 6 * 1000; // 기본 read timeout은 6초로 한다.

	public static void setDefaultTimeout(RestTemplate restTemplate) {
		setTimeout(restTemplate, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_READ_TIMEOUT);
	}

	public static void setTimeout(RestTemplate restTemplate, int connectionTimeout, int readTimeout) {
		final SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
		factory.setReadTimeout(readTimeout);
		factory.setConnectTimeout(connectionTimeout);
		// Any request factory already set on the template is replaced, so its earlier settings are
		// lost.
		restTemplate.setRequestFactory(factory);
	}
	
}
