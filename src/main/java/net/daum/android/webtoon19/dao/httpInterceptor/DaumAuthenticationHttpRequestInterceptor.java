/*
 * Adds the Daum login cookies to each outgoing HTTP request when the mobile login library reports
 * a logged-in user, then passes the request on. Login state is read fresh from the
 * MobileLoginLibrary singleton on every call, so logging in or out affects the next request
 * without rebuilding the client.
 */
package net.daum.android.webtoon19.dao.httpInterceptor;

import java.io.IOException;

import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.util.LoginCookieUtils;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * 다음 모바일 계정 인증의 방법별 처리를 위해 Http 요청 시 intercept되어 처리된다.
 * 모바일 계정 관련 Cookie를 헤더 값에 Cookie 값으로 필요한 경우 추가한다.
 *
 */
public class DaumAuthenticationHttpRequestInterceptor implements ClientHttpRequestInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(DaumAuthenticationHttpRequestInterceptor.class);

	private static final String COOKIE_HEADER_NAME = "Cookie";

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {

		try {
			final MobileLoginLibrary loginLibrary = MobileLoginLibrary.getInstance();
			LoginStatus loginStatus = loginLibrary.getLoginStatus();
			boolean isLoggedIn = loginStatus.isLoggedIn();
			
			logger.debug("intercept가 호출되었습니다. request : {}, isLoggedIn : {}, request.getURI() : {}", request, isLoggedIn, request.getURI());
			// For a logged-out user, or a blank cookie string, the request goes on with no Cookie
			// header added here.
			if (isLoggedIn) {
				final String cookiesString = LoginCookieUtils.getLoginCookies();
				if (StringUtils.isNotBlank(cookiesString)) {
					request.getHeaders().add(COOKIE_HEADER_NAME, cookiesString);
					logger.debug("intercept에서 쿠키를 설정합니다.");
				} else {
					logger.debug("intercept에서 쿠키를 설정하려고 했지만, 쿠키에 설정할 문자열이 비었습니다. 로그인 처리가 제대로 안 된 것일 수 있습니다. 반드시 확인해야 합니다. cookieString : {}", cookiesString);
				}
			}
		} catch (RuntimeException ignore) {
			// Any RuntimeException while reading login state only skips the cookie; the request is
			// still executed below.
			logger.debug("intercept를 실행하던 중 예외가 발생했습니다.", ignore);
		}
		
		return execution.execute(request, body);
	}

}
