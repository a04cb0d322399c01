/*
 * onCreate runs on the main thread and sets things up in order: logging, the dev flag and version,
 * the REST client manager with its model classes, three image loaders, then the login, push,
 * player and viewer-history services. It then starts one background thread for loadInitialData.
 * That thread fills the public static fields and finally sets isInitialized before sending the
 * broadcast. Other code reads those statics, so until the thread finishes they keep their
 * defaults.
 */
package net.daum.android.webtoon19;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.webtoon19.dao.RestClientManager;
import net.daum.android.webtoon19.gui.LaunchingActivity;
import net.daum.android.webtoon19.gui.ProgressImageLoader;
import net.daum.android.webtoon19.gui.viewer.imageview.ViewerImageLoader;
import net.daum.android.webtoon19.model.AppInfo;
import net.daum.android.webtoon19.model.Bookmark;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.ClickAggregate;
import net.daum.android.webtoon19.model.CommentList;
import net.daum.android.webtoon19.model.ContentUse;
import net.daum.android.webtoon19.model.Coupon;
import net.daum.android.webtoon19.model.Event;
import net.daum.android.webtoon19.model.EventToken;
import net.daum.android.webtoon19.model.GaiaArticle;
import net.daum.android.webtoon19.model.LeagueRanking;
import net.daum.android.webtoon19.model.LeagueRankingCabinet;
import net.daum.android.webtoon19.model.LeagueRankingToon;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.My;
import net.daum.android.webtoon19.model.Product;
import net.daum.android.webtoon19.model.ProductOrders;
import net.daum.android.webtoon19.model.Push;
import net.daum.android.webtoon19.model.SearchOperationKeyword;
import net.daum.android.webtoon19.model.SuggestKeyword;
import net.daum.android.webtoon19.model.TransactionToken;
import net.daum.android.webtoon19.model.User;
import net.daum.android.webtoon19.model.ViewerData;
import net.daum.android.webtoon19.model.Vote;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.android.webtoon19.model.WebtoonShop;
import net.daum.android.webtoon19.service.PushService_;
import net.daum.android.webtoon19.service.UserService_;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService_;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.push.MobilePushLibrary;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 앱 초기화. Sets up logging, the REST clients, the image loaders and the portal libraries, then
 * loads the version, loading-image and event data in the background and tells LaunchingActivity
 * to move on.
 */
public class WebtoonApplication extends Application {

	private static final Logger logger = LoggerFactory.getLogger(WebtoonApplication.class);

	public static final String INTENT_ACTION_RESTART = "net.daum.android.webtoon19.WebtoonApplication.restart";

	private static final String SERVICE_NAME = "daumcomics19";
	/**
	 * Both hosts go to RestClientManager, which is given the dev flag just before them.
	 */
	private static final String REAL_HOST = "m.webtoon.daum.net";
	private static final String TEST_HOST = "stage.webtoon.daum.net";

	/**
	 * Never null once onCreate has started; the model classes read it when they load.
	 */
	public static Boolean isDev = Boolean.FALSE;
	/**
	 * Set in onCreate, and stays null if the package lookup fails.
	 */
	public static String currentVersion;
	/**
	 * recentlyVersion, forceUpdateVersion, progressImageUrl and event are written only by the
	 * background thread. They stay null until their lookup succeeds.
	 */
	public static String recentlyVersion;
	public static String forceUpdateVersion;
	public static String progressImageUrl;
	public static Event event;

	/**
	 * Set to true only at the end of loadInitialData, just before the broadcast. A component that
	 * starts after the broadcast has gone out can check this flag instead of waiting for it.
	 */
	public final AtomicBoolean isInitialized = new AtomicBoolean(false);

