/*
 * Builds and swaps the viewer fragment for league-toon episodes and wires its tap, scroll, fling
 * and auto-scroll events back into the ViewerActivity; the fragment built is always a scroll
 * viewer. initViewer creates a fresh fragment, gives it the manager, the episode data and the
 * position, attaches it through the activity, and only then posts clearing of the previous
 * fragment to the handler. The two nested listeners apply the same end-of-content rules when
 * scrolling stops. In run mode, reaching the top or bottom loads the neighbouring episode, or
 * shows the menu bar with a first/last toast if there is none. Outside run mode, reaching either
 * end just shows the menu bar.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.scroll.AutoScrollListener;
import net.daum.android.webtoon19.gui.viewer.scroll.AutoScroller;
import net.daum.android.webtoon19.gui.viewer.scroll.LeaguetoonScrollViewerAdapter;
import net.daum.android.webtoon19.gui.viewer.scroll.LeaguetoonScrollViewerFragment;
import net.daum.android.webtoon19.gui.viewer.scroll.LeaguetoonScrollViewerFragment_;
import net.daum.android.webtoon19.gui.viewer.scroll.ScrollViewerFragment;
import net.daum.android.webtoon19.gui.viewer.view.FreeScrollView;
import net.daum.android.webtoon19.gui.viewer.view.ScaleFreeScrollView;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
import net.daum.android.webtoon19.util.CustomToastUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeaguetoonViewerFragmentManager extends ViewerFragmentManager<LeaguetoonEpisode> {
	public LeaguetoonViewerFragmentManager(ViewerActivity viewerActivity) {
		super(viewerActivity);
	}

	@Override
	public void initViewer(int position, LeaguetoonEpisode episode, ArrayList<Image> imageList) {
		// Defaults to the scroll type, though createViewerFragment builds a scroll viewer for any
		// type.
		initViewer(ViewerFragmentType.scroll, position, episode, imageList);
	}

	@Override
	public void initViewer(ViewerFragmentType viewerFragmentType, int position, LeaguetoonEpisode episode,
	    ArrayList<Image> imageList) {
		// Captured before the field is overwritten; it is null on the first call, and then nothing
		// is cleared.
		final ViewerFragment<LeaguetoonEpisode> prevViewerFragment = viewerFragment;
		this.viewerFragmentType = viewerFragmentType;

		viewerFragment = createViewerFragment(viewerFragmentType);
		viewerFragment.setViewerFragmentManager(this);
		// setData runs before the activity call, so the fragment already holds the episode and
		// images when getTotalCount is read.
		viewerFragment.setData(episode, imageList, position);
		viewerActivity.setViewerFragment(viewerFragment, viewerFragmentType, position, viewerFragment.getTotalCount());

		// 이전 뷰어는 새 뷰어가 붙은 뒤에 정리
		if (prevViewerFragment != null) {
			// Posting defers clear() to a later pass of the handler's message loop, after this
			// method has returned.
			handler.post(new Runnable() {
				@Override
				public void run() {
					prevViewerFragment.clear();
				}
			});
		}
	}

	/**
	 * No advertisement view is added for this viewer; the call does nothing.
	 */
	@Override
	public void addViewerAdvertisementView(String advertisementTag) {
	}

	private ViewerFragment<LeaguetoonEpisode> createViewerFragment(ViewerFragmentType viewerFragmentType) {
		LeaguetoonScrollViewerFragment scrollViewerFragment;
		switch (viewerFragmentType) {
			// 리그툰은 scroll viewer만 있습니다.
			case scroll:
			default:
				// The fragment is built through its builder, then given an adapter and both
				// listeners. The auto-scroll listener also receives the fragment so it can query
				// isTop/isBottom and forward scroll positions.
				scrollViewerFragment = LeaguetoonScrollViewerFragment_.builder().build();
				scrollViewerFragment.setScrollViewerAdapter(new LeaguetoonScrollViewerAdapter(viewerActivity));
				scrollViewerFragment.setScaleFreeScrollViewListener(new ScrollViewerScaleFreeScrollViewListener(
				    viewerActivity));
				scrollViewerFragment.setAutoScrollListener(new ScrollViewerAutoScrollListener(viewerActivity,
				    scrollViewerFragment));
				break;
		}
		return scrollViewerFragment;
	}

	private static class ScrollViewerScaleFreeScrollViewListener
	    extends ScaleFreeScrollView.SimpleScaleFreeScrollViewListener {
		/**
		 * Fling speed, compared against velocityY, that must be exceeded to reveal the go-to-top
		 * button while it is hidden.
		 */
		private static final int FLING_VELOCITY_OFFSET = 1000;
		private static final Logger logger = LoggerFactory.getLogger(ScrollViewerScaleFreeScrollViewListener.class);

		private final ViewerActivity viewerActivity;
		private int initialScrollY = 0;

		private ScrollViewerScaleFreeScrollViewListener(ViewerActivity viewerActivity) {
			this.viewerActivity = viewerActivity;
		}

		@Override
		public void onSingleTap(ScaleFreeScrollView scaleFreeImageView, float xPos, float yPos) {
			viewerActivity.toggleMenuBar();
		}

		@Override
		public void onDoubleTap(float scale) {
			viewerActivity.hideMenuBar();
		}

		@Override
		public void onScrollStateChanged(FreeScrollView view, int scrollState) {
			// scrollState 0 : SCROLL_STATE_IDLE
			logger.debug("onScrollStateChanged : SCROLL_STATE_IDLE = {}", scrollState == FreeScrollView.SCROLL_STATE_IDLE);
			if (initialScrollY == 0) {
				initialScrollY = view.getScrollY();
			}

			// Any non-idle state hides the menu bar; edges are checked only once scrolling
			// settles, and a scroll range of zero or less skips edge handling entirely.
			if (scrollState == FreeScrollView.SCROLL_STATE_IDLE) {
				if (view.getScrollRangeY() > 0) {
					if (viewerActivity.isRunMode()) {
						// Top is checked before bottom, so when both hold the view counts as at
						// the top. With a range of 2, for example, scrollY 1 satisfies both.
						if (onTop(view)) {
							if (viewerActivity.hasPrev()) {
								logger.debug("위로 정주행");
								viewerActivity.addPrevContents();
							} else {
								viewerActivity.showMenuBar();
								CustomToastUtils.showAtBottom(viewerActivity, R.string.viewer_firstContentsMessage);
							}
						} else if (onBottom(view)) {
							if (viewerActivity.hasNext()) {
								logger.debug("아래로 정주행");
								viewerActivity.addNextContents();
							} else {
								viewerActivity.showMenuBar();
								CustomToastUtils.showAtBottom(viewerActivity, R.string.viewer_lastContentsMessage);
							}
						}
					} else {
						if (onTop(view) || onBottom(view)) {
							viewerActivity.showMenuBar();
						}
					}
				}
			} else {
				viewerActivity.hideMenuBar();
			}
		}

		/**
		 * With a scroll range of 500, a scrollY of 499 or 500 counts as the bottom.
		 */
		private boolean onBottom(FreeScrollView view) {
			// 한 칸 부족해도 스크롤이 완료 된 것으로 판단
			return view.getScrollY() >= view.getScrollRangeY() - 1;
		}

		/**
		 * A scrollY of 0 or 1 counts as the top.
		 */
		private boolean onTop(FreeScrollView view) {
			// 한 칸 부족해도 스크롤이 완료 된 것으로 판단
			return view.getScrollY() <= 1;
		}

		@Override
		public void onScaleBegin() {
			viewerActivity.hideMenuBar();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A NullPointerException anywhere in these calls is logged, and the fling is still
			// reported as consumed.
			try {
				// While the button is visible, any positive velocityY keeps it shown and zero or
				// below hides it. While it is hidden, velocityY must exceed 1000 to show it, so
				// 800 leaves it hidden.
				if (viewerActivity.getViewerBottomMenuBarFragment().isGotoTopButtonVisible()) {
					if (velocityY > 0)
						viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonShow();
					else
						viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonHide();
				} else {
					if (velocityY > FLING_VELOCITY_OFFSET) {
						viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonShow();
					} else {
						viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonHide();
					}
				}
			} catch (NullPointerException e) {
				logger.error("scrollViewer goToTopButton NullPointerException");
			}
			return true;
		}
	}

	/**
	 * Keeps the screen on while auto-scroll runs and applies the edge rules when it stops. A
	 * neighbouring episode is loaded only if the scroll direction points toward that edge.
	 */
	private static class ScrollViewerAutoScrollListener implements AutoScrollListener {
		private static final Logger logger = LoggerFactory.getLogger(ScrollViewerAutoScrollListener.class);

		private final ViewerActivity viewerActivity;
		private final ScrollViewerFragment scrollViewerFragment;

		private <T> ScrollViewerAutoScrollListener(ViewerActivity viewerActivity,
		    ScrollViewerFragment<T> scrollViewerFragment) {
			this.viewerActivity = viewerActivity;
			this.scrollViewerFragment = scrollViewerFragment;
		}

		@Override
		public void onStartAutoScroll() {
			// The keep-screen-on flag is cleared in onStopAutoScroll only outside run mode.
			viewerActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			viewerActivity.hideMenuBar();
			viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonHide();
		}

		@Override
		public void onStopAutoScroll(AutoScroller autoScroller) {
			if (viewerActivity.isRunMode()) {
				if (scrollViewerFragment.isTop()) {
					if (viewerActivity.hasPrev()) {
						// Stopping at the top during a downward scroll loads nothing; only an
						// upward auto-scroll brings in the previous episode.
						if (!autoScroller.isDownward()) {
							logger.debug("위로 정주행");
							viewerActivity.addPrevContents();
						}
					} else {
						viewerActivity.showMenuBar();
						CustomToastUtils.showAtBottom(viewerActivity, R.string.viewer_firstContentsMessage);
					}
				} else if (scrollViewerFragment.isBottom()) {
					if (viewerActivity.hasNext()) {
						if (autoScroller.isDownward()) {
							logger.debug("아래로 정주행");
							viewerActivity.addNextContents();
						}
					} else {
						viewerActivity.showMenuBar();
						CustomToastUtils.showAtBottom(viewerActivity, R.string.viewer_lastContentsMessage);
					}
				}
			} else {
				if (scrollViewerFragment.isTop() || scrollViewerFragment.isBottom()) {
					viewerActivity.showMenuBar();
				}
				viewerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}

		@Override
		public void scrollingTo(int scrollY) {
			// Forwards each auto-scroll position to the fragment.
			scrollViewerFragment.onAutoScrollerScrollTo(scrollY);
		}
	}
}
