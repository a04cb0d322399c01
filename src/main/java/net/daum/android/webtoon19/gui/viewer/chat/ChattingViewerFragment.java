/*
 * Reveals an episode's chat messages one at a time in a list, with a button area below that slides
 * in and out. setData supplies the full message list, and chattingOrder counts how many messages
 * have been added to the adapter. addChattings appends messages up to a target count, and
 * addChatting handles button taps, reveal-all and restart. Touch, scroll and broadcast handlers
 * keep the host's menu bars and the button area in step. The adapter and listener must be set
 * before the view is created, and setData must run before addChatting, because ensureList and
 * addChatting read them.
 */
package net.daum.android.webtoon19.gui.viewer.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.viewer.ViewerFragment;
import net.daum.android.webtoon19.gui.viewer.imageview.ViewerImageLoader;
import net.daum.android.webtoon19.model.Chatting;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.RecommendData;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.ShareUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.chatting_fragment)
public class ChattingViewerFragment extends ViewerFragment<Episode> {
	/**
	 * Callbacks to the host: menu bar changes, progress as revealed count against total after each
	 * add, and a single end notice.
	 */
	public interface ChattingViewerListener {
		void toggleMenuBar();
		void hideMenuBar();
		void onAddChatting(int chattingOrder, int chattingCount);
		void chattingEnd();
	}
	
	/**
	 * ensureList finds the list and the background layout through these view tags.
	 */
	public static final String CHATTING_LIST_VIEW_TAG = "chattingListView";
	public static final String VIEWER_LAYOUT_TAG = "viewerLayout";
	/**
	 * The receiver below listens for this action only between onResume and onPause, and compares
	 * the intent's "position" extra with chattingOrder.
	 */
	public static final String INTENT_ACTION_LOAD = "net.daum.android.webtoon19.gui.viewer.chat.ChattingViewerFragment.load";
	
	private static final String TAG = ChattingViewerFragment.class.getSimpleName();

	/**
	 * Threshold, in list scroll-offset units, that the scroll listener uses to decide whether to
	 * show or hide the go-to-top button.
	 */
	private static final int TOUCH_EDGE_SIZE = 20;
	
	@ViewById
	protected Button addChattingButton;
	@ViewById
	protected RelativeLayout addChattingButtonArea;
	@ViewById
	protected LinearLayout chattingListLayout;
	@Bean
	protected ConnectivityUtils connectivityUtils;
	@Bean
	protected ShareUtils shareUtils;
	
	/**
	 * chattingOrder is both the number of messages already added and the index of the next one to
	 * add.
	 */
	private ArrayList<Chatting> chattings;
	private ChattingViewerAdapter chattingViewerAdapter;
	private Activity context;
	/**
	 * Set in onAnimationStart and cleared in onAnimationEnd, so show and hide never start a second
	 * slide while one is running.
	 */
	private boolean isAnimated = false;
	private ChattingListView chattingListView;
	private LinearLayout viewerLayout;
	
	private final long duration = 200;
	private final Interpolator interpolator = new LinearInterpolator();
	
	private int chattingOrder = 0;
	/**
	 * Posts to the main looper, so the queued list work runs on the UI thread after the current
	 * pass.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * True while the list scroll state is not idle; while it is true, the touch listener ignores
	 * taps.
	 */
	private boolean isScrolling = false;
	
	private ChattingViewerListener viewerListener;
	
	/**
	 * Reset at the start of every addChattings call, so the receiver acts at most once per batch.
	 */
	private boolean isItemSelected = false; // 페이지 새로고침후 처음 로드한건지 확인해주는 boolean값
	/**
	 * Keeps the end marker and chattingEnd to a single time until a restart clears it.
	 */
	private boolean isEnd = false;
	
	public ChattingViewerFragment() {}
	
	public void setChattingViewerAdapter(ChattingViewerAdapter chattingViewerAdapter) {
		this.chattingViewerAdapter = chattingViewerAdapter;
	}
	
	public void setChattingViewerListener(ChattingViewerListener viewerListener) {
		this.viewerListener = viewerListener;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		context = activity;
	}
	
	@Override
	public void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(INTENT_ACTION_LOAD);
		// Registration here is paired with unregisterReceiver in onPause.
		context.registerReceiver(broadcastReceiver, intentFilter);
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		context.unregisterReceiver(broadcastReceiver);
		
