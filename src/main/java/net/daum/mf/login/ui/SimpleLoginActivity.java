/*
 * Chooses and shows the login screen fragment in a single container tagged SINGLE_PANE. updateUI
 * runs on a fresh create, on every onResumeFragments and on each login-status change, and reads
 * the library's login status. A logged-in or auto-login state shows SimpleListLoggedInFragment.
 * Otherwise, when LoginUtil.isSimpleLoginAvailable returns 0, a background loader checks the
 * stored accounts, and its result goes through a main-looper handler to addSuitableFragment.
 * _fragment holds the shown fragment so that each swap removes it before adding the next.
 */
package net.daum.mf.login.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Window;

import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.R;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.tasks.AsyncLoader;
import net.daum.mf.login.util.LoginCookieUtils;
import net.daum.mf.login.util.LoginUtil;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;

public class SimpleLoginActivity extends TiaraFragmentBaseActivity implements LoginStatusChangedCallbacks, LoaderManager.LoaderCallbacks<Boolean> {
	/**
	 * Tag for the one displayed fragment; onCreate finds the restored fragment by it and
	 * hasLoginFormFragment inspects it.
	 */
	public static final String SINGLE_PANE = "single_pane";
	public static final String EXTRA_FINISH_AFTER_LOGIN = "extra.finish_after_login";

	private static final int FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED = 0x20;

	/**
	 * Read from EXTRA_CURRENT_LOGGED_IN in onCreate, defaulting to false when absent.
	 */
	private boolean _currentLoggedIn;
	private boolean _isRestored;
	/**
	 * True between onPause and onResume; onLoadFinished drops a result that arrives while this is
	 * set.
	 */
	private boolean _paused;
	private Fragment _fragment;

