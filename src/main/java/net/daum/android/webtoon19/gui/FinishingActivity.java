/*
 * Has no screen of its own: on creation it removes the auth cookie if the user is logged in
 * without auto-login. It then resets the eventAlreadyShown preference and finishes at once.
 */
package net.daum.android.webtoon19.gui;

import android.app.Activity;
import android.os.Bundle;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.util.LoginCookieUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity
public class FinishingActivity extends Activity {

	@Pref
	protected GlobalSettings_ settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MobileLoginLibrary mml = MobileLoginLibrary.getInstance();
        LoginStatus ls = mml.getLoginStatus();
        
        // 자동로그인이 지정되어있지 않다면
        if (ls.isAutoLogin() == false) {
            // 만약 로그인 된 상태라면
            if (ls.isLoggedIn() == true) {
                // 인증 쿠키를 제거한다.
                LoginCookieUtils.removeAuthCookie();
            }
        }
        
        // False is written every time, whatever the login state was.
        settings.eventAlreadyShown().put(false);
        finish();
    }
}
