/*
 * Adds the transaction-token cookie, read from TransactionToken on every request, to the Cookie
 * header before passing the request on. When a Cookie header is already present, such as one set
 * by the authentication interceptor, the token is appended as another value of that header;
 * otherwise the header is created. A blank token leaves the request unchanged.
 */
package net.daum.android.webtoon19.dao.httpInterceptor;

import java.io.IOException;

import net.daum.android.webtoon19.model.TransactionToken;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Http 요청 시 intercept되어 트랜잭션 토큰 Cookie를 헤더의 Cookie 값에 추가한다.
 *
 */
public class TransactionTokenHttpRequestInterceptor implements ClientHttpRequestInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(TransactionTokenHttpRequestInterceptor.class);

	private static final String COOKIE_HEADER_NAME = "Cookie";

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {

		final String transactionTokenCookie = TransactionToken.getCookie();
		
		logger.debug("트랜잭션 토큰 HTTP 요청 intercept 시작합니다.");
		
		if (StringUtils.isNotBlank(transactionTokenCookie)) {
			if (request.getHeaders().containsKey(COOKIE_HEADER_NAME)) {
				// get returns the header's live value list, so adding to it changes the request in
				// place and keeps any login cookie value already there.
				request.getHeaders().get(COOKIE_HEADER_NAME).add(transactionTokenCookie);
				logger.debug("\tintercept에서 쿠키를 추가합니다.");
			} else {
				request.getHeaders().add(COOKIE_HEADER_NAME, transactionTokenCookie);
				logger.debug("\tintercept에서 쿠키를 설정합니다.");
			}
		}
		
		logger.debug("트랜잭션 토큰 HTTP 요청 intercept 종료합니다.");
		return execution.execute(request, body);
	}

}
