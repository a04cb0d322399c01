package net.daum.android.webtoon19.service;

import android.content.Context;
import android.content.Intent;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.model.User;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 로그인한 사용자 정보 서비스. Keeps the signed-in user's data in memory until logout.
 */
@EBean(scope = EBean.Scope.Singleton)
public class UserService {

	private static final Logger logger = LoggerFactory.getLogger(UserService.class);

	public static final String INTENT_ACTION_FIND_FROM_SERVER_AND_SET_CACHE = "net.daum.android.webtoon19.service.UserService.findFromServerAndSetCache";

	@RootContext
	protected Context context;

	private volatile User cachedUser;

	/**
	 * Returns the cached user. With no cache, the user is fetched from the server, which answers a
	 * guest too (isLogin false, not adult), and cached first. Null when the fetch fails.
	 */
	public User find() {
		User user = cachedUser;
		if (user == null) {
			try {
				user = User.find();
				cachedUser = user;
			} catch (WebtoonException e) {
				logger.debug("사용자 정보를 조회하던 중 예외가 발생했습니다.", e);
			}
		}
		return user;
	}

	/**
	 * Fetches the user from the server, caches it and broadcasts
	 * INTENT_ACTION_FIND_FROM_SERVER_AND_SET_CACHE. A failed fetch keeps the old cache and sends
	 * nothing.
	 */
	@Background
	public void findFromServerAndSetCache() {
		try {
			cachedUser = User.find();
			logger.debug("사용자 정보를 캐시했습니다. user : {}", cachedUser);
			context.sendBroadcast(new Intent(INTENT_ACTION_FIND_FROM_SERVER_AND_SET_CACHE));
		} catch (WebtoonException e) {
			logger.debug("사용자 정보를 조회하던 중 예외가 발생했습니다.", e);
		}
	}

	public void clear() {
		cachedUser = null;
	}

	/**
	 * True when the user has passed the real-name check.
	 */
	public boolean validateCheckingRealName() {
		User user = find();
		return user != null && user.nameCheck;
	}
}
