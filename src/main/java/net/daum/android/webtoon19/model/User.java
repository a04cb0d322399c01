/*
 * Fetches the current user's profile and login flags from the user REST client, turning any
 * runtime failure into a checked WebtoonException.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.RestClient;
import net.daum.android.webtoon19.dao.UserRestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class User implements Serializable {

	private static final long serialVersionUID = -7931945161206383852L;
	private static final transient Logger logger = LoggerFactory.getLogger(User.class);

	public static final transient int ADULT_AGE = 19;

	@RestClient private static UserRestClient userRestClient;

	public String daumName;
	public int age;
	public String gender;
	public boolean isLogin;
	public boolean isAdult;
	public boolean isIdentified;
	public boolean nameCheck;

	/**
	 * Returns whatever the response's data field holds. Network or parsing runtime errors come
	 * back wrapped, so callers handle only the checked exception.
	 */
	public static User find() throws WebtoonException {
		try {
			return userRestClient.find().data;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
}
