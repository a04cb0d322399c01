/*
 * Slides the viewer's previous and next page buttons off the sides of the screen and back. bind
 * uses the viewer type to decide whether the side bar is used at all, and calls updateLayout to
 * set each button's visibility from the current page; show and hide then animate whichever buttons
 * are visible. A main-thread Handler runs the hide Runnable three seconds after init and after
 * each show, and hide cancels it. The shared isAnimated flag stops a new slide from starting while
 * one is running. toggle follows the top menu bar so both bars move together.
 */
package net.daum.android.webtoon19.gui.viewer.menubar;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.gui.viewer.ViewerFragmentType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.viewer_side_menu_bar)
public class ViewerSideMenuBarFragment extends Fragment {

    /**
     * Length of every slide in milliseconds, used by both show and hide.
     */
    private final long duration = 200;
    private final Interpolator interpolator = new LinearInterpolator();
    /**
     * Set when a slide starts and cleared when it ends; show and hide do nothing while it is true,
     * so a second tap during a slide is ignored.
     */
    private boolean isAnimated = false;
    /**
     * Bound to the main looper so the delayed hide runs on the UI thread, where it may touch
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One fixed instance so that removeCallbacks can cancel exactly the pending auto-hide post.
     */
    private Runnable hide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    @ViewById
    protected Button prevButton;
    @ViewById
    protected Button nextButton;
    @ViewById
    protected RelativeLayout viewerSideMenuLayout;

    @AfterViews
    protected void init() {
        // The bar starts INVISIBLE, so the timer posted next only slides the buttons away if bind
        // has made the bar VISIBLE within three seconds; otherwise hide finds it INVISIBLE and
        // does nothing.
        viewerSideMenuLayout.setVisibility(View.INVISIBLE);
        handler.postDelayed(hide, 3000);
    }

    public void bind(int maxPos, int currentPos, ViewerFragmentType type) {
        // Only the multi type uses the side buttons. GONE differs from INVISIBLE here: show needs
        // INVISIBLE and hide needs VISIBLE, so a GONE bar is never animated by either.
        if (type == ViewerFragmentType.multi) {
            viewerSideMenuLayout.setVisibility(View.VISIBLE);
        } else {
            viewerSideMenuLayout.setVisibility(View.GONE);
        }
        // Arguments go as (page, totalPage), the reverse of bind's own order.
        updateLayout(currentPos, maxPos);
    }

    public void hide() {
        // If both buttons are GONE, no animation starts and the listener never fires, so the bar
        // stays VISIBLE.
        if (viewerSideMenuLayout.getVisibility() == View.VISIBLE && !isAnimated) {
            // The wider button's width is the slide distance, so both buttons leave their edges
            // fully; e.g. widths 48 and 56 move prev to x = -56 and next to x = +56.
            float endX = (float) Math.max(prevButton.getWidth(), nextButton.getWidth());
            TranslateAnimation animLeft = new TranslateAnimation(0.0f, -endX, 0.0f, 0.0f);
            TranslateAnimation animRight = new TranslateAnimation(0.0f, endX, 0.0f, 0.0f);

            // One listener serves both animations, so when both buttons slide it runs twice and
            // repeats the same end steps.
            AnimationListener animationListener = new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimated = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bar turns INVISIBLE only after the slide, so the buttons stay drawn
                    // while they move.
                    viewerSideMenuLayout.setVisibility(View.INVISIBLE);
                    isAnimated = false;
                }
            };

            animLeft.setAnimationListener(animationListener);
            animLeft.setDuration(duration);
            animLeft.setInterpolator(interpolator);
            if (prevButton.getVisibility() == View.VISIBLE) {
                prevButton.startAnimation(animLeft);
            }

            animRight.setAnimationListener(animationListener);
            animRight.setDuration(duration);
            animRight.setInterpolator(interpolator);
            if (nextButton.getVisibility() == View.VISIBLE) {
                nextButton.startAnimation(animRight);
            }

            // The bar is already leaving, so any pending auto-hide is dropped.
            handler.removeCallbacks(hide);
        }

    }

    public void show() {
        if (viewerSideMenuLayout.getVisibility() == View.INVISIBLE && !isAnimated) {
            // The bar is made VISIBLE first so the buttons are drawn as they slide in from off
            // screen.
            viewerSideMenuLayout.setVisibility(View.VISIBLE);

            float startX = (float) Math.max(prevButton.getWidth(), nextButton.getWidth());
            // Each button starts at the offset where hide left it and moves back to its laid-out
            // place.
            TranslateAnimation animLeft = new TranslateAnimation(-startX, 0.0f, 0.0f, 0.0f);
            TranslateAnimation animRight = new TranslateAnimation(startX, 0.0f, 0.0f, 0.0f);

            AnimationListener animationListener = new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimated = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimated = false;
                }
            };

            animLeft.setAnimationListener(animationListener);
            animLeft.setDuration(duration);
            animLeft.setInterpolator(interpolator);
            if (prevButton.getVisibility() == View.VISIBLE) {
                prevButton.startAnimation(animLeft);
            }

            animRight.setAnimationListener(animationListener);
            animRight.setDuration(duration);
            animRight.setInterpolator(interpolator);
            if (nextButton.getVisibility() == View.VISIBLE) {
                nextButton.startAnimation(animRight);
            }

            // Removing before posting keeps a single pending hide, so the bar goes three seconds
            // after the latest show.
            handler.removeCallbacks(hide);
            handler.postDelayed(hide, 3000);
        }
    }

    public void toggle() {
        // The top bar's state decides, not this bar's, so both bars stay in step; the host
        // activity must be a ViewerActivity.
        if (((ViewerActivity) getActivity()).getViewerTopMenuBarFragment().isShown()) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Pages are 1-based. With 5 pages: page 5 hides next and shows prev, page 1 hides prev and
     * shows next, and page 3 shows both. With 1 page, page 1 equals the total, so both buttons go
     * GONE.
     */
    public void updateLayout(int page, int totalPage) {
        if (page == totalPage) {
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(page == 1 ? View.GONE : View.VISIBLE);
        } else if (page == 1) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

}
