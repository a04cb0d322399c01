// Stand-in for the mobile login library: base of the login actors that talk to the login server.
package net.daum.mf.login.impl.actor;

import net.daum.mf.common.net.WebClient;

public abstract class LoginActor {

	public static final String DEFAULT_ENCODING = "UTF-8";

	/** JSON keys of the login server's answers. */
	public static final String KEY_RESULT_CODE = "status";
	public static final String KEY_LOGIN_ID = "loginId";
	public static final String KEY_DAUM_ID = "daumId";
	public static final String KEY_AUTH_TOKEN = "token";

	protected WebClient _webClient;

	/** The action number reported in LoginClientResult.getLoginAction(). */
	public abstract int getLoginActionType();

	protected void setKeepAliveIfNeeded(WebClient webClient, boolean keepAlive) {
		webClient.setKeepAlive(keepAlive);
	}
}
