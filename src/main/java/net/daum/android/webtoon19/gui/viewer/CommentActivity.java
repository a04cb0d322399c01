/*
 * Hosts one episode's comment board in an embedded browser fragment and switches the native title
 * bar, buttons and input panel between four states: list, view of one comment, write and reply
 * write. Page-start callbacks from the fragment set the state and read commentId from view URLs,
 * while the title button and back key step the state backwards. The sort spinner builds the list
 * URL from the intent extras and loads it. Posting checks the network, escapes the typed text and
 * hands it to page JavaScript. The status, commentId and maxTextLength fields are shared by all
 * these paths, and login or logout reloads the page.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.WebBrowserFragment;
import net.daum.android.webtoon19.gui.WebBrowserFragment_;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.gui.dialog.ChangeIsUsingMobileNetworkDialogFragment;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.gui.dialog.NoAvailableNetworkDialogFragment;
import net.daum.android.webtoon19.model.CommentList;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.User;
import net.daum.android.webtoon19.service.DaumLoginService;
import net.daum.android.webtoon19.service.LoginService;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.SimpleLoginListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("SetJavaScriptEnabled")
@EActivity
public class CommentActivity extends WebtoonBaseActivity implements AdapterView.OnItemSelectedListener {

	private static final Logger logger = LoggerFactory.getLogger(CommentActivity.class);

	/**
	 * Character caps applied by setMaxTextLength: 300 for a new comment in write state, 150 for a
	 * reply.
	 */
	private static final int MAX_COMMENT_COUNT = 300;
	private static final int MAX_COMMENT_REPLY_COUNT = 150;
	/**
	 * getCommentUrl appends this after the template when night mode is on; it starts with &
	 * because the template already carries a query string.
	 */
	private static final String NIGHT_MODE_PARAMETER = "&colorMode=night";
	/**
	 * Matched as a substring: any navigation whose URL contains it goes to an outside ACTION_VIEW
	 * intent instead of the web view.
	 */
	private static final String SPAM_REPORT_URL = "m.spam119.daum.net";
	/**
	 * getCommentUrl fills this template in order: bbsId, articleId, sortKey name, page number,
	 * webtoonId, then the three URI-encoded strings; isDev picks the stage host.
	 */
	private static final String WEBTOON_EPISODE_COMMENT_URL = WebtoonApplication.isDev ? 
			"http://stage.webtoon.daum.net/android/comment/v110/adult/list?bbsId=%s&articleId=%d&sortKey=%s&pageNo=%d&webtoonId=%d&nickname=%s&webtoonTitle=%s&episodeTitle=%s" :
			"http://m.webtoon.daum.net/android/comment/v110/adult/list?bbsId=%s&articleId=%d&sortKey=%s&pageNo=%d&webtoonId=%d&nickname=%s&webtoonTitle=%s&episodeTitle=%s";
	/**
	 * A page start with this prefix puts the screen in view state, and the title button checks the
	 * previous history entry against it.
	 */
	private static final String COMMENT_VIEW_PREFIX = WebtoonApplication.isDev ? 
			"http://stage.webtoon.daum.net/android/comment/v110/adult/view" :
			"http://m.webtoon.daum.net/android/comment/v110/adult/view";

	@ViewById protected RelativeLayout commentMenuLayout;
	@ViewById protected Spinner commentSortTypeSpinner;
	@ViewById protected Button commentInputButton;
	@ViewById protected Button commentCreateButton;
	@ViewById protected RelativeLayout commentLayout;
	@ViewById protected EditText commentEditText;
	@ViewById protected TextView commentTitleTextView;
	@ViewById protected TextView nickNameTextView;
	@ViewById protected TextView textCountTextView;
	@ViewById protected TextView textMaxCountTextView;
	
	@Extra protected String episodeTitle;
	@Extra protected ContentType contentType;
	@Extra protected long articleId;
	@Extra protected long webtoonId;
	@Extra protected String webtoonTitle;
	@Extra protected String nickname;
	/**
	 * When true the screen opens straight into writing, and the title button or back key finishes
	 * the activity; sendCommentCreate clears it once a post is sent.
	 */
	@Extra protected boolean isDirectWrite = false;
	@Bean protected ConnectivityUtils connectivityUtils;
	@Pref protected GlobalSettings_ settings;
	@Bean(DaumLoginService.class) protected LoginService loginService;
	@Bean protected UserService userService;
	
	@StringRes(R.string.viewer_commentTitleTextView_text) protected String commentTitle;
	@StringRes(R.string.viewer_commentCreateTitleTextView_text) protected String commentCreateTitle;
	@StringRes(R.string.viewer_commentReplyTitleTextView_text) protected String commentReplyTitle;
	@StringRes(R.string.viewer_commentReplyCreateTitleTextView_text) protected String commentReplyCreateTitle;
	@StringRes(R.string.viewer_comment_limit_maxSize_notice) protected String commentLimitNotice;
	
	@FragmentById protected WebBrowserFragment webBrowserFragment;

	/**
	 * Current screen state, which the title button, input button and sendCommentCreate read to
	 * choose the next state; init sets it once and setViewByStatus writes it at its end.
	 */
	private CommentActivityStatus status;
	/**
	 * Id of the comment shown in view state, taken from the commentId parameter of the page URL or
	 * 0 when that parameter is missing; used as the reply target.
	 */
	private long commentId;
	private InputMethodManager inputMethodManager;
	private final Handler handler = new Handler();
	/**
	 * While true, onItemSelected uses up one selection without loading a URL, so a spinner change
	 * made to match the page does not reload it.
	 */
	private boolean isBackPressed = false;
	/**
	 * Cap read by the text watcher and by sendCommentCreate; setMaxTextLength sets it on entering
	 * a write state.
	 */
	private int maxTextLength;

	/**
	 * Reloads the web page after login or logout so the page reflects the new session; onCreate
	 * adds it and onDestroy removes it.
	 */
	private final LoginListener commentLoginListener = new SimpleLoginListener() {
		@Override
		public void onLoginSuccess(LoginStatus status) {
			logger.debug("로그인 후 웹뷰를 갱신합니다.");
			webBrowserFragment.reload();
		}

		@Override
		public void onLogoutSuccess(LoginStatus status) {
			logger.debug("로그아웃 후 웹뷰를 갱신합니다.");
			webBrowserFragment.reload();
		}
	};

	private TextWatcher textWatcherInput = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Over the cap, a toast shows the limit and the tail is cut. Pasting up to 320
			// characters with a cap of 300 deletes characters 300 to 319, and that delete fires
			// this watcher again with a length of 300.
			if ( commentEditText.getText().length() > maxTextLength ) {
				CustomToastUtils.showAtBottom(CommentActivity.this, String.format(commentLimitNotice, maxTextLength));
				commentEditText.getText().delete(maxTextLength, commentEditText.getText().length());
			}
			// The counter shows the length after any trim.
			textCountTextView.setText(Integer.toString(commentEditText.getText().length()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void afterTextChanged(Editable s) { }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginService.addLoginListener(commentLoginListener);

		// Night mode picks a separate layout; both layouts must hold the view ids injected above.
		if (settings.usingNightMode().get()) {
			setContentView(R.layout.night_comment_activity);
		} else {
			setContentView(R.layout.comment_activity);
		}
	}

	@AfterViews 
	protected void init() {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		commentEditText.addTextChangedListener(textWatcherInput);
		
		try {
			// A fragment is built and attached only when the layout did not supply one; a failure
			// here is just logged.
			if (webBrowserFragment == null) {
				webBrowserFragment = WebBrowserFragment_.builder().build();
				getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayout, webBrowserFragment).commit();
			}
		} catch (RuntimeException ignore) {
			logger.debug("webBrowserFragment를 초기화하던 중 예외가 발생했습니다.", ignore);
		}

		// Three interceptors are added, and each one's checkUrl decides whether its
		// shouldOverrideUrlLoading takes the URL. This one blocks loading and shows the no-network
		// dialog when no network is available.
		webBrowserFragment.addShouldOverrideUrlLoadingListener(new WebBrowserFragment.ShouldOverrideUrlLoadingListener() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				logger.debug("\t사용 가능한 네트워크가 없습니다.");
				NoAvailableNetworkDialogFragment.show(handler, getSupportFragmentManager(), null);
				return true;
			}

			@Override
			public boolean checkUrl(String url) {
				return !connectivityUtils.isAvailableNetwork();
			}
		});
		
		// Blocks loading and offers the mobile-network setting when only mobile data is up and the
		// setting does not allow it.
		webBrowserFragment.addShouldOverrideUrlLoadingListener(new WebBrowserFragment.ShouldOverrideUrlLoadingListener() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				logger.debug("\t모바일 네트워크만 사용 가능하지만 설정에서 사용하지 않음으로 설정되어있습니다.");
				ChangeIsUsingMobileNetworkDialogFragment.show(handler, getSupportFragmentManager(), settings, null, null);
				return true;
			}

			@Override
			public boolean checkUrl(String url) {
				return connectivityUtils.isNotAllowedMobileConnectionOnly(settings.usingMobileNetwork().get());
			}
		});

		// Sends spam report URLs to an outside app through ACTION_VIEW and keeps them out of the
		// web view.
		webBrowserFragment.addShouldOverrideUrlLoadingListener(new WebBrowserFragment.ShouldOverrideUrlLoadingListener() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        CommentActivity.this.startActivity(intent);
				return true;
			}
			
			@Override
			public boolean checkUrl(String url) {
				return StringUtils.contains(url, SPAM_REPORT_URL);
			}
		});
		
		webBrowserFragment.setOnPageStartedListener(new WebBrowserFragment.onPageStartedListener() {
			@Override
			public void onPageStarted(String url) {
				// A view page sets commentId from its query, so view?commentId=42 gives 42 and a
				// missing parameter gives 0, then switches to view state.
				if (url.startsWith(COMMENT_VIEW_PREFIX)) {
					String commentIdString = findParameterFromUrl(url, "commentId");
					if (commentIdString != null) {
						commentId = Long.parseLong(commentIdString);
					} else {
						commentId = 0;
					}
					
					setViewByStatus(CommentActivityStatus.view);
				} else {
					// Any other page counts as the list, except in direct-write mode, where the
					// write panel must stay open.
					if (isDirectWrite == false) {
						setViewByStatus(CommentActivityStatus.list);
						
					}
					
					//dropdown menu back pressed
					if (isBackPressed) {
						String sortKeyString = findParameterFromUrl(url, "sortKey");
						
						int position;
						// Maps the sortKey back to a spinner position: rc is position 0, and any
						// other value or a missing key is 1, matching onItemSelected.
						if (sortKeyString != null && CommentList.CommentListSortType.valueOf(sortKeyString) == CommentList.CommentListSortType.rc) {
							position = 0;
						} else {
							position = 1;
						}
						
						// If the spinner already matches, the flag is cleared here; otherwise
						// setSelection fires onItemSelected, which clears it without loading a
						// second URL.
						if (commentSortTypeSpinner.getSelectedItemPosition() == position) {
							isBackPressed = false;
						} else {
							commentSortTypeSpinner.setSelection(position);
						}
					}
				}
			}
			
			// Returns the value of the first query parameter with this name, decoded as UTF-8, or
			// null when the parameter is absent or the URL cannot be parsed.
			private String findParameterFromUrl(String url, String parameterName) {
				try {
					List<NameValuePair> parameters = URLEncodedUtils.parse(new URI(url), "UTF-8");
					for (NameValuePair parameter : parameters) {
						if (parameterName.equals(parameter.getName()) ) {
							return parameter.getValue();
						}
					}
				} catch (URISyntaxException e) {
					logger.error("findCommentIdFromUrl URISyntaxException : {}", e);
				} catch (NumberFormatException ne) {
					logger.error("findCommentIdFromUrl NumberFormatException : {}", ne);
				}
				
				return null;
			}
		});

		// The title layout of the adapter follows night mode. setSelection(1) selects depth, and
		// the onItemSelected that follows loads the first list page.
		ArrayAdapter<String> commentSortTypeAdapter;
		if (settings.usingNightMode().get()) {
			commentSortTypeAdapter = new CommentSortTypeAdapter(this, R.layout.night_comment_sort_type_spinner_title, getResources().getStringArray(R.array.comment_sort_types));
		} else {
			commentSortTypeAdapter = new CommentSortTypeAdapter(this, R.layout.comment_sort_type_spinner_title, getResources().getStringArray(R.array.comment_sort_types));
		}
		commentSortTypeSpinner.setAdapter(commentSortTypeAdapter);
		commentSortTypeSpinner.setOnItemSelectedListener(this);
		commentSortTypeSpinner.setSelection(1);

		this.status = CommentActivityStatus.list;
		setViewByStatus(CommentActivityStatus.list);

		// Posted to the layout so the input-button logic runs after the views are in place, which
		// opens either the write panel or the login.
		if (isDirectWrite) {
			commentLayout.post(new Runnable() {
				@Override
				public void run() {
					commentInputButtonClicked();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		logger.debug("onResume");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		loginService.removeLoginListener(commentLoginListener);
		if(webBrowserFragment == null) {
			getSupportFragmentManager().beginTransaction().remove(webBrowserFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Runs on the UI thread. Each state sets button visibility, title text and keyboard. The
	 * spinner is detached from commentMenuLayout in every state but list and added back only when
	 * it has no parent, so addView never gets a view that already has a parent.
	 */
	@UiThread
	protected void setViewByStatus(CommentActivityStatus status) {
		logger.debug("setViewByStatus : {}", status.name());
		switch (status) {
			case list:
				commentCreateButton.setVisibility(View.GONE);
				commentInputButton.setVisibility(View.VISIBLE);
				commentSortTypeSpinner.setVisibility(View.VISIBLE);
				if (commentSortTypeSpinner.getParent() == null) {
					commentMenuLayout.addView(commentSortTypeSpinner);
				}
				commentLayout.setVisibility(View.GONE);
				commentTitleTextView.setText(commentTitle);
				closeKeyboard();
				break;
				
			case view:
				commentCreateButton.setVisibility(View.GONE);
				commentInputButton.setVisibility(View.VISIBLE);
				commentSortTypeSpinner.setVisibility(View.GONE);
				if (commentSortTypeSpinner.getParent() != null) {
					commentMenuLayout.removeView(commentSortTypeSpinner);
				}
				commentLayout.setVisibility(View.GONE);
				commentTitleTextView.setText(commentReplyTitle);
				closeKeyboard();
				break;
				
			case write:
				commentCreateButton.setVisibility(View.VISIBLE);
				commentInputButton.setVisibility(View.GONE);
				commentSortTypeSpinner.setVisibility(View.INVISIBLE);
				if (commentSortTypeSpinner.getParent() != null) {
					commentMenuLayout.removeView(commentSortTypeSpinner);
				}
				commentLayout.setVisibility(View.VISIBLE);
				commentTitleTextView.setText(commentCreateTitle);
				// Both write states clear the box before setting the cap, so old text is never
				// checked against the new limit.
				commentEditText.setText("");
				commentEditText.requestFocus();
				setMaxTextLength(MAX_COMMENT_COUNT);
				openKeyboard();
				break;
				
			case replyWrite:
				commentCreateButton.setVisibility(View.VISIBLE);
				commentInputButton.setVisibility(View.GONE);
				commentSortTypeSpinner.setVisibility(View.GONE);
				if (commentSortTypeSpinner.getParent() != null) {
					commentMenuLayout.removeView(commentSortTypeSpinner);
				}
				commentLayout.setVisibility(View.VISIBLE);
				commentTitleTextView.setText(commentReplyCreateTitle);
				commentEditText.setText("");
				commentEditText.requestFocus();
				setMaxTextLength(MAX_COMMENT_REPLY_COUNT);
				openKeyboard();
				break;
		}

		// Stored last, so code reached during the switch still sees the previous state.
		this.status = status;
	}

	/**
	 * Stores the cap that the text watcher reads and shows it beside the counter.
	 */
	private void setMaxTextLength(int maxLength) {
		this.maxTextLength = maxLength;
		this.textMaxCountTextView.setText(Integer.toString(maxLength));
	}
	
	/**
	 * The back key acts like the title button, so it steps back through the states instead of
	 * always finishing.
	 */
	@Override
	public void onBackPressed() {
		commentTitleTextViewClicked();
	}
	
	@Click 
	protected void commentTitleTextViewClicked() {
		if (isDirectWrite) {
			finish();
		} else {
			switch (this.status) {
				case list:
					finish();
					break;
				case view:
					// If the previous history entry is also a view page, going two steps back
					// skips it: with history list, view A, view B, going -2 from B lands on the
					// list.
					if (webBrowserFragment.getBackForwardUrl(-1).contains(COMMENT_VIEW_PREFIX)) {
						webBrowserFragment.goBackOrForward(-2);
					} else {
						webBrowserFragment.goBack();
					}
					setViewByStatus(CommentActivityStatus.list);
					break;
				case write:
					setViewByStatus(CommentActivityStatus.list);
					break;
				// Leaving reply write returns to the comment being viewed, with no web navigation.
				case replyWrite:
					setViewByStatus(CommentActivityStatus.view);
					break;
			}
		}
	}

	@Click 
	void commentInputButtonClicked() {
		// Goes on only when showLoginIfNeeded returns true; the nickname label then shows the
		// stored user's name with a fixed suffix.
		if (loginService.showLoginIfNeeded(this, null, true)) {
			User user = userService.find();
			nickNameTextView.setText(user.daumName + "님");
	
			// A new comment is written from list or write, and a reply from view or reply write.
			if (this.status == CommentActivityStatus.list || this.status == CommentActivityStatus.write) {
				setViewByStatus(CommentActivityStatus.write);
			} else {
				setViewByStatus(CommentActivityStatus.replyWrite);
			}
		}
	}
	
	/**
	 * Checks the network before posting; the retry callback runs this method again, so a retry
	 * from a dialog repeats both checks.
	 */
	@Click @UiThread void commentCreateButtonClicked() {
		DialogButtonClickedCallback overridedRetryDialogButtonClickedCallback = new DialogButtonClickedCallback() {
			@Override
			public void doSomethingWhenButtonClicked() {
				commentCreateButtonClicked();
			}
		};
		
		if (connectivityUtils.isAvailableNetwork() == false) {
			logger.debug("\t사용 가능한 네트워크가 없습니다.");
			closeKeyboard();
			NoAvailableNetworkDialogFragment.show(handler, getSupportFragmentManager(), overridedRetryDialogButtonClickedCallback);
		} else if (connectivityUtils.isNotAllowedMobileConnectionOnly(settings.usingMobileNetwork().get())) {
			logger.debug("\t모바일 네트워크만 사용 가능하지만 설정에서 사용하지 않음으로 설정되어있습니다.");
			closeKeyboard();
			ChangeIsUsingMobileNetworkDialogFragment.show(handler, getSupportFragmentManager(), settings, overridedRetryDialogButtonClickedCallback, null);
		} else {
			sendCommentCreate();
		}
	}

	public void sendCommentCreate() {
		Editable editText = commentEditText.getText(); 
		// Rejects text made only of whitespace; empty text passes and gets the hint string below.
		if (editText.length() > 0 && StringUtils.isBlank(editText.toString())) {
			CustomToastUtils.showAtBottom(this, R.string.viewer_commentEmptyMessage);
		} else if (editText.length() > maxTextLength) {
			CustomToastUtils.showAtBottom(this, String.format(commentLimitNotice, maxTextLength));
		} else {
			// The post is sent from here on, so direct-write mode ends and later page starts can
			// switch back to the list.
			isDirectWrite = false;
			
			//comment write/reply
			if (editText.length() == 0) { //if comment text is empty then defaultText is set (like comment writeHint)
				commentEditText.setText(R.string.viewer_commentHint_text); 
				editText = commentEditText.getText();
			}
			
			// Escaped for a single-quoted JavaScript string, so a'b becomes a\'b, and each escaped
			// \n becomes \r\n.
			String comment = StringEscapeUtils.escapeJavaScript(editText.toString()).replace("\\n", "\\r\\n");
			// Write state calls Comment.commentWrite with the text and returns to the list; any
			// other state calls Comment.commentReply with commentId and returns to view.
			if (status == CommentActivityStatus.write) {
				webBrowserFragment.loadUrl("javascript:Comment.commentWrite(\'" + comment + "\')");
				setViewByStatus(CommentActivityStatus.list);
			} else {
				webBrowserFragment.loadUrl("javascript:Comment.commentReply(" + commentId + ", \'" + comment + "\')");
				setViewByStatus(CommentActivityStatus.view);
			}
		}
	}
	
	/**
	 * Builds the URL of the first list page for a sort type, for example
	 * bbsId=cartoons&articleId=7&sortKey=depth&pageNo=1 followed by the other fields.
	 */
	private String getCommentUrl(CommentList.CommentListSortType sortType) {
		String commentUrl = WEBTOON_EPISODE_COMMENT_URL;
		
		if (settings.usingNightMode().get()) {
			commentUrl += NIGHT_MODE_PARAMETER;
		}
		
		// League episodes use the league board and every other content type uses cartoons.
		String bbsId = (contentType == ContentType.leaguetoonEpisode) ? "league" : "cartoons";
		// The fixed locale keeps %d output from following the device locale; the page is always 1,
		// and the three strings are URI-encoded so spaces or & cannot break the query.
		return String.format(Locale.KOREAN, commentUrl, bbsId, articleId, sortType.name(), 1, webtoonId, Uri.encode(nickname), Uri.encode(webtoonTitle), Uri.encode(episodeTitle));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Position 0 loads the rc sort and any other position loads depth; when the back-press
		// flag is set, this one selection is used up instead.
		if (isBackPressed == false) {
			String commentUrl = getCommentUrl((pos == 0) ? CommentList.CommentListSortType.rc : CommentList.CommentListSortType.depth);
			webBrowserFragment.loadUrl(commentUrl);
		} else {
			isBackPressed = false;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void openKeyboard() {
		// SHOW_FORCED raises the keyboard even without a touch on the box.
		inputMethodManager.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);
	}

	private void closeKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0); 
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Hides the keyboard on stop, but only while the input method is active.
		if (inputMethodManager.isActive()) {
			closeKeyboard();
		}
	}

	/**
	 * Screen states: setViewByStatus maps each one to a layout of the title bar and input panel,
	 * and the title button maps each one to the state it goes back to.
	 */
	enum CommentActivityStatus {
		list,
		view,
		write,
		replyWrite
	}

	/**
	 * Spinner adapter whose drop-down rows use a night or day item layout, chosen when each row is
	 * first inflated; recycled rows keep the layout they were made with.
	 */
	class CommentSortTypeAdapter extends ArrayAdapter<String> {
		private String[] sortTypes;

		public CommentSortTypeAdapter(Context context, int resource, String[] sortTypes) {
			super(context, resource, sortTypes);
			this.sortTypes = sortTypes;				
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				if (settings.usingNightMode().get()) {
					row = getLayoutInflater().inflate(R.layout.night_comment_sort_type_spinner_item, parent, false);
				} else {
					row = getLayoutInflater().inflate(R.layout.comment_sort_type_spinner_item, parent, false);
				}
			}

			// A position out of range leaves a recycled row with its old text.
			if (position >= 0 && position < sortTypes.length) {
				((TextView) row).setText(sortTypes[position]);
			}

			return row;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}
	}
}
