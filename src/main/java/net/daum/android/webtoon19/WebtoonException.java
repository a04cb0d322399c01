package net.daum.android.webtoon19;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

/**
 * 웹툰 앱의 공통 예외. Model finders wrap every runtime failure of a request in it.
 */
public class WebtoonException extends Exception {

	private static final long serialVersionUID = -3206548373370446371L;

	/**
	 * ExceptionDialogFragment picks its dialog by these values.
	 */
	public static final int GENERAL_EXCEPTION = 0;
	public static final int NETWORK_EXCEPTION = 1;
	public static final int NETWORK_AUTHENTICATION_EXCEPTION = 2;

	public WebtoonException() {
		super();
	}

	public WebtoonException(String detailMessage) {
		super(detailMessage);
	}

	public WebtoonException(Throwable throwable) {
		super(throwable);
	}

	public WebtoonException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Walks the cause chain. 0: 일반 예외, 1: 네트워크 예외 (I/O failure, unreachable host, timeout),
	 * 2: 네트워크 인증 예외 (HTTP 401 or 403).
	 */
	public static int isNetworkException(Throwable throwable) {
		Throwable current = throwable;
		int depth = 0;
		while (current != null && depth < 20) {
			if (current instanceof HttpStatusCodeException) {
				HttpStatus statusCode = ((HttpStatusCodeException) current).getStatusCode();
				if (statusCode == HttpStatus.UNAUTHORIZED || statusCode == HttpStatus.FORBIDDEN) {
					return NETWORK_AUTHENTICATION_EXCEPTION;
				}
			}
			if (current instanceof ResourceAccessException || current instanceof IOException) {
				return NETWORK_EXCEPTION;
			}
			if (current.getCause() == current) {
				break;
			}
			current = current.getCause();
			depth++;
		}
		return GENERAL_EXCEPTION;
	}
}
