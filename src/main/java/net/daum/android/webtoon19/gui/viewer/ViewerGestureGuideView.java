/*
 * Overlay that shows a gesture guide for the multi or chatting viewer and fades out on the first
 * touch. setViewerFragmentType must run after the child views are bound. It hides the panel of the
 * other type; for scroll or page, both panels stay visible.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import net.daum.android.webtoon19.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.viewer_gesture_guide)
public class ViewerGestureGuideView extends RelativeLayout {

    private ViewerFragmentType viewerFragmentType;
    @ViewById
    protected RelativeLayout multiViewer;
    @ViewById
    protected RelativeLayout chattingViewer;
    /**
     * Set when the fade starts, so later touches do not restart it.
     */
    private boolean isHiding = false;

    public ViewerGestureGuideView(Context context) {
        super(context);
    }
    public void setViewerFragmentType(ViewerFragmentType viewerFragmentType) {
        this.viewerFragmentType = viewerFragmentType;

        if (viewerFragmentType == ViewerFragmentType.multi) {
            chattingViewer.setVisibility(GONE);
        } else if  (viewerFragmentType == ViewerFragmentType.chatting) {
            multiViewer.setVisibility(GONE);
        }
    }

    public void hide() {
        if (!isHiding) {
            // Fades from opaque to clear over 500 ms, slowing toward the end. Only when the fade
            // ends does it set GONE, so the view stops drawing and taking touches.
            Animation anim = new AlphaAnimation(1.0f, 0f);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(500);
            startAnimation(anim);
            isHiding = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hide();
        // Any touch starts the hide. In multi mode it returns false so the touch goes on to the
        // views beneath; in every other mode it consumes the touch.
        return viewerFragmentType != ViewerFragmentType.multi;
    }
}
