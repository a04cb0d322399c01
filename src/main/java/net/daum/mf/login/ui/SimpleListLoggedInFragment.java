/*
 * Shows the current login account as a list header, lists the saved simple-login accounts below
 * it, and runs login, logout, account switching and account removal from that screen. A loader
 * fetches the saved accounts when the view is created and again on each resume. Its result is
 * posted through a handler to buildUiFromResult, which fills the adapter, adjusts the labels and
 * the footer, and then calls setupLogoutBtn; that method checks the session in the background and
 * decides whether the header button logs out or logs in. Actions go through LoginUiHelper, whose
 * outcome reaches onSuccessLoginUi or onFailureLoginUi. Those stop the loading indicator, notify
 * or finish the host activity, and report to a ResultReceiver taken from the arguments or, failing
 * that, to LoginListenerManager.
 */
package net.daum.mf.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.daum.mf.login.LoginAccount;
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
import net.daum.mf.login.util.AlertDialogUtils;
import net.daum.mf.login.util.CommonUtils;
import net.daum.mf.login.util.LoginCookieUtils;
import net.daum.mf.login.util.LoginUtil;

/**
 * Acts as the loader callback for the account list, as the LoginUiHelperListener that receives
 * login, logout and removal outcomes, and as the click listener for the footer help text. The host
 * activity must implement LoginStatusChangedCallbacks, and the arguments bundle must be present
 * when the view is created.
 */
public class SimpleListLoggedInFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<LoginAccount>>, LoginUiHelperListener, OnClickListener {
    /**
     * A dummy implementation of the {@link LoginStatusChangedCallbacks}
     * interface that does nothing. Used only when this fragment is not attached
     * to an activity.
     */
    private static LoginStatusChangedCallbacks sDummyCallbacks = new LoginStatusChangedCallbacks() {
        @Override
        public void onLoginStatusChanged() {
        }
    };

    private ListView _list;
    private ViewGroup _headerView;
    private View _myInfo;
    private ViewGroup _bottomSection;
    /**
     * Points at the dummy until onAttach stores the host activity, and goes back to the dummy in
     * onDetach, so calls to onLoginStatusChanged never need a null check.
     */
    private LoginStatusChangedCallbacks _callbacks = sDummyCallbacks;

    private TextView _lastLoginId;
    private Button _logoutBtn;

    /**
     * Created in onCreate on the main thread; its only use is to post loader results to a later
     * main-thread message.
     */
    private Handler _handler;
    /**
     * True when LoginUtil.isSimpleLoginAvailable returned 0 in onViewCreated;
     * updateLabelByAccountType uses it to decide whether the simple-login help and the
     * add-as-simple row can appear.
     */
    private boolean _simpleLoginAvailable;
    private TextView _titleView;
    private Button _leftBtn;
    private TextView _simpleLoginAccoutLabel;
    /**
     * Set each time a login starts, together with the flag below, so that onFailureLoginUi can
     * reopen LoginActivity for the same id and account type.
     */
    private String _lastTryingLoginId;
    private boolean _lastTryingAccountIsSimpleAccount;

    private SimpleAccountAdapter _accountAdapter;
    private TextView _loginLabel;
    private LinearLayout _footerSwitchId;
    private View _seperator;
    private LinearLayout _simpleLoginDesc;
    private RelativeLayout _addAsSimple;
    /**
     * Read from the "extra.finish_after_login" argument; finishActivityIfNeeded consults it after
     * a successful action.
     */
    private boolean _finishAfterLogin;
    private TextView _directLoginBtn;

    private TextView _associatedDaumIdView;
    /**
     * Read from the arguments and written onto the shared LoginStatus each time a result is
     * delivered.
     */
    private String _redirectUrl;

    /**
     * Request codes for LoginActivity launches; onActivityResult tells the returning flows apart
     * by these values.
     */
    protected static final int REQUEST_DIRECT_LOGIN = 1124;
    protected static final int REQUEST_CONVERT_TO_SIMPLE = 1125;

    /**
     * Holds the most recently shown confirmation dialog. onDetach dismisses it, and the remove
     * dialog will not open a second one while it is still showing.
     */
    private AlertDialog mAlertDialog;
    /**
     * Optional receiver from the arguments; when present, deliverActionToResultReceiver sends
     * results to it instead of to LoginListenerManager.
     */
    private ResultReceiver mResultReceiver;
    /**
     * Not read or written anywhere in this class.
     */
    private AlertDialog _removeSimpleAccountDialog;

