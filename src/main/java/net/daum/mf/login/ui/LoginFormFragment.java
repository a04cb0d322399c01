/*
 * Android support-library fragment that runs the login form: ID or phone-number login, auto and
 * simple login options, a drawn on-screen keypad, and help links. onCreateView reads the arguments
 * through loadConfigFromBundle, wires the views and picks the login mode. Each onResume checks
 * whether simple login is available and may start a loader that looks for old accounts; that
 * result decides how the simple-login checkbox reacts to clicks. startLogin validates the fields,
 * may ask once about auto login, and then doStartLogin hands the credentials to a LoginUiHelper,
 * which answers through onSuccessLoginUi or onFailureLoginUi. Success is delivered to a
 * ResultReceiver, LoginListenerManager or AccountAuthenticatorResponse before the host activity
 * finishes; failure opens a redirect page or shows an alert.
 */
package net.daum.mf.login.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.daum.mf.login.LoginAccount;
import net.daum.mf.login.LoginAccountLinkStatus;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.R;
import net.daum.mf.login.impl.LoginAccountManager;
import net.daum.mf.login.impl.LoginListenerManager;
import net.daum.mf.login.impl.LoginUiHelper;
import net.daum.mf.login.impl.LoginUiHelper.LoginUiHelperListener;
import net.daum.mf.login.impl.core.LoginClientResult;
import net.daum.mf.login.impl.core.LoginErrorResult;
import net.daum.mf.login.impl.tasks.AsyncLoader;
import net.daum.mf.login.impl.tasks.TaskManager;
import net.daum.mf.login.util.AlertDialogUtils;
import net.daum.mf.login.util.CommonUtils;
import net.daum.mf.login.util.LoginUtil;
import net.daum.mf.login.util.SharedPreferenceUtil;

/**
 * Plays three roles at once: click listener for most form views, LoginUiHelperListener receiving
 * login results, and loader callbacks for the old-account check. Most mode flags are set once per
 * view creation from the arguments and are then read by many methods. The hosting activity must
 * implement LoginStatusChangedCallbacks or onAttach throws.
 */
public class LoginFormFragment extends Fragment implements OnClickListener, LoginUiHelperListener, LoaderManager.LoaderCallbacks<List<LoginAccount>> {

	/**
	 * 键盘动画效果的默认时长（ms）
	 */
	private static final int ANIMATION_DURATION_KEYBOARD = 400;
	/**
	 * Bundle key under which onSaveInstanceState keeps the current login mode; onCreateView reads
	 * it back only when no login ID argument was supplied.
	 */
	private static final String EXTRA_LOGIN_TYPE_MODE_KEY = "extra.login.type.mode.key";

	/**
	 * 当前为以普通登录ID登录的模式，此为默认值
	 */
	public static final int LOGIN_TYPE_MODE_ID = 1;

	/**
	 * 当前为以手机号登录的模式时所对应的mode值
	 */
	public static final int LOGIN_TYPE_MODE_PHONE_NUMBER = 2;

	/**
	 * 以旧账号检查为目的所使用的Loader的ID
	 */
	private static final int LOADER_ID_CHECK_OLD_ACCOUNT = 1001;

	/**
	 * Name of the preferences file that stores the two checkbox states between launches.
	 */
	public static final String PREF_LOGIN = "net.daum.mf.login";
	/**
	 * Auto-login checkbox state; onCreateView treats a missing value as checked.
	 */
	public static final String PREF_KEY_AUTO_LOGIN = "preference.key.auto.login";
	/**
	 * Simple-login checkbox state; a missing value is also read as checked.
	 */
	public static final String PREF_KEY_SIMPLE_LOGIN = "preference.key.simple.login";

	/**
	 * Argument keys read by loadConfigFromBundle; each boolean one is treated as false when it is
	 * absent.
	 */
	public static final String EXTRA_INCORRECT_ACCOUNT_RETRY = "extra.incorrect_account_retry";
	public static final String EXTRA_CONVERT_TO_SIMPLE_ACCOUNT = "extra.convert_simple_account";
	public static final String EXTRA_SIMPLE_LOGIN = "extra.is_simple_account";
	public static final String EXTRA_REASON = "extra.reason";
	public static final String EXTRA_LOGIN_ID = "extra.login_id";
	public static final String EXTRA_FORCE_SIMPLE_LOGIN = "extra.force.simple.login";

	/**
	 * Values passed to showVirtualKeyboard: KEYPAD_NONE closes the keypad, while KEYPAD and
	 * SPECIAL_KEYPAD choose which keypad image is shown.
	 */
	private static final int KEYPAD_NONE = 0;
	private static final int KEYPAD = 1;
	private static final int SPECIAL_KEYPAD = 2;
	/**
	 * When true, a successful result for request 2000 in onActivityResult delivers the login
	 * status before the activity finishes.
	 */
	public static final String EXTRA_DIRECT_LOGIN = "extra.direct_login";

	/**
	 * Taken from the arguments; when present, successes are sent to it with result code 0 for a
	 * login status or 4 for an account-link status, instead of going to LoginListenerManager.
	 */
	private ResultReceiver mResultReceiver;

	/** Callbacks of the hosting activity */
	private LoginStatusChangedCallbacks _callbacks = sDummyCallbacks;

	/**
	 * No-op callbacks used before onAttach and after onDetach, so updateLoginCheckState can call
	 * _callbacks without a null check.
	 */
	private static LoginStatusChangedCallbacks sDummyCallbacks = new LoginStatusChangedCallbacks() {
		@Override
		public void onLoginStatusChanged() {
		}
	};
	/**
	 * Its height is subtracted from the keypad height to get the layout offset in both keypad
	 * animations.
	 */
	private View _titleBar;
	private TextView _titleTextView;
	private TextView _loginReasonDesc;
	private Button _loginBtn;
	private LinearLayout _loginHelpDescription;
	private View _diamondSeperatorView;
	private LinearLayout _findIdBtn;
	private LinearLayout _phoneFaqBtn;
	private RelativeLayout _loginTypeSwitchView;
	/**
	 * Set by updateLoginCheckState. A change from true to false notifies the host activity, and
	 * while it is true, startLogin in add or convert mode shows the update dialog instead of
	 * logging in.
	 */
	private boolean _hasOldAccount = false;
	/**
	 * Last type requested in showVirtualKeyboard; compared there to tell a repeat tap, which
	 * closes the keypad, from a switch, which only swaps the image.
	 */
	private int virtualKeypadStatus = KEYPAD_NONE;

	private CheckedTextView mCheckedAutoLogin;
	private CheckedTextView mCheckedSimpleLogin;

	private SharedPreferences mSharedPreferences;

	private EditText _loginIdEdit;
	private EditText _loginPasswordEdit;
	private ViewGroup _optionCheckBoxes;
	/**
	 * True when the arguments mark the account as a simple one; isSimpleLogin reads it only in the
	 * add, convert and retry cases.
	 */
	private boolean _isSimpleAccount;
	/**
	 * Convert-to-simple mode: changes the title and button label, locks the ID field, and makes a
	 * failure reason show inline.
	 */
	private boolean _convertToSimpleAccount;
	/**
	 * Derived from _accountAuthenticatorResponse being non-null, so it is only true when the form
	 * was opened through AccountManager.
	 */
	private boolean _addSimpleAccountMode;
	/**
	 * Retry mode: hides the option checkboxes and locks the ID field, as convert mode does.
	 */
	private boolean _incorrectAccountRetry;
	/**
	 * Non-null only while an AccountManager request is open; onSuccessLoginUi answers it with the
	 * account name and type, then clears it so it is answered at most once.
	 */
	private AccountAuthenticatorResponse _accountAuthenticatorResponse;
	private TextView _toggleLoginTypeButton;
	/**
	 * Trimmed ID text captured by each startLogin; doStartLogin, the failure hints and the
	 * account-name result all use this captured value, not the live field.
	 */
	private String _daumId;

