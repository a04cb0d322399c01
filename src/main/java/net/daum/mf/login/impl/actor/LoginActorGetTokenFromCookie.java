/*
 * Exchanges the stored login cookies for an auth token by posting them to a cookie-auth endpoint
 * for the requested service. doGetToken splits the cookie string into name/value pairs and sends
 * them as form parameters along with the raw cookie string. If the post fails it retries once with
 * keep-alive on, then parses the JSON reply into a LoginClientResult. The process-wide
 * http.keepAlive property is forced to false for the call. Success requires a result code that
 * contains "200 OK"; any other reply becomes an error result.
 */
package net.daum.mf.login.impl.actor;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import net.daum.mf.common.net.HttpProtocolUtils;
import net.daum.mf.common.net.WebClient;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.util.LoginCookieUtils;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그인 쿠키로 인증 토큰을 요청한다.
 */
public class LoginActorGetTokenFromCookie extends LoginActor {
	/**
	 * The %s placeholder takes the service value from the request header map; a missing service
	 * formats as "null".
	 */
	private static final String AUTH_URI = "https://logins.daum.net/accounts/cookieauthtoken.do?url=http://(*)%s";


	public LoginClientResult doGetToken(Context context, Map<String, String> requestHeader) {
		// Code 2 with a generic retry message is what any reply gets when it arrives but lacks the
		// success marker.
		int errorCode = 2;
		String errorTitle = null;
		String errorMsg = "\ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.";
		
		String service = requestHeader.get("service") ;
		
		// 컬렉션 준비 
		ArrayList<Header> headerList = new ArrayList<Header>();
		String cookies = LoginCookieUtils.getLoginCookies() ;
		String[] values = Pattern.compile("[;]").split(cookies);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Entries without an '=' are skipped. Kept pairs go both into the POST parameters and into
		// the headers later attached to a successful result.
		for (String v : values){
			String[] row = Pattern.compile("[=]").split(v);
			if (row.length > 1){
				String name = row[0].trim();
				String val = row[1].trim();
				
				params.add(new BasicNameValuePair(name, val));
				headerList.add(new SimpleHeader(name, val));
			}
		}
		
		// keep alive 옵션 처음엔 false
		String keepAlivePrev = System.getProperty("http.keepAlive");
		// The previous value is restored only when it was non-empty, on both the network-error
		// path and the response path.
		System.setProperty("http.keepAlive", "false");
		
		// WebClient 생성 
		_webClient = new WebClient();
		setKeepAliveIfNeeded(_webClient, false);
		_webClient.setUserAgent(HttpProtocolUtils.getUserAgent(context, service));
		
		// 네트워크 접속 
		String resultStr = null;
		boolean isNetworkError = false;
		try {
			String requestUrl = String.format(AUTH_URI, service);
			// After a failed first post, this client retries once with keep-alive on; only a
			// second failure sets network error code 5.
			if (_webClient.requestPost(requestUrl, params, cookies) == false) {
				// 실패하면 keep alive 를 켜고 재시도 
				setKeepAliveIfNeeded(_webClient, true);
				
				if (_webClient.requestPost(requestUrl, params, cookies) == false) {
					// 네트워크 실패 
					errorCode = 5;
					errorMsg = "\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0\uc774 \ubd88\uc548\uc815\ud569\ub2c8\ub2e4. \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.";
					isNetworkError = true;
				}
			}
		} catch (SSLException e) {
			// SSL 오류: 시스템 시간 확인을 안내한다.
			errorCode = 6;
			errorMsg = "\uc798\ubabb\ub41c \uc694\uccad\uc785\ub2c8\ub2e4. \uc2dc\uc2a4\ud15c \uc2dc\uac04\uc744 \ud655\uc778\ud558\uc138\uc694.";
			isNetworkError = true;
		} 

		// Network and SSL failures return here with the code set above, before any body is read.
		if (isNetworkError) {
			if (TextUtils.isEmpty(keepAlivePrev) == false) {
				System.setProperty("http.keepAlive", keepAlivePrev);
			}
			return LoginClientResult.getErrorResult(getLoginActionType(), errorCode, errorMsg, null) ;
		}
		
		// 결과 처리 
		resultStr = _webClient.getContentString(DEFAULT_ENCODING);
		JSONObject parent = null;
		try {
			if (resultStr == null) {
				resultStr = "";
			}
			// A null, empty or malformed body becomes an empty object. Every optString below then
			// yields "", so the result falls through to error code 2.
			parent = new JSONObject(resultStr);
		} catch (JSONException jsone) {
			parent = new JSONObject();
		}
		// 원복 
		if (TextUtils.isEmpty(keepAlivePrev) == false) {
			System.setProperty("http.keepAlive", keepAlivePrev);
		}
		
		// 서버의 result 값이 표준 포맷이 아님. 
		String resultStatus = parent.optString(KEY_RESULT_CODE);
		String loginId = parent.optString(KEY_LOGIN_ID);
		String daumId = parent.optString(KEY_DAUM_ID);
		
		// The match is by substring, so a value such as "HTTP 200 OK" also counts as success.
		if (resultStatus.contains("200 OK")) {
			errorCode = 0;
			errorMsg = null;
		}
		
		if (errorCode == 0) {
			LoginClientResult result = new LoginClientResult();
			result.setLoginAction(getLoginActionType());
			if (headerList.isEmpty() == false) {
				result.setLoginCookies(headerList);
			}
			// 연동 계정의 경우 present 된다. 
			if (daumId != null && TextUtils.isEmpty(daumId) == false) {
				result.setAssociatedDaumId(daumId);
			}
			result.setLoginId(loginId);
			result.setToken(parent.optString(KEY_AUTH_TOKEN));
			
			_webClient.cancel();
			
			return result;
			
		} else {
			_webClient.cancel();
			
			return LoginClientResult.getErrorResult(getLoginActionType(), errorCode, errorTitle, errorMsg, null, null) ;
		}
	}

	
	@Override
	public int getLoginActionType() {
		return 5;
	}

	// -------------------------------------------------
	private static class SimpleHeader implements Header {
		private String _name;
		private String _value;
		
		public SimpleHeader(String name, String value) {
			_name = name;
			_value = value;
		}

		@Override
		public String getName() {
			return _name;
		}

		@Override
		public String getValue() {
			return _value;
		}

		@Override
		public HeaderElement[] getElements() throws ParseException {
			// Carries only a name and a value and exposes no parsed header elements.
			return new HeaderElement[0];
		}
	}
}
