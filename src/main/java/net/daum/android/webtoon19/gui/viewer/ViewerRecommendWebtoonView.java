/*
 * Builds the viewer's recommendation strip: up to three webtoon items followed by up to two
 * leaguetoon items, each opening its work when tapped. createRecommendWebtoonView decides whether
 * a strip is needed and builds it through ViewerRecommendWebtoonView_, which inflates the layout
 * and binds both LinearLayout fields. updateView then rebuilds the items from RecommendData and
 * sends impression and click events to the Tiara tracker. updateView needs that binding done
 * first.
 */
package net.daum.android.webtoon19.gui.viewer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.view.LeaguetoonViewActivity_;
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.RecommendData;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 작품보기 추천작품 뷰
 */
@EViewGroup(R.layout.viewer_recommend_webtoon)
public class ViewerRecommendWebtoonView extends RelativeLayout {
	/**
	 * Together with the webtoon cap below, the row holds at most 2 + 3 = 5 items.
	 */
	private static final int RECOMMEND_LEAGUETOON_VIEW_SIZE = 2;
	private static final int RECOMMEND_WEBTOON_VIEW_SIZE = 3;

	@ViewById
	protected LinearLayout recommendWebtoonItemView;
	@ViewById
	protected LinearLayout recommendViewLayer;

	public ViewerRecommendWebtoonView(Context context) {
		super(context);
	}

	public ViewerRecommendWebtoonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewerRecommendWebtoonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A null recommendData leaves the row empty but still applies the grey background;
	 * currentWebtoonNickname labels every tracking event sent from here.
	 */
	public void updateView(final String currentWebtoonNickname, RecommendData recommendData) {
		// View를 매번 새로 만든다.
		recommendWebtoonItemView.removeAllViews();

		if (recommendData != null) {
			// 작품보기 UV tiara log
			try {
				// Any exception here, including one from casting the context to ViewerActivity, is
				// printed and skipped so the items are still built.
				TiaraEventTrackParamsBuilder builder = 
						TiaraEventTrackParamsBuilder.createBuilder(
						"daumcomics19", "Android", "Recommend",
						currentWebtoonNickname + " view", 
						((ViewerActivity)getContext()).getPageUniqueId(), null, 0, 0);
				TiaraManager.getInstance().trackEvent(builder);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// webtoon
			for (int i = 0; i < RECOMMEND_WEBTOON_VIEW_SIZE; i++) {
				// Each item has its own try. With fewer than three webtoons, get throws
				// IndexOutOfBoundsException and that slot is skipped; for example, two webtoons
				// give items for i = 0 and 1 only.
				try {
					final Webtoon webtoon = recommendData.webtoons.get(i);
					
					ViewerRecommendWebtoonItemView itemView = ViewerRecommendWebtoonItemView_.build(getContext());
					itemView.setWebtoon(webtoon);
					
					// ripple effect hack
					if (Build.VERSION.SDK_INT >= 21) 
						itemView.setOnTouchListener(new OnTouchListener() {	
							@TargetApi(Build.VERSION_CODES.LOLLIPOP)
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// setHotspot exists only from API 21, hence the version check; it
								// starts the itemLayout ripple at the touch point. Returning false
								// leaves the event unconsumed so the click listener still fires.
								v.findViewById(R.id.itemLayout).getBackground().setHotspot(event.getX(), event.getY());
								return false;
							}
						});
					
					itemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 추천작품 클릭 tiara log
							try {
								TiaraEventTrackParamsBuilder builder = 
										TiaraEventTrackParamsBuilder.createBuilder(
										"daumcomics19", "Android", "Recommend",
										currentWebtoonNickname + " " + webtoon.nickname, 
										((ViewerActivity)getContext()).getPageUniqueId(), null, 0, 0);
								TiaraManager.getInstance().trackEvent(builder);
							} catch(Exception e) {
								e.printStackTrace();
							}
							
							// A separate try means a logging failure does not stop navigation.
							// FLAG_ACTIVITY_CLEAR_TOP closes the activities stacked above an
							// existing ViewActivity in the task instead of piling a new one on
							// top.
							try {
								// 이동하기
								ViewActivity_.intent(getContext()).webtoonId(webtoon.id).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					recommendWebtoonItemView.addView(itemView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// leaguetoon
			for (int i = 0; i < RECOMMEND_LEAGUETOON_VIEW_SIZE; i++) {
				try {
					// Same skip-on-missing-index pattern as the webtoon loop, capped at two.
					final Leaguetoon leaguetoon = recommendData.leaguetoons.get(i);
					
					ViewerRecommendWebtoonItemView itemView = ViewerRecommendWebtoonItemView_.build(getContext());
					itemView.setLeaguetoon(leaguetoon);
					
					// ripple effect hack
					if (Build.VERSION.SDK_INT >= 21) 
						itemView.setOnTouchListener(new OnTouchListener() {	
							@TargetApi(Build.VERSION_CODES.LOLLIPOP)
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								v.findViewById(R.id.itemLayout).getBackground().setHotspot(event.getX(), event.getY());
								return false;
							}
						});
					
					itemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 추천작품 클릭 tiara log
							try {
								// Logged under the separate Recommend_L action and labelled with
								// leaguetoon.id instead of a nickname.
								TiaraEventTrackParamsBuilder builder = 
										TiaraEventTrackParamsBuilder.createBuilder(
										"daumcomics19", "Android", "Recommend_L",
										currentWebtoonNickname + " " + leaguetoon.id, 
										((ViewerActivity)getContext()).getPageUniqueId(), null, 0, 0);
								TiaraManager.getInstance().trackEvent(builder);
							} catch(Exception e) {
								e.printStackTrace();
							}
							
							try {
								// 이동하기
								LeaguetoonViewActivity_.intent(getContext()).leaguetoonId(leaguetoon.id).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
					recommendWebtoonItemView.addView(itemView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Runs even with null data, so the outer layer is repainted after each rebuild.
		blockNightModeBug();
	}

	/**
	 * 추천작품뷰 가장 부모뷰 배경색을 강제적으로 회색으로 설정한다.
	 */
	private void blockNightModeBug() {
		recommendViewLayer.setBackgroundColor(getResources().getColor(R.color.viewer_grey_backgorund));
	}

	/**
	 * Returns null when recommendData is null or both lists are empty, so callers must check the
	 * result. Otherwise build inflates the layout and binds the fields before updateView fills the
	 * row.
	 */
	public static ViewerRecommendWebtoonView createRecommendWebtoonView(Context context, String nickname, RecommendData recommendData) {
		ViewerRecommendWebtoonView recommendWebtoonView = null;
		if (recommendData != null && (recommendData.webtoons.size() > 0 || recommendData.leaguetoons.size() > 0)) {
			recommendWebtoonView = ViewerRecommendWebtoonView_.build(context);
			recommendWebtoonView.updateView(nickname, recommendData);
		}
		return recommendWebtoonView;
	}
}
