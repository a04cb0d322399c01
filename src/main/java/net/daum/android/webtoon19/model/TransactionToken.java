/*
 * Holds the transaction token used when voting and sharing, and one process-wide cookie string
 * kept in a static field. The two fetch methods clear that cookie, ask the REST client for a
 * token, and on a runtime failure clear it again and return null instead of throwing. setCookie
 * scans cookies handed to it and keeps the first one with the vote prefix, and getCookie reads it
 * back.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.List;

import net.daum.android.webtoon19.dao.RestClient;
import net.daum.android.webtoon19.dao.TransactionTokenRestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionToken implements Serializable {

	private static final long serialVersionUID = 5164274454144080320L;
	private static final transient Logger logger = LoggerFactory.getLogger(TransactionToken.class);

	@RestClient private static TransactionTokenRestClient transactionTokenRestClient;

	public String token;

	/**
	 * Static and volatile, so every thread sees the latest value. It holds either the empty string
	 * after a clear, or a whole cookie string that still includes its "VOTE=" prefix.
	 */
	private static transient volatile String transactionTokenCookie;
	private static final transient String TRANSACTION_TOKEN_COOKIE_PREFIX = "VOTE=";
	private static final transient String EMPTY_STRING = "";

	/**
	 * Clears the cookie before the request, so a value from an earlier call is not left behind.
	 * Any RuntimeException from the client is logged, the cookie is cleared again, and null is
	 * returned, so callers must check for null.
	 */
	public static TransactionToken getAndSetCookie() {
		logger.debug("트랜잭션 토큰 조회를 시작합니다.");
		try {
			clearCookie();
			return transactionTokenRestClient.get().data;
		} catch (RuntimeException re) {
			logger.debug("\t트랜잭션 토큰을 조회하는 중 예외가 발생했습니다.", re);
			clearCookie();
			return null;
		} finally {
			logger.debug("트랜잭션 토큰 조회를 종료합니다.");
		}
	}

	public static String getAndSetShareCountCookie() {
		logger.debug("공유 카운트 트랜잭션 토큰 조회를 시작합니다.");
		try {
			clearCookie();
			return transactionTokenRestClient.getShareCountCookie().data;
		} catch (RuntimeException re) {
			logger.debug("\t공유 카운트 트랜잭션 토큰을 조회하는 중 예외가 발생했습니다.", re);
			clearCookie();
			return null;
		} finally {
			logger.debug("공유 카운트 트랜잭션 토큰 조회를 종료합니다.");
		}
	}

	public static void clearCookie() {
		transactionTokenCookie = EMPTY_STRING;
	}

	public static String getCookie() {
		return transactionTokenCookie;
	}

	/**
	 * A null or empty list leaves the current cookie unchanged. Otherwise the first entry that
	 * starts with the prefix is stored whole, and later matches are ignored; if none match, the
	 * earlier value stays.
	 */
	public static void setCookie(List<String> cookies) {
		logger.debug("트랜잭션 쿠키 설정을 시작합니다.");
		if (cookies == null || cookies.isEmpty()) {
			logger.debug("\t쿠키를 찾을 수 없습니다.");
			return;
		}
		for (String cookie : cookies) {
			if (cookie.startsWith(TRANSACTION_TOKEN_COOKIE_PREFIX)) {
				logger.debug("\t쿠키를 설정합니다.");
				transactionTokenCookie = cookie;
				break;
			}
		}
		logger.debug("트랜잭션 쿠키 설정을 종료합니다.");
	}
}
