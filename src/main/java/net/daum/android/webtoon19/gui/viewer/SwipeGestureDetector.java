/*
 * Detects a fast, nearly horizontal swipe from raw touch events. When the tracked pointer lifts,
 * it reports the direction, the start x and the horizontal distance to a listener. onTouchEvent
 * feeds every event to a VelocityTracker and starts a gesture once the pointer has moved
 * horizontally past the paging touch slop, and further horizontally than vertically. It follows
 * one active pointer and hands tracking to another when that pointer lifts. The caller must pass
 * the whole event stream from ACTION_DOWN, which resets state.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwipeGestureDetector {
    private static final Logger logger = LoggerFactory.getLogger(SwipeGestureDetector.class);

    /**
     * reset stores this in activePointerId; findPointerIndex gives a negative index for it, so
     * moves are ignored until the next down.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Paging touch slop in pixels: the horizontal travel a move needs before it starts a gesture.
     */
    private int mTouchSlop;
    private VelocityTracker mVelocityTracker;


    /**
     * Where the swipe started; on ACTION_UP it is compared with the last position to get direction
     * and distance.
     */
    private float mInitialMotionX;
    private float mInitialMotionY;

    /**
     * Position of the last motion event.
     */
    private float mLastMotionX;
    private float mLastMotionY;

    /**
     * ID of the active pointer. This is used to retain consistency during
     * drags/flings if multiple pointers are used.
     */
    private int activePointerId;

    /**
     * Set once movement passes the slop test; only then are positions followed and a swipe
     * reported on up.
     */
    private boolean mGestureInProgress;


    /**
     * Fling bounds in pixels per second. The maximum caps computeCurrentVelocity, and a swipe must
     * exceed the minimum.
     */
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private OnSwipeGestureListener swipeGestureListener;
    private int minSwipeDistance;

    public static interface OnSwipeGestureListener {
    	void onSwipeToRight(float initialMotionX, float swipeDistance);

    	void onSwipeToLeft(float initialMotionX, float swipeDistance);
    }

    /**
     * No-op listener to extend when only one direction matters.
     */
    public static class SimpleOnSwipeGestureListener implements OnSwipeGestureListener {
    	@Override
        public void onSwipeToRight(float initialMotionX, float swipeDistance) {
            
        }

    	@Override
        public void onSwipeToLeft(float initialMotionX, float swipeDistance) {

        }
    }

    public SwipeGestureDetector(Context context, OnSwipeGestureListener swipeGestureListener) {
    	this.swipeGestureListener = swipeGestureListener;
    	final ViewConfiguration configuration = ViewConfiguration.get(context);
    	mTouchSlop = configuration.getScaledPagingTouchSlop();
    	mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    	mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setMinSwipeDistance(int minSwipeDistance) {
    	this.minSwipeDistance = minSwipeDistance;
    }

    public void setSwipeGestureListener(OnSwipeGestureListener swipeGestureListener) {
    	this.swipeGestureListener = swipeGestureListener;
    }

    /**
     * Tracks a horizontal swipe and reports it to the listener when the pointer goes up.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is obtained lazily and recycled after a completed swipe, so the next gesture
        // obtains a fresh one.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        final int action = event.getActionMasked();
        
        // Reset before the switch so a new touch never inherits state from an interrupted gesture.
        if(action == MotionEvent.ACTION_DOWN) {
        	reset();
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();
                mLastMotionX = mInitialMotionX = x;
                mLastMotionY = mInitialMotionY = y;
                // Remember where the motion event started
                activePointerId = event.getPointerId(0);
                break;
            }

            // A newly pressed finger becomes the active pointer, but the start point is kept, so
            // distance is still measured from the first down.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getActionIndex();
                final float x = event.getX(index);
                final float y = event.getY(index);
                mLastMotionX = x;
                mLastMotionY = y;
                activePointerId = event.getPointerId(index);
                break;
            }
            
            case MotionEvent.ACTION_MOVE: {
            	final int pointerIndex = event.findPointerIndex(activePointerId);
                // The index is checked because the active pointer may be invalid after reset or
                // missing from this event.
                if(pointerIndex >= 0 && pointerIndex < event.getPointerCount()) {
	                final float x = event.getX(pointerIndex);
	                final float dx = Math.abs(x - mLastMotionX);
	                final float y = event.getY(pointerIndex);
	                final float dy = Math.abs(y - mLastMotionY);
	                // Before the gesture starts, the last position stays at the down point, so dx
	                // and dy are total travel. With a slop of 16, dx 20 and dy 5 start the
	                // gesture, but dx 20 and dy 25 do not.
	                if (!mGestureInProgress && dx > mTouchSlop && dx > dy) {
	                    mGestureInProgress = true;
	                    mLastMotionX = x;
	                    mLastMotionY = y;
	                }
	                if (mGestureInProgress) {
	                    mLastMotionX = x;
	                    mLastMotionY = y;
	                }
                }
                break;
            }
            
            case MotionEvent.ACTION_UP: {
            	if (mGestureInProgress) {
	                final VelocityTracker velocityTracker = mVelocityTracker;
	                // Units of 1000 give pixels per second, clamped to mMaximumVelocity; only the
	                // active pointer's x velocity is used.
	                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
	                final int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);

	                // The angle check uses these distances. For dx 200, dy 30 gives about 8.5
	                // degrees and passes, while dy 40 gives about 11.3 degrees and fails.
	                final float swipeDistanceX = Math.abs(mInitialMotionX - mLastMotionX);
	                final float swipeDistanceY = Math.abs(mInitialMotionY - mLastMotionY);
	                // Only a fast swipe within 10 degrees of the horizontal counts
	                if(Math.abs(initialVelocity) > mMinimumVelocity
	                		&& Math.atan2(Math.abs(swipeDistanceY), Math.abs(swipeDistanceX)) < Math.PI / 18) {
	                	// Direction follows the sign of the net x travel. A start of 100 and an
	                	// end of 300 calls onSwipeToRight(100, 200).
	                	if(mLastMotionX > mInitialMotionX) {
	                		swipeGestureListener.onSwipeToRight(mInitialMotionX, swipeDistanceX);
	                	} else {
	                		swipeGestureListener.onSwipeToLeft(mInitialMotionX, swipeDistanceX);
	                	}
	                }
	                reset();
	                if (mVelocityTracker != null) {
	                    mVelocityTracker.recycle();
	                    mVelocityTracker = null;
	                }
            	}
                break;
            } 
            
            case MotionEvent.ACTION_CANCEL: {
            	// Cancel clears gesture state but keeps the tracker; the next ACTION_DOWN resets
            	// again anyway.
            	if(mGestureInProgress) {
	                reset();
            	}
                break;
            }
            
            case MotionEvent.ACTION_POINTER_UP: {
                // onSecondaryPointerUp may first move tracking to another finger, so the last
                // position is re-read for whichever pointer is now active.
                onSecondaryPointerUp(event);
                final int index = event.findPointerIndex(activePointerId);
                if(index >= 0 && index < event.getPointerCount()) {
	                final float x = event.getX(index);
	                final float y = event.getY(index);
	                mLastMotionX = x;
	                mLastMotionY = y;
                }
                break;
            }
        }  
        return true;
    }

    private void reset() {
        activePointerId = INVALID_POINTER;
        mGestureInProgress = false;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // When the active pointer lifts, one of the first two pointers takes over: index 0
            // hands to 1, and any other index hands to 0.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = ev.getX(newPointerIndex);
            mLastMotionY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                // Velocity history is cleared so the new pointer's speed is not mixed with the old
                // one's.
                mVelocityTracker.clear();
            }
        }
    }
}