	@Override
	public void onCreate() {
		super.onCreate();

		// Configured first so that every logger call below has an output.
		Log4JConfigurator.initialize();

		// Must come before any model class loads.
		isDev = new GlobalSettings_(this).isDev().get();
		// If the package is not found, only the error is logged and startup continues.
		try {
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logger.error("패키지 정보를 찾을 수 없습니다.", e);
		}
		logger.debug("onCreate isDev : {}, currentVersion : {}", isDev, currentVersion);

		// Context, dev flag and hosts are set before initRestClient, which takes the model classes
		// listed below.
		RestClientManager restClientManager = RestClientManager.getInstance();
		restClientManager.setContext(this);
		restClientManager.setDev(isDev);
		restClientManager.setHost(REAL_HOST, TEST_HOST);
		restClientManager.initRestClient(new Class<?>[] { AppInfo.class, Bookmark.class, Cabinet.class, ClickAggregate.class,
				CommentList.class, ContentUse.class, Coupon.class, Event.class, EventToken.class, GaiaArticle.class,
				LeagueRanking.class, LeagueRankingCabinet.class, LeagueRankingToon.class, Leaguetoon.class, My.class,
				Product.class, ProductOrders.class, Push.class, SearchOperationKeyword.class, SuggestKeyword.class,
				TransactionToken.class, User.class, ViewerData.class, Vote.class, Webtoon.class, WebtoonShop.class });

		// Three separate loader singletons, each with its own configuration instance, all caching
		// in memory and on disk.
		ImageLoader.getInstance().init(createImageLoaderConfiguration());
		ProgressImageLoader.getInstance().init(createImageLoaderConfiguration());
		ViewerImageLoader.getInstance().init(createImageLoaderConfiguration());

		// Login has to be initialized before the background thread starts, because loadInitialData
		// queries the login status.
		MobileLoginLibrary.getInstance().initialize(this, SERVICE_NAME);
		MobilePushLibrary.getInstance().initialize(this, PushService_.getInstance_(this));
		// The player names this app in its requests.
		PlayerManager.getInstance().setContext(this);

		// The viewer history is capped at the service's default queue size.
		ViewerHistorySqliteService_.getInstance_(this).initialize(ViewerHistorySqliteService.DEFAULT_MAX_VISIBLE_QUEUE_SIZE);

		// The network lookups run off the main thread so onCreate does not wait for them. The
		// thread starts last, after every library it uses has been initialized.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadInitialData();
			}
		}, "WebtoonApplication-init").start();
	}

	/**
	 * Builds a new configuration on each call, so no two loaders share one.
	 */
	private ImageLoaderConfiguration createImageLoaderConfiguration() {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		return new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(displayImageOptions)
				.build();
	}

	/**
	 * Each lookup failure is logged and leaves its field as it was; initialization finishes in every
	 * case.
	 */
	private void loadInitialData() {
		// Each lookup has its own try block, so one failure does not skip the others.
		try {
			AppInfo appInfo = AppInfo.findAppVersionInfo();
			if (appInfo != null) {
				recentlyVersion = appInfo.version;
				forceUpdateVersion = appInfo.forceVersion;
			}
		} catch (WebtoonException e) {
			logger.error("앱 버전 정보를 조회하던 중 예외가 발생했습니다.", e);
		}

		try {
			AppInfo progressImageInfo = AppInfo.findProgressImageInfo();
			if (progressImageInfo != null) {
				progressImageUrl = progressImageInfo.loadingImage;
			}
		} catch (WebtoonException e) {
			logger.error("로딩 이미지 정보를 조회하던 중 예외가 발생했습니다.", e);
		}

		try {
			event = Event.findEvent();
		} catch (WebtoonException e) {
			logger.error("이벤트 정보를 조회하던 중 예외가 발생했습니다.", e);
		}

		try {
			// User data is fetched only when the user is logged in. Here RuntimeException is
			// caught instead of the finders' WebtoonException.
			if (MobileLoginLibrary.getInstance().getLoginStatus().isLoggedIn()) {
				UserService_.getInstance_(this).findFromServerAndSetCache();
			}
		} catch (RuntimeException e) {
			logger.error("사용자 정보를 조회하던 중 예외가 발생했습니다.", e);
		}

		// The flag is set before the broadcast, so a receiver that checks isInitialized already
		// sees true.
		isInitialized.set(true);
		sendBroadcast(new Intent(LaunchingActivity.INTENT_ACTION_MOVE_TO_NEXT_ACTIVITY));
	}
}
