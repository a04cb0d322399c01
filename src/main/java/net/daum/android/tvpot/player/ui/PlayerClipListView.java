package net.daum.android.tvpot.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;

import net.daum.android.tvpot.player.access.PlayerStatisticsAccess;
import net.daum.android.tvpot.player.custom.HorizontalAdapterScrollView;

/**
 * Row of related clips over the bottom of the player, opened by the controller's list button or
 * by dragging up on the video, closed by dragging down.
 */
public class PlayerClipListView extends HorizontalAdapterScrollView {
	private static final int FADE_DURATION = 200;
	private static final int SCROLL_THRESHOLD_DP = 30;

	private PlayerView playerView;

	public PlayerClipListView(Context context) {
		super(context);
	}

	public PlayerClipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlayerView(PlayerView playerView) {
		this.playerView = playerView;
	}

	public void show() {
		if (getVisibility() != VISIBLE) {
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(FADE_DURATION);
			setVisibility(VISIBLE);
			startAnimation(anim);
		}
	}

	public void hide() {
		if (getVisibility() == VISIBLE) {
			AlphaAnimation anim = new AlphaAnimation(1f, 0f);
			anim.setDuration(FADE_DURATION);
			startAnimation(anim);
		}
		setVisibility(GONE);
	}

	public void hideNow() {
		clearAnimation();
		setVisibility(GONE);
	}

	/**
	 * A drag up from e1 to e2 of at least 30dp opens the list, a drag down as far closes it.
	 */
	public void scrollVertical(MotionEvent e1, MotionEvent e2) {
		if (e1 == null || e2 == null) {
			return;
		}
		float dy = e2.getY() - e1.getY();
		float threshold = SCROLL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
		if (dy < -threshold && !isShown()) {
			show();
			if (playerView != null) {
				PlayerStatisticsAccess.dragRelateclipsPlayer(getContext().getApplicationContext(), playerView.getVideo());
			}
		} else if (dy > threshold) {
			hide();
		}
	}

	public void destroy() {
		setAdapter(null);
		playerView = null;
	}
}
