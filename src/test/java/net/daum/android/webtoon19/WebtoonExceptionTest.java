/*
 * Checks that WebtoonException.isNetworkException sorts an exception into one of three codes by
 * its cause, with Spring REST client exceptions and java.net exceptions as causes.
 */
package net.daum.android.webtoon19;

import static org.junit.Assert.assertEquals;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

public class WebtoonExceptionTest {

	@Test
	public void causeDecidesBetweenGeneralNetworkAndAuthentication() {
		// Only 401 and 403 client errors give the authentication code; 404 and 500 further down
		// fall to the general code.
		assertEquals(WebtoonException.NETWORK_AUTHENTICATION_EXCEPTION,
				WebtoonException.isNetworkException(new WebtoonException(new HttpClientErrorException(HttpStatus.UNAUTHORIZED))));
		assertEquals(WebtoonException.NETWORK_AUTHENTICATION_EXCEPTION,
				WebtoonException.isNetworkException(new WebtoonException(new HttpClientErrorException(HttpStatus.FORBIDDEN))));
		assertEquals(WebtoonException.NETWORK_EXCEPTION, WebtoonException.isNetworkException(
				new WebtoonException(new ResourceAccessException("I/O error", new SocketTimeoutException()))));
		// UnknownHostException sits two levels down here, inside a plain RuntimeException, and
		// still counts as a network error, so the check looks past the immediate cause.
		assertEquals(WebtoonException.NETWORK_EXCEPTION,
				WebtoonException.isNetworkException(new WebtoonException(new RuntimeException(new UnknownHostException()))));
		assertEquals(WebtoonException.GENERAL_EXCEPTION,
				WebtoonException.isNetworkException(new WebtoonException(new HttpClientErrorException(HttpStatus.NOT_FOUND))));
		assertEquals(WebtoonException.GENERAL_EXCEPTION,
				WebtoonException.isNetworkException(new WebtoonException(new HttpServerErrorException(HttpStatus.INTERNAL_SERVER_ERROR))));
		// Passed directly rather than wrapped, a DataNotFoundException is general.
		assertEquals(WebtoonException.GENERAL_EXCEPTION, WebtoonException.isNetworkException(new DataNotFoundException("none")));
	}
}
