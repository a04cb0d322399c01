/*
 * Fills one fragment slot, tagged SINGLE_PANE inside root_container, with the login UI that suits
 * the device's stored accounts. When the intent is not a direct account link and
 * LoginUtil.isSimpleLoginAvailable returns 0, a background loader checks the account lists. Its
 * Boolean result goes through a main-looper handler to addSuitableFragment, which shows
 * SimpleListLinkFragment or LoginFormFragment. In every other case updateUI adds LoginFormFragment
 * at once. _fragment tracks the fragment now in the slot so each swap removes it first, and a
 * result that arrives while paused or finishing is dropped and the check rerun in onResume.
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
import net.daum.mf.login.R;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.tasks.AsyncLoader;
import net.daum.mf.login.util.LoginUtil;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;

public class LoginAccountLinkActivity extends TiaraFragmentBaseActivity implements LoginStatusChangedCallbacks,
		LoaderManager.LoaderCallbacks<Boolean> {

	/**
	 * Same key SimpleListFragment reads from its arguments; it reaches the fragments because
	 * intentToFragmentArguments copies every intent extra.
	 */
	public static final String EXTRA_FINISH_AFTER_LOGIN = "extra.finish_after_login";
	public static final String EXTRA_DIRECT_ACCOUNT_LINK = "extra.direct_account_link";
	public static final String EXTRA_ACCOUNT_LINK = "extra.account_link";
	/**
	 * Tag used both when adding the fragment and when looking it up in onCreate and
	 * hasLoginFormFragment, so all three must agree.
	 */
	public static final String SINGLE_PANE = "single_pane";

	private static final int FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED = 32;

	/**
	 * Set in onPause and cleared in onResume; onLoadFinished reads it to decide whether the
	 * fragment swap can run now.
	 */
	private boolean _paused;
	/**
	 * True when a loader result was discarded; onResume then reruns updateUI, which starts a fresh
	 * check because the loader was destroyed.
	 */
	private boolean _resultDropped;
	/**
	 * Read once in onCreate; when true the account check is skipped and the login form is always
	 * shown.
	 */
	private boolean mIsDirectAccountLink;

	/**
	 * Defers the fragment swap to a later main-thread message instead of running it inside
	 * onLoadFinished.
	 */
	private final Handler fragmentHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED:
				boolean available = (Boolean) msg.obj;
				addSuitableFragment(available);
				break;
			}
		}
	};

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// Life cycle & fragment manage
	// ////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_singlepane_empty);

		Intent intent = getIntent();
		mIsDirectAccountLink = intent.getBooleanExtra(EXTRA_DIRECT_ACCOUNT_LINK, false);

		// On first creation the slot is filled; on recreation the FragmentManager restores the
		// fragment itself, so only the reference is recovered by tag.
		if(savedInstanceState == null) {
			updateUI();
		} else {
			_fragment = getSupportFragmentManager().findFragmentByTag(SINGLE_PANE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		_paused = false;
		if (_resultDropped) {
			_resultDropped = false;
			updateUI();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		_paused = true;
	}


	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}

		final Uri data = intent.getData();
		if (data != null) {
			arguments.putParcelable("_uri", data);
		}

		final Bundle extra = intent.getExtras();
		if (extra != null) {
			arguments.putAll(intent.getExtras());
		}

		return arguments;
	}

	/**
	 * Inverse of intentToFragmentArguments: "_uri" becomes the intent data again and is removed
	 * from the copied extras.
	 */
	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
		Intent intent = new Intent();
		if (arguments == null) {
			return intent;
		}

		Uri data = arguments.getParcelable("_uri");
		if (data != null) {
			intent.setData(data);
		}

		intent.putExtras(arguments);
		intent.removeExtra("_uri");

		return intent;
	}

	private boolean updateUI() {

		Fragment oldFragment = _fragment;

		final Bundle bundle = intentToFragmentArguments(getIntent());

		// The getLoader check keeps a check already in flight from being started twice;
		// onLoadFinished destroys the loader so a later call begins anew.
		if (!mIsDirectAccountLink && LoginUtil.isSimpleLoginAvailable(this) == 0) {
			// the loader decides which fragment is shown
			if(getSupportLoaderManager().<Boolean>getLoader(LOADER_CHECK_ACCOUNT) == null) {
				getSupportLoaderManager().initLoader(LOADER_CHECK_ACCOUNT,  null, this);
			}
		} else {
			Fragment fragment = new LoginFormFragment();

			// All three flags are set true so the form opens in direct account-link mode.
			bundle.putBoolean("extra.direct_login", true);
			bundle.putBoolean(EXTRA_DIRECT_ACCOUNT_LINK, true);
			bundle.putBoolean(EXTRA_ACCOUNT_LINK, true);

			fragment.setArguments(bundle);
			// The new fragment is always a LoginFormFragment here, so it is added only when the
			// slot does not already hold one; repeated status changes then leave the current form
			// in place.
			if (!(fragment instanceof LoginFormFragment) || !hasLoginFormFragment()) {
				_fragment = fragment;
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				if(oldFragment != null) {
					ft.remove(oldFragment);
				}
				ft.add(R.id.root_container,_fragment,SINGLE_PANE);
				ft.commit();
			}
		}
		return true;
	}

	/**
	 * The fragment this activity last placed in the slot; removed before each replacement so the
	 * slot never holds two.
	 */
	private Fragment _fragment;

	private boolean hasLoginFormFragment() {
		Fragment f = getSupportFragmentManager().findFragmentByTag(SINGLE_PANE);
		if(f instanceof LoginFormFragment) {
			return true;
		}
		return false;
	}

	@Override
	public void onLoginStatusChanged() {
		updateUI();
	}

	/**
	 * Loader id shared by updateUI, onCreateLoader and onLoadFinished.
	 */
	private static final int LOADER_CHECK_ACCOUNT = 9074;

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle bundle) {

		AsyncLoader<Boolean> loader = null;

		switch (id) {
			case LOADER_CHECK_ACCOUNT :
				loader = new AsyncLoader<Boolean>(this) {

					@Override
					public Boolean loadInBackground() {
						LoginAccountManager lam = LoginAccountManager.getInstance();

						List<LoginAccount> simpleAccount = lam.getSimpleLoginAccounts();
						List<LoginAccount> oldAccount = lam.getOldLoginAccounts();

						// True only with at least one simple account and a non-null, empty
						// old-account list. Example: 2 simple and 0 old gives true; 2 simple and 1
						// old, or a null old list, gives false.
						if(simpleAccount != null && simpleAccount.size() > 0) {
							if(oldAccount != null  && oldAccount.size() == 0) {
								return true;
							}
						}

						return false;
					}
				};

				break;
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Boolean> booleanLoader, final Boolean available) {

		// Destroyed so the next updateUI finds no loader and runs a fresh check.
		getSupportLoaderManager().destroyLoader(LOADER_CHECK_ACCOUNT);

		if (!isFinishing() && !_paused) {
			Message msg = fragmentHandler.obtainMessage(FRAGMENT_HANDLE_MESSAGE_LOAD_FINISHED, available);
			fragmentHandler.sendMessage(msg);
		} else {
			_resultDropped = true;
		}
	}

	@Override
	public void onLoaderReset(Loader<Boolean> booleanLoader) {
	}

	/**
	 * Returns false when a LoginFormFragment would replace one already in the slot, and true after
	 * adding. commitAllowingStateLoss lets the swap go through even if state was saved after the
	 * message was sent.
	 */
	private boolean addSuitableFragment(Boolean available) {

		boolean added = true;

		Bundle arguments = intentToFragmentArguments(this.getIntent());
		Fragment fragment = null;

		if (available) {
			fragment = new SimpleListLinkFragment();
		} else {
			fragment = new LoginFormFragment();
			arguments.putBoolean("extra.direct_login", true);
			arguments.putBoolean(EXTRA_DIRECT_ACCOUNT_LINK, true);
			arguments.putBoolean(EXTRA_ACCOUNT_LINK, true);

		}

		fragment.setArguments(arguments);

		if (!(fragment instanceof LoginFormFragment) || !hasLoginFormFragment()) {
			Fragment oldFragment = _fragment;
			_fragment = fragment;
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if(oldFragment != null) {
				ft.remove(oldFragment);
			}
			ft.add(R.id.root_container, _fragment, SINGLE_PANE);
			ft.commitAllowingStateLoss();
		} else {
			added = false;
		}

		return added;
	}

}
