package net.daum.android.webtoon19;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * Global 영역 Preferences
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface GlobalSettings {

	/**
	 * 모바일 네트워크 사용여부
	 */
	@DefaultBoolean(false)
	boolean usingMobileNetwork();

	/**
	 * 내 서재의 알람기능 사용여부 캐비넷의 알람 기능 설정
	 */
	@DefaultBoolean(false)
	boolean sendingCabinetNotification();

	/**
	 * 추천 콘텐츠 알람 기능
	 */
	@DefaultBoolean(true)
	boolean sendingRecommendContentNotification();

	/**
	 * 디바이스 토큰 저장
	 */
	@DefaultString("")
	String deviceToken();

	/**
	 * 게시물의 마지막(최신) ID 값을 저장
	 */
	@DefaultLong(0)
	long lastSeenNoticeArticleId();

	/**
	 * 이벤트 팝업을 계속 보여줄지 설정
	 */
	@DefaultBoolean(true)
	boolean showingEventAgain();

	/**
	 * 마지막에 표시된 이벤트의 Web URL을 지정
	 */
	String lastSeenEventUrl();

	/**
	 * 새로운 이벤트 팝업이 실행되었는지 여부 일회성 이벤트
	 */
	@DefaultBoolean(false)
	boolean eventAlreadyShown();

	/**
	 * 자동 스크롤 기능 여부
	 */
	@DefaultBoolean(true)
	boolean autoScroll();

	/**
	 * 자동 저장 기능
	 */
	@DefaultBoolean(false)
	boolean savingPosition();

	/**
	 * 멀티 뷰어 안내 팝업 노출 여부
	 */
	@DefaultBoolean(false)
	boolean multiViewerGuideShown();

	/**
	 * 채팅 뷰어 안내 팝업 노출 여부
	 */
	@DefaultBoolean(false)
	boolean chattingViewerGuideShown();

	/**
	 * 멀티 뷰어 사운드 설정
	 */
	@DefaultBoolean(false)
	boolean usingMultiViewerSoundEffect();

	/**
	 * 멀티 뷰어 진동 설정
	 */
	@DefaultBoolean(false)
	boolean usingMultiViewerVibrationEffect();

	/**
	 * 야간모드 사용 설정
	 */
	@DefaultBoolean(false)
	boolean usingNightMode();

	/**
	 * 야간 Notification 설정
	 */
	@DefaultBoolean(true)
	boolean sendingNightNotification();

	/**
	 * 이미지 밝기 설정 값
	 */
	@DefaultInt(80)
	int viewerBrightness();

	/**
	 * 세로 당겨서 확대
	 */
	@DefaultBoolean(true)
	boolean scalable();

	/**
	 * 개발자 모드 사용
	 */
	@DefaultBoolean(false)
	boolean isDev();

	/**
	 * Defaults to 0 until written. Every method name here is the preference key used by
	 * GlobalSettings_, so renaming a method loses its stored value.
	 */
	@DefaultInt(0)
	int webtoonShopVersion();

	/**
	 * 프로모션 정액권
	 */
	@DefaultBoolean(false)
	boolean isEnableValuePotion();
}