	/**
	 * Runs addSuitableFragment on the main looper, so the fragment transaction happens outside the
	 * onLoadFinished callback.
	 */
	private final Handler fragmentHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED){
				boolean available = (Boolean)msg.obj;

				addSuitableFragment(available);
			}
		}
	};

	public static final String EXTRA_CURRENT_LOGGED_IN = "extra.current_logged_in";

    
	private static final int LOADER_CHECK_ACCOUNT = 0x2372;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_singlepane_empty);

		// 현재 상태.
		Intent intent = getIntent();
		_currentLoggedIn = intent.getBooleanExtra(EXTRA_CURRENT_LOGGED_IN, false);

		// Only a fresh start runs the sync check; after recreation the fragment manager restores
		// the fragment itself, so only _fragment is relinked by its tag.
		if (savedInstanceState == null) {
			updateUI(true);
		} else {
			_fragment = getSupportFragmentManager().findFragmentByTag(SINGLE_PANE);
			_isRestored = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		_paused = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		_paused = true;
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		updateUI(false);
	}

	/**
	 * Puts the intent's data URI under "_uri" plus all extras into a new Bundle; a null intent
	 * gives an empty Bundle. fragmentArgumentsToIntent reverses this.
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}

		final Uri data = intent.getData();
		if (data != null) {
			arguments.putParcelable("_uri", data);
		}

		final Bundle extras = intent.getExtras();
		if (extras != null) {
			arguments.putAll(intent.getExtras());
		}

		return arguments;
	}

	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
		Intent intent = new Intent();
		if (arguments == null) {
			return intent;
		}

		Uri data = arguments.getParcelable("_uri");
		if (data != null) {
			intent.setData(data);
		}

		// putExtras also copies "_uri", so it is removed again once the data URI has been
		// restored.
		intent.putExtras(arguments);
		intent.removeExtra("_uri");

		return intent;
	}

	/**
	 * Every path shown returns true; when a loader check starts, no fragment is added here.
	 */
	private boolean updateUI(Boolean loginSyncCheck) {
		LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
		// Example: the intent carries false, the library reports logged in and loginSyncCheck is
		// true, so the cookie is removed and the status is cleared, leading to the not-logged-in
		// branch below.
		if (loginSyncCheck && loginStatus.isLoggedIn() && !_currentLoggedIn) {// 다른 계정에서 로그인 한 경우, 쿠키 갱신.
			LoginCookieUtils.removeAuthCookie();
			loginStatus.setLoggedIn(false);
		}

		Fragment fragment;
		Fragment oldFragment = _fragment;

		Bundle arguments = intentToFragmentArguments(getIntent());
		if (!loginStatus.isAutoLogin() && !loginStatus.isLoggedIn()) {
			if (LoginUtil.isSimpleLoginAvailable(this) == 0) {
				// 계정 확인 후 addSuitableFragment()에서 화면을 결정함.
				Loader<Boolean> loader = getSupportLoaderManager().getLoader(LOADER_CHECK_ACCOUNT);
				// initLoader reuses a running loader and reattaches it to this activity. While a
				// check is in flight, repeated calls just wait for onLoadFinished.
				if(loader == null || loader.isStarted()){
					getSupportLoaderManager().initLoader(LOADER_CHECK_ACCOUNT,null,this);
				}
				return true;
			} else {
				fragment = new LoginFormFragment();
				// Marks the form as opened directly rather than from the account list.
				arguments.putBoolean("extra.direct_login", true);
			}
		} else {
			fragment = new SimpleListLoggedInFragment();
		}

		fragment.setArguments(arguments);

		// Keeps an existing LoginFormFragment, and its state, instead of stacking a new one; the
		// fragment built here is discarded.
		if (fragment instanceof LoginFormFragment && hasLoginFormFragment()) {
			return true;
		}

		_fragment = fragment;

		// Removing the old fragment and adding the new one under the same tag leaves one fragment
		// in root_container.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (oldFragment != null) {
			ft.remove(oldFragment);
		}

		ft.add(R.id.root_container, _fragment, SINGLE_PANE);
		ft.commit();

		return true;
	}

	private boolean hasLoginFormFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(SINGLE_PANE);
		if (fragment instanceof LoginFormFragment) {
			return true;
		}

		return false;
	}

	@Override
	public void onLoginStatusChanged() {
		updateUI(false);
	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		if(id == LOADER_CHECK_ACCOUNT){
			return new AsyncLoader<Boolean>(this) {
				@Override
				public Boolean loadInBackground() {
					LoginAccountManager lam = LoginAccountManager.getInstance();
					List<LoginAccount> accounts = lam.getSimpleLoginAccounts();
					List<LoginAccount> oldAccounts = lam.getOldLoginAccounts();

					// Example: two simple-login accounts and an empty old list give true; a null
					// or non-empty old list, or no accounts, give false.
					return accounts != null && accounts.size() > 0 && oldAccounts != null && oldAccounts.size() == 0;
				}
			};
		}

		// Any other loader id gets no loader.
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Boolean> booleanLoader, Boolean available) {
		// Destroying the loader means the next updateUI finds none and starts a fresh check rather
		// than reusing this result.
		getSupportLoaderManager().destroyLoader(LOADER_CHECK_ACCOUNT);

		if(isFinishing() || _paused){
			return;
		}

		// 프래그먼트 트랜잭션은 핸들러를 통해 처리함.
		Message msg = fragmentHandler.obtainMessage(FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED, available);
		// The message is handled on a later pass of the main loop.
		fragmentHandler.sendMessage(msg);
	}

	/**
	 * 계정 확인 결과에 맞는 프래그먼트를 올림. commitAllowingStateLoss()를 사용함.
	 *
	 * @return 새 프래그먼트를 올린 경우 true, 이미 로그인 화면이 떠 있어 현재상태를 유지하는 경우 false.
	 */
	private boolean addSuitableFragment(Boolean available) {
		//계좌가 있는 경우: SimpleListFragment(프로필 선택), 없는 경우는 바로 로그인 실행.

		Fragment fragment;
		Bundle arguments = intentToFragmentArguments(getIntent());
		if(available){
			fragment = new SimpleListFragment();
		} else {
			fragment = new LoginFormFragment();
			arguments.putBoolean("extra.direct_login", true);
		}

		fragment.setArguments(arguments);

		// Returns false and keeps the login form already shown.
		if (fragment instanceof LoginFormFragment && hasLoginFormFragment()) {
			return false;
		}

		Fragment oldFragment = _fragment;
		_fragment = fragment;


		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (oldFragment != null) {
			ft.remove(oldFragment);
		}

		ft.add(R.id.root_container, _fragment, SINGLE_PANE);
		// Allows state loss so the commit does not throw if it runs after the activity state has
		// been saved.
		ft.commitAllowingStateLoss();

		return true;
	}

	@Override
	public void onLoaderReset(Loader<Boolean> booleanLoader) {
		//do nothing
	}
}
