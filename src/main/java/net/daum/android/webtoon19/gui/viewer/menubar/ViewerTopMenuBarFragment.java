/*
 * Runs the viewer's top menu bar. It inflates a day or night layout from the night-mode setting,
 * uses bind to choose which buttons appear for the viewer type, and slides the bar down into view
 * or up out of it. Each button click becomes a back press or a call on the host ViewerActivity
 * (run mode, viewer type, share, chatting, settings panel), so the fragment must live in a
 * ViewerActivity. init leaves the bar INVISIBLE. isShown reports the bar's state to other
 * fragments such as the side menu bar, and a shared isAnimated flag blocks overlapping slides.
 */
package net.daum.android.webtoon19.gui.viewer.menubar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.gui.viewer.ViewerFragmentType;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.PreventMultiClickUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang.BooleanUtils;

/**
 * The annotation names no layout because onCreateView chooses one itself.
 */
@EFragment
public class ViewerTopMenuBarFragment extends Fragment {

    @Pref
    protected GlobalSettings_ settings;

    @Bean
    protected AsyncProcessor asyncProcessor;
    @Bean
    protected PreventMultiClickUtils preventMultiClickUtils;

    /**
     * Indexed by the run button's checked state, so the array needs at least two entries: the off
     * message at 0 and the on message at 1.
     */
    @StringArrayRes
    protected String[] runModeToggleMessages;
    @StringArrayRes
    protected String[] bookmarkCreateStrings;

    @ViewById
    public ToggleButton settingButton;
    @ViewById
    public ToggleButton runButton;
    @ViewById
    protected LinearLayout viewerTopMenuLayout;
    @ViewById
    public ToggleButton addAllChattingButton;
    @ViewById
    public ToggleButton viewerTypeToggleButton;
    @ViewById
    public Button titleTextView;
    @ViewById
    public Button shareButton;

    private final long duration = 200;
    private final Interpolator interpolator = new LinearInterpolator();
    private boolean isAnimated = false;

    /**
     * Reads the toggle directly, so it is valid only once the views are bound.
     */
    public boolean isRunMode() {
        return runButton.isChecked();
    }

