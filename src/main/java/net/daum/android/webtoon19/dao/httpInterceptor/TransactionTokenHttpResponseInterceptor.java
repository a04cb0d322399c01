package net.daum.android.webtoon19.dao.httpInterceptor;

import java.io.IOException;

import net.daum.android.webtoon19.model.TransactionToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Http 응답 시 intercept되어 Set-Cookie 헤더의 트랜잭션 토큰 Cookie를 저장한다.
 * TransactionTokenHttpRequestInterceptor sends the stored cookie with later requests.
 */
public class TransactionTokenHttpResponseInterceptor implements ClientHttpRequestInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(TransactionTokenHttpResponseInterceptor.class);

	private static final String SET_COOKIE_HEADER_NAME = "Set-Cookie";

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {

		ClientHttpResponse response = execution.execute(request, body);

		logger.debug("트랜잭션 토큰 HTTP 응답 intercept 시작합니다.");
		// TransactionToken keeps the first "VOTE=" cookie and ignores the others.
		TransactionToken.setCookie(response.getHeaders().get(SET_COOKIE_HEADER_NAME));
		logger.debug("트랜잭션 토큰 HTTP 응답 intercept 종료합니다.");

		return response;
	}

}
