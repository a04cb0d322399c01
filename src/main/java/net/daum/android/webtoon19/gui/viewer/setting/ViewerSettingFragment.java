/*
 * Provides the viewer's settings panel, which reads and writes the shared preferences and pushes
 * some changes straight to the host ViewerActivity. onResume copies the stored values into the
 * toggles and the brightness bar. bind shows only the rows that fit the current viewer type and
 * content type. Tapping a row flips its toggle, saves the new state and, for zoom and sound, tells
 * the activity at once.
 */
package net.daum.android.webtoon19.gui.viewer.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.gui.viewer.ViewerFragmentType;
import net.daum.android.webtoon19.model.ContentType;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment
public class ViewerSettingFragment extends Fragment {

	@Pref
	protected GlobalSettings_ settings;

	@ViewById
	protected SeekBar dimSeekBar;
	@ViewById
	protected ToggleButton soundToggleButton;
	@ViewById
	protected ToggleButton vibrationToggleButton;
	@ViewById
	protected ToggleButton scalableToggleButton;
	@ViewById
	protected ToggleButton autoScrollToggleButton;
	@ViewById
	protected ToggleButton savePositionToggleButton;

	@ViewById
	protected LinearLayout soundLayout;
	@ViewById
	protected LinearLayout vibrationLayout;
	@ViewById
	protected LinearLayout scalableLayout;
	@ViewById
	protected LinearLayout autoScrollLayout;
	@ViewById
	protected LinearLayout savePositionLayout;

	/**
	 * Cast from the attached activity, so the host must be a ViewerActivity or onAttach throws
	 * ClassCastException.
	 */
	private ViewerActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ViewerActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View viewerSettingView = null;
		if(settings.usingNightMode().get()) {
			viewerSettingView = inflater.inflate(R.layout.night_viewer_setting, container, false);
		}else {
			viewerSettingView = inflater.inflate(R.layout.viewer_setting, container, false);
		}
		return viewerSettingView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes every control from the preferences each time the panel resumes, so values
		// changed elsewhere are shown.
		scalableToggleButton.setChecked(settings.scalable().get());
		autoScrollToggleButton.setChecked(settings.autoScroll().get());
		savePositionToggleButton.setChecked(settings.savingPosition().get());

		vibrationToggleButton.setChecked(settings.usingMultiViewerVibrationEffect().get());
		soundToggleButton.setChecked(settings.usingMultiViewerSoundEffect().get());

		// Setting the progress triggers the progress listener when the value changes, which also
		// passes the stored brightness to the activity.
		dimSeekBar.setProgress(settings.viewerBrightness().get());
	}

	public void bind(ViewerFragmentType viewerFragmentType, ContentType contentType) {
		// Multi and chatting viewers show only vibration and sound. Scroll viewers show zoom and
		// auto scroll. Every other type shows only zoom.
		if (viewerFragmentType == ViewerFragmentType.multi || viewerFragmentType == ViewerFragmentType.chatting) {
			scalableLayout.setVisibility(View.GONE);
			autoScrollLayout.setVisibility(View.GONE);

			vibrationLayout.setVisibility(View.VISIBLE);
			soundLayout.setVisibility(View.VISIBLE);

		} else if (viewerFragmentType == ViewerFragmentType.scroll) {
			scalableLayout.setVisibility(View.VISIBLE);
			autoScrollLayout.setVisibility(View.VISIBLE);

			vibrationLayout.setVisibility(View.GONE);
			soundLayout.setVisibility(View.GONE);
		} else {
			scalableLayout.setVisibility(View.VISIBLE);
			autoScrollLayout.setVisibility(View.GONE);

			vibrationLayout.setVisibility(View.GONE);
			soundLayout.setVisibility(View.GONE);
		}
		// This only hides the save-position row; nothing here makes it visible again on a later
		// bind.
		if (contentType == ContentType.leaguetoonEpisode) {
			savePositionLayout.setVisibility(View.GONE);
		}
	}

	@Click
	protected void scalableLayoutClicked() {
		// The toggle is clicked first so that isChecked already returns the new state, which is
		// then saved and passed to the activity.
		scalableToggleButton.performClick();
		settings.scalable().put(scalableToggleButton.isChecked());
		activity.setScalable(scalableToggleButton.isChecked());
	}

	@Click
	protected void autoScrollLayoutClicked() {
		autoScrollToggleButton.performClick();
		settings.autoScroll().put(autoScrollToggleButton.isChecked());
	}

	@Click
	protected void savePositionLayoutClicked() {
		savePositionToggleButton.performClick();
		settings.savingPosition().put(savePositionToggleButton.isChecked());
	}

	@Click
	protected void vibrationLayoutClicked() {
		vibrationToggleButton.performClick();
		settings.usingMultiViewerVibrationEffect().put(vibrationToggleButton.isChecked());
	}

	@Click
	protected void soundLayoutClicked() {
		soundToggleButton.performClick();
		settings.usingMultiViewerSoundEffect().put(soundToggleButton.isChecked());
		// Starts or stops background music to match the new sound setting right away, instead of
		// waiting for a later read of the preference.
		activity.bgmPlay(soundToggleButton.isChecked());
	}

	@Click
	protected void dimLayoutClicked() {
	}

    @SeekBarProgressChange(value= R.id.dimSeekBar)
	protected void onProgressChange(int progress) {
		activity.setBrightness(progress);
	}
}