	/**
	 * Either LOGIN_TYPE_MODE_ID or LOGIN_TYPE_MODE_PHONE_NUMBER; phone mode prefixes the submitted
	 * ID with '#' and changes hints, input type and links.
	 */
	private int _loginTypeMode = LOGIN_TYPE_MODE_ID;
	/**
	 * Makes the auto-login confirmation appear at most once for this fragment instance; startLogin
	 * sets it before showing the dialog.
	 */
	private Boolean _autoLoginCheckShown = false;
	/**
	 * Created in onCreateView with this fragment as its listener; it runs the login and reports
	 * through onSuccessLoginUi or onFailureLoginUi.
	 */
	private LoginUiHelper _loginUiHelper = null;
	private String _reason;
	private String _loginId;
	/**
	 * When true, the option checkboxes are hidden and a success returns the redirect URL in the
	 * activity result instead of opening it.
	 */
	private boolean _forceSimpleLogin;
	private ImageButton _toolTipBtn;
	private InputMethodManager mInputMethodManager;

	/**
	 * Redirect URL from the arguments, attached to the LoginStatus before it is delivered on
	 * success.
	 */
	private String _redirectUrl;
	private boolean _directLogin;
	/**
	 * Direct account link mode: hides the options and the simple-login help, keeps simple login
	 * unchecked, and after a successful login starts linking the last login account.
	 */
	private boolean mIsDirectAccountLink;
	/**
	 * Passed to the LoginUiHelper through seAccountLink just before each normal login.
	 */
	private boolean mIsAccountLink;

	/**
	 * Handler that posts the result of the old account check to the UI thread.
	 */
	private Handler _handler;

	/** Whether the view was created from a saved instance state */
	private boolean mRestored;

	/** Currently shown alert dialog */
	private AlertDialog mAlertDialog;

	/**
	 * Creates the Handler here, on the main thread, so that runnables posted from onLoadFinished
	 * run on that thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_handler = new Handler();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		// Asks for the soft keyboard to be shown when the window gets focus and sets a flat
		// light-grey window background.
		super.onAttach(activity);
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xffebebeb));

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof LoginStatusChangedCallbacks)) {
			// Fails fast at attach time, because later code calls the host's onLoginStatusChanged.
			throw new ClassCastException(
					"Activity must implement fragment's callbacks.");
		}

		_callbacks = (LoginStatusChangedCallbacks) activity;
		// Cached here; showInputMethod and hideInputMethod do nothing while it is still null.
		mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		// Restores the no-op callbacks so later calls do not reach the detached activity. It hides
		// the keyboard through the login button's window token and dismisses any alert this
		// fragment opened.
		super.onDetach();
		_callbacks = sDummyCallbacks;
		hideInputMethod(_loginBtn);

		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Remembered for onSuccessLoginUi, which returns account-link results as an activity
		// result when the view was recreated from saved state.
		mRestored = savedInstanceState != null ? true : false;

		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_login_form, container, false);

		final Bundle args = getArguments();
		// Must run first, since the title, reason text, button label and field locks below all
		// depend on the flags it sets; the arguments must be non-null because it reads them
		// without a check.
		loadConfigFromBundle(args);

		_titleBar = rootView.findViewById(R.id.mf_mlex_custom_title_bar);
		_titleTextView = (TextView) rootView.findViewById(R.id.mf_mlex_custom_title_bar_title);

		// The add-simple-account title is used in add or convert mode; every other case shows the
		// plain login title.
		if (!_addSimpleAccountMode && !_convertToSimpleAccount) {
			_titleTextView.setText(getString(R.string.mf_mlex_login));
		} else {
			_titleTextView.setText(getString(R.string.mf_mlex_add_simple_account_title));
		}

		_titleTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mf_mlex_img_login_ci), null, null, null);

		_loginReasonDesc = (TextView) rootView.findViewById(R.id.mf_mlex_login_desc);
		_loginHelpDescription = (LinearLayout) rootView.findViewById(R.id.mf_mlex_login_help_desc);
		// Needs _reason and the mode flags set above; outside add and convert mode a reason
		// becomes a dialog, not inline text.
		setLoginReasonDesc(_reason);

		_loginBtn = (Button) rootView.findViewById(R.id.mf_mlex_login_btn);
		_loginBtn.setOnClickListener(this);

		_toggleLoginTypeButton = (TextView) rootView.findViewById(R.id.mf_mlex_toggle_login_type);
		_toggleLoginTypeButton.setOnClickListener(this);

		mCheckedAutoLogin = (CheckedTextView) rootView.findViewById(R.id.checked_auto_login);
		mCheckedAutoLogin.setOnClickListener(this);

		mCheckedSimpleLogin = (CheckedTextView) rootView.findViewById(R.id.checked_simple_login);
		// Initial listener for the simple-login checkbox; onResume and the loader result may
		// replace it with the suggest or app-start listener.
		mCheckedSimpleLogin.setOnClickListener(mCheckedSimpleLoginClickListener);

		rootView.findViewById(R.id.mf_mlex_regi_btn).setOnClickListener(this);
		_findIdBtn = (LinearLayout) rootView.findViewById(R.id.mf_mlex_find_id_btn);
		_findIdBtn.setOnClickListener(this);
		_phoneFaqBtn = (LinearLayout) rootView.findViewById(R.id.mf_mlex_phone_faq);
		_phoneFaqBtn.setOnClickListener(this);
		_diamondSeperatorView = rootView.findViewById(R.id.mf_mlex_diamond_seperator);
		_loginTypeSwitchView = (RelativeLayout) rootView.findViewById(R.id.mf_mlex_login_switch);
		_toolTipBtn = (ImageButton) rootView.findViewById(R.id.mf_mlex_ico_help_tip);
		_toolTipBtn.setOnClickListener(this);

		rootView.findViewById(R.id.mf_mlex_find_pw_btn).setOnClickListener(this);
		rootView.findViewById(R.id.mf_mlex_show_keyboard_button).setOnClickListener(this);
		rootView.findViewById(R.id.mf_mlex_show_special_keyboard_button).setOnClickListener(this);
		rootView.findViewById(R.id.mf_mlex_customer_help_text).setOnClickListener(this);

		mCheckedAutoLogin.setOnClickListener(this);

		mCheckedSimpleLogin.setOnClickListener(mCheckedSimpleLoginClickListener);

		// When the availability check returns 9 the checkbox is hidden, but INVISIBLE keeps its
		// space in the layout.
		if (LoginUtil.isSimpleLoginAvailable(getActivity()) == 9) {
			mCheckedSimpleLogin.setVisibility(View.INVISIBLE);
		}

		_loginIdEdit = (EditText) rootView.findViewById(R.id.mf_mlex_login_id);
		final ImageView removeIdButton = (ImageView) rootView.findViewById(R.id.mf_mlex_login_id_remove);
		removeIdButton.setOnClickListener(this);
		// The watcher shows the remove icon only while this field has text and also bolds any
		// field that is not empty.
		_loginIdEdit.addTextChangedListener(new LoginTextWatcher(removeIdButton));
		// Clears the password when the user leaves the ID field after changing a non-empty ID.
		_loginIdEdit.setOnFocusChangeListener(_loginIdOnFocusChangeListener);

		_loginPasswordEdit = (EditText) rootView.findViewById(R.id.mf_mlex_login_password);
		final ImageView removePasswordButton = (ImageView) rootView.findViewById(R.id.mf_mlex_login_password_remove);
		removePasswordButton.setOnClickListener(this);
		_loginPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		_loginPasswordEdit.setOnEditorActionListener(_loginPasswordOnEditorActionListener);
		_loginPasswordEdit.addTextChangedListener(new LoginTextWatcher(removePasswordButton));

		// Results of this helper's tasks come back to onSuccessLoginUi and onFailureLoginUi on
		// this fragment.
		_loginUiHelper = MobileLoginLibrary.getInstance().newLoginUiHelper(this);

		_optionCheckBoxes = (ViewGroup) rootView.findViewById(R.id.optionCheckBoxes);
		final InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// With a prefilled ID the keyboard opens on the password field; otherwise it opens on the
		// ID field. Both requests are posted with a 300 ms delay.
		if (!TextUtils.isEmpty(_loginId)) {
			_loginIdEdit.setText(LoginUtil.getLoginIdForUi(_loginId));
			showInputMethod(_loginPasswordEdit);
			_loginPasswordEdit.setCursorVisible(true);
		} else {
			showInputMethod(_loginIdEdit);
			_loginIdEdit.setCursorVisible(true);
		}

		// In any special mode the option checkboxes are hidden and the button label is chosen by
		// precedence: add mode first, then convert mode, else the plain login label. For example,
		// retry mode alone shows the plain label.
		if (_addSimpleAccountMode || _convertToSimpleAccount || _incorrectAccountRetry || _forceSimpleLogin || mIsDirectAccountLink) {
			_optionCheckBoxes.setVisibility(View.GONE);
			if (_addSimpleAccountMode) {
				_loginBtn.setText(R.string.add_simple_login);
			} else if (_convertToSimpleAccount) {
				_loginBtn.setText(R.string.mf_mlex_add_as_simple_login);
			} else {
				_loginBtn.setText(R.string.mf_mlex_login);
			}
		}

		// In convert and retry modes the ID cannot be edited, cleared or switched to the other
		// login type.
		if (_convertToSimpleAccount || _incorrectAccountRetry) {
			// 기존의 로그인 계정을 기반으로 간편로그인 계정을 추가하는 경우 아이디를 변경할 수 없도록 수정합니다.
			_loginIdEdit.setEnabled(false);
			removeIdButton.setVisibility(View.GONE);
			showLoginToggleButton(false);
		} else {
			showLoginToggleButton(true);
		}

		// add login description.
		Resources resources = getActivity().getResources();
		// Both help blocks must exist before updateLoginTypeMode runs below, because it looks up
		// the phone-login container by id and calls setVisibility on it.
		addLoginHelpDescription(R.id.login_help_container_phone_login
				, resources.getString(R.string.mf_mlex_title_help_phone_login)
				, resources.getString(R.string.mf_mlex_desc_help_phone_login));

		addLoginHelpDescription(R.id.login_help_container_simple_login
				, resources.getString(R.string.mf_mlex_title_help_simple_login)
				, resources.getString(R.string.mf_mlex_desc_help_simple_login));

		// Mode precedence: a supplied login ID decides the mode through isLoginIdByPhone; saved
		// state is used only when no ID was supplied; otherwise the ID mode is the default.
		if (!TextUtils.isEmpty(_loginId)) {
			if (LoginUtil.isLoginIdByPhone(_loginId)) {
				updateLoginTypeMode(LoginFormFragment.LOGIN_TYPE_MODE_PHONE_NUMBER);
			} else {
				updateLoginTypeMode(LoginFormFragment.LOGIN_TYPE_MODE_ID);
			}
		} else {
			// ID/휴대폰ID로 로그인 UI 처리
			int loginTypeMode = LoginFormFragment.LOGIN_TYPE_MODE_ID;
			if (savedInstanceState != null) {
				loginTypeMode = savedInstanceState.getInt(EXTRA_LOGIN_TYPE_MODE_KEY, LOGIN_TYPE_MODE_ID);
			}
			updateLoginTypeMode(loginTypeMode);
		}

		// The IME Next action on the ID field moves focus to the password; other actions are left
		// to the default handling.
		_loginIdEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean consumed = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					_loginPasswordEdit.requestFocus();
					consumed = true;
				}
				return consumed;
			}
		});

		// Restores the checkbox states; both default to checked when nothing has been saved yet.
		mSharedPreferences = SharedPreferenceUtil.getSharedPref(getActivity(), PREF_LOGIN);
		mCheckedAutoLogin.setChecked(mSharedPreferences.getBoolean(PREF_KEY_AUTO_LOGIN, true));
		mCheckedSimpleLogin.setChecked(mSharedPreferences.getBoolean(PREF_KEY_SIMPLE_LOGIN, true));

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView only when no login ID argument was given.
		outState.putInt(EXTRA_LOGIN_TYPE_MODE_KEY, _loginTypeMode);
	}

	/**
	 * Shows or hides the mode switch together with the separator drawn before it.
	 */
	private void showLoginToggleButton(boolean show) {
		if (show) {
			_diamondSeperatorView.setVisibility(View.VISIBLE);
			_loginTypeSwitchView.setVisibility(View.VISIBLE);
		} else {
			_diamondSeperatorView.setVisibility(View.GONE);
			_loginTypeSwitchView.setVisibility(View.GONE);
		}
	}