    /**
     * Mandatory constructor for instantiating the fragment.
     */
    public SimpleListLoggedInFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because onCreate runs on the main thread, this handler is bound to the main looper.
        _handler = new Handler();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof LoginStatusChangedCallbacks)) {
            // Failing here at attach time means the cast below is the only place the host type is
            // checked.
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }

        // From here on, login status changes are reported to the host activity.
        _callbacks = (LoginStatusChangedCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        _callbacks = sDummyCallbacks;
        // Closing the open confirmation dialog stops it from staying on screen for an activity
        // this fragment has left.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Refills the adapter from the loaded accounts. If the current login is a simple account, its
     * own row is dropped because the header already shows it. For example, logged in as simple
     * account "a" with the list [a, b], only b is added, hasSimpleAccount is true and the found
     * flag stays false. Logged in normally as "c" with the list [c, d], both rows are added and
     * the found flag becomes true.
     */
    public void buildUiFromResult(List<LoginAccount> accounts) {
        // The loader result can arrive after the fragment has left its activity, and the resource
        // calls below need an attached activity.
        if (getActivity() == null) {
            return;
        }

        LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();
        String skipId = "";
        String loginId = loginStatus.getLoginId();
        boolean isSimpleAccount = loginStatus.isSimpleAccount();
        boolean isAutoLoginIdFoundInSimpleLoginList = false;

        // Only a simple-account login hides its own row; a normal login shows every loaded
        // account.
        if (isSimpleAccount) {
            skipId = loginId;
        }

        // Cleared first because the loader runs again on every onResume; without this, each resume
        // would append the same rows again.
        _accountAdapter.clear();

        for (LoginAccount account : accounts) {
            if (!account.loginId.equals(skipId)) {
                _accountAdapter.add(account);
            }

            // Only a normal login is looked up in the list. When its id is already a saved simple
            // account, updateLabelByAccountType leaves the add-as-simple row as it is instead of
            // showing it.
            if (!isSimpleAccount && account.loginId.equals(loginId)) {
                isAutoLoginIdFoundInSimpleLoginList = true;
            }
        }

        // hasSimpleAccount comes from the unfiltered list, not from the adapter. So a simple login
        // "a" whose list is just [a] passes true here, even though the adapter below is empty and
        // the list label is hidden.
        updateLabelByAccountType(MobileLoginLibrary.getInstance().getLoginStatus().isSimpleAccount(), accounts.size() > 0, isAutoLoginIdFoundInSimpleLoginList);

        // This test uses the filtered adapter. With rows present, the footer gets the darker
        // background, top padding from resources and a visible separator. With no rows, the footer
        // gets zero top padding and the separator is hidden.
        if (_accountAdapter.getCount() != 0) {
            _simpleLoginAccoutLabel.setVisibility(View.VISIBLE);
            _footerSwitchId.setBackgroundColor(Color.parseColor("#e6e6e6"));
            float footer_switch_padding_top = getResources().getDimension(R.dimen.footer_switch_padding_top);
            _footerSwitchId.setPadding(_footerSwitchId.getPaddingLeft(), (int) footer_switch_padding_top,
                    _footerSwitchId.getPaddingRight(), _footerSwitchId.getPaddingBottom());
            _seperator.setVisibility(View.VISIBLE);
        } else {
            _simpleLoginAccoutLabel.setVisibility(View.GONE);
            if (_footerSwitchId != null) {
                _footerSwitchId.setBackgroundColor(Color.parseColor("#f0f0f0"));
                _footerSwitchId.setPadding(_footerSwitchId.getPaddingLeft(), 0,
                        _footerSwitchId.getPaddingRight(), _footerSwitchId.getPaddingBottom());
            }
            _seperator.setVisibility(View.GONE);
        }

        // Refreshes the ListView after the clear and adds made above.
        _accountAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar lives in the root layout, while the account header is inflated on its own
        // and attached as the list header in onViewCreated.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_simple_login_with_logined, container, false);

        // Inflated without a parent because ListView.addHeaderView attaches it later.
        _headerView = (ViewGroup) inflater.inflate(R.layout.mf_mlex_view_login_account, null, false);
        _seperator = _headerView.findViewById(R.id.mf_mlex_view_seperator);
        _titleView = (TextView) root.findViewById(R.id.mf_mlex_custom_title_bar_title);
        _associatedDaumIdView = (TextView) _headerView.findViewById(R.id.associatedDaumId);
        _leftBtn = (Button) root.findViewById(R.id.mf_mlex_custom_title_bar_left);
        _leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The back button is wired to finish the activity but is hidden, so it has no effect
        // unless something shows it.
        _leftBtn.setVisibility(View.GONE);

        _titleView.setText(getString(R.string.mf_mlex_login_info));
        _titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mf_mlex_img_login_ci), null,
                null, null);

        LoginStatus loginStatus = MobileLoginLibrary.getInstance().getLoginStatus();

        _lastLoginId = (TextView) _headerView.findViewById(R.id.loginId);
        _loginLabel = (TextView) _headerView.findViewById(R.id.loginLabel);
        _myInfo = _headerView.findViewById(R.id.link_my_info);
        _myInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the account information page in the app's embedded browser.
                CommonUtils.startEmbeddedBrowserActivity(getActivity(), "https://member.daum.net/m/home.daum");
            }
        });
        _addAsSimple = (RelativeLayout) _headerView.findViewById(R.id.addAsSimpleLoginAccount);
        _lastLoginId.setText(LoginUtil.getLoginIdForUi(loginStatus.getLoginId()));
        boolean skip = true;
        String associatedDaumId = loginStatus.getAssociatedDaumId();

        // The associated id line appears only when that id is non-empty and differs from the login
        // id. For example, login "x" with associated id "y" shows the prefix followed by "y",
        // while login "x" with associated id "x" hides the line.
        if (!TextUtils.isEmpty(associatedDaumId) && loginStatus.getLoginId() != null &&
                !loginStatus.getLoginId().equals(associatedDaumId)) {
            skip = false;
            associatedDaumId = getString(R.string.mf_mlex_prefix_associated_daum_id) + loginStatus.getAssociatedDaumId();
            _associatedDaumIdView.setText(associatedDaumId);
            _associatedDaumIdView.setVisibility(View.VISIBLE);
        }

        if (skip) {
            _associatedDaumIdView.setText("");
            _associatedDaumIdView.setVisibility(View.GONE);
        }

        _logoutBtn = (Button) _headerView.findViewById(R.id.logout);

        // Before the session check, a logged-out state turns the header button into a login button
        // for the last account. setupLogoutBtn later sets this button's text and listener again in
        // both of its branches.
        if (!loginStatus.isLoggedIn()) {
            _logoutBtn.setText(R.string.mf_mlex_login);
            _logoutBtn.setTextColor(Color.WHITE);
            _logoutBtn.setBackgroundResource(R.drawable.mf_mlex_btn_login);
            _logoutBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUiHelper loginHelper = new LoginUiHelper(SimpleListLoggedInFragment.this);
                    LoginAccount account = LoginAccountManager.getInstance().getLastLoginAccount();
                    loginHelper.startLogin(account);
                    // Remembered so that a failure can reopen the login screen for this account.
                    _lastTryingLoginId = account.loginId;
                    _lastTryingAccountIsSimpleAccount = account.isSimpleAccount();
                }
            });
        }

        _simpleLoginAccoutLabel = (TextView) _headerView.findViewById(R.id.simpleLoginAccoutLabel);
        _simpleLoginAccoutLabel.setVisibility(View.GONE);
        Bundle extras = getArguments();
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        _finishAfterLogin = extras.getBoolean("extra.finish_after_login");
        _redirectUrl = extras.getString("extra.key.redirect.url");
        mResultReceiver = extras.getParcelable("extra.single.callback.result.receiver");
        // Loader id 0 is the only loader used; onResume restarts it and onDestroyView destroys it.
        getLoaderManager().initLoader(0, null, this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops loading with the view, so no result is delivered to header and list views that no
        // longer exist.
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _list = getListView();
        // The header takes list position 0, so adapter rows start at position 1.
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // skip the header row
                if (position == 0) {
                    return;
                }
                // Shifts the position past the header. The bound check then filters out the
                // footer: with 2 accounts, clicks at positions 1 and 2 become rows 0 and 1, while
                // the footer at 3 becomes 2 and is ignored.
                position--;
                if (position < _accountAdapter.getCount()) {
                    LoginAccount account = (LoginAccount) _accountAdapter.getItem(position);
                    showLoginAccountChangeDialog(account);
                }
            }
        });
        // The header and footer are added before setAdapter below, which older ListView versions
        // require.
        _list.addHeaderView(_headerView);
        // A return value of 0 from the availability check counts as available; any other value
        // disables the simple-login UI.
        _simpleLoginAvailable = LoginUtil.isSimpleLoginAvailable(getActivity()) == 0;
        _bottomSection = (ViewGroup) LayoutInflater.from(view.getContext()).inflate(R.layout.footer_add_simple_login, null);
        TextView customerServiceView = (TextView) _bottomSection.findViewById(R.id.mf_mlex_customer_help_text);
        if (customerServiceView != null) {
            customerServiceView.setOnClickListener(this);
        }
        _list.addFooterView(_bottomSection);
        _footerSwitchId = (LinearLayout) _bottomSection.findViewById(R.id.mf_mlex_footer_switch_id);
        _directLoginBtn = (TextView) _bottomSection.findViewById(R.id.direct_login_account);
        _directLoginBtn.setOnClickListener(_directLoginListener);
        String rawText = _directLoginBtn.getText().toString();
        // Wrapping the label in <u> makes Html.fromHtml render it underlined.
        String loginBtnText = "<html><body><u>" + rawText + "</u></body></html>";
        _directLoginBtn.setText(Html.fromHtml(loginBtnText));
        _simpleLoginDesc = (LinearLayout) _bottomSection.findViewById(R.id.simplelogin_desc);
        // update view
        _accountAdapter = new SimpleAccountAdapter(getActivity(), R.layout.mf_mlex_login_item_black_text);
        _list.setAdapter(_accountAdapter);
    }

    /**
     * Launches LoginActivity for a direct login and disables the link so repeated taps cannot
     * start a second launch. onResume enables it again when the fragment comes back to the front.
     */
    OnClickListener _directLoginListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(i, REQUEST_DIRECT_LOGIN);
            if (_directLoginBtn != null) {
                _directLoginBtn.setEnabled(false);
            }
        }
    };

    /**
     * Launches LoginActivity in conversion mode for the current login id; the result returns under
     * REQUEST_CONVERT_TO_SIMPLE.
     */
    OnClickListener _convertToSimpleListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("extra.reason", getString(R.string.convert_to_simple_account));
            intent.putExtra("extra.convert_simple_account", true);
            intent.putExtra("extra.reason", getString(R.string.mf_mlex_add_simple_login_desc));
            intent.putExtra("extra.login_id", MobileLoginLibrary.getInstance().getLoginStatus().getLoginId());
            startActivityForResult(intent, REQUEST_CONVERT_TO_SIMPLE);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Restarting rather than initialising forces a fresh load on every return to the screen,
        // so accounts changed in LoginActivity appear at once.
        getLoaderManager().restartLoader(0, null, this);
        if (_directLoginBtn != null) {
            _directLoginBtn.setEnabled(true);
        }
    }

    /**
     * Applies the visibility rules. When simple login is available, the help block shows if there
     * are saved simple accounts and the description block shows if there are none. Both blocks are
     * hidden when CommonUtils.shouldDisableModifyAccounts returns true. The add-as-simple row is
     * made visible only for a normal login missing from the list, and is hidden when simple login
     * is unavailable or the current login is a simple account.
     */
    private void updateLabelByAccountType(boolean isSimpleAccount, boolean hasSimpleAccount, boolean isAutoLoginIdFoundInSimpleLoginList) {
        if (_simpleLoginAvailable) {
            LinearLayout simpleLoginContainer = (LinearLayout) _simpleLoginDesc.findViewById(R.id.simple_login_description);
            simpleLoginContainer.setVisibility(View.GONE);
            LinearLayout simpleLoginHelpContainer = (LinearLayout) _simpleLoginDesc.findViewById(R.id.simple_login_help_description);
            simpleLoginHelpContainer.setVisibility(View.GONE);
            simpleLoginContainer.setVisibility(View.GONE);
            simpleLoginHelpContainer.setVisibility(View.VISIBLE);
            TextView desc1 = (TextView) simpleLoginHelpContainer.findViewById(R.id.simplelogin_desc_1);
            String rawTextDesc = getResources().getString(R.string.mf_mlex_simple_login_description_1);
            SpannableString simpleLoginAvailable = new SpannableString(rawTextDesc);
            // SpannableString.setSpan throws IndexOutOfBoundsException if the range runs past the
            // text, so this resource string must be at least 45 characters long.
            simpleLoginAvailable.setSpan(new ForegroundColorSpan(Color.parseColor("#418bef")), 24, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc1.setText(simpleLoginAvailable);

            if (hasSimpleAccount) {
                simpleLoginContainer.setVisibility(View.GONE);
                simpleLoginHelpContainer.setVisibility(View.VISIBLE);
            } else {
                simpleLoginContainer.setVisibility(View.VISIBLE);
                simpleLoginHelpContainer.setVisibility(View.GONE);
            }

            // This is the only place the add-as-simple row gets its click listener.
            if (!isAutoLoginIdFoundInSimpleLoginList) {
                _addAsSimple.setVisibility(View.VISIBLE);
                _addAsSimple.setOnClickListener(_convertToSimpleListener);
            }

            // Checked last in this branch, so it overrides the choice of help or description made
            // above.
            if (CommonUtils.shouldDisableModifyAccounts(getActivity())) {
                simpleLoginContainer.setVisibility(View.GONE);
                simpleLoginHelpContainer.setVisibility(View.GONE);
            }
        } else {
            _addAsSimple.setVisibility(View.GONE);
        }

        // Comes after the availability branch, so a simple-account login hides the add row even
        // when the branch above showed it.
        if (isSimpleAccount) {
            _addAsSimple.setVisibility(View.GONE);
            _loginLabel.setText(getString(R.string.mf_mlex_login_label_simple));
        } else {
            _loginLabel.setText(getString(R.string.mf_mlex_login_label_normal));
        }

        // The label set just above is provisional; setupLogoutBtn's onPostExecute overwrites it
        // once the session check finishes.
        setupLogoutBtn();
    }

    /**
     * Decides on a worker thread whether the session is still usable, then sets up the header
     * button on the main thread. The session counts as usable when the last account is not an
     * auto-login account or its token is valid, and only if the login cookie also says logged in.
     * For example, an auto-login account with an invalid token yields false, so the button becomes
     * a login button and the label shows the connected id.
     */
    @SuppressWarnings("unchecked")
    private void setupLogoutBtn() {
        new AsyncTask<Void, Void, Boolean>() {
            private LoginAccount _currentAccount;

            @Override
            protected Boolean doInBackground(Void... params) {
                LoginAccountManager lam = LoginAccountManager.getInstance();
                // Kept in a field of the task so that onPostExecute can read the account type
                // without loading it again.
                _currentAccount = lam.getLastLoginAccount();
                return !_currentAccount.isAutoLogin() || lam.isTokenValid(_currentAccount);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // When usable, the label follows the type of the last account and the button
                // becomes a logout button.
                if (result && LoginCookieUtils.isLoggedIn()) {
                    if (_currentAccount.isSimpleAccount()) {
                        _loginLabel.setText(R.string.mf_mlex_login_label_simple);
                    } else {
                        _loginLabel.setText(R.string.mf_mlex_login_label_normal);
                    }

                    _myInfo.setVisibility(View.VISIBLE);
                    _logoutBtn.setText(R.string.mf_mlex_logout);
                    _logoutBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is chosen from the login status at click time, not from
                            // _currentAccount.
                            LoginStatus loginStatus = MobileLoginLibrary.getInstance()
                                    .getLoginStatus();
                            if (loginStatus.isSimpleAccount()) {
                                showSimpleAccountLogoutDialog();
                            } else {
                                showNormalAccountLogoutDialog();
                            }
                        }
                    });
                } else {
                    _logoutBtn.setText(R.string.mf_mlex_login);
                    _logoutBtn.setTextColor(Color.WHITE);
                    _logoutBtn.setBackgroundResource(R.drawable.mf_mlex_btn_login);
                    _loginLabel.setText(R.string.mf_mlex_current_connected_id);
                    _myInfo.setVisibility(View.GONE);
                    _logoutBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginUiHelper loginHelper = new LoginUiHelper(SimpleListLoggedInFragment.this);
                            // Cancelling the loading indicator calls cancelTask on the same helper
                            // that started the login.
                            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    loginHelper.cancelTask();
                                }
                            };
                            LoadingIndicator indicator = LoadingIndicator.getInstance();
                            indicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_message), false, cancelListener);
                            LoginAccount account = LoginAccountManager.getInstance().getLastLoginAccount();
                            loginHelper.startLogin(account);
                            // Recorded so that onFailureLoginUi can reopen LoginActivity for this
                            // account.
                            _lastTryingLoginId = account.loginId;
                            _lastTryingAccountIsSimpleAccount = account.isSimpleAccount();
                        }
                    });
                }
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * Sets RESULT_OK or RESULT_CANCELED on the activity whenever one is attached, but finishes it
     * and returns true only when _finishAfterLogin is set. Callers notify the callbacks only on a
     * false return, so a finishing activity is not asked to refresh.
     */
    private boolean finishActivityIfNeeded(boolean result) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            if (_finishAfterLogin) {
                activity.finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; a cancelled LoginActivity leaves the screen unchanged.
        if (requestCode == REQUEST_DIRECT_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                if (!finishActivityIfNeeded(true)) {
                    _callbacks.onLoginStatusChanged();
                }
                // Runs whether or not the activity was finished, and reports action 0 for the
                // direct login.
                deliverActionToResultReceiver(0);
            }
        } else if (requestCode == REQUEST_CONVERT_TO_SIMPLE) {
            if (resultCode == Activity.RESULT_OK) {
                // A conversion never finishes the activity; it refreshes the host and reports
                // action 0.
                _callbacks.onLoginStatusChanged();
                deliverActionToResultReceiver(0);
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

    @Override
    public Loader<List<LoginAccount>> onCreateLoader(int id, Bundle args) {
        // The list stays empty whenever any old login accounts exist; otherwise it holds the saved
        // simple accounts.
        return new AsyncLoader<List<LoginAccount>>(getActivity()) {
            @Override
            public List<LoginAccount> loadInBackground() {
                LoginAccountManager lam = LoginAccountManager.getInstance();
                return lam.getOldLoginAccounts().size() > 0 ? LoginAccountManager.EMPTY_ACCOUNTS : lam.getSimpleLoginAccounts();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<LoginAccount>> loader, final List<LoginAccount> accounts) {
        // Posting defers the UI rebuild to a later main-thread message instead of running it
        // inside the loader callback.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                buildUiFromResult(accounts);
            }
        });
    }

    /**
     * Nothing is released here; the next load clears and refills the adapter.
     */
    @Override
    public void onLoaderReset(Loader<List<LoginAccount>> loader) {
    }

    /**
     * Binds simple accounts to rows that show the id, the optional associated id and a remove
     * button. The super constructor receives 0 because getView inflates mResource itself.
     */
    private class SimpleAccountAdapter extends ArrayAdapter<LoginAccount> {
        private LayoutInflater mInflater;
        private int mResource;

        public SimpleAccountAdapter(Context context, int rsc) {
            super(context, 0);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mResource = rsc;
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder holder;
            // New rows get a ViewHolder stored as their tag, and recycled rows reuse it, so the
            // findViewById lookups run only once per row view.
            if (convertView == null) {
                view = mInflater.inflate(mResource, parent, false);
                holder = new ViewHolder();
                holder._loginId = (TextView) view.findViewById(R.id.loginId);
                holder._associatedDaumId = (TextView) view.findViewById(R.id.associatedDaumId);
                holder._remove = (ImageButton) view.findViewById(R.id.remove);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            updateView(holder, position);
            return view;
        }

        /**
         * Applies the same associated-id rule as the header: the line shows only when that id is
         * non-empty and differs from the login id.
         */
        private void updateView(ViewHolder holder, int position) {
            LoginAccount account = getItem(position);
            holder._loginId.setText(LoginUtil.getLoginIdForUi(account.loginId));
            String associatedDaumId;
            boolean skip = true;
            if (!TextUtils.isEmpty(account.associatedDaumId) && account.loginId != null &&
                    !account.loginId.equals(account.associatedDaumId)) {
                skip = false;
                associatedDaumId = getString(R.string.mf_mlex_prefix_associated_daum_id)
                        + account.associatedDaumId;
                holder._associatedDaumId.setText(associatedDaumId);
                holder._associatedDaumId.setVisibility(View.VISIBLE);
            }

            if (skip) {
                holder._associatedDaumId.setText("");
                holder._associatedDaumId.setVisibility(View.GONE);
            }

            // The position is rewritten on every bind, so a recycled row's remove button always
            // points at the account it currently shows.
            holder._remove.setTag(position);
            holder._remove.setOnClickListener(mRemoveAccountItemClickListner);
            // Keeping the button unfocusable lets the ListView still deliver item clicks for the
            // rest of the row.
            holder._remove.setFocusable(false);
        }

        class ViewHolder {
            TextView _loginId;
            ImageButton _remove;
            TextView _associatedDaumId;
        }
    }

    /**
     * Shared by all remove buttons; it finds the account from the position that updateView stored
     * as the tag.
     */
    public OnClickListener mRemoveAccountItemClickListner = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            LoginAccount account = _accountAdapter.getItem(position);
            showRemoveSimpleLoginAccountDialog(account);
        }
    };

    @Override
    public void onClick(android.view.View view) {
        int viewId = view.getId();
        // Only the footer help text is registered with this listener; it opens a help page in the
        // embedded browser.
        if (viewId == R.id.mf_mlex_customer_help_text) {
            CommonUtils.startEmbeddedBrowserActivity(getActivity(), "http://cs.daum.net/m/faq/site/297");
        }
    }

    /**
     * LoginUiHelper obtains its activity through this method; it returns null after the fragment
     * detaches.
     */
    @Override
    public Activity getLoginActivity() {
        return getActivity();
    }

    /**
     * Action 0 finishes the activity or refreshes the host, action 1 only sets the result and may
     * finish, and action 3 only refreshes. Every action is then passed to
     * deliverActionToResultReceiver; for example, action 1 with no receiver reaches
     * deliverLogoutSuccess.
     */
    @Override
    public void onSuccessLoginUi(final LoginClientResult result) {
        int action = result.getLoginAction();
        final Activity activity = getActivity();
        // Results that arrive after the activity is gone or finishing are dropped, and the loading
        // indicator is left as it was.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingIndicator indicator = LoadingIndicator.getInstance();
        // Stopped before any branch runs, whichever action follows.
        indicator.stopLoadingIndicator(getActivity());

        if (action == 0) {
            if (!finishActivityIfNeeded(true)) {
                _callbacks.onLoginStatusChanged();
            }
        } else if (action == 1) {
            finishActivityIfNeeded(true);
        } else if (action == 3) {
            _callbacks.onLoginStatusChanged();
        }

        deliverActionToResultReceiver(action);

        // open the redirect URL handed back by the server, if any
        String redirectUrl = result.getRedirectUrl();
        if (!TextUtils.isEmpty(redirectUrl)) {
            CommonUtils.startEmbeddedBrowserActivityForRedirect(this, redirectUrl);
        }
    }

    /**
     * Writes _redirectUrl onto the shared LoginStatus before delivering it. With a receiver, the
     * action becomes the result code and the status travels under "extra.login.status". Without
     * one, action 0 goes to deliverLoginSuccess and action 1 to deliverLogoutSuccess; any other
     * action, such as 3, is not delivered.
     */
    private void deliverActionToResultReceiver(int action) {
        LoginStatus status = MobileLoginLibrary.getInstance().getLoginStatus();
        status.setRedirectUrl(_redirectUrl);
        if (mResultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra.login.status", status);
            mResultReceiver.send(action, bundle);
        } else {
            switch (action) {
                case 1:
                    LoginListenerManager.getInstance().deliverLogoutSuccess(status);
                    break;
                case 0:
                    LoginListenerManager.getInstance().deliverLoginSuccess(status);
                    break;
            }
        }
    }

    /**
     * A server redirect takes priority over the error code. Codes 2, 5 and 6 show the server's
     * message in a plain alert. Any other code reopens LoginActivity in retry mode for the last
     * attempted account, under REQUEST_DIRECT_LOGIN, so a successful retry follows the
     * direct-login path in onActivityResult.
     */
    @Override
    public void onFailureLoginUi(final LoginErrorResult errorResult) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        LoadingIndicator indicator = LoadingIndicator.getInstance();
        // The indicator is stopped before either the browser or a dialog appears.
        indicator.stopLoadingIndicator(getActivity());

        String redirectUrl = errorResult.redirectUrl;
        if (!TextUtils.isEmpty(redirectUrl)) {
            CommonUtils.startEmbeddedBrowserActivityForRedirect(this, redirectUrl);
        } else {
            int errorCode = errorResult.errorCode;
            String errorMessage = errorResult.errorMessage;
            if (errorCode == 2 ||
                    errorCode == 5 ||
                    errorCode == 6) {
                AlertDialogUtils.showSimpleAlertDialog(getActivity(), errorMessage);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("extra.incorrect_account_retry", true);
                intent.putExtra("extra.login_id", _lastTryingLoginId);
                // The account type is sent along so that the retry screen matches the account that
                // failed.
                intent.putExtra("extra.is_simple_account", _lastTryingAccountIsSimpleAccount);
                intent.putExtra("extra.reason", getString(R.string.mf_mlex_incorrect_account_desc));
                startActivityForResult(intent, REQUEST_DIRECT_LOGIN);
            }
        }
    }

    /**
     * Asks for confirmation before logging out a simple account. On the positive button it shows a
     * loading indicator that can cancel the helper's task, then starts the logout; the outcome
     * arrives through onSuccessLoginUi or onFailureLoginUi.
     */
    private void showSimpleAccountLogoutDialog() {
        mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_logout_title,
                R.string.mf_mlex_logout_question_simple, android.R.string.yes, android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            LoginUiHelper loginHelper = new LoginUiHelper(SimpleListLoggedInFragment.this);
                            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    loginHelper.cancelTask();
                                }
                            };
                            LoadingIndicator indicator = LoadingIndicator.getInstance();
                            indicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_logout_message), false, cancelListener);
                            loginHelper.startLogout();
                        }
                    }
                });
    }

    /**
     * Same flow as the simple-account logout dialog; only the question text differs.
     */
    private void showNormalAccountLogoutDialog() {
        mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), R.string.mf_mlex_logout_title,
                R.string.mf_mlex_logout_question_normal, android.R.string.yes, android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            LoginUiHelper loginHelper = new LoginUiHelper(SimpleListLoggedInFragment.this);
                            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    loginHelper.cancelTask();
                                }
                            };
                            LoadingIndicator indicator = LoadingIndicator.getInstance();
                            indicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_logout_message), false, cancelListener);
                            loginHelper.startLogout();
                        }
                    }
                });
    }

    /**
     * Returns at once while another dialog is still showing, so quick taps on several remove
     * buttons open only one confirmation.
     */
    protected void showRemoveSimpleLoginAccountDialog(final LoginAccount account) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }

        mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(),
                R.string.mf_mlex_remove_simple_login_account_title, R.string.mf_mlex_remove_simple_login_account_question,
                android.R.string.yes, android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }

                        // The user can confirm after the fragment has detached, and the indicator
                        // and helper below both need the fragment's activity.
                        if (isDetached()) {
                            return;
                        }

                        LoadingIndicator indicator = LoadingIndicator.getInstance();
                        // Unlike the logout dialogs, no cancel listener is passed here, so this
                        // indicator does not cancel the helper's task.
                        indicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_remove_simpmle_login_account_progress), false, null);
                        LoginUiHelper loginHelper = new LoginUiHelper(SimpleListLoggedInFragment.this);
                        // The helper receives this fragment as its listener when constructed and
                        // is given only the account's login id.
                        loginHelper.startRemoveSimpleAccount(account.loginId);
                    }
                });
    }

    /**
     * Confirms switching to a tapped list account, then starts a login for it with a loading
     * indicator.
     */
    private void showLoginAccountChangeDialog(final LoginAccount account) {
        mAlertDialog = AlertDialogUtils.showSimpleAlertDialog(getActivity(), getString(R.string.mf_mlex_change_account_title),
                getString(R.string.mf_mlex_login_question_simple, LoginUtil.getLoginIdForUi(account.loginId)),
                android.R.string.yes, android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }

                        // Skips the switch if the fragment detached while the dialog was open.
                        if (isDetached()) {
                            return;
                        }

                        LoadingIndicator indicator = LoadingIndicator.getInstance();
                        indicator.startLoadingIndicator(getActivity(), null, getResources().getString(R.string.mf_mlex_login_change_message), false, null);
                        LoginUiHelper loginHelper = new LoginUiHelper(SimpleListLoggedInFragment.this);
                        loginHelper.startLogin(account);
                        _lastTryingLoginId = account.loginId;
                        // Set to true without asking the account, because every list row comes
                        // from getSimpleLoginAccounts.
                        _lastTryingAccountIsSimpleAccount = true;
                    }
                });
    }
}
