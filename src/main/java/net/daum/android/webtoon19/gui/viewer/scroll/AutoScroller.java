/*
 * Drives a timed auto scroll of a ScaleFreeScrollView by running a linear Animation whose every
 * frame scrolls the view to a point between two offsets. start cancels any running scroll through
 * stop, notifies the listener and installs the new animation; each frame goes through scrollTo,
 * which moves the view and reports the offset. The view and listener must be set before start, and
 * isScrolling together with the animation field decide which end callbacks still count.
 */
package net.daum.android.webtoon19.gui.viewer.scroll;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import net.daum.android.webtoon19.gui.viewer.view.ScaleFreeScrollView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoScroller {

    private final Logger logger = LoggerFactory.getLogger(AutoScroller.class);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScaleFreeScrollView scaleFreeScrollView;
    private AutoScrollListener autoScrollListener;
    private Animation animation;

    /**
     * Set by start and cleared only by stop; a run that finishes on its own leaves it true.
     */
    private boolean isScrolling;

    /**
     * True when to is greater than from; equal offsets give false.
     */
    private boolean isDownward;

    public void setScaleFreeScrollView(ScaleFreeScrollView scaleFreeScrollView) {
        this.scaleFreeScrollView = scaleFreeScrollView;
    }

    public void setAutoScrollListener(AutoScrollListener autoScrollListener) {
        this.autoScrollListener = autoScrollListener;
    }

    public void start(final int from, final int to, int scrollPerSecond) {

        logger.debug("start : from = {}, to = {}, scrollPerSecond = {}", from, to, scrollPerSecond);

        // Stopping first means a restart produces a stop callback for the old run before the start
        // callback for the new one.
        stop();

        if (scaleFreeScrollView != null && autoScrollListener != null) {
            autoScrollListener.onStartAutoScroll();
        }

        isScrolling = true;
        isDownward = from >= to ? false : true;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For from 0 and to 600, a frame at interpolated time 0.5 scrolls to 300.
                final int interpolatedTo = (int) (from + ((to - from) * interpolatedTime));
                logger.debug("applyTransformation : {} -> {} -> {}", from, interpolatedTo, to);
                scrollTo(interpolatedTo);
            }
        };

        final AutoScroller scroller = this;
        animation.setInterpolator(new LinearInterpolator());
        // Duration is distance over speed in milliseconds, e.g. 600 at 200 per second gives 3000
        // ms; scrollPerSecond must not be zero.
        animation.setDuration(Math.abs((to - from) * 1000 / scrollPerSecond));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ignores the end of a run that stop already cancelled or that a newer start
                // replaced, so only the current run reports its natural end.
                if (!isScrolling || scroller.animation != animation) {
                    return;
                }
                if (autoScrollListener != null) {
                    autoScrollListener.onStopAutoScroll(scroller);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        this.animation = animation;
        scaleFreeScrollView.startAnimation(animation);
    }

    public void stop() {
        logger.debug("stop");

        // Remembers whether a run was active so the stop callback fires once per run and not again
        // on repeated stop calls.
        final boolean isScrollingChanged = isScrolling;
        isScrolling = false;

        if (animation != null) {
            logger.debug("animation stop");

            final ScaleFreeScrollView view = scaleFreeScrollView;
            view.clearAnimation();
            animation = null;
        }

        if (scaleFreeScrollView != null && autoScrollListener != null && isScrollingChanged) {
            autoScrollListener.onStopAutoScroll(this);
        }
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public boolean isDownward() {
        return isDownward;
    }

    public void scrollTo(final int y) {
        if (scaleFreeScrollView != null) {
            logger.debug("autoScroller scrollTo : {}", y);
            scaleFreeScrollView.stopScroll();
            scaleFreeScrollView.scrollTo(scaleFreeScrollView.getScrollX(), y);

            autoScrollListener.scrollingTo(y);
        }
    }
}