	/**
	 * @param containerId
	 * @param title
	 * @param description
	 */
	private void addLoginHelpDescription(int containerId, String title, String description) {
		// Builds a vertical block with a title and a description in code and appends it to the
		// help area. It does nothing when the layout has no help area. The block takes containerId
		// so updateLoginTypeMode can find it later.
		if (_loginHelpDescription != null) {
			LinearLayout rootView = new LinearLayout(getActivity());
			rootView.setOrientation(LinearLayout.VERTICAL);
			rootView.setId(containerId);

			LinearLayout.LayoutParams containerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rootView.setLayoutParams(containerViewParams);

			TextView titleView = new TextView(getActivity());
			LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.footer_title_top_margin);
			titleView.setLayoutParams(titleViewParams);
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			titleView.setTextColor(Color.parseColor("#444444"));
			rootView.addView(titleView);

			TextView descriptionView = new TextView(getActivity());
			LinearLayout.LayoutParams descViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			descViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.footer_desc_top_margin);
			descriptionView.setLayoutParams(descViewParams);
			descriptionView.setText(description);
			// Adds 2 pixels of extra spacing between lines and keeps the multiplier at 1.
			descriptionView.setLineSpacing(2, 1);
			descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			descriptionView.setTextColor(Color.parseColor("#7E8189"));
			rootView.addView(descriptionView);

