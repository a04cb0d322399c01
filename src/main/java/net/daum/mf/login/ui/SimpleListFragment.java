/*
 * Lists the stored simple-login accounts and starts a login or a removal for the chosen one. A
 * loader reads the accounts from LoginAccountManager when the activity is created and again on
 * each resume, and posts them into SimpleAccountAdapter; an empty list tells the host activity
 * through LoginStatusChangedCallbacks. Tapping a row starts a LoginUiHelper login under a loading
 * indicator, a row's remove button asks for confirmation before removal, and the footer link opens
 * LoginActivity. The helper is given this fragment as its listener, and onSuccessLoginUi and
 * onFailureLoginUi stop the indicator and pass results to a ResultReceiver from the arguments or
 * to LoginListenerManager.
 */
package net.daum.mf.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.R;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;
import net.daum.mf.login.impl.tasks.AsyncLoader;
import net.daum.mf.login.util.AlertDialogUtils;
import net.daum.mf.login.util.CommonUtils;
import net.daum.mf.login.util.LoginUtil;

public class SimpleListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<LoginAccount>>,
		LoginUiHelper.LoginUiHelperListener, View.OnClickListener {

	/**
	 * Request code for LoginActivity, used both by the footer link and by the incorrect-account
	 * retry; handled in onActivityResult.
	 */
	protected static final int REQUEST_DIRECT_LOGIN = 1234;

	private ListView _list;
	private SimpleAccountAdapter _accountAdapter;

	private Handler _handler;
	private TextView _titleView;
	private TextView _directLoginBtn;

	/**
	 * Removal confirmation dialog; kept so a second one is not opened and so onDetach can dismiss
	 * it.
	 */
	private AlertDialog mAlertDialog;

	/**
	 * From argument "extra.finish_after_login"; when true, a successful login finishes the host
	 * activity instead of notifying it.
	 */
	boolean _finishAfterLogin = false;
	/**
	 * From the arguments; attached to the LoginStatus before each delivery.
	 */
	private String _redirectUrl;

	/**
	 * When present, receives every result in place of LoginListenerManager.
	 */
	private ResultReceiver mResultReceiver;

	/**
	 * Starts as the no-op instance and is swapped in onAttach and onDetach, so calls through it
	 * never hit null.
	 */
	private LoginStatusChangedCallbacks _callbacks = sDummyCallbacks;

	/**
	 * Login id of the last account used for a login or a removal; onFailureLoginUi prefills the
	 * retry form with it.
	 */
	private String _lastTryingDaumId;

	/**
	 * A dummy implementation of the {@link LoginStatusChangedCallbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static LoginStatusChangedCallbacks sDummyCallbacks = new LoginStatusChangedCallbacks() {
		@Override
		public void onLoginStatusChanged() {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created in onCreate on the main thread, so posted runnables run there.
		_handler = new Handler();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getLoaderManager().initLoader(0, null, this);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activity 가 callback을 구현했는지 확인한다.
		if (!(activity instanceof LoginStatusChangedCallbacks)) {
			throw new ClassCastException("Activity must implement fragment's callbacks.");
		}

		_callbacks = (LoginStatusChangedCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// 연결이 끊어졌을 때 더미 콜백을 할당합니다.
		_callbacks = sDummyCallbacks;
		// Dismissed so the confirmation cannot act after the fragment has lost its activity.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	/**
	 * Needs _accountAdapter from onViewCreated. Returns without change when detached; otherwise it
	 * replaces the adapter contents with the list.
	 */
	public void buildUiFromResult(List<LoginAccount> accounts) {

		if (getActivity() == null) {
			return;
		}

		_accountAdapter.clear();

		for (LoginAccount acc : accounts) {
			_accountAdapter.add(acc);
		}
		_accountAdapter.notifyDataSetChanged();

		// No accounts left to show, so the host is told to rebuild its UI.
		if (_accountAdapter.getCount() == 0) {
			_callbacks.onLoginStatusChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup returnView = (ViewGroup) inflater.inflate(R.layout.fragment_simple_login, container, false);

		_titleView = (TextView) returnView.findViewById(R.id.mf_mlex_custom_title_bar_title);
		_titleView.setText(getString(R.string.mf_mlex_login));
		_titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mf_mlex_img_login_ci),
				null, null, null);

		Bundle arg = getArguments();

		// Keys read: finish-after-login flag, redirect URL and result receiver; with no arguments
		// the defaults stay false and null.
		if (arg != null) {
			_finishAfterLogin = arg.getBoolean("extra.finish_after_login");
			_redirectUrl = arg.getString("extra.key.redirect.url");
			mResultReceiver = arg.getParcelable("extra.single.callback.result.receiver");
		}

		return returnView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		_list = getListView();

		AdapterView.OnItemClickListener _listItemListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/* login action 실행 */
				final LoginUiHelper loginHelper = new LoginUiHelper(SimpleListFragment.this);

				// Skips the footer row: with 2 accounts the footer sits at position 2, which fails
				// 2 < 2 and is ignored.
				if (position < _accountAdapter.getCount()) {
					DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the loading dialog also stops the running login task.
							loginHelper.cancelTask();
						}
					};
					LoadingIndicator li = LoadingIndicator.getInstance();
					li.startLoadingIndicator(getActivity(), null,
							getResources().getString(R.string.mf_mlex_login_message), true, cancelListener);

					LoginAccount account = _accountAdapter.getItem(position);
					loginHelper.startLogin(account);

					// Stored after the login starts, so a failure callback can refer back to this
					// account.
					_lastTryingDaumId = account.loginId;
				}
			}
		};
		_list.setOnItemClickListener(_listItemListener);

		ViewGroup footerView = (ViewGroup) LayoutInflater.from(view.getContext()).inflate(R.layout.footer_direct_login,
				null);
		TextView customerServiceView = (TextView) footerView.findViewById(R.id.mf_mlex_customer_help_text);
		if (customerServiceView != null) {
			customerServiceView.setOnClickListener(this);
		}
		// Added before setAdapter, which older ListView versions require for footer views.
		_list.addFooterView(footerView);
		_directLoginBtn = (TextView) footerView.findViewById(R.id.login_direct);
		_directLoginBtn.setOnClickListener(_directLoginBtnListener);
		// textview underlined
		String loginBtnText = _directLoginBtn.getText().toString();
		// Wrapped in <u> so Html.fromHtml renders the link text underlined.
		loginBtnText = "<html><body><u>" + loginBtnText + "</u></body></html>";
		_directLoginBtn.setText(Html.fromHtml(loginBtnText));

		_accountAdapter = new SimpleAccountAdapter(getActivity(), R.layout.mf_mlex_login_item);
		_list.setAdapter(_accountAdapter);

	}

	@Override
	public void onResume() {
		// Restarted on every resume so accounts added or removed elsewhere appear when the screen
		// returns.
		getLoaderManager().restartLoader(0, null, this);
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Success from LoginActivity counts as a login: action 0 is delivered, then the activity
		// finishes or the host is notified. Code 2000 skips the delivery.
		if (requestCode == REQUEST_DIRECT_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				deliverActionToResultReceiver(0);
				if (!finishActivityIfNeeded(true)) {
					_callbacks.onLoginStatusChanged();
				}
			}
		} else if (requestCode == 2000) {
			if (resultCode == Activity.RESULT_OK) {
				if (!finishActivityIfNeeded(true)) {
					_callbacks.onLoginStatusChanged();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	View.OnClickListener _directLoginBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			/* direct login 표시 */
			Intent directLogin = new Intent(SimpleListFragment.this.getActivity(), LoginActivity.class);
			SimpleListFragment.this.startActivityForResult(directLogin, REQUEST_DIRECT_LOGIN);
		}
	};

	@Override
	public Loader<List<LoginAccount>> onCreateLoader(int id, Bundle data) {
		return new AsyncLoader<List<LoginAccount>>(getActivity()) {

			@Override
			public List<LoginAccount> loadInBackground() {
				LoginAccountManager lam = LoginAccountManager.getInstance();
				return lam.getSimpleLoginAccounts();
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<LoginAccount>> loader, final List<LoginAccount> accounts) {

		// Posted so the list is rebuilt in a later message, where buildUiFromResult can still
		// check whether the fragment is attached.
		_handler.post(new Runnable() {
			@Override
			public void run() {
				buildUiFromResult(accounts);
			}
		});

	}

	@Override
	public void onLoaderReset(Loader<List<LoginAccount>> loader) {

	}

	@Override
	public void onClick(View v) {

		final int id = v.getId();

		if (id == R.id.mf_mlex_customer_help_text) {
			CommonUtils.startEmbeddedBrowserActivity(getActivity(), "http://cs.example/m/faq/site/297");
		}
	}

	protected void showRemoveSimpleLoginAccountDialog(final LoginAccount account) {
		// Ignored while a confirmation is already showing.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			return;
		}
		mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_remove_simple_login_account_title,
				R.string.mf_mlex_remove_simple_login_account_question, android.R.string.yes, android.R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == AlertDialog.BUTTON_POSITIVE) {
							doStartRemoveSimpleAccount(account);
						}
					}
				});
	}

	private void doStartRemoveSimpleAccount(final LoginAccount account) {
		final LoginUiHelper loginHelper = new LoginUiHelper(this);
		// Returns before the indicator starts when the fragment is detached, since getResources
		// needs an activity.
		if (!isAdded()) {
			return;
		}
		LoadingIndicator li = LoadingIndicator.getInstance();
		// Passed false with no cancel listener, so the removal indicator cannot be dismissed by
		// the user.
		li.startLoadingIndicator(this.getActivity(), null,
				getResources().getString(R.string.mf_mlex_remove_simpmle_login_account_progress), false, null);

		loginHelper.startRemoveSimpleAccount(account.loginId);
		_lastTryingDaumId = account.loginId;
	}

	@Override
	public Activity getLoginActivity() {
		return this.getActivity();
	}

	/**
	 * Sets the activity result from the flag and finishes only when _finishAfterLogin is set.
	 * Returns true only if it finished; with no activity it returns false.
	 */
	private boolean finishActivityIfNeeded(boolean isSuccessfulToLogin) {
		boolean finished = false;

		Activity activity = getActivity();
		if (activity != null) {
			activity.setResult(isSuccessfulToLogin ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			if (_finishAfterLogin) {
				activity.finish();
				finished = true;
			}
		}

		return finished;
	}

	@Override
	public void onSuccessLoginUi(LoginClientResult loginResult) {
		final Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		LoadingIndicator li = LoadingIndicator.getInstance();
		li.stopLoadingIndicator(getActivity());

		int action = loginResult.getLoginAction();

		deliverActionToResultReceiver(action);

		String redirectUrl = loginResult.getRedirectUrl();
		if (!TextUtils.isEmpty(redirectUrl)) {
			CommonUtils.startEmbeddedBrowserActivityForRedirect(this, redirectUrl);
		}

		// Example: action 0 with _finishAfterLogin false sets RESULT_OK and notifies the host; any
		// other action always just notifies the host.
		if (action == 0) {
			if (!finishActivityIfNeeded(true)) {
				_callbacks.onLoginStatusChanged();
			}
		} else {
			_callbacks.onLoginStatusChanged();
		}
	}

	/**
	 * With a receiver, the raw action code and the status bundle go to it. Without one, 0 is sent
	 * as login success, 1 as logout success, and other codes are not delivered.
	 */
	private void deliverActionToResultReceiver(int action) {

		LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
		loginStatus.setRedirectUrl(_redirectUrl);

		if (mResultReceiver != null) {
			Bundle resultBundle = new Bundle();
			resultBundle.putParcelable("extra.login.status", loginStatus);
			mResultReceiver.send(action, resultBundle);
		} else {
			switch (action) {
			case 0:
				LoginListenerManager.getInstance().deliverLoginSuccess(loginStatus);
				break;
			case 1:
				LoginListenerManager.getInstance().deliverLogoutSuccess(loginStatus);
				break;
			}
		}
	}

	@Override
	public void onFailureLoginUi(final LoginErrorResult loginErrorResult) {
		final Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		LoadingIndicator li = LoadingIndicator.getInstance();
		li.stopLoadingIndicator(getActivity());

		String redirectUrl = loginErrorResult.redirectUrl;
		// A redirect URL takes priority and no error dialog or retry is shown.
		if (!TextUtils.isEmpty(redirectUrl)) {
			CommonUtils.startEmbeddedBrowserActivityForRedirect(this, redirectUrl);
		} else {

			final int errorCode = loginErrorResult.errorCode;
			String errorMessage = loginErrorResult.errorMessage;

			// incorrect account: retry with the login form
			if (errorCode == 3) {
				Intent directLogin = new Intent(getActivity(), LoginActivity.class);
				// Extras prefill the login id and mark the form as a simple-account retry with the
				// incorrect-account explanation.
				directLogin.putExtra("extra.login_id", _lastTryingDaumId);
				directLogin.putExtra("extra.reason", getString(R.string.mf_mlex_incorrect_account_desc));
				directLogin.putExtra("extra.is_simple_account", true);
				directLogin.putExtra("extra.incorrect_account_retry", true);
				SimpleListFragment.this.startActivityForResult(directLogin, REQUEST_DIRECT_LOGIN);
			} else {
				AlertDialogUtils.showSimpleAlertDialog(getActivity(), loginErrorResult.errorTitle, errorMessage,
						loginErrorResult.buttons, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// Positive maps to the first button and neutral to the second; any
								// other choice, or an empty list, opens nothing.
								if (loginErrorResult.buttons != null && loginErrorResult.buttons.size() > 0) {
									LoginErrorResult.Button btn = null;
									if (which == DialogInterface.BUTTON_POSITIVE) {
										btn = loginErrorResult.buttons.get(0);
									} else if (which == DialogInterface.BUTTON_NEUTRAL) {
										btn = loginErrorResult.buttons.get(1);
									}

									if (btn != null) {
										String urlString = btn.redirectUrl;
										if (!TextUtils.isEmpty(urlString)) {
											CommonUtils.startEmbeddedBrowserActivity(SimpleListFragment.this.getActivity(),
													urlString);
										}
									}
								}
							}
						});
			}
		}
	}

	public View.OnClickListener mRemoveAccountItemClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Position comes from the tag updateView set on this row's remove button.
			int position = (Integer) v.getTag();
			LoginAccount account = null;
			account = (LoginAccount) _accountAdapter.getItem(position);
			showRemoveSimpleLoginAccountDialog(account);
		}
	};

	private class SimpleAccountAdapter extends ArrayAdapter<LoginAccount> {

		class ViewHolder {
			TextView _loginId;
			TextView _associatedDaumId;
			ImageButton _remove;
		}

		private LayoutInflater mInflater;
		private int mResource;

		/**
		 * Passes resource 0 because getView inflates mResource itself.
		 */
		public SimpleAccountAdapter(Context context, int resource) {
			super(context, 0);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResource = resource;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// New rows get a ViewHolder stored as the view tag; recycled rows reuse it and skip
			// findViewById.
			if (convertView == null) {
				view = mInflater.inflate(mResource, parent, false);

				holder = new ViewHolder();
				holder._loginId = (TextView) view.findViewById(R.id.loginId);
				holder._associatedDaumId = (TextView) view.findViewById(R.id.associatedDaumId);
				holder._remove = (ImageButton) view.findViewById(R.id.remove);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			updateView(holder, position);
			return view;
		}

		private void updateView(ViewHolder holder, int position) {
			final LoginAccount account = this.getItem(position);
			holder._loginId.setText(LoginUtil.getLoginIdForUi(account.loginId));

			// Shown only when associatedDaumId is non-empty and differs from a non-null loginId.
			// Example: loginId "a" with "b" shows the prefixed "b"; "a" with "a" hides it.
			boolean associatedDaumIdNotShown = true;
			if (!TextUtils.isEmpty(account.associatedDaumId) && account.loginId != null
					&& !account.loginId.equals(account.associatedDaumId)) {
				associatedDaumIdNotShown = false;
				String associatedDaumId = getString(R.string.mf_mlex_prefix_associated_daum_id) + account.associatedDaumId;
				holder._associatedDaumId.setText(associatedDaumId);
				holder._associatedDaumId.setVisibility(View.VISIBLE);
			}

			if (associatedDaumIdNotShown) {
				holder._associatedDaumId.setText("");
				holder._associatedDaumId.setVisibility(View.GONE);
			}

			// Tag carries the row position to the shared listener. Non-focusable, so the button
			// does not take the focus that keeps the row itself clickable.
			holder._remove.setTag(position);
			holder._remove.setOnClickListener(mRemoveAccountItemClickListner);
			holder._remove.setFocusable(false);
		}
	}

}
