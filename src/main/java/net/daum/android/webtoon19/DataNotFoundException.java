/*
 * Exception type for a lookup that found no result; each constructor passes its message and cause
 * unchanged to WebtoonException.
 */
package net.daum.android.webtoon19;

/**
 * 조회된 결과가 없는 경우 발생되는 Exception
 */
public class DataNotFoundException extends WebtoonException {

	private static final long serialVersionUID = 8683761988840054726L;

	public DataNotFoundException() {
		super();
	}

	public DataNotFoundException(String detailMessage) {
		super(detailMessage);
	}

	public DataNotFoundException(Throwable throwable) {
		super(throwable);
	}

	public DataNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