			_loginHelpDescription.addView(rootView);
		}
	}

	/**
	 * Empties both fields before switching so a value typed for one mode is not submitted in the
	 * other; any mode value other than the two known ones is left unchanged.
	 */
	private void toggleLoginType() {
		_loginIdEdit.setText("");
		_loginPasswordEdit.setText("");

		if (_loginTypeMode == LOGIN_TYPE_MODE_ID) {
			updateLoginTypeMode(LOGIN_TYPE_MODE_PHONE_NUMBER);
		} else if (_loginTypeMode == LOGIN_TYPE_MODE_PHONE_NUMBER) {
			updateLoginTypeMode(LOGIN_TYPE_MODE_ID);
		}
	}

	/**
	 * @param loginTypeModeId
	 */
	private void updateLoginTypeMode(final int loginTypeModeId) {
		// Reconfigures the form for the mode. ID mode uses an email-style input with no
		// suggestions, a find-ID link and a hidden tooltip; phone mode uses a phone keypad, the
		// tooltip and an FAQ link. The switch label always names the other mode.
		_loginTypeMode = loginTypeModeId;
		// Found by the id given in addLoginHelpDescription; the phone-login help is shown only in
		// phone mode.
		LinearLayout helpContainer = (LinearLayout) _loginHelpDescription.findViewById(R.id.login_help_container_phone_login);

		if (_loginTypeMode == LOGIN_TYPE_MODE_ID) {
			_toolTipBtn.setVisibility(View.GONE);
			_loginIdEdit.setHint(R.string.mlex_authentication_hint_id);
			_loginIdEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			_findIdBtn.setVisibility(View.VISIBLE);
			_phoneFaqBtn.setVisibility(View.GONE);

			String contents = getResources().getString(R.string.mf_mlex_login_by_phone_number);
			// Wrapped in a u tag so Html.fromHtml renders the switch label underlined.
			String str = "<html><body><u>" + contents + "</u></body></html>";
			_toggleLoginTypeButton.setText(Html.fromHtml(str));
			helpContainer.setVisibility(View.GONE);

			if (mIsDirectAccountLink) {
				// 단일 아이디 확장 시에는 간편로그인 앱 호출 박스가 나오면 안됨.
				_loginHelpDescription.findViewById(R.id.login_help_container_simple_login).setVisibility(View.INVISIBLE);
			}

		} else if (_loginTypeMode == LOGIN_TYPE_MODE_PHONE_NUMBER) {
			_toolTipBtn.setVisibility(View.VISIBLE);
			_loginIdEdit.setHint(R.string.mlex_authentication_hint_phone_number);
			_loginIdEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			_findIdBtn.setVisibility(View.GONE);
			_phoneFaqBtn.setVisibility(View.VISIBLE);

			String contents = getResources().getString(R.string.mf_mlex_login_by_id);
			String str = "<html><body><u>" + contents + "</u></body></html>";
			_toggleLoginTypeButton.setText(Html.fromHtml(str));
			helpContainer.setVisibility(View.VISIBLE);

			if (mIsDirectAccountLink) {
				// 단일 아이디 확장 시에는 간편로그인 앱 호출 박스가 나오면 안됨.
				_loginHelpDescription.findViewById(R.id.login_help_container_simple_login).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Posts the focus and keyboard request 300 ms later, which gives the view time to attach; if
	 * the input manager is still null at that point nothing happens.
	 */
	private void showInputMethod(final View view) {
		view.postDelayed(new Runnable() {
			public void run() {
				if (mInputMethodManager != null) {
					view.requestFocus();
					mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 300);
	}

	/**
	 * Uses HIDE_NOT_ALWAYS from Honeycomb on and no flags before it; it returns quietly when
	 * either the manager or the view is missing.
	 */
	private void hideInputMethod(View view) {
		if (mInputMethodManager == null || view == null)
			return;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else {
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * @param args
	 */
	private void loadConfigFromBundle(final Bundle args) {
		// The authenticator response is read first because _addSimpleAccountMode is derived from
		// it two steps later.
		handleAccountAuthenticatorResponse(args);
		mIsDirectAccountLink = args.getBoolean("extra.direct_account_link", false);
		mIsAccountLink = args.getBoolean("extra.account_link", false);

		_addSimpleAccountMode = _accountAuthenticatorResponse != null;
		_convertToSimpleAccount = args.getBoolean(EXTRA_CONVERT_TO_SIMPLE_ACCOUNT, false);
		_incorrectAccountRetry = args.getBoolean(EXTRA_INCORRECT_ACCOUNT_RETRY, false);
		_isSimpleAccount = args.getBoolean(EXTRA_SIMPLE_LOGIN, false);

		_reason = args.getString(EXTRA_REASON);
		_loginId = args.getString(EXTRA_LOGIN_ID);

		_forceSimpleLogin = args.getBoolean(EXTRA_FORCE_SIMPLE_LOGIN, false);

		_redirectUrl = args.getString("extra.key.redirect.url");
		_directLogin = args.getBoolean(EXTRA_DIRECT_LOGIN, false);
		mResultReceiver = args.getParcelable("extra.single.callback.result.receiver");
	}

	/**
	 * @param args
	 */
	private void handleAccountAuthenticatorResponse(final Bundle args) {
		// A response is present only when AccountManager opened this form. In that case the
		// library is initialised with the application context and the request is reported as
		// continuing.
		_accountAuthenticatorResponse = args.getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		if (_accountAuthenticatorResponse != null) {
			MobileLoginLibrary.getInstance().initialize(getActivity().getApplicationContext(), "DaumApps");
			_accountAuthenticatorResponse.onRequestContinued();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<List<LoginAccount>> onCreateLoader(int id, Bundle bundle) {
		// Only the old-account id yields a loader, which calls getOldLoginAccounts off the main
		// thread; any other id returns null.
		if (id == LOADER_ID_CHECK_OLD_ACCOUNT) {
			return new AsyncLoader<List<LoginAccount>>(getActivity()) {
				public List<LoginAccount> loadInBackground() {
					final LoginAccountManager lam = LoginAccountManager.getInstance();
					return lam.getOldLoginAccounts();
				}
			};
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<List<LoginAccount>> listLoader, List<LoginAccount> loginAccounts) {
		// Reduces the list to a boolean and posts the UI update to the main-thread handler. The
		// update is skipped when the activity is gone or finishing.
		final boolean hasOldAccount = loginAccounts.size() > 0;
		_handler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				updateLoginCheckState(hasOldAccount);
			}
		});
		// Destroying the loader means the next startOldAccountCheckLoader call creates and runs a
		// new load instead of reusing this result.
		getLoaderManager().destroyLoader(LOADER_ID_CHECK_OLD_ACCOUNT);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<List<LoginAccount>> listLoader) {
	}

	/**
	 * Decides the simple-login checkbox from the old-account check. Direct account link mode only
	 * unchecks it. When old accounts exist, clicks open the update dialog, and add or convert mode
	 * shows that dialog at once. Otherwise the normal listener returns and the host is told if old
	 * accounts were seen before.
	 */
	private void updateLoginCheckState(final boolean hasOldAccount) {
		// 단일 아이디 확장 시에는 간편로그인 옵션이 나오면 안됨.
		if (mIsDirectAccountLink) {
			mCheckedSimpleLogin.setChecked(false);
		}
		else if (hasOldAccount) {
			mCheckedSimpleLogin.setChecked(false);
			mCheckedSimpleLogin.setOnClickListener(mCheckedSimpleLoginDaumAppStartListener);
			if (_convertToSimpleAccount || _addSimpleAccountMode) {
				showUpdateNeedDialog();
			}
			_hasOldAccount = true;
		} else {
			// Fires only on the change from old accounts present to absent; for example, true from
			// an earlier check and false now calls onLoginStatusChanged once.
			if (_hasOldAccount)
				_callbacks.onLoginStatusChanged();

			mCheckedSimpleLogin.setOnClickListener(mCheckedSimpleLoginClickListener);
			// When account changes are disallowed for this user, the box is forced off even though
			// the normal listener is installed again.
			if (CommonUtils.shouldDisableModifyAccounts(getActivity())) {
				mCheckedSimpleLogin.setChecked(false);
			}
			_hasOldAccount = false;
		}
	}

	/**
	 * Only an availability result of 0 goes on to the old-account check; any other result unchecks
	 * the box and routes clicks to the suggest listener, which explains that result.
	 */
	private void updateSimpleLoginCheckboxStatus() {
		if (LoginUtil.isSimpleLoginAvailable(getActivity()) == 0)
			startOldAccountCheckLoader();
		else {
			mCheckedSimpleLogin.setChecked(false);
			mCheckedSimpleLogin.setOnClickListener(mCheckedSimpleLoginDaumAppSuggestListener);
		}
	}

	/**
	 * 启动检查设备上是否存在旧账号的加载器
	 */
	private void startOldAccountCheckLoader() {
		// Calls initLoader when no loader with this id exists or when the existing one reports it
		// has started; initLoader reuses a loader that already has this id.
		Loader<List<LoginAccount>> loader = getLoaderManager().getLoader(LOADER_ID_CHECK_OLD_ACCOUNT);
		if (loader == null || loader.isStarted())
			getLoaderManager().initLoader(LOADER_ID_CHECK_OLD_ACCOUNT, null, this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the store or the companion app rechecks
		// availability and old accounts.
		updateSimpleLoginCheckboxStatus();
	}

	private void setLoginReasonDesc(String reason) {
		// An empty or null reason hides the text. In add and convert modes the reason is shown
		// inline; in every other mode it appears in a dialog that is kept in mAlertDialog so
		// onDetach can dismiss it.
		if (TextUtils.isEmpty(reason)) {
			_loginReasonDesc.setVisibility(View.GONE);
			return;
		}

		if (_addSimpleAccountMode || _convertToSimpleAccount) {
			// case 1: 旧账号 재로그인 추가
			// case 2: 간편로그인 추가
			_loginReasonDesc.setText(reason);
			_loginReasonDesc.setVisibility(View.VISIBLE);
		} else {
			// case 3: 다른 기기 아이디 인증 치환
			_loginReasonDesc.setVisibility(View.GONE);
			mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), reason);
		}
	}

	/**
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id. The link ids open fixed pages in the embedded browser, and the
		// find-password page depends on the login mode. The title-bar left id is matched but does
		// nothing.
		int viewId = v.getId();
		if (viewId == R.id.mf_mlex_login_btn) {
			startLogin();
		} else if (viewId == R.id.mf_mlex_regi_btn) {
			CommonUtils.startEmbeddedBrowserActivity(getActivity(), "https://member.portal.example/m/join/join.do");
		} else if (viewId == R.id.mf_mlex_find_id_btn) {
			CommonUtils.startEmbeddedBrowserActivity(getActivity(), "https://member.portal.example/m/find/id.do");
		} else if (viewId == R.id.mf_mlex_find_pw_btn) {
			// 비밀번호
			if (_loginTypeMode == LOGIN_TYPE_MODE_PHONE_NUMBER) {
				CommonUtils.startEmbeddedBrowserActivity(getActivity(), "https://member.portal.example/m/find/password.do?action=loginid-check");
			} else {
				CommonUtils.startEmbeddedBrowserActivity(getActivity(), "https://member.portal.example/m/find/password.do");
			}
		} else if (viewId == R.id.mf_mlex_phone_faq) {
			CommonUtils.startEmbeddedBrowserActivity(getActivity(), "http://cs.portal.example/m/faq/faqlist/29547");
		} else if (viewId == R.id.mf_mlex_customer_help_text) {
			CommonUtils.startEmbeddedBrowserActivity(getActivity(), "http://cs.portal.example/m/faq/site/297");
		} else if (viewId == R.id.mf_mlex_toggle_login_type) {
			toggleLoginType();
		} else if (viewId == R.id.mf_mlex_show_keyboard_button) {
			showVirtualKeyboard(KEYPAD);
		} else if (viewId == R.id.mf_mlex_show_special_keyboard_button) {
			showVirtualKeyboard(SPECIAL_KEYPAD);
		} else if (viewId == R.id.mf_mlex_custom_title_bar_left) {
		} else if (viewId == R.id.mf_mlex_login_id_remove) {
			// Clears the field only when it has text; the watcher then hides the remove icon
			// again.
			Editable idEditable = _loginIdEdit.getText();
			if ((idEditable != null) && (!TextUtils.isEmpty(idEditable.toString()))) {
				_loginIdEdit.setText(null);
			}
		} else if (viewId == R.id.mf_mlex_login_password_remove) {
			Editable idEditable = _loginPasswordEdit.getText();
			if ((idEditable != null) && (!TextUtils.isEmpty(idEditable.toString()))) {
				_loginPasswordEdit.setText(null);
			}
		} else if (viewId == R.id.checked_auto_login) {
			// Unchecking auto login also unchecks simple login, and both states are saved. The
			// simple-login listener keeps the reverse rule: checking simple login checks auto
			// login.
			mCheckedAutoLogin.toggle();

			// 자동로그인을 체크 해제하면 간편로그인도 자동해제
			if (!mCheckedAutoLogin.isChecked()) {
				mCheckedSimpleLogin.setChecked(false);
			}
			updateCheckPreference();
		} else if (viewId == R.id.mf_mlex_ico_help_tip) {
			// Stored in mAlertDialog so onDetach can dismiss it.
			mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_tooltip_for_password_missing);
		}
	}

	/**
	 * @param type
	 */
	public void showVirtualKeyboard(int type) {
		// Sets the toggle buttons and arrows for the requested keypad, then opens, closes or swaps
		// it. Traced: KEYPAD while the keypad is hidden sets the normal image and opens it; KEYPAD
		// again closes it; SPECIAL_KEYPAD while KEYPAD is showing only swaps the image. getView
		// must be non-null.
		View rootView = getView();
		ToggleButton showKeyboardText = (ToggleButton) rootView.findViewById(R.id.mf_mlex_show_keyboard_button);
		ToggleButton showSpecialKeyboardText = (ToggleButton) rootView.findViewById(R.id.mf_mlex_show_special_keyboard_button);
		View keyboard = rootView.findViewById(R.id.mf_mlex_virtual_keyboard);
		ImageView keypadImage = (ImageView) rootView.findViewById(R.id.mf_mlex_keypad_image);
		ImageView showKeyBoardButton = (ImageView) rootView.findViewById(R.id.mf_mlex_show_keyboard_button_arrow);
		ImageView showSpecialKeyBoardButton = (ImageView) rootView.findViewById(R.id.mf_mlex_show_special_keyboard_button_arrow);

		if (type == KEYPAD) {
			showKeyboardText.setChecked(true);
			showSpecialKeyboardText.setChecked(false);
			showKeyBoardButton.setImageResource(R.drawable.mf_mlex_ico_arrow_up);
			showSpecialKeyBoardButton.setImageResource(R.drawable.mf_mlex_ico_arrow_down);

			if (keyboard.getVisibility() == View.VISIBLE) {
				if (virtualKeypadStatus == type) {
					_closeVirtualKeypad();
				} else {
					keypadImage.setImageResource(R.drawable.mf_mlex_btn_keypad_spel);
				}
			} else { // keyboard invisible
				keypadImage.setImageResource(R.drawable.mf_mlex_btn_keypad_spel);
				_openVirtualKeypad();
			}
		} else if (type == SPECIAL_KEYPAD) {
			showKeyboardText.setChecked(false);
			showSpecialKeyboardText.setChecked(true);
			showKeyBoardButton.setImageResource(R.drawable.mf_mlex_ico_arrow_down);
			showSpecialKeyBoardButton.setImageResource(R.drawable.mf_mlex_ico_arrow_up);

			if (keyboard.getVisibility() == View.VISIBLE) {
				if (virtualKeypadStatus == type) {
					_closeVirtualKeypad();
				} else {
					keypadImage.setImageResource(R.drawable.mf_mlex_img_keypad_special);
				}
			} else { // keyboard invisible
				keypadImage.setImageResource(R.drawable.mf_mlex_img_keypad_special);
				_openVirtualKeypad();
			}
		} else if (type == KEYPAD_NONE) {
			_closeVirtualKeypad();
		}

		// Stored even after a close, so a later tap of the same type finds the keypad hidden and
		// opens it again.
		virtualKeypadStatus = type;
	}

	/**
	 * Animates the keypad away, then clears both toggles and turns both arrows down.
	 */
	private void _closeVirtualKeypad() {
		View rootView = getView();
		ToggleButton showKeyboardText = (ToggleButton) rootView.findViewById(R.id.mf_mlex_show_keyboard_button);
		ToggleButton showSpecialKeyboardText = (ToggleButton) rootView.findViewById(R.id.mf_mlex_show_special_keyboard_button);
		View keyboard = rootView.findViewById(R.id.mf_mlex_virtual_keyboard);
		View layout = rootView.findViewById(R.id.mf_mlex_login_layout);
		startCloseAnimation(keyboard, layout);
		showKeyboardText.setChecked(false);
		showSpecialKeyboardText.setChecked(false);
		ImageView showKeyBoardButton = (ImageView) rootView.findViewById(R.id.mf_mlex_show_keyboard_button_arrow);
		ImageView showSpecialKeyBoardButton = (ImageView) rootView.findViewById(R.id.mf_mlex_show_special_keyboard_button_arrow);

		showKeyBoardButton.setImageResource(R.drawable.mf_mlex_ico_arrow_down);
		showSpecialKeyBoardButton.setImageResource(R.drawable.mf_mlex_ico_arrow_down);
	}

	/**
	 * @param keyboard
	 * @param layout
	 */
	private void startCloseAnimation(View keyboard, View layout) {
		// Moves the layout back to a zero top margin while its animation starts at the old offset.
		// For example, with a 200 px keypad and a 50 px title bar it slides up from 150 px to 0 as
		// the keypad slides out.
		int titleHeight = _titleBar.getHeight();
		int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.virtual_keyboard_height);

		TranslateAnimation anim1 = new TranslateAnimation(0, 0, keyboardHeight - titleHeight, 0);
		anim1.setDuration(ANIMATION_DURATION_KEYBOARD);
		layout.setAnimation(anim1);
		keyboard.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.mf_mlex_slide_up));
		keyboard.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		params.topMargin = 0;
		layout.requestLayout();
	}

	private void _openVirtualKeypad() {
		View rootView = getView();
		View keyboard = rootView.findViewById(R.id.mf_mlex_virtual_keyboard);
		View layout = rootView.findViewById(R.id.mf_mlex_login_layout);
		startOpenAnimation(keyboard, layout);
	}

	/**
	 * @param keyboard
	 * @param layout
	 */
	private void startOpenAnimation(View keyboard, View layout) {
		// Sets the layout's top margin to keypad height minus title height and starts the
		// animation at the negative of that offset. With a 200 px keypad and a 50 px title bar the
		// margin becomes 150 px and the layout starts drawn where it was, then slides down.
		int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.virtual_keyboard_height);
		int titleHeight = _titleBar.getHeight();

		TranslateAnimation anim1 = new TranslateAnimation(0, 0, -(keyboardHeight - titleHeight), 0);
		anim1.setDuration(ANIMATION_DURATION_KEYBOARD);
		layout.setAnimation(anim1);
		keyboard.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.mf_mlex_slide_down));
		keyboard.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		params.topMargin = keyboardHeight - titleHeight;
		layout.requestLayout();
	}

	private boolean isLoginTypePhoneNumber() {
		return _loginTypeMode == LOGIN_TYPE_MODE_PHONE_NUMBER;
	}

	private boolean isLoginTypeId() {
		return _loginTypeMode == LOGIN_TYPE_MODE_ID;
	}

	/**
	 * @param loginId
	 * @return
	 */
	private boolean containHyphen(final String loginId) {
		// True when removing every '-' shortens the text; for example, "a-b" has length 3 and
		// becomes "ab" with length 2, giving true. Null or empty input gives false.
		boolean isValid = false;
		if (!TextUtils.isEmpty(loginId)) {
			String loginIdAfterReplaced = loginId.replace("-", "");
			if (loginIdAfterReplaced.length() != loginId.length()) {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * @param loginId
	 * @return
	 */
	private boolean isValidInputForPhoneNumberLogin(final String loginId) {
		// The exact negation of the normal-login check, so null or empty input counts as valid for
		// phone login.
		return !isValidInputForNormalLogin(loginId);
	}

	/**
	 * @param loginId
	 * @return
	 */
	private boolean isValidInputForNormalLogin(final String loginId) {
		// False for null or empty input or when the text without hyphens parses as an int. For
		// example, "12-34" becomes "1234" and gives false, while "user1" gives true. A digit
		// string beyond int range, such as eleven digits, makes parseInt throw and so gives true.
		boolean isValid = false;
		if (!TextUtils.isEmpty(loginId)) {
			String s = loginId.replace("-", "");
			isValid = true;
			try {
				Integer.parseInt(s);
				isValid = false;
			} catch (NumberFormatException nfe) {
			}
		}
		return isValid;
	}

	private void startLogin() {
		// Both values are trimmed, so input made only of spaces fails the empty checks below.
		_daumId = _loginIdEdit.getText().toString().trim();
		final String password = _loginPasswordEdit.getText().toString().trim();
		final boolean isAutoLogin = mCheckedAutoLogin.isChecked();

		// 폼 검사: 아이디, 비밀번호
		String errorMessage = "";

		// The empty-ID message depends on the mode; the password check runs only when the ID is
		// present, so at most one message is shown.
		if (_loginTypeMode == LOGIN_TYPE_MODE_PHONE_NUMBER) {
			if (TextUtils.getTrimmedLength(_daumId) <= 0) {
				errorMessage = getString(R.string.mf_mlex_account_edit_text_empty_field_for_phone_number_login_id);
			} else if (TextUtils.getTrimmedLength(password) <= 0) {
				errorMessage = getString(R.string.mf_mlex_account_edit_text_empty_field_for_password);
			}

		} else {
			if (TextUtils.getTrimmedLength(_daumId) <= 0) {
				errorMessage = getString(R.string.mf_mlex_account_edit_text_empty_field_for_login_id);
			} else if (TextUtils.getTrimmedLength(password) <= 0) {
				errorMessage = getString(R.string.mf_mlex_account_edit_text_empty_field_for_password);
			}
		}

		if (!TextUtils.isEmpty(errorMessage)) {
			mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), errorMessage);
		} else {
			// While old accounts exist, add and convert modes cannot go ahead; the dialog points
			// to the companion app instead.
			if (_hasOldAccount && (_convertToSimpleAccount || _addSimpleAccountMode)) {
				showUpdateNeedDialog();
			} else {
				final Activity activity = getActivity();
				if (activity == null || activity.isFinishing()) {
					return;
				}

				// Auto-login confirmation shows only on the first qualifying attempt with auto
				// login checked and no special mode; only the positive button continues, so a
				// negative answer drops this attempt while later attempts skip the dialog.
				if (!_autoLoginCheckShown && isAutoLogin && !_addSimpleAccountMode && !_convertToSimpleAccount && !_incorrectAccountRetry && !_forceSimpleLogin
						&& !mIsDirectAccountLink) {
					// 자동로그인을 한 번만 보여지도록 하기 위해 여기에 위치해야 함.
					_autoLoginCheckShown = true;

					mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_title_info, R.string.mf_mlex_auto_login_alert,
							android.R.string.yes, android.R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										doStartLogin(password, isAutoLogin);
									}
								}
							});
				} else {
					doStartLogin(password, isAutoLogin);
				}
			}
		}
	}

	/**
	 * Shows a cancellable loading indicator whose cancel stops the helper's task, then starts the
	 * request. Phone mode sends the ID with a '#' prefix, so "12345" is sent as "#12345". Add mode
	 * calls startAddSimpleLoginAccount; other modes call startLogin with the auto and simple
	 * flags.
	 */
	private void doStartLogin(String password, boolean autoLogin) {
		OnCancelListener cancelListener = new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				_loginUiHelper.cancelTask();
			}
		};
		if (_addSimpleAccountMode) {
			final LoadingIndicator indicator = LoadingIndicator.getInstance();
			indicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_message), true, cancelListener);
			// LoginUiHelper로 처리를 위임
			_loginUiHelper.startAddSimpleLoginAccount(isLoginTypePhoneNumber() ? "#" + _daumId : _daumId, password);
		} else {
			final LoadingIndicator indicator = LoadingIndicator.getInstance();
			indicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_message), true, cancelListener);

			String resolvedIdToRequest;

			if (isLoginTypePhoneNumber()) {
				resolvedIdToRequest = "#" + _daumId;
			} else {
				resolvedIdToRequest = _daumId;
			}

			// LoginUiHelper로 처리를 위임
			_loginUiHelper.seAccountLink(mIsAccountLink);
			_loginUiHelper.startLogin(resolvedIdToRequest, password, autoLogin, isSimpleLogin());
		}
	}

	/**
	 * Outside add, convert and retry modes the checkbox decides, overriding _isSimpleAccount and
	 * _forceSimpleLogin. Inside those modes the flags decide. Any availability result other than 0
	 * then forces false. For example, force-simple with an unchecked box and no other mode gives
	 * false.
	 */
	private boolean isSimpleLogin() {
		boolean simpleLogin = false;

		if (_addSimpleAccountMode || _isSimpleAccount || _convertToSimpleAccount || _forceSimpleLogin) {
			simpleLogin = true;
		}

		if (!_addSimpleAccountMode && !_convertToSimpleAccount && !_incorrectAccountRetry) {
			simpleLogin = mCheckedSimpleLogin.isChecked();
		}

		if (simpleLogin && LoginUtil.isSimpleLoginAvailable(getActivity()) != 0) {
			simpleLogin = false;
		}

		return simpleLogin;
	}

	@Override
	public Activity getLoginActivity() {
		return getActivity();
	}

	/**
	 * @param isSuccess
	 */
	private void finishActivity(boolean isSuccess) {
		// Hides the keyboard, sets RESULT_OK or RESULT_CANCELED without data and finishes; it does
		// nothing once detached.
		hideSoftKeyboard();
		Activity activity = getActivity();
		if (activity != null) {
			if (isSuccess) {
				activity.setResult(Activity.RESULT_OK);
			} else {
				activity.setResult(Activity.RESULT_CANCELED);
			}
			activity.finish();
		}
	}

	/**
	 * @param result
	 * @param data
	 */
	private void finishActivity(boolean result, Intent data) {
		// Same as the other overload but attaches data to the result, used for force-simple
		// redirects and restored account-link results.
		hideSoftKeyboard();
		Activity activity = getActivity();
		if (activity != null) {
			if (result) {
				activity.setResult(Activity.RESULT_OK, data);
			} else {
				activity.setResult(Activity.RESULT_CANCELED, data);
			}
			activity.finish();
		}
	}

	/**
	 * Gives up quietly at the first missing piece: activity, view, window token or an inactive
	 * input manager.
	 */
	private void hideSoftKeyboard() {
		Context context = getActivity();
		if (context == null) return;

		View view = getView();
		if (view == null) return;

		IBinder iBinder = view.getWindowToken();
		if (iBinder == null) return;

		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!inputManager.isActive()) return;

		inputManager.hideSoftInputFromWindow(iBinder, 0);
	}

	@Override
	public void onSuccessLoginUi(final LoginClientResult result) {
		// Ignored when detached or finishing. Otherwise it stops the indicator, handles the login
		// action, answers AccountManager if needed and finishes the activity, either plainly or
		// with the redirect URL.
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		final LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
		loadingIndicator.stopLoadingIndicator(getActivity());

		String redirectUrl = result.getRedirectUrl();

		int loginAction = result.getLoginAction();
		// For login action 2 the library's current LoginStatus gets this form's redirect URL and
		// goes to the ResultReceiver with code 0, or to the registered listeners.
		if (loginAction == 2) {
			LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
			loginStatus.setRedirectUrl(_redirectUrl);
			if (mResultReceiver != null) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("extra.login.status", loginStatus);
				mResultReceiver.send(0, bundle);
			} else {
				LoginListenerManager.getInstance().deliverLoginSuccess(loginStatus);
			}

			// 단일 아이디 확장에 따른 인증과 동시에 아이디 연결이 실행됨.
			if (mIsDirectAccountLink) {
				TaskManager.getInstance().setLoggedIn(false);
				final LoginAccount loginAccount = LoginAccountManager.getInstance().getLastLoginAccount();
				final LoginUiHelper loginUiHelper = new LoginUiHelper(this);
				OnCancelListener cancelListener = new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						loginUiHelper.cancelTask();
						if (!TextUtils.isEmpty(redirectUrl)) {
							CommonUtils.startEmbeddedBrowserActivityForRedirect(LoginFormFragment.this, redirectUrl);
						}
					}
				};
				LoadingIndicator indicator = LoadingIndicator.getInstance();
				indicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_link_message), true, cancelListener);
				loginUiHelper.startLoginAccountLink(loginAccount);
				return;
			}
		} else if (loginAction == 4) {
			LoginAccountLinkStatus loginAccountLinkStatus
					= new LoginAccountLinkStatus(result.getLoginId(), result.getAssociatedDaumId(), result.getToken());

			// 복원된 화면에서는 연결 결과를 Activity 결과로 전달합니다.
			if (mRestored) {
				ArrayList<LoginAccountLinkStatus> statusList = new ArrayList<LoginAccountLinkStatus>();
				statusList.add(loginAccountLinkStatus);

				Intent intent = new Intent();
				intent.putExtra("extra.login.account.link.status", statusList);
				finishActivity(true, intent);
				return;
			}

			if (mResultReceiver != null) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("extra.login.account.link.status", loginAccountLinkStatus);
				mResultReceiver.send(4, bundle);
			} else {
				LoginListenerManager.getInstance().deliverLoginAccountLinkSuccess(loginAccountLinkStatus);
			}
		}

		Intent data = new Intent();
		// Answers the AccountManager request with the captured ID as the account name and a fixed
		// account type; the field is then cleared so the request is answered only once.
		if (_accountAuthenticatorResponse != null) {
			data.putExtra(AccountManager.KEY_ACCOUNT_NAME, _daumId);
			data.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "net.daum.android.account");
			if (_accountAuthenticatorResponse != null) {
				_accountAuthenticatorResponse.onResult(data.getExtras());
				_accountAuthenticatorResponse = null;
			}
		}

		// Force-simple mode hands the redirect URL back in the result intent; other modes open it
		// in the embedded browser before finishing.
		if (_forceSimpleLogin) {
			Intent intent = new Intent();
			intent.putExtra("extra.key.redirect.url", redirectUrl);
			finishActivity(true, intent);
		} else {
			if (!TextUtils.isEmpty(redirectUrl)) {
				CommonUtils.startEmbeddedBrowserActivityForRedirect(this, redirectUrl);
			}
			finishActivity(true);
		}
	}

	@Override
	public void onFailureLoginUi(final LoginErrorResult loginErrorResult) {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		final LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
		loadingIndicator.stopLoadingIndicator(getActivity());

		String redirectUrl = loginErrorResult.redirectUrl;
		if (!TextUtils.isEmpty(redirectUrl)) {
			// The type passed to the browser is 2 when simple login applies, 1 when only auto
			// login is checked, and 0 otherwise.
			int accountType = 0;

			if (isSimpleLogin())
				accountType = 2;
			else if (mCheckedAutoLogin.isChecked())
				accountType = 1;

			CommonUtils.startEmbeddedBrowserActivityForRedirect(this, redirectUrl, accountType);
		} else {
			String errorTitle = loginErrorResult.errorTitle;
			String errorMessage = loginErrorResult.errorMessage;
			if (!TextUtils.isEmpty(errorMessage)) {
				int errorCode = loginErrorResult.errorCode;
				// For error codes 2 and 3 the server message is replaced by a hint when the ID's
				// shape does not fit the mode. In ID mode "12-34" gives the phone-ID hint. In
				// phone mode "user" gives the normal-ID hint, and "12-34" gives the hyphen hint. A
				// replaced message also drops the title.
				if (errorCode == 2 || errorCode == 3) {
					if (_loginTypeMode == LOGIN_TYPE_MODE_PHONE_NUMBER) {
						if (!isValidInputForPhoneNumberLogin(_daumId)) {
							errorTitle = null;
							errorMessage = getString(R.string.mf_mlex_account_edit_text_normal_id_for_phone_number_input_type);
						} else if (containHyphen(_daumId)) {
							errorTitle = null;
							errorMessage = getString(R.string.mf_mlex_account_edit_text_does_it_contain_hyphen);
						}
					} else {
						if (!isValidInputForNormalLogin(_daumId)) {
							errorTitle = null;
							errorMessage = getString(R.string.mf_mlex_account_edit_text_phone_id_for_normal_input_type);
						}
					}
				}

				// Positive maps to the first server button and neutral to the second; a chosen
				// button with a redirect URL opens it in the embedded browser, and any other press
				// does nothing more.
				mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), errorTitle, errorMessage, loginErrorResult.buttons,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								LoginErrorResult.Button button = null;
								if (loginErrorResult.buttons != null && loginErrorResult.buttons.size() > 0) {
									if (i == DialogInterface.BUTTON_POSITIVE) {
										button = loginErrorResult.buttons.get(0);
									} else if (i == DialogInterface.BUTTON_NEUTRAL) {
										button = loginErrorResult.buttons.get(1);
									}
								}
								if (button != null) {
									final String redirectUrl = button.redirectUrl;
									if (!TextUtils.isEmpty(redirectUrl)) {
										CommonUtils.startEmbeddedBrowserActivity(getActivity(), redirectUrl);
									}
								}
							}
						});
			}
		}
	}

	/**
	 * 자동로그인/간편로그인 체크 여부를 update 합니다.
	 */
	private void updateCheckPreference() {
		// Saves both checkbox states together; commit is used before Gingerbread, which is where
		// apply was added, and apply from then on.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(PREF_KEY_AUTO_LOGIN, mCheckedAutoLogin.isChecked());
		editor.putBoolean(PREF_KEY_SIMPLE_LOGIN, mCheckedSimpleLogin.isChecked());

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	/**
	 * Case: Support add new simple login while the companion app is still old.
	 */
	private void showUpdateNeedDialog() {
		// Positive launches the package named below as a new task and dismisses the dialog; the
		// negative button only closes it.
		mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_simple_login, R.string.mf_mlex_need_to_start_daumapp, android.R.string.yes, android.R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("net.daum.android.daum");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							dialog.dismiss();
						}
					}
				}
				);
	}

	/**
	 * Installed when simple login is unavailable. Results 1 and 2 offer the store through
	 * _onInstallOrUpdateListener, 9 shows a single message, and any other value reruns the
	 * availability check. Every click leaves the box unchecked.
	 */
	private OnClickListener mCheckedSimpleLoginDaumAppSuggestListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mCheckedSimpleLogin != null) {
				int errorCode = LoginUtil.isSimpleLoginAvailable(getActivity());
				switch (errorCode) {
					case 1:
						mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_simple_login,
								R.string.mf_mlex_need_to_install_continue, android.R.string.yes, android.R.string.no, _onInstallOrUpdateListener);
						break;
					case 2:
						mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_simple_login,
								R.string.mf_mlex_need_to_update_continue, android.R.string.yes, android.R.string.no, _onInstallOrUpdateListener);
						break;
					case 9:
						mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.simple_login_service_not_available);
						break;
					default:
						updateSimpleLoginCheckboxStatus();
						break;
				}
				// 모두 false 로 세팅
				mCheckedSimpleLogin.setChecked(false);
			}
		}
	};

	/**
	 * Installed while old accounts exist. Checking the box shows the update dialog and unchecks it
	 * again, while unchecking simply toggles; this listener does not save preferences.
	 */
	private OnClickListener mCheckedSimpleLoginDaumAppStartListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mCheckedSimpleLogin != null) {
				mCheckedSimpleLogin.toggle();
				if (mCheckedSimpleLogin.isChecked()) {
					showUpdateNeedDialog();
					mCheckedSimpleLogin.setChecked(false);
				}
			}
		}
	};

	/**
	 * Normal listener: checking is refused with a message when account changes are disallowed, and
	 * otherwise also checks auto login. Every click saves both states.
	 */
	private OnClickListener mCheckedSimpleLoginClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mCheckedSimpleLogin != null) {
				mCheckedSimpleLogin.toggle();
				if (mCheckedSimpleLogin.isChecked() && CommonUtils.shouldDisableModifyAccounts(getActivity())) {
					mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_need_to_login_as_primary_user);
					mCheckedSimpleLogin.setChecked(false);
				} else if (mCheckedSimpleLogin.isChecked() && !mCheckedAutoLogin.isChecked()) {
					mCheckedAutoLogin.setChecked(true);
				}
				updateCheckPreference();
			}
		}
	};

	// 업데이트/설치 시 사용 되는 공용 OnClickListener
	DialogInterface.OnClickListener _onInstallOrUpdateListener = new DialogInterface.OnClickListener() {
		// Positive opens the store page for the package in the URI as a new task. A toast is shown
		// if no activity can handle that URI, and the dialog is then dismissed.
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.daum.android.daum"));
				goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "'Play 스토어'가 설치되지 않았습니다.", Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		}
	};

	/**
	 * Remembers the ID on gaining focus. On losing it, the password is cleared only if the
	 * remembered ID was non-empty and differs, so "alice" changed to "bob" clears it but filling
	 * an empty field does not.
	 */
	private OnFocusChangeListener _loginIdOnFocusChangeListener = new OnFocusChangeListener() {
		private String previousId;

		public void onFocusChange(View v, boolean hasFocus) {
			if (v == _loginIdEdit) {
				final String currentId = _loginIdEdit.getText().toString();
				if (hasFocus)
					previousId = currentId;
				else if (!previousId.equals("") && !previousId.equals(currentId))
					_loginPasswordEdit.setText("");
			}
		}
	};

	/**
	 * 비밀번호 입력시 엔터키 입력 시 액션!
	 */
	private OnEditorActionListener _loginPasswordOnEditorActionListener = new OnEditorActionListener() {
		// The IME Done action on the password submits the form exactly as the login button does.
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			boolean consumed = false;
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				startLogin();
				consumed = true;
			}
			return consumed;
		}
	};

	/**
	 * One instance per field. It holds its remove icon through a WeakReference, so a released icon
	 * is skipped, and it restyles both fields on every change.
	 */
	class LoginTextWatcher implements TextWatcher {
		WeakReference<ImageView> editTextRef;

		public LoginTextWatcher(ImageView removeButton) {
			editTextRef = new WeakReference<ImageView>(removeButton);
		}

		/*
		 * (non-Javadoc)
		 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
		 */
		@Override
		public void afterTextChanged(Editable s) {
			final ImageView removeButton = editTextRef.get();
			if (s != null && !TextUtils.isEmpty(s.toString())) {
				if (removeButton != null) {
					removeButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (removeButton != null) {
					removeButton.setVisibility(View.GONE);
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/*
		 * (non-Javadoc)
		 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Both fields are restyled whichever one changed; any non-empty field is bold and an
			// empty one uses the default typeface.
			if (_loginIdEdit.getText().length() > 0) {
				_loginIdEdit.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				_loginIdEdit.setTypeface(Typeface.DEFAULT);
			}
			if (_loginPasswordEdit.getText().length() > 0) {
				_loginPasswordEdit.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				_loginPasswordEdit.setTypeface(Typeface.DEFAULT);
			}
		}

	}

	/**
	 * Only request 2000 is handled. With OK, direct account link mode starts linking the last
	 * login account and keeps the activity open; otherwise the status may be delivered when
	 * _directLogin is set, then the activity finishes. A cancel carrying an error message shows it
	 * as an alert.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 2000:
				if (resultCode == Activity.RESULT_OK) {
					if (mIsDirectAccountLink) {
						TaskManager.getInstance().setLoggedIn(false);
						final LoginAccount loginAccount = LoginAccountManager.getInstance().getLastLoginAccount();
						final LoginUiHelper loginUiHelper = new LoginUiHelper(this);
						OnCancelListener cancelListener = new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								loginUiHelper.cancelTask();
							}
						};
						LoadingIndicator indicator = LoadingIndicator.getInstance();
						indicator.startLoadingIndicator(getActivity(), null,
								getResources().getString(R.string.mf_mlex_login_link_message), true, cancelListener);
						loginUiHelper.startLoginAccountLink(loginAccount);
						return;
					} else {
						if (_directLogin) {
							LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
							loginStatus.setRedirectUrl(_redirectUrl);
							if (mResultReceiver != null) {
								Bundle bundle = new Bundle();
								bundle.putParcelable("extra.login.status", loginStatus);
								mResultReceiver.send(0, bundle);
							} else {
								LoginListenerManager.getInstance().deliverLoginSuccess(loginStatus);
							}
						}
						finishActivity(true);
					}
				} else if (resultCode == Activity.RESULT_CANCELED && data != null) {
					final String errorMessage = data.getStringExtra("extra.key.error.message");
					if (!TextUtils.isEmpty(errorMessage)) {
						AlertDialogUtils.showSimpleAlertDialog(getActivity(), errorMessage);
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
