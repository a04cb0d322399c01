/*
 * Wraps the mobile login library: it checks the login status, starts the library's login screen
 * when the user is logged out, and pulls the PROF value out of the login cookie string.
 */
package net.daum.android.webtoon19.util;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.util.LoginCookieUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginFormUtils {
    private static final Logger logger = LoggerFactory.getLogger(LoginFormUtils.class);
	
    /**
     * Same as the three-argument form with finishAfterLogin set to false.
     */
    public static boolean isLoggedInOrShow(final Activity activity, final LoginListener loginExListener) {
    	return isLoggedInOrShow(activity, loginExListener, false);
    }
    
    /**
     * Returns true only if the user is already logged in. When logged out, it starts the login
     * activity and returns false right away, so the outcome arrives through the listener. A
     * RuntimeException from the library is logged and gives false.
     */
    public static boolean isLoggedInOrShow(final Activity activity, final LoginListener loginExListener, final boolean finishAfterLogin) {		
        boolean loggedIn = false;
		try{
			MobileLoginLibrary loginEx = MobileLoginLibrary.getInstance();
			LoginStatus loginStatus = loginEx.getLoginStatus();
	        if (loginStatus.isLoggedIn() == false) {
	        	loginEx.startSimpleLoginActivity(activity, loginExListener, finishAfterLogin);
	        } else {
	        	loggedIn = true;
	        }
		}catch(RuntimeException ignore){
			logger.debug("load를 실행하던 중 예외가 발생했습니다.", ignore);
		}
        return loggedIn;
    }
    
    public static String getLoginCookieStringForWeb() {
    	String loginCookieStr =  LoginCookieUtils.getLoginCookies();
    	
    	// The non-greedy group stops at the first semicolon. For example, A=1; PROF=abc; B=2 gives
    	// abc. A PROF value with no trailing semicolon is not matched, and the method returns
    	// null.
    	Pattern pat = Pattern.compile("PROF=(.*?);");
		Matcher match = pat.matcher(loginCookieStr);
		
		String profValue = null;
		if (match.find()) {
			profValue = match.group(1);
		}
		return profValue;
    }
}
