/*
 * Shows an ad landing page in a WebView that fills the fragment, with a close button aligned to
 * its right edge. The URL travels in the arguments bundle. The listener lives only in a field set
 * by newInstance, so an instance re-created through the default constructor has none. Links with a
 * non-http scheme are handed to other apps through ACTION_VIEW. The close button removes the
 * fragment and pops the back stack, and onDestroy notifies the listener before destroying the
 * WebView.
 */
package net.daum.android.tvpot.player.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.daum.android.tvpot.player.R;
import net.daum.android.tvpot.player.utils.StringUtils;
import net.daum.android.tvpot.player.utils.UIUtils;

public class PlayerAdBrowserFragment extends Fragment implements View.OnClickListener {
	public static final String PARAM_URL = "url";

	private WebView webView;
	private AdBrowserListener listener;

	public static PlayerAdBrowserFragment newInstance(String url, AdBrowserListener listener) {
		PlayerAdBrowserFragment instance = new PlayerAdBrowserFragment();
		Bundle args = new Bundle();
		args.putString(PARAM_URL, url);
		instance.setArguments(args);
		// Kept only in a field, not in the arguments, so onDestroy checks it for null.
		instance.listener = listener;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The WebView is built once and reused if the view is created again, but the URL from the
		// arguments is reloaded each time.
		if (webView == null) {
			createBrowser();
		}
		Bundle args = getArguments();
		if (args != null) {
			String url = args.getString(PARAM_URL);
			webView.loadUrl(url);
		}
		return webView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		// WebView.onResume and onPause exist only from API 11 (HONEYCOMB), so older devices skip
		// resuming and pausing the page.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			webView.onResume();
		}
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			webView.onPause();
		}
		super.onPause();
	}

	private void createBrowser() {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				boolean handled;
				// Any non-blank URL that does not start with "http" (e.g. "tel:123") is opened by
				// an external app in a new task. "https" also starts with "http", so it stays in
				// the WebView. The link counts as handled even when no app accepts it.
				if (StringUtils.isNotBlank(url) && !url.startsWith("http")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No installed app handles this scheme; the link is ignored.
					}
					handled = true;
				} else {
					// http and https pages continue through the default WebViewClient behaviour.
					handled = super.shouldOverrideUrlLoading(view, url);
				}
				return handled;
		    }
		});
		ImageButton closeBtn = new ImageButton(getActivity());
		closeBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_popup_close));
		closeBtn.setBackgroundDrawable(null);
		// The 4 dp padding is converted to pixels, so the button's touch area scales with screen
		// density.
		int padding = UIUtils.convertDipToPx(getActivity(), 4);
		closeBtn.setPadding(padding, padding, padding, padding);
		closeBtn.setOnClickListener(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The button is added as a child of the WebView itself, because the WebView is the
		// fragment's root view.
		webView.addView(closeBtn, lp);
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().remove(this).commit();
		fm.popBackStack();
	}

	@Override
	public void onDestroy() {
		if (listener != null) {
			listener.onAdBrowserDestory();
		}
		// This relies on onCreateView having created the WebView, since webView is used without a
		// null check.
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * Lets the owner learn that the ad browser was destroyed, whether through the close button or
	 * any other removal.
	 */
	public interface AdBrowserListener {
		void onAdBrowserDestory();
	}
}
