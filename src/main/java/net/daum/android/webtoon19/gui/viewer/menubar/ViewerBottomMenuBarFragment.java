/*
 * Draws the viewer's bottom menu bar and passes its button and seek-bar input to the hosting
 * ViewerActivity, which every handler casts getActivity() to. The day or night layout is picked
 * from a saved preference. bind() then chooses which controls each viewer type shows. show() and
 * hide() slide the bar vertically, and goToTopButtonShow/Hide slide the go-to-top button. Each
 * pair shares a flag, so a request made during its animation is dropped. The page seek-bar row
 * follows the bar's visibility only while inPageViewer is set. View fields are filled by the
 * subclass ViewerBottomMenuBarFragment_ before init() runs, so public methods need the view
 * created first.
 */
package net.daum.android.webtoon19.gui.viewer.menubar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.gui.viewer.ViewerFragmentType;
import net.daum.android.webtoon19.gui.viewer.setting.ViewerSettingFragment;
import net.daum.android.webtoon19.gui.viewer.setting.ViewerSettingFragment_;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.util.PreventMultiClickUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.SeekBarTouchStart;
import org.androidannotations.annotations.SeekBarTouchStop;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class ViewerBottomMenuBarFragment extends Fragment {

    private static final Logger logger = LoggerFactory.getLogger(ViewerBottomMenuBarFragment.class);

	/**
	 * Read in onCreateView to pick the layout. The subclass fills it in onCreate, which runs
	 * before onCreateView.
	 */
	@Pref
	protected GlobalSettings_ settings;

	@ViewById
	protected LinearLayout viewerBottomMenuLayout;

	@ViewById
    protected View viewerBottomMenuSeekBarBorder;

	@ViewById
    protected View viewerBottomMenuBarBorder;

	@ViewById
	protected RelativeLayout viewerSettingLayer;

	@ViewById
    public Button scrapButton;

	@ViewById
    public RelativeLayout scrapLayer;

	@ViewById
    public Button commentButton;

	@ViewById
    public RelativeLayout prevButtonLayer;

	@ViewById
    public RelativeLayout nextButtonLayer;

	/**
	 * This is a fragment, not a view. It is looked up in onCreateView, and bind() dereferences it
	 * without a null check.
	 */
	protected ViewerSettingFragment viewerSettingFragment;

	@ViewById
	public Button prevButton;

	@ViewById
	public Button nextButton;

	@ViewById
	public Button prevButtonMulti;

	@ViewById
	public Button nextButtonMulti;

	@ViewById
    public TextView commentCountTextView;

	@ViewById
    protected Button goToTopButton;

	/**
	 * Milliseconds shared by all four slide animations.
	 */
	private final long duration = 200;

	private final Interpolator interpolator = new LinearInterpolator();

	/**
	 * Set from the start to the end of a show or hide slide. Both methods return early while it is
	 * set, so a call made mid-slide is ignored, not queued.
	 */
	private boolean isAnimated = false;

    /**
     * Same guard for the go-to-top slides, kept apart from isAnimated so the two can overlap.
     */
    private boolean isGoToTopButtonAnimated = false;

    /**
     * Changed only through setInPageViewer. It gates the seek-bar row in
     * setPageSeekBarLayoutVisibilityByParentOrGone.
     */
    private boolean inPageViewer = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view;
		// Both layouts must contain every id the subclass looks up. A missing id leaves its field
		// null.
		if(settings.usingNightMode().get()){
			view = inflater.inflate(R.layout.night_viewer_bottom_menu_bar, container, false);
		}else{
			view = inflater.inflate(R.layout.viewer_bottom_menu_bar, container, false);
		}
		// Both layouts must declare this fragment with this id and class, or the cast fails
		// or bind() gets null. View fields are not bound yet here, so only the fragment manager is
		// used. A <fragment> in this layout registers with the activity's manager (support-v4 19).
		viewerSettingFragment = (ViewerSettingFragment_) getFragmentManager().findFragmentById(R.id.viewerSettingFragment);
		return view;
	}

	@ViewById
	protected TextView maxPageTextView;

	@ViewById
	protected TextView currentPageTextView;

	@ViewById
	protected TextView maxPage;

	@ViewById
	protected TextView currentPage;

	@ViewById
	protected SeekBar pageSeekBar;

	@ViewById
	protected RelativeLayout pageSeekBarLayout;

	/**
	 * Stores the flag, then applies it at once. True copies the bar's current visibility to the
	 * seek-bar row; false forces the row to GONE.
	 */
	public void setInPageViewer(boolean inPageViewer) {
		this.inPageViewer = inPageViewer;
		setPageSeekBarLayoutVisibilityByParentOrGone(inPageViewer);
	}

	@ViewById
	protected LinearLayout pageProgress;

	@AfterViews
	protected void init() {
		// INVISIBLE rather than GONE, because show() only starts from INVISIBLE. A GONE bar could
		// never be shown.
		viewerBottomMenuLayout.setVisibility(View.INVISIBLE);

		// The seek-bar row stays GONE until bind() picks the page type.
		setInPageViewer(false);
	}

	/**
	 * max is used only in the page branch. prev/next enabling is set on the layers, not on the
	 * buttons inside them.
	 */
	public void bind(ViewerFragmentType viewerFragmentType, ContentType contentType, boolean hasPrev, boolean hasNext, int max) {
		prevButtonLayer.setEnabled(hasPrev);
		nextButtonLayer.setEnabled(hasNext);
		viewerSettingFragment.bind(viewerFragmentType, contentType);

		/* *
		 * 1. 멀티형태는 스크랩을 사용하지 않음
		 * 2. 페이지형태에서는 페이지 이동 바가 활성화  되어야 함.
		 * */
		if(viewerFragmentType == ViewerFragmentType.multi) {
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			prevButtonMulti.setVisibility(View.VISIBLE);
			nextButtonMulti.setVisibility(View.VISIBLE);

			scrapButton.setVisibility(View.GONE);

			setInPageViewer(false);
			pageProgress.setVisibility(View.VISIBLE);

            scrapLayer.setVisibility(View.GONE);
            goToTopButton.setVisibility(View.GONE);

		} else if (viewerFragmentType == ViewerFragmentType.chatting) {
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			prevButtonMulti.setVisibility(View.VISIBLE);
			nextButtonMulti.setVisibility(View.VISIBLE);

            scrapButton.setVisibility(View.GONE);
			setInPageViewer(false);
			pageProgress.setVisibility(View.GONE);

            scrapLayer.setVisibility(View.INVISIBLE);
            goToTopButton.setVisibility(View.INVISIBLE);
		} else if (viewerFragmentType == ViewerFragmentType.scroll) {
			pageProgress.setVisibility(View.GONE);
			goToTopButton.setVisibility(View.INVISIBLE);
			setInPageViewer(false);
		} else{
            setInPageViewer(true);
            goToTopButton.setVisibility(View.GONE);
			pageSeekBar.setMax(max);
		}
	}

	/**
	 * Shown as a plain decimal, e.g. 1234 becomes "1234".
	 */
	public void updateTotalCommentCount(long totalCommentCount) {
		commentCountTextView.setText(Long.toString(totalCommentCount));
	}

	/**
	 * The setting layer is hidden and the activity's setting toggle unchecked even when the bar is
	 * already hidden. Only the slide is skipped.
	 */
	public void hide() {
		hideView(viewerSettingLayer);
		// The activity can be null once the fragment is detached, so the cast is guarded here.
		if (getActivity() != null) {
			((ViewerActivity) getActivity()).setViewerSettingButtonChecked(false);
		}
		// 토글스위치 메뉴라서 숨김상태일때는 애니메이션 필요없음
		if (viewerBottomMenuLayout.getVisibility() != View.VISIBLE || isAnimated) {
			return;
		}
		// The slide distance is the bar's own height, e.g. 150 px moves it from 0 to 150 and fully
		// out of its slot.
		float endY = viewerBottomMenuLayout.getHeight();

		TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f, endY);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isAnimated = true;
				// hideView leaves a GONE row as it is, so outside page mode the row stays GONE.
				ViewerBottomMenuBarFragment.hideView(pageSeekBarLayout);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Needed because the animation does not keep its end position. Without it the bar
				// would jump back into view. INVISIBLE also lets show() run again.
				viewerBottomMenuLayout.setVisibility(View.INVISIBLE);
				isAnimated = false;
			}
		});
		anim.setDuration(duration);
		anim.setInterpolator(interpolator);
		viewerBottomMenuLayout.startAnimation(anim);
	}

	public void show() {
		//view가 열린다는 의미는 gotop버튼은 숨겨져야 함.
		goToTopButtonHide();

		// A GONE bar is ignored here. setSettingLayerVisibility therefore sets INVISIBLE before
		// calling show().
		if (viewerBottomMenuLayout.getVisibility() != View.INVISIBLE || isAnimated) {
			return;
		}
		float startY = viewerBottomMenuLayout.getHeight();

		TranslateAnimation anim = new TranslateAnimation(0f, 0f, startY, 0f);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isAnimated = true;
				// Made visible at the start so the bar is seen sliding up from its height below.
				viewerBottomMenuLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The seek-bar row comes back only after the slide ends. showView keeps a GONE row
				// hidden.
				showView(pageSeekBarLayout);
				isAnimated = false;
			}
		});
		anim.setDuration(duration);
		anim.setInterpolator(interpolator);
		viewerBottomMenuLayout.startAnimation(anim);
	}

    /**
     * Only runs when the bar is INVISIBLE (neither VISIBLE nor GONE), the button is INVISIBLE and
     * no go-to-top slide is running. The button then rises by its own height.
     */
    public void goToTopButtonShow() {
        // 토글스위치 메뉴라서 숨김상태일때는 애니메이션 필요없음
        if (viewerBottomMenuLayout.getVisibility() != View.INVISIBLE || goToTopButton.getVisibility() != View.INVISIBLE || isGoToTopButtonAnimated) {
            return;
        }
        float endYGoToTop = goToTopButton.getHeight();
        TranslateAnimation animGoToTop = new TranslateAnimation(0f, 0f, endYGoToTop, 0f);
        animGoToTop.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isGoToTopButtonAnimated = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isGoToTopButtonAnimated = false;
                // VISIBLE is set only at the end, so isGotoTopButtonVisible reports false during
                // the slide-in.
                goToTopButton.setVisibility(View.VISIBLE);
            }
        });
        animGoToTop.setDuration(duration);
        animGoToTop.setInterpolator(interpolator);
        goToTopButton.startAnimation(animGoToTop);
    }

    /**
     * Only a VISIBLE button with no slide running is hidden. A GONE button is left alone.
     */
    public void goToTopButtonHide() {
        if (goToTopButton.getVisibility() != View.VISIBLE || isGoToTopButtonAnimated) {
            return;
        }
        float endYGoToTop = goToTopButton.getHeight();
        TranslateAnimation animGoToTop = new TranslateAnimation(0f, 0f, 0f, endYGoToTop);
        animGoToTop.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isGoToTopButtonAnimated = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isGoToTopButtonAnimated = false;
                // INVISIBLE, not GONE, so goToTopButtonShow can run again later.
                goToTopButton.setVisibility(View.INVISIBLE);
            }
        });
        animGoToTop.setDuration(duration);
        animGoToTop.setInterpolator(interpolator);
        goToTopButton.startAnimation(animGoToTop);
    }

    public boolean isGotoTopButtonVisible(){
        return goToTopButton.getVisibility() == View.VISIBLE;
    }

	// parent의 visibility를 따라간다.
	// inpageviewer가 아닌 경우는 원래 gone이어야 한다.
	public void setPageSeekBarLayoutVisibilityByParentOrGone(boolean sameParentVisibility) {
		// Needs both conditions, so passing true outside page mode still gives GONE.
		if (sameParentVisibility && inPageViewer) {
			// Copies the bar's visibility once. Later changes to the bar reach the row only
			// through the show/hide listeners.
			pageSeekBarLayout.setVisibility(viewerBottomMenuLayout.getVisibility());
			//두줄이 생길 경우를 대비하여 pageSeekBarLayout의 간이 상단바와 하단바는 이렇게 처리
			viewerBottomMenuSeekBarBorder.setVisibility(viewerBottomMenuLayout.getVisibility());
			viewerBottomMenuBarBorder.setVisibility(View.GONE);
		} else {
			pageSeekBarLayout.setVisibility(View.GONE);
			viewerBottomMenuSeekBarBorder.setVisibility(View.GONE);
		}
	}

	/**
	 * GONE marks a control turned off for the current mode. These helpers switch only between
	 * VISIBLE and INVISIBLE and never touch a GONE view.
	 */
	private static void showView(View view) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		view.setVisibility(View.VISIBLE);
	}

	private static void hideView(View view) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Writes the same numbers to both pairs of text views. setProgress(page - 1) maps page 1 to
	 * progress 0. If the value changes, the listener calls onProgressChange, which moves to the
	 * same page while the row is VISIBLE.
	 */
	public void updatePageSeekBarLayout(int page, int totalPage) {
		currentPageTextView.setText(Integer.toString(page));
		currentPage.setText(Integer.toString(page));
		maxPageTextView.setText(Integer.toString(totalPage));
		maxPage.setText(Integer.toString(totalPage));
		pageSeekBar.setProgress(page - 1);
	}

	/**
	 * Bypasses the animation and its flag. Setting GONE here blocks show() until the bar is set
	 * INVISIBLE again.
	 */
	public void setVisibility(int visibility) {
		viewerBottomMenuLayout.setVisibility(visibility);
	}

	/**
	 * The scrap layer and the scrap button both end here. The cast fails if the fragment is
	 * detached.
	 */
	@Click
	protected void scrapButtonClicked() {
		ViewerActivity viewerActivity = (ViewerActivity) getActivity();
		viewerActivity.showScrapView();
	}

	@Click
	protected void scrapLayerClicked() {
		scrapButtonClicked();
	}

	@Bean
    protected PreventMultiClickUtils preventMultiClickUtils;

	/**
	 * The comment layer also routes here, so both taps go through preventMultiClickUtils first.
	 */
	@Click
	protected void commentButtonClicked() {
		preventMultiClickUtils.apply(commentButton);
		ViewerActivity viewerActivity = (ViewerActivity) getActivity();
		viewerActivity.startCommentActivity();
	}

	@Click
	protected void commentButtonLayerClicked() {
		commentButtonClicked();
	}

	/**
	 * The layer and multi-button variants all lead to this one call.
	 */
	@Click
	protected void prevButtonClicked() {
		ViewerActivity activity = (ViewerActivity) getActivity();
		activity.loadPrevContents();
	}

	@Click
	protected void prevButtonLayerClicked() {
		prevButtonClicked();
	}

	@Click
	protected void prevButtonMultiClicked() {
		prevButtonClicked();
	}

	@Click
	protected void nextButtonClicked() {
		ViewerActivity activity = (ViewerActivity) getActivity();
		activity.loadNextContents();
	}

	@Click
	protected void nextButtonLayerClicked() {
		nextButtonClicked();
	}

	@Click
	protected void nextButtonMultiClicked() {
		nextButtonClicked();
	}

	/**
	 * page is the 0-based progress. The move runs only while the seek-bar row is VISIBLE, so a
	 * hidden row never changes pages. Any exception, e.g. from a null activity, is logged at debug
	 * level and swallowed.
	 */
	@SeekBarProgressChange(R.id.pageSeekBar)
	protected void onProgressChange(SeekBar v, int page) {
		try {
			if (pageSeekBarLayout != null && pageSeekBarLayout.getVisibility() == View.VISIBLE) {
				((ViewerActivity) getActivity()).getViewerFragmentManager().moveTo(page + 1, false);
			}
		} catch (Exception e) {
		    logger.debug(e.getMessage());
		}
	}

	/**
	 * The activity's isTrackingPageSeekBar flag is true from touch start to touch stop of a drag.
	 */
	@SeekBarTouchStart(R.id.pageSeekBar)
	protected void pageSeekBarTouchStart() {
		((ViewerActivity) getActivity()).isTrackingPageSeekBar = true;
	}

	@SeekBarTouchStop(R.id.pageSeekBar)
	protected void pageSeekBarTouchStop() {
		((ViewerActivity) getActivity()).isTrackingPageSeekBar = false;
	}

	/**
	 * View.isShown is true only when the bar and every ancestor are VISIBLE and attached to a
	 * window, not just the bar's own flag.
	 */
	public boolean isShown() {
		return viewerBottomMenuLayout.isShown();
	}

	/**
	 * Jumps to page 1, then asks the activity to show the menu bar.
	 */
	@Click
	protected void goToTopButtonClicked() {
		((ViewerActivity) getActivity()).getViewerFragmentManager().moveTo(1, false);
		((ViewerActivity) getActivity()).showMenuBar();
	}

	/**
	 * Showing the setting layer makes the bar GONE. Hiding it brings the bar back through
	 * INVISIBLE and show() unless the activity is in run mode, where the bar stays GONE.
	 */
	public void setSettingLayerVisibility(boolean isVisible) {
		if (isVisible) {
			showView(viewerSettingLayer);
			viewerBottomMenuLayout.setVisibility(View.GONE);
		} else {
			hideView(viewerSettingLayer);
			if (!((ViewerActivity) getActivity()).isRunMode()) {
				viewerBottomMenuLayout.setVisibility(View.INVISIBLE);
				show();
			}
		}
	}

	/**
	 * A bar that is not shown (GONE, or with a hidden ancestor) skips the slide. Outside run mode
	 * it is reset to INVISIBLE so a later show() works. The setting layer and toggle are then
	 * cleared, as hide() would do.
	 */
	public void hideAll() {
		if (viewerBottomMenuLayout.isShown()) {
			hide();
		} else {
			// hide 에니메이션이 끝나기전에 남은 부분들을 처리하기 위한 로직
			if (!((ViewerActivity) getActivity()).isRunMode()) {
				viewerBottomMenuLayout.setVisibility(View.INVISIBLE);
			}
			hideView(viewerSettingLayer);
			((ViewerActivity) getActivity()).setViewerSettingButtonChecked(false);
		}
	}

	/**
	 * Both getters return the live view objects, not copies.
	 */
	public RelativeLayout getViewerSettingLayer() {
		return viewerSettingLayer;
	}

	public LinearLayout getViewerBottomMenuLayout() {
		return viewerBottomMenuLayout;
	}
}