		super.onPause();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ensureList();
	}

	/**
	 * Runs once, guarded by viewerLayout. It binds the adapter and wires click, scroll and touch
	 * handlers that call viewerListener.
	 */
	private void ensureList() {
		if (viewerLayout == null) {
			View root = getView();
			
			viewerLayout = (LinearLayout) root.findViewWithTag(VIEWER_LAYOUT_TAG);

			viewerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewerListener.toggleMenuBar();
					toggle();
				}
			
			});

			chattingListView = (ChattingListView) root.findViewWithTag(CHATTING_LIST_VIEW_TAG);
			chattingListView.setAdapter(chattingViewerAdapter);
			chattingListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				// Offset from the previous onScroll call, kept in this listener instance.
				private int lastScrolledOffset;
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 0 is the idle state; any scroll hides the menu bars and slides the button
					// area in.
					if(scrollState != 0) {
						viewerListener.hideMenuBar();
						show();
						isScrolling = true;
					} else {
						isScrolling = false;
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					try {
						// Runs only when the button area is GONE, which happens after reveal-all
						// from a touch.
						if(addChattingButtonArea != null && addChattingButtonArea.getVisibility() == View.GONE) {
							int scrolledOffset = chattingListView.getVerticalScrollOffset();
							
							// The button is shown when the offset falls, meaning the list scrolled
							// upward. When the button is visible it stays up unless the list
							// scrolls down by more than 20: last 500 and now 515 gives -15, so it
							// stays shown, while now 530 gives -30, so it hides. When the button
							// is hidden it needs an upward scroll of at least 20: last 500 and now
							// 470 gives 30, so it shows.
							if(viewerFragmentManager.viewerActivity.getViewerBottomMenuBarFragment().isGotoTopButtonVisible()) {
								if(lastScrolledOffset - scrolledOffset >= -TOUCH_EDGE_SIZE) {
									viewerFragmentManager.viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonShow();
								} else {
									viewerFragmentManager.viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonHide();
								}
							} else {
								if(lastScrolledOffset - scrolledOffset >= TOUCH_EDGE_SIZE) {
									viewerFragmentManager.viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonShow();
								} else {
									viewerFragmentManager.viewerActivity.getViewerBottomMenuBarFragment().goToTopButtonHide();
								}
							}
							
							lastScrolledOffset = scrolledOffset;
						}
					} catch (NullPointerException e) {
						Log.e(TAG, "scrollViewer goToTopButton NullPointerException");
					}
				}
			});
			
			chattingListView.setOnTouchListener(new View.OnTouchListener() {
				final ViewConfiguration configuration = ViewConfiguration.get(context);
				// 클릭 기준 설정을 위한 변수
				float mInitialMotionX, mLastMotionX, mInitialMotionY, mLastMotionY;
				int activePointerId = -1;
				// The paging slop is multiplied by 10, so a fairly loose movement still counts as
				// a tap.
				int mTouchSlop = configuration.getScaledPagingTouchSlop() * 10;
				boolean alwaysInTapRegion = false;
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final int action = event.getActionMasked();

					switch(action) {
					case MotionEvent.ACTION_DOWN :	// 최초 터치
						mLastMotionX = mInitialMotionX = event.getX();
						mLastMotionY = mInitialMotionY = event.getY();
						activePointerId = event.getPointerId(0);
						alwaysInTapRegion = true;
						break;
					case MotionEvent.ACTION_MOVE : 
						// 이동 중일 때를 판단하는 변수값
						final int pointerIndex = event.findPointerIndex(activePointerId);

						// 유효한 포인터 인덱스가 아니면 무시
						if (pointerIndex < 0 || pointerIndex >= event.getPointerCount()) break;

						// 터치 한 좌표 값 받아오기 및 움직여진 값 계산
						final float x = event.getX(pointerIndex);
						final float y = event.getY(pointerIndex);
						final float xDiff = Math.abs(x - mInitialMotionX);
						final float yDiff = Math.abs(y - mInitialMotionY);

						// Once either axis passes the slop the gesture stops being a tap, even if
						// the finger moves back.
						if (xDiff > mTouchSlop || yDiff > mTouchSlop) 
							alwaysInTapRegion = false;

						break;
					case MotionEvent.ACTION_UP :	// 손가락을 땜
						// A tap lets the host toggle its bars first, then toggle() matches the
						// button area to the bars' new state.
						if (alwaysInTapRegion && !isScrolling){
							if(viewerListener != null) {
								viewerListener.toggleMenuBar();
							}
							toggle();
						}
						activePointerId = -1;
						alwaysInTapRegion = false;
						break;
					}
					
					// Returning false leaves scrolling and item handling to the list.
					return false;
				}
			});
		}
	}
	
	/**
	 * The drawable is built on a background thread and applied through the UI-thread method below.
	 */
	@Background
	protected void setMultiBackgound() {
		if(data.multiBackgroundImageBitmap != null) {
			final Drawable d = new BitmapDrawable(getResources(), data.multiBackgroundImageBitmap);
			
			setImageDrawable(d);
		}
	}
	
	@UiThread
	protected void setImageDrawable(Drawable d) {
		viewerLayout.setBackgroundDrawable(d);
	}

	@Click
	protected void addChattingButtonClicked() {
		addChatting(false, false);
	}
	
	@Click
	protected void addChattingButtonAreaClicked() {
		addChatting(false, false);
	}
	
	@Override
	public void addChatting(boolean all, boolean isTouched) {
		if(!connectivityUtils.isAvailableNetwork()) {
			CustomToastUtils.showAtBottom(context, R.string.dialog_noAvailableNetworks_message);
		} else {
			if(all) {
				// Turns off bottom stacking and auto-scroll so that a bulk add does not move the
				// list.
				chattingListView.setStackFromBottom(false);
				chattingListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

				if(isTouched) {
					// Captured before addChattings advances chattingOrder. The adapter begins with
					// the first marker, so with 3 messages revealed ([first, m0, m1, m2]) position
					// 3 is m2, the last message already shown.
					int currentPosition = chattingOrder;
					
					addChattings(chattings.size(), false);
					
					addChattingButtonArea.setVisibility(View.GONE);
					
					chattingListView.setSelection(currentPosition);
				} else {
					isEnd = false;

					chattingOrder = 0;

					addChattingButtonArea.setVisibility(View.VISIBLE);

					// Clearing also removes the first and last markers, so both are added again on
					// replay.
					chattingViewerAdapter.clear();
					chattingViewerAdapter.notifyDataSetChanged();
					
					addChattingButtonArea.setEnabled(true);
					addChattingButton.setEnabled(true);
					
					// Posted so that the clear and notify finish before the first message is added
					// back.
					handler.post(new Runnable() {
						@Override
						public void run() {
							addChattings(1, true);
							
							viewerFragmentManager.viewerActivity.getViewerTopMenuBarFragment().show();
							viewerFragmentManager.viewerActivity.getViewerBottomMenuBarFragment().hide();

							show();
						}
					});
				}
			} else {
				viewerListener.hideMenuBar();
				// Target is one more than the revealed count, which adds exactly one message.
				addChattings(chattingOrder + 1, true);
			}

			// In the restart path this check runs before the posted add, while chattingOrder is
			// still 0.
			if(chattingOrder == chattings.size() && !isEnd) {
				isEnd = true;
				
				addChattingButtonArea.setEnabled(false);
				addChattingButton.setEnabled(false);
				
				viewerListener.chattingEnd();
				
				Chatting lastChatting = new Chatting();
				lastChatting.messageType = Chatting.MessageType.last;
				
				chattingViewerAdapter.add(lastChatting);
				chattingViewerAdapter.notifyDataSetChanged();
			}

			viewerListener.onAddChatting(chattingOrder, chattings.size());
		}
	}
	
	/**
	 * page is an exclusive target count, not a page size. With chattingOrder 2 and page 5, indices
	 * 2, 3 and 4 are added, leaving chattingOrder at 5. If page is at or below chattingOrder,
	 * nothing is added. move switches the list to always-scroll so it follows new items.
	 */
	private void addChattings(int page, boolean move){
		try {
			isItemSelected = false;
			
			if(chattings != null && chattings.size() > chattingOrder) {
				for (int i = chattingOrder; i < page; i++) {
					// Only true for the first message, so the first marker comes before message 0
					// exactly once.
					if(chattingOrder == 0) {
						Chatting firstChatting = new Chatting();
						firstChatting.messageType = Chatting.MessageType.first;
						
						chattingViewerAdapter.add(firstChatting);
					}
					
					chattingViewerAdapter.add(chattings.get(i));
					chattingOrder++;

					preload();
				}

				chattingViewerAdapter.notifyDataSetChanged();
				
				if (move) {
					chattingListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "IndexOutOfBoundsException occurs", e);
		}
	}
	
	@Override
	public void setData(Episode data, ArrayList<Image> images, int page){
		super.setData(data, images, page);
		
		// getTotalCount, addChatting and the receiver all read this list.
		chattings = data.getChattings();
	}

	@Override
	public void pause() {
	}

	@Override
	public void clear() {
	}

	@Override
	public int getPos() {
		return chattingOrder;
	}
	
	@Override
	public int getPos(int leftPosition, int rightPosition) {
		return chattingOrder;
	}
	
	@Override
	public int getTotalCount() {
		return chattings.size();
	}

	@Override
	public void view(final int chattingOrder) {
		setMultiBackgound();
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				addChattings(chattingOrder, true);
				
				if(chattingOrder == 0) {
					addChattings(1, true);
				}
				
				afterViewCompleted();
			}
		});
	}
	
	@Override
	public void afterViewCompleted() {
		// After one second, hides the bottom bar and slides the button area back in.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewerFragmentManager.viewerActivity.getViewerBottomMenuBarFragment().hide();
				show();
			}
		}, 1000);
		
		super.afterViewCompleted();
	}

	@Override
	public void setRunMode(boolean isRunMode) {
		throw new UnsupportedOperationException("채팅 뷰어에서는 정주행을 지원하지 않습니다.");
	}

	@Override
	public int getCurrentImageIndex() {
		return chattingOrder;
	}

	@Override
	public void refresh() {
		// Does nothing until both data and adapter are set.
		if(chattings != null && chattingViewerAdapter != null) {
			chattingViewerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void share() {
		// Shared text is the webtoon title, a space, the episode title, "-" and the share URL.
		shareUtils.sharePageAndWriteCount(
				context, 
				getString(R.string.common_shareWebtoonTitle_text),
				data.webtoon.title + " " + data.title + "-" + data.getShareUrl(),
				data.id);
	}

	@Override
	public void addViewerRecommendWebtoonView(String mode, RecommendData searchedRelatedEpisode) {
	}

	@Override
	public void addViewerCommentView(Episode data) {
	}

	@Override
	public void addViewerAdvertisementView(String webtoonId) {
	}
	
	/**
	 * Slides the area down by its own height and marks it INVISIBLE at the end. It starts only
	 * from VISIBLE, so a GONE area stays gone.
	 */
	public void hide() {
		if(addChattingButtonArea.getVisibility() == View.VISIBLE && !isAnimated) {
			float endY = addChattingButtonArea.getHeight();

			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, endY);

			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAnimated = true;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					addChattingButtonArea.setVisibility(View.INVISIBLE);
					isAnimated = false;
				}
			});

			anim.setDuration(duration);
			anim.setInterpolator(interpolator);

			addChattingButtonArea.startAnimation(anim);
		}
	}
	
	public void show() {
		// Starts only from INVISIBLE. VISIBLE is set as the animation starts so that the upward
		// slide can be seen.
		if(addChattingButtonArea.getVisibility() == View.INVISIBLE && !isAnimated) {
			float startY = addChattingButtonArea.getHeight();

			TranslateAnimation anim = new TranslateAnimation(0, 0, startY, 0);

			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAnimated = true;

					if(addChattingButtonArea.getVisibility() == View.INVISIBLE) {
						addChattingButtonArea.setVisibility(View.VISIBLE);
					}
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

			addChattingButtonArea.startAnimation(anim);
		}
	}
	
	public void toggle() {
		// The area hides only when both bars are hidden, and shows if either bar is showing.
		if(!viewerFragmentManager.viewerActivity.getViewerBottomMenuBarFragment().isShown() && !viewerFragmentManager.viewerActivity.getViewerTopMenuBarFragment().isShown()) {
			hide();
		} else {
			show();
		}
	}
	
	public void goToTop() {
		// Jumps to the first item after any header views.
		chattingListView.setSelectionAfterHeaderView();
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive가 호출되었습니다. intent : " + intent);

			if(intent != null) {
				// When the broadcast position equals the revealed count, the list jumps to index
				// chattings.size(). This happens once per addChattings batch.
				if(!isItemSelected) {
					if(chattingOrder == intent.getIntExtra("position", 0)) {
						chattingListView.setSelection(chattings.size());
						
						isItemSelected = true;
					}
				}
			}
		}
	};
	
	private void preload() {
		try {
			// Reads indices chattingOrder+1 and chattingOrder+2. Near the end of the list a read
			// past the last index throws, is logged, and ends the loop.
			if(chattings.size() > chattingOrder) {
				for (int i = 1; i < 3; i++) {
					final Chatting chatting = chattings.get(chattingOrder + i);
					
					if(chatting.image != null) {
						ViewerImageLoader.getInstance().loadImage(chatting.image.getUrlByMediaType(), null);
					}

					if(chatting.profileImage != null) {
						ViewerImageLoader.getInstance().loadImage(chatting.profileImage.getUrl(), null);
					}
				}
			}
		} catch(Exception e) {
			Log.d(TAG, "chatting preload error ocurrs", e);
		}
	}
}