    /**
     * Series title saved by bind and put back into the title button when run mode is switched on.
     */
    private String webtoonTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Both layouts must carry the same view IDs, since views are looked up by ID whichever one
        // is inflated.
        if (settings.usingNightMode().get()) {
            view = inflater.inflate(R.layout.night_viewer_top_menu_bar, container, false);
        } else {
            view = inflater.inflate(R.layout.viewer_top_menu_bar, container, false);
        }
        return view;
    }

    @AfterViews
    public void init() {
        viewerTopMenuLayout.setVisibility(View.INVISIBLE);
    }

    public void bind(String title, String webtoonTitle, ViewerFragmentType viewerFragmentType, ContentType contentType) {
        this.webtoonTitle = webtoonTitle;
        titleTextView.setText(title);
        // Multi and chatting also uncheck the chatting toggle; scroll and the other types leave
        // its checked state as it was. The viewer type toggle shows only for types other than
        // multi, chatting and scroll.
        if (viewerFragmentType == ViewerFragmentType.multi) {
            addAllChattingButton.setChecked(false);
            runButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            viewerTypeToggleButton.setVisibility(View.GONE);
            addAllChattingButton.setVisibility(View.GONE);
        } else if (viewerFragmentType == ViewerFragmentType.chatting) {
            addAllChattingButton.setChecked(false);
            runButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            viewerTypeToggleButton.setVisibility(View.GONE);
            addAllChattingButton.setVisibility(View.VISIBLE);
        } else if (viewerFragmentType == ViewerFragmentType.scroll) {
            shareButton.setVisibility(View.GONE);
            runButton.setVisibility(View.VISIBLE);
            viewerTypeToggleButton.setVisibility(View.GONE);
            addAllChattingButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
            runButton.setVisibility(View.GONE);
            viewerTypeToggleButton.setVisibility(View.VISIBLE);
            addAllChattingButton.setVisibility(View.GONE);
        }
        // 리그 웹툰의 경우 실행 버튼 사용 안함.
        if (contentType == ContentType.leaguetoonEpisode) {
            // This runs after the type branches so it overrides the scroll case, which would
            // otherwise show the run button.
            runButton.setVisibility(View.GONE);
        }
    }

    public void hide() {
        // isShown is true only when the bar and its ancestors are visible, so an INVISIBLE bar is
        // left alone.
        if (viewerTopMenuLayout.isShown() && !isAnimated) {
            // A negative height moves the bar up by its own size; e.g. a bar 120 px tall ends at y
            // = -120, just above its place.
            float endY = -viewerTopMenuLayout.getHeight();
            TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, endY);
            anim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimated = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bar turns INVISIBLE only after the slide, so it stays drawn while it
                    // moves.
                    viewerTopMenuLayout.setVisibility(View.INVISIBLE);
                    isAnimated = false;
                }
            });
            anim.setDuration(duration);
            anim.setInterpolator(interpolator);
            viewerTopMenuLayout.startAnimation(anim);
        }
    }

    public void show() {
        if (!viewerTopMenuLayout.isShown() && !isAnimated) {
            float startY = -viewerTopMenuLayout.getHeight();
            TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, startY, 0.0f);
            anim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimated = true;
                    // Unlike hide, visibility changes when the slide starts, so the bar shows from
                    // its first frame at y = -height.
                    viewerTopMenuLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimated = false;
                }
            });
            anim.setDuration(duration);
            anim.setInterpolator(interpolator);
            viewerTopMenuLayout.startAnimation(anim);
        }
    }

    @Click
    protected void runButtonClicked() {
        boolean isRunMode = runButton.isChecked();

        // BooleanUtils.toInteger maps false to 0 and true to 1, which picks the off or on message.
        CustomToastUtils.showAtBottom(getActivity(), runModeToggleMessages[BooleanUtils.toInteger(isRunMode)]);

        if(isRunMode) {
            // Switching run mode on replaces the title text with the series title stored by bind.
            titleTextView.setText(webtoonTitle);
        }
        ((ViewerActivity) getActivity()).setRunMode(isRunMode);
    }

    @Click
    protected void titleTextViewClicked() {
        // The title acts as a back button.
        getActivity().onBackPressed();
    }

    @Click
    protected void viewerTypeToggleButtonClicked() {
        ((ViewerActivity) getActivity()).setViewerType(viewerTypeToggleButton.isChecked());
    }

    @Click
    protected void shareButtonClicked() {
        preventMultiClickUtils.apply(shareButton);
        ((ViewerActivity) getActivity()).share();
    }

    @Click
    protected void addAllChattingButtonClicked() {
        // The checked state already reflects this click; it chooses the add or remove message and
        // is passed on to the activity.
        boolean isSelected = addAllChattingButton.isChecked();
        preventMultiClickUtils.apply(addAllChattingButton);

        if (isSelected) {
            CustomToastUtils.showAtBottom(getActivity(),R.string.viewer_addAllChattings_message);
        } else {
            CustomToastUtils.showAtBottom(getActivity(), R.string.viewer_removeAllChattings_message);
        }

        ((ViewerActivity) getActivity()).addChatting(isSelected);
    }

    /**
     * Used by the side menu bar's toggle to choose between hide and show.
     */
    public boolean isShown() {
        return viewerTopMenuLayout.isShown();
    }

    @Click
    protected void settingButtonClicked() {
        ((ViewerActivity) getActivity()).setViewerSettingVisibility(settingButton.isChecked());
    }

    /**
     * setChecked does not fire the click listener, so the activity can sync the button without
     * calling setViewerSettingVisibility again.
     */
    public void setViewerSettingButtonChecked(boolean isChecked) {
        settingButton.setChecked(isChecked);
    }

    public LinearLayout getViewerTopMenuLayout() {
        return viewerTopMenuLayout;
    }
}
