/*
 * Shows the device's stored simple-login accounts so the user can link one to the current login or
 * remove one. A loader fetches the accounts in the background, and the result is posted to the
 * main thread, where buildUiFromResult fills the adapter: a section of already linked ids first,
 * then the remaining accounts. Linking and removal each start with a confirmation dialog and then
 * run through LoginUiHelper behind a cancellable loading indicator. The helper reports back
 * through onSuccessLoginUi or onFailureLoginUi. A link with action 4 is recorded in the linked-id
 * and link-status lists and handed back through the activity result and either a ResultReceiver or
 * the listener manager; then the activity finishes or the list reloads.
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

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginAccountLinkStatus;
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

/**
 * Receives the account list as loader callbacks, link and removal outcomes as a LoginUiHelper
 * listener, and footer help-text clicks as a click listener. The host activity must implement
 * LoginStatusChangedCallbacks.
 */
public class SimpleListLinkFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<List<LoginAccount>>,
		LoginUiHelper.LoginUiHelperListener, View.OnClickListener {

	/**
	 * Used both for the footer's direct login and for the retry started on errorCode 3, so both
	 * return through the same branch of onActivityResult.
	 */
	protected final static int REQUEST_DIRECT_LOGIN = 1234;

	/**
	 * Starts as a no-op and is reset to it on detach, so buildUiFromResult can call it without a
	 * null check.
	 */
	private LoginStatusChangedCallbacks _callbacks = sDummyCallbacks;

	public static final String EXTRA_KEY_ACCOUNT_LINK_STATUS_LIST = "extra.key.account.link.status.list";

	private static LoginStatusChangedCallbacks sDummyCallbacks = new LoginStatusChangedCallbacks() {
		@Override
		public void onLoginStatusChanged() {
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fails at attach time rather than later, when the list first loads empty.
		if (!(activity instanceof LoginStatusChangedCallbacks)) {
			throw new ClassCastException(
					"Activity must implement fragment's callbacks.");
		}

		_callbacks = (LoginStatusChangedCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the activity reference and closes any open dialog, since its window belongs to the
		// departing activity.
		_callbacks = sDummyCallbacks;

		if (mAlertDialog != null && mAlertDialog.isShowing())
			mAlertDialog.dismiss();
	}

	private AlertDialog mAlertDialog;

	private SimpleAccountAdapter _accountAdapter;
	private TextView _titleView;

	private Handler _handler;

	private TextView _directLoginBtn;
	private ListView _list;

	private String _redirectUrl;
	private String _lastTryingDaumId;

	/**
	 * Read from the "extra.finish_after_login" argument. When true, a successful link with action
	 * 4 finishes the host activity instead of reloading the list.
	 */
	boolean _finishAfterLogin = false;

	public static final String ARGUMENT_KEY_LINKED_ID_LIST = "argument.key.linked.id.list";

	/**
	 * Ids from the arguments plus ids linked in this session. They decide which rows go in the
	 * linked section and which rows hide the remove button.
	 */
	private ArrayList<String> _linkedLoginIdList;

	/**
	 * Every link result of this session, kept across recreation through onSaveInstanceState and
	 * sent back whole in the result intent.
	 */
	private ArrayList<LoginAccountLinkStatus> mLoginAccountLinkStatusArrayList;

	/**
	 * Optional. When present, each success goes to it instead of LoginListenerManager.
	 */
	private ResultReceiver mResultReceiver;

	private boolean mRestored = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_simple_login_link, container, false);

		_titleView = (TextView) rootView
				.findViewById(R.id.mf_mlex_custom_title_bar_title);

		_titleView.setText(getString(R.string.mf_mlex_login));
		_titleView.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.mf_mlex_img_login_ci), null, null,
				null);

		Bundle arguments = getArguments();

		if (arguments != null) {
			// getBoolean yields false when the key is absent.
			_finishAfterLogin = arguments.getBoolean("extra.finish_after_login");
			_linkedLoginIdList = arguments
					.getStringArrayList(ARGUMENT_KEY_LINKED_ID_LIST);

			mResultReceiver = (ResultReceiver) arguments
					.getParcelable("extra.single.callback.result.receiver");
		}

		// Restores the statuses saved in onSaveInstanceState, so links made before recreation
		// still appear in later result intents.
		if (savedInstanceState != null) {
			mRestored = true;
			mLoginAccountLinkStatusArrayList = savedInstanceState
					.getParcelableArrayList(EXTRA_KEY_ACCOUNT_LINK_STATUS_LIST);
		}

		if (mLoginAccountLinkStatusArrayList == null) {
			mLoginAccountLinkStatusArrayList = new ArrayList<LoginAccountLinkStatus>();
		}

		LoaderManager lm = getLoaderManager();
		// initLoader reuses an existing loader with id 0. onResume restarts it in any case, so the
		// list is always reloaded on resume.
		lm.initLoader(0, null, this);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(EXTRA_KEY_ACCOUNT_LINK_STATUS_LIST,
				mLoginAccountLinkStatusArrayList);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LoaderManager lm = getLoaderManager();
		// Destroying the loader here keeps results from reaching a torn-down list; onCreateView
		// creates it again for the next view.
		lm.destroyLoader(0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		_list = getListView();
		_list.setOnItemClickListener(_onItemClickListener);

		ViewGroup footerV = (ViewGroup) LayoutInflater.from(view.getContext())
				.inflate(R.layout.footer_direct_login, null);

		TextView customerHelpView = (TextView) footerV
				.findViewById(R.id.mf_mlex_customer_help_text);
		
		if (customerHelpView != null)
			customerHelpView.setOnClickListener(this);
		
		// The footer is added before setAdapter below, an order that older ListView versions
		// require. It places the footer at position getCount() of the adapter.
		_list.addFooterView(footerV);

		_directLoginBtn = (TextView) footerV.findViewById(R.id.login_direct);

		_directLoginBtn.setOnClickListener(_directLoginBtnListener);

		String text = _directLoginBtn.getText().toString();

		// Wraps the footer label in <u> so Html.fromHtml renders it underlined.
		String underlineText = "<html><body><u>" + text + "</u></body></html>";

		_directLoginBtn.setText(Html.fromHtml(underlineText));

		// Created only here, after the list exists. buildUiFromResult runs later, from a posted
		// Runnable, and relies on it.
		_accountAdapter = new SimpleAccountAdapter(getActivity());
		_list.setAdapter(_accountAdapter);
	}

	@Override
	public void onResume() {
		LoaderManager lm = getLoaderManager();
		// Reloads the accounts on every resume, for example after returning from LoginActivity, so
		// the list reflects added or removed accounts.
		lm.restartLoader(0, null, this);

		super.onResume();
	}

	View.OnClickListener _directLoginBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);

			intent.putExtra("extra.force.simple.login", true);

			// simple login 사용시 이 key 를 이용하여 account link 페이지로 이동한다.
			intent.putExtra("extra.account_link", true);
			// The outcome arrives in onActivityResult under REQUEST_DIRECT_LOGIN.
			startActivityForResult(intent, REQUEST_DIRECT_LOGIN);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result goes on. The redirect URL is kept for doOpenRedirectUrl, and the
		// account just used to log in is offered for linking through the usual confirmation
		// dialog.
		if (requestCode == REQUEST_DIRECT_LOGIN && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				_redirectUrl = data
						.getStringExtra("extra.key.redirect.url");
			}

			LoginAccount lastLoginAccount = LoginAccountManager.getInstance()
					.getLastLoginAccount();
			doLinkAccount(lastLoginAccount);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loader
	 */
	@Override
	public Loader<List<LoginAccount>> onCreateLoader(int id, Bundle args) {
		// Calls getSimpleLoginAccounts off the main thread; the list it returns arrives in
		// onLoadFinished.
		return new AsyncLoader<List<LoginAccount>>(getActivity()) {
			@Override
			public List<LoginAccount> loadInBackground() {
				return LoginAccountManager.getInstance().getSimpleLoginAccounts();
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<LoginAccount>> loader,
			final List<LoginAccount> accounts) {
		// Posting defers the adapter changes until after the loader callback returns;
		// buildUiFromResult then checks for a detached fragment itself.
		_handler.post(new Runnable() {
			@Override
			public void run() {
				buildUiFromResult(accounts);
			}
		});
	}

	/**
	 * Nothing to release: the adapter holds its own copies of the rows.
	 */
	@Override
	public void onLoaderReset(Loader<List<LoginAccount>> loader) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Only the footer help text is registered with this listener.
		if (id == R.id.mf_mlex_customer_help_text) {
			CommonUtils.startEmbeddedBrowserActivity(getActivity(),
					"http://help.example/m/faq/site/297");
		}
	}

	AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The footer's position equals the adapter count, so this check skips it. With three
			// rows the footer is position 3 and is ignored.
			if (position < _accountAdapter.getCount()) {

				int viewType = _accountAdapter.getItemViewType(position);

				// Section headers and already linked rows are not offered for linking; only rows
				// of simple-account type go on.
				if (viewType == SimpleAccountAdapter.VIEW_TYPE_CATEGORY
						|| viewType == SimpleAccountAdapter.VIEW_TYPE_LINK_ACCOUNT) {
					return;
				}

				LoginAccount info = _accountAdapter.getItem(position);
				doLinkAccount(info);
			}
		}
	};

	public View.OnClickListener mRemoveAccountItemClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// updateView stores the row's position in the button tag, so this resolves the adapter
			// item shown in that row.
			int position = (Integer) view.getTag();

			final LoginAccount loginAccount = _accountAdapter
					.getItem(position);
			showRemoveSimpleLoginAccountDialog(loginAccount);
		}
	};

	protected void showRemoveSimpleLoginAccountDialog(
			final LoginAccount loginAccount) {
		// Opens nothing while a dialog is already showing, so repeated taps don't stack dialogs.
		if (mAlertDialog == null || mAlertDialog.isShowing() == false) {
			mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(
					getActivity(),
					R.string.mf_mlex_remove_simple_login_account_title,
					R.string.mf_mlex_remove_simple_login_account_question,
					android.R.string.yes, android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								doStartRemoveSimpleAccount(loginAccount);
							}

							// Cleared for either button so the next request can open a new dialog.
							mAlertDialog = null;
						}
					});
		}
	}

	private void doStartRemoveSimpleAccount(LoginAccount loginAccount) {
		// A new helper for each request, with this fragment as its listener, so its outcome
		// arrives in onSuccessLoginUi or onFailureLoginUi.
		final LoginUiHelper loginHelper = new LoginUiHelper(this);
		if (isAdded()) {
			DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					loginHelper.cancelTask();
				}
			};

			LoadingIndicator indicator = LoadingIndicator.getInstance();

			indicator
					.startLoadingIndicator(
							getActivity(),
							null,
							getResources()
									.getString(
											R.string.mf_mlex_remove_simpmle_login_account_progress),
							true, onCancelListener);
			loginHelper.startRemoveSimpleAccount(loginAccount.loginId);
			// Remembered so that a failure with errorCode 3 can prefill this id in the retry login
			// screen.
			_lastTryingDaumId = loginAccount.loginId;
		}
	}

	/**
	 * Does nothing once detached, because there is no activity to set a result on.
	 */
	private void finishActivity(boolean ok, Intent resultIntent) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultIntent);
			activity.finish();
		}
	}

	@Override
	public Activity getLoginActivity() {
		return getActivity();
	}

	/***********************
	 * Login Callback
	 *************************/

	@Override
	public void onSuccessLoginUi(LoginClientResult loginClientResult) {
		Activity activity = getActivity();
		// Results can arrive after the activity has begun finishing; in that case they are dropped
		// without touching the UI.
		if (activity != null && !activity.isFinishing()) {
			LoadingIndicator indicator = LoadingIndicator.getInstance();
			indicator.stopLoadingIndicator(getActivity());

			int loginAction = loginClientResult.getLoginAction();
			String loginId = loginClientResult.getLoginId();
			String associatedDaumId = loginClientResult
					.getAssociatedDaumId();

			String token = loginClientResult.getToken();

			LoginAccount account = new LoginAccount();
			account.loginId = loginId;
			account.associatedDaumId = associatedDaumId;
			account.accountType = 1;

			Intent resultIntent = null;

			// Only loginAction 4 records a link and sets a result. Any other action just opens a
			// pending redirect and reloads the list.
			if (loginAction == 4) {
				addLinkedId(account.loginId);
				// Writes the grown list back into the arguments, which the fragment keeps across
				// recreation, so onCreateView reads it again.
				getArguments().putStringArrayList(ARGUMENT_KEY_LINKED_ID_LIST,
						_linkedLoginIdList);

				LoginAccountLinkStatus accountLinkStatus = new LoginAccountLinkStatus(
						loginId, associatedDaumId, token);
				addLinkStatus(accountLinkStatus);

				resultIntent = new Intent();
				resultIntent
						.putExtra(
								"extra.login.account.link.status",
								mLoginAccountLinkStatusArrayList);

				// Sets the result now, so the host still returns every accumulated status even
				// when the list reloads instead of finishing.
				getActivity().setResult(Activity.RESULT_OK, resultIntent);

				if (mResultReceiver != null) {
					Bundle data = new Bundle();
					data.putParcelable(
							"extra.login.account.link.status",
							accountLinkStatus);
					// The receiver gets only the newest status, under code 4, while the result
					// intent carries the full list.
					mResultReceiver.send(4, data);
				} else {
					LoginListenerManager.getInstance()
							.deliverLoginAccountLinkSuccess(accountLinkStatus);
				}
			}

			// Any redirect kept from the direct login opens after every success and is then
			// cleared.
			doOpenRedirectUrl();

			// For example, with finish-after-login set and action 4, the activity closes with
			// RESULT_OK. With the flag unset, or any other action, the loader restarts and the
			// linked id moves into the linked section.
			if (_finishAfterLogin && loginAction == 4) {
				finishActivity(true, resultIntent);
			} else {
				LoaderManager lm = getLoaderManager();
				lm.restartLoader(0, null, this);
			}
		}
	}

	/**
	 * Creates the list on first use and skips ids already present by equals. Adding "a" to
	 * ["a","b"] leaves ["a","b"].
	 */
	private void addLinkedId(String newLoginId) {
		if (_linkedLoginIdList == null)
			_linkedLoginIdList = new ArrayList<String>();

		for (String loginId : _linkedLoginIdList) {
			if (loginId.equals(newLoginId))
				return;
		}

		_linkedLoginIdList.add(newLoginId);
	}

	/**
	 * A status whose loginId matches is updated in place, keeping its position and replacing its
	 * associated id and token; an unmatched status is appended at the end.
	 */
	private void addLinkStatus(LoginAccountLinkStatus newAccountLinkStatus) {
		for (LoginAccountLinkStatus accountLinkStatus : mLoginAccountLinkStatusArrayList) {
			if (accountLinkStatus.getLoginId().equals(
					newAccountLinkStatus.getLoginId())) {
				accountLinkStatus.setLoginId(newAccountLinkStatus.getLoginId());
				accountLinkStatus.setAssociatedDaumId(newAccountLinkStatus
						.getAssociatedDaumId());
				accountLinkStatus.setToken(newAccountLinkStatus.getToken());
				return;
			}
		}

		mLoginAccountLinkStatusArrayList.add(newAccountLinkStatus);
	}

	@Override
	public void onFailureLoginUi(LoginErrorResult loginErrorResult) {
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			LoadingIndicator indicator = LoadingIndicator.getInstance();
			indicator.stopLoadingIndicator(getActivity());
			int errorCode = loginErrorResult.errorCode;

			String message = loginErrorResult.errorMessage;

			// errorCode 3 reopens LoginActivity prefilled with the last attempted id and a reason.
			// A successful retry comes back through onActivityResult and leads to doLinkAccount
			// again. Any other code shows the error message.
			if (errorCode == 3) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("extra.login_id", _lastTryingDaumId);
				intent.putExtra("extra.reason",
						getString(R.string.mf_mlex_incorrect_account_desc));
				intent.putExtra("extra.is_simple_account", true);
				intent.putExtra("extra.incorrect_account_retry", true);

				startActivityForResult(intent, REQUEST_DIRECT_LOGIN);
			} else {
				AlertDialogUtils.showSimpleAlertDialog(getActivity(), message);
			}
		}
	}

	/**
	 * Asks for confirmation before linking. OK starts the link behind an indicator whose cancel
	 * aborts the task. Cancelling the indicator or pressing the negative button opens any pending
	 * redirect, so the redirect is not lost when the user backs out.
	 */
	public void doLinkAccount(final LoginAccount loginAccount) {
		String title = getString(R.string.title_simple_login_link);
		String message = getString(R.string.simple_login_link_question,
				LoginUtil.getLoginIdForUi(loginAccount.loginId));

		mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(),
				title, message, android.R.string.ok, android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						case DialogInterface.BUTTON_POSITIVE: {

							final LoginUiHelper loginHelper = new LoginUiHelper(SimpleListLinkFragment.this);

							DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									loginHelper.cancelTask();
									doOpenRedirectUrl();
								}
							};

							LoadingIndicator indicator = LoadingIndicator
									.getInstance();

							indicator
									.startLoadingIndicator(
											getActivity(),
											null,
											getResources()
													.getString(
															R.string.mf_mlex_login_link_message),
											true, onCancelListener);
							loginHelper.startLoginAccountLink(loginAccount);
							_lastTryingDaumId = loginAccount.loginId;
							break;
						}

						case DialogInterface.BUTTON_NEGATIVE: {
							doOpenRedirectUrl();
							break;
						}
						}
						// Cleared whichever button was pressed, matching the removal dialog.
						mAlertDialog = null;
					}
				});
	}

	/**
	 * Opens the redirect at most once, because the URL is cleared right after launching.
	 */
	private void doOpenRedirectUrl() {
		if (!TextUtils.isEmpty(_redirectUrl)) {
			// Embedded Browser Activity로 이동한다.
			CommonUtils.startEmbeddedBrowserActivityForRedirect(this,
					_redirectUrl);
			_redirectUrl = null;
		}
	}

	/**
	 * Rebuilds every row: an optional header and linked ids, then a header and the loaded accounts
	 * minus the linked ones. With linked ["a"] and loaded ["a","b"], the rows are header, a,
	 * header, b.
	 */
	public void buildUiFromResult(List<LoginAccount> accounts) {

		if (getActivity() == null)
			return;

		// Clearing first keeps repeated loads from duplicating rows.
		_accountAdapter.clear();

		if (_linkedLoginIdList != null && _linkedLoginIdList.size() > 0) {

			/**
			 * Linked ID 추가
			 */
			LoginAccount categoryAccount = new LoginAccount();
			categoryAccount.loginId = getString(R.string.linked_daum_id);
			// Any accountType other than 0 or 2 maps to the category view type, so -1 marks header
			// rows.
			categoryAccount.accountType = -1;

			_accountAdapter.add(categoryAccount);

			for (String loginId : _linkedLoginIdList) {

				LoginAccount account = new LoginAccount(loginId);

				_accountAdapter.add(account);
			}
		}

		/**
		 * Simple Account 추가 (Linked ID를 제외하고 추가하도록 한다.)
		 */
		LoginAccount categoryAccount = new LoginAccount();
		categoryAccount.loginId = getString(R.string.mf_mlex_available_simple_accounts);
		categoryAccount.accountType = -1;

		_accountAdapter.add(categoryAccount);

		for (final LoginAccount account : accounts) {
			if (_linkedLoginIdList == null
					|| !_linkedLoginIdList.contains(account.loginId)) {
				_accountAdapter.add(account);
			}
		}

		_accountAdapter.notifyDataSetChanged();

		// The host is notified whenever the load returns no accounts, even if the linked section
		// has rows.
		if (accounts.isEmpty()) {
			_callbacks.onLoginStatusChanged();
		}
	}

	/**
	 * Serves three row types, chosen per position by getItemViewType from each item's accountType.
	 */
	private class SimpleAccountAdapter extends ArrayAdapter<LoginAccount> {

		private LayoutInflater mInflater;

		public static final int VIEW_TYPE_SIMPLE_ACCOUNT = 0x0000;
		public static final int VIEW_TYPE_CATEGORY = 0x0001;
		public static final int VIEW_TYPE_LINK_ACCOUNT = 0x0002;

		public SimpleAccountAdapter(Context context) {
			// The resource id is 0 because getView inflates its own layouts instead of using
			// ArrayAdapter's.
			super(context, 0);

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			int viewType = getItemViewType(position);

			// Both account types share one layout and ViewHolder. ListView hands back a
			// convertView only for the same view type, so the tag cast is consistent.
			if (viewType == SimpleAccountAdapter.VIEW_TYPE_SIMPLE_ACCOUNT
					|| viewType == SimpleAccountAdapter.VIEW_TYPE_LINK_ACCOUNT) {
				if (convertView == null) {
					view = mInflater.inflate(R.layout.mf_mlex_login_item,
							parent, false);

					ViewHolder holder = new ViewHolder();
					holder._loginId = (TextView) view
							.findViewById(R.id.loginId);
					holder._associatedDaumId = (TextView) view
							.findViewById(R.id.associatedDaumId);

					holder._remove = (ImageButton) view
							.findViewById(R.id.remove);
					holder._link_mark = view.findViewById(R.id.link_mark);

					view.setTag(holder);

				} else {
					view = convertView;
				}

				ViewHolder holder = (ViewHolder) view.getTag();

				updateView(holder, position);
			} else if (viewType == SimpleAccountAdapter.VIEW_TYPE_CATEGORY) {
				CategoryHolder holder;
				if (convertView == null) {
					view = mInflater.inflate(R.layout.view_category, parent,
							false);

					holder = new CategoryHolder();

					holder._category = (TextView) view
							.findViewById(R.id.label_category);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (CategoryHolder) view.getTag();
				}

				LoginAccount loginAccount = getItem(position);

				holder._category.setText(loginAccount.loginId);
			}

			return view;
		}

		/**
		 * Fills a reused holder, so every visibility is set on both branches. Otherwise a recycled
		 * row could keep another account's extra line or button state.
		 */
		private void updateView(ViewHolder holder, int position) {
			LoginAccount account = getItem(position);

			holder._loginId.setText(LoginUtil.getLoginIdForUi(account.loginId));

			boolean noExtraInfo = true;

			// The second line appears only when the associated id is non-empty and differs from
			// the login id.
			if (!TextUtils.isEmpty(account.associatedDaumId)
					&& account.loginId != null) {
				if (!account.loginId.equals(account.associatedDaumId)) {
					noExtraInfo = false;

					String extraInfo = getString(R.string.mf_mlex_prefix_associated_daum_id)
							+ account.associatedDaumId;
					holder._associatedDaumId.setText(extraInfo);
					holder._associatedDaumId.setVisibility(View.VISIBLE);
				}
			}

			if (noExtraInfo) {
				holder._associatedDaumId.setText("");
				holder._associatedDaumId.setVisibility(View.GONE);
			}

			if (_linkedLoginIdList != null
					&& _linkedLoginIdList.contains(account.loginId)) {
				holder._remove.setVisibility(View.GONE);
				holder._link_mark.setVisibility(View.VISIBLE);
			} else {

				// The position tag lets mRemoveAccountItemClickListner find the row's account.
				holder._remove.setTag(Integer.valueOf(position));
				holder._remove.setOnClickListener(mRemoveAccountItemClickListner);
				// An unfocusable button leaves the row itself clickable, so onItemClick still
				// fires.
				holder._remove.setFocusable(false);
				holder._remove.setVisibility(View.VISIBLE);
				holder._link_mark.setVisibility(View.GONE);
			}

		}

		/**
		 * Maps accountType 2 to simple account, 0 to linked account, and every other value,
		 * including the -1 headers, to category.
		 */
		@Override
		public int getItemViewType(int position) {
			LoginAccount account = getItem(position);

			int viewType = SimpleAccountAdapter.VIEW_TYPE_LINK_ACCOUNT;

			if (account.accountType == 2) {
				viewType = SimpleAccountAdapter.VIEW_TYPE_SIMPLE_ACCOUNT;
			} else if (account.accountType != 0) {
				viewType = SimpleAccountAdapter.VIEW_TYPE_CATEGORY;
			}

			return viewType;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType returns, which is three.
			return 3;
		}

		class ViewHolder {
			TextView _loginId;
			TextView _associatedDaumId;
			ImageButton _remove;
			View _link_mark;
		}

		class CategoryHolder {
			TextView _category;
		}
	}
}
