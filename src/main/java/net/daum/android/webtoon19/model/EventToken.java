/*
 * Fetches a single token string from the server through the shared eventTokenRestClient. It logs
 * the token at debug level and wraps any RuntimeException in WebtoonException.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.EventTokenRestClient;
import net.daum.android.webtoon19.dao.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventToken implements Serializable{

    private static final transient Logger logger = LoggerFactory.getLogger(EventToken.class);
	private static final long serialVersionUID = 1297689091620918714L;

	@RestClient
	private static EventTokenRestClient eventTokenRestClient;

	/**
	 * 연결 타임아웃
	 */
	public static final transient int CONNECTION_TIMEOUT = 1000;
	
	/**
	 * 읽기 타임아웃
	 */
	public static final transient int READ_TIMEOUT = 1000;

	/*
	 * Network Requests
	 */
	public static String get() throws WebtoonException {
		try {
			// The token is returned unchanged, with no check for null or empty values.
			String token = eventTokenRestClient.get();
            logger.debug("get() : {}", token);
			return token;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
}
