package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.PushRestClient;
import net.daum.android.webtoon19.dao.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Push implements Serializable {
	private static final long serialVersionUID = -1159847012417937938L;
	private static final transient Logger logger = LoggerFactory.getLogger(Push.class);
	@RestClient
	private static PushRestClient pushRestClient;
	private static final transient String SUCCESS_RESULT_CODE = "success";

	/**
	 * Values meant for the on/off string arguments of onOff.
	 */
	public static final transient String PUSH_ON = "on";
	public static final transient String PUSH_OFF = "off";
	
	public int id;
	public User contentUser;
	public String serviceCode;
	public String serviceStatus;
	public String targetType;
	
	/**
	 * Changes only the main setting; the second overload sets main, recommendation and night
	 * pushes together.
	 */
	public static Push onOff(String deviceToken, String onOff) throws WebtoonException {
		try {
			// Returns only the data of the response, which may be null.
			return pushRestClient.modifyOnOffStatus(deviceToken, onOff).data;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
	
	public static Push onOff(String deviceToken, String pushOnOff, String recommendOnOff, String nightPushOnOff) throws WebtoonException {
		try {
			return pushRestClient.modifyOnOffStatus(deviceToken, pushOnOff, recommendOnOff, nightPushOnOff).data;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
}
