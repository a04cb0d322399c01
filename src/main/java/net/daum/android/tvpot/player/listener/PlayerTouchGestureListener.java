/*
 * Each touch is fed to a GestureDetector, and any drag is ended on up or cancel. A drag's
 * direction is fixed on its first scroll event and kept in mode until the next down. Horizontal
 * drags only move the seeker and seek once on release, while vertical drags act at once.
 */
package net.daum.android.tvpot.player.listener;

import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import net.daum.android.tvpot.player.access.PlayerStatisticsAccess;
import net.daum.android.tvpot.player.ui.PlayerControllerView;
import net.daum.android.tvpot.player.ui.PlayerView;

/**
 * Touches on the video: a tap shows or hides the controls, a double tap in fullscreen switches
 * between fit and fill, a horizontal drag seeks (the view's width is two minutes), and a vertical
 * drag opens the clip list when there is one or else sets the volume.
 */
public class PlayerTouchGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	/**
	 * 120000 ms spans the full view width. A drag of half the width, such as 540 px on a 1080 px
	 * view, moves 60000 ms.
	 */
	private static final int SEEK_WIDTH_MS = 120 * 1000;

	private enum Mode {
		NONE, SEEK, VERTICAL
	}

	private final Context context;
	private final PlayerView playerView;
	private final GestureDetector detector;
	private final AudioManager audioManager;
	/**
	 * Reset to NONE on each down and after each release.
	 */
	private Mode mode = Mode.NONE;
	private int seekStartPosition;
	private int seekPosition;
	private int volumeStart;

	public PlayerTouchGestureListener(Context context, PlayerView playerView) {
		this.context = context;
		this.playerView = playerView;
		this.detector = new GestureDetector(context, this);
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector sees the event first, so taps and scrolls are recognised before a release
		// ends the drag.
		boolean handled = detector.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			endScroll();
		}
		// Returning true for UP keeps the view's own onTouchEvent from also acting on the release.
		return handled || action == MotionEvent.ACTION_UP;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		mode = Mode.NONE;
		// True makes onTouch claim the down event; otherwise the view would not be sent the rest
		// of the gesture.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		PlayerControllerView controllerView = playerView.getControllerView();
		if (controllerView != null) {
			controllerView.toggleComponents();
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (playerView.isFullscreen()) {
			playerView.setFitScreen(!playerView.isFitScreen());
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		PlayerControllerView controllerView = playerView.getControllerView();
		// e1 can be null when the detector missed the down event.
		if (e1 == null || controllerView == null || playerView.isNotUseGesture()) {
			return false;
		}
		// Offsets are measured from the first down point, so each step recomputes from the drag's
		// start values.
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		if (mode == Mode.NONE) {
			// Equal offsets count as vertical. For example, dx 30 and dy -40 picks VERTICAL.
			if (Math.abs(dx) > Math.abs(dy)) {
				// A refused horizontal drag leaves mode at NONE, so later scroll events check the
				// direction again.
				if (!playerView.isInScrollGestureState() || playerView.isAdPlay()) {
					return false;
				}
				mode = Mode.SEEK;
				seekStartPosition = playerView.getCurrentPosition();
				controllerView.setDragging(true);
				controllerView.showComponents();
				// Stops the auto-hide timer so the controls stay up while dragging.
				// hideComponentsDelay restarts it on release.
				controllerView.clearComponentsTimer();
				controllerView.showPlayerText();
			} else {
				mode = Mode.VERTICAL;
				// Base volume of the drag, so each step sets an absolute level instead of adding
				// to the last one.
				volumeStart = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
		}
		if (mode == Mode.SEEK) {
			// At least 1, so a view that is not yet laid out does not divide by a zero width.
			int width = Math.max(playerView.getWidth(), 1);
			// For example, start 30000 with a drag of -270 px on a 1080 px view gives 30000 -
			// 30000 = 0.
			seekPosition = seekStartPosition + (int) (dx / width * SEEK_WIDTH_MS);
			// Clamps to the video and shows the time.
			controllerView.setSeekerPosition(seekPosition);
			// This clamped value is what endScroll seeks to. With a duration of 100000, a target
			// of 130000 becomes 100000.
			seekPosition = Math.max(0, Math.min(seekPosition, playerView.getDuration()));
		} else if (mode == Mode.VERTICAL) {
			// With a clip list, vertical drags go to the controller and never change the volume.
			if (playerView.isClipListEnabled()) {
				controllerView.scrollVertical(e1, e2);
			} else {
				int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int height = Math.max(playerView.getHeight(), 1);
				// Upward drags (negative dy) raise the volume, and a full view height spans the
				// whole range. With max 15, height 600 and dy -200, a start of 5 gives 5 + 5 = 10.
				int volume = volumeStart + Math.round(-dy / height * max);
				volume = Math.max(0, Math.min(volume, max));
				// Flags 0 sets the level without showing the system volume panel; the player text
				// shows the value instead.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
				controllerView.showPlayerText();
				controllerView.setPlayerText(String.valueOf(volume), true);
			}
		}
		return true;
	}

	private void endScroll() {
		PlayerControllerView controllerView = playerView.getControllerView();
		if (controllerView != null) {
			if (mode == Mode.SEEK) {
				// The only place a drag actually seeks, because mid-drag moves only updated the
				// seeker.
				playerView.seekTo(seekPosition);
				controllerView.setDragging(false);
				PlayerStatisticsAccess.dragSeekingPlayview(context.getApplicationContext(), playerView.getVideo());
			}
			// Applies to both kinds of drag: clears and hides the text, brings back the play
			// button and restarts the auto-hide delay.
			if (mode != Mode.NONE) {
				controllerView.setPlayerText("", false);
				controllerView.hidePlayerText();
				controllerView.showPlayBtn();
				controllerView.hideComponentsDelay();
			}
		}
		// Reset even without a controller view, so the next gesture starts from NONE.
		mode = Mode.NONE;
	}
}
