/*
 * Loads webtoon episodes for the viewer and keeps the shared provider state in step with them.
 * loadContents replaces everything with one episode, while addPrevContents and addNextContents
 * chain a neighbour onto the front or back. Each of these starts with beforeLoadContents and
 * fetches in the background through getViewerWebtoonEpisode. The post-execute callback then runs
 * isValidData, which stores the result as viewerData before the adult and product checks, so
 * setFromLoadData and the list updates read that field. A successful full load then fetches
 * comments, and for scroll viewers recommendations, as separate tasks.
 */
package net.daum.android.webtoon19.gui.viewer.provider;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;

import net.daum.android.webtoon19.DataNotFoundException;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.WebtoonBaseActivity;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.model.ClickAggregate;
import net.daum.android.webtoon19.model.CommentList;
import net.daum.android.webtoon19.model.ContentUse;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.ModelWithResult;
import net.daum.android.webtoon19.model.RecommendData;
import net.daum.android.webtoon19.model.Result;
import net.daum.android.webtoon19.model.User;
import net.daum.android.webtoon19.model.ViewerData;
import net.daum.android.webtoon19.model.Webtoon;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.EBean;
import org.springframework.util.CollectionUtils;

@EBean
public class WebtoonViewerProvider extends ViewerProvider<Episode> {

	@Override
	public void loadContents(final long contentId) {
		// The root context is assumed to be a FragmentActivity, and beforeLoadContents also casts
		// it to WebtoonBaseActivity.
		FragmentActivity fragmentActivity = (FragmentActivity) context;
		beforeLoadContents((WebtoonBaseActivity) fragmentActivity, contentId);
		asyncProcessor.run(fragmentActivity,
				false,
				false, new AsyncProcessor.DoInBackgroundCallback<ViewerData>() {

					@Override
					public ViewerData doSomethingWhenCalledBack(Object... params)
							throws Throwable {
						// The flag is cleared whether the fetch succeeds or throws.
						try {
							return getViewerWebtoonEpisode(contentId);
						} finally {
							isLoadingContents = false;
						}
					}
		}, null, null, new AsyncProcessor.OnPostExecuteCallback<ViewerData>() {

			@Override
			public void doSomethingWhenCalledBack(
					AsyncProcessor.AsyncProcess<ViewerData> asyncProcess,
					ViewerData result,
					Throwable lastOccurredException) {

				// isValidData must run first. It sets viewerData, which every following line
				// reads, and it has already reported any rejection to the listener.
				if (result != null && isValidData(result)) {

					setFromLoadData(result);

					// Clearing before the single append leaves exactly one entry, so a full load
					// discards any chain built by earlier previous or next loads.
					if (viewerDatas != null) {
						viewerDatas.clear();
					}
					setImages(viewerData.episode.getImages());
					createViewerDatsAndAddAt(-1);
					prevContentId = viewerData.metaData.prevEpisodeId;
					nextContentId = viewerData.metaData.nextEpisodeId;

					viewerProviderListener.onLoadingViewerDataComplete();

					// Comments and recommendations are fetched only after the listener has heard
					// about the main data. Their failures leave that data as it is.
					loadComment(viewerData);
					if (viewerData.episode.webtoon != null && viewerData.episode.webtoon.viewerType == Webtoon.ViewerType.scroll) {
						loadRecommendWebtoon(viewerData);
					}
				}
			}}, null, null, null, new DialogButtonClickedCallback() {

				@Override
				public void doSomethingWhenButtonClicked() {
					viewerProviderListener.onNetworkDialogCancelled();
				}
			});
	}

	/**
	 * Runs inside background callbacks and performs blocking lookups. A missing episode throws
	 * DataNotFoundException, and because every success branch needs a non-null result, that load
	 * changes no state.
	 */
	private ViewerData getViewerWebtoonEpisode(final long contentId) throws Throwable {
		ViewerData viewerData = ViewerData.findByEpisodeId(contentId);

		if (viewerData == null || viewerData.episode == null) {
			throw new DataNotFoundException("웹툰 회차 정보가 없습니다.");
		}

		// Multi-toon episodes get pages, or chat entries with a background bitmap, instead of an
		// image list. Only the image path sets viewerData.result, whose status validReuslt checks
		// later.
		if (viewerData.episode.webtoon.isMultiToon()) {
			if (viewerData.episode.multiType == Episode.MultiType.multi) {
				viewerData.episode.setViewerPages(ViewerData.findViewerPagesByEpisodeId(contentId));
			} else {
				viewerData.episode.setChattings(ViewerData.findViewerChattingsByEpisodeId(contentId));
				viewerData.episode.setMultiBackgroundImageBitmap();
			}
		} else {
			ModelWithResult<ArrayList<Image>, Result> apiResult = ViewerData.findViewerImagesByEpisodeId(contentId);
			viewerData.result = apiResult.result;
			viewerData.episode.setImages(apiResult.data);
		}

		String uuid = "";
		// If the advertising ID cannot be read, the error is logged and the view is still reported
		// with uuid left at its initial value.
		try {
			uuid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		}  catch (Exception e) {
			e.printStackTrace();
		}

		// Failures while reporting the view are only logged, so they never fail the episode load.
		try {
			User user = userService.find();
			ClickAggregate.contentView("webtoon", contentId, user.age, user.gender, uuid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Usage is recorded only for a user that the metadata marks valid, and only for a paid
		// episode with a price above zero.
		if (isValidUser(viewerData) && (viewerData.episode.payWebtoonEpisode != null && viewerData.episode.payWebtoonEpisode.price > 0)) {
			ContentUse.use("webtoon", viewerData.episode.payWebtoonEpisode.id);
		}
		
		return viewerData;
	}

	private void setFromLoadData(ViewerData result) {
		// Reads the viewerData field rather than result, so it depends on isValidData having
		// stored result there. It also copies the neighbour IDs from the metadata onto the
		// episode.
		if (result != null) {
			isLoaded = true;
			contentId = viewerData.episode.id;
			viewerData.episode.prevEpisodeId = viewerData.metaData.prevEpisodeId;
			viewerData.episode.nextEpisodeId = viewerData.metaData.nextEpisodeId;
		}
	}

	/**
	 * The captured viewerData is the episode that was just loaded, so the comments land on that
	 * episode even if the provider moves on first. A failed fetch returns null, and the listener
	 * is then not called.
	 */
	private void loadComment(final ViewerData viewerData) {

		FragmentActivity fragmentActivity = (FragmentActivity) context;
		asyncProcessor.run(fragmentActivity, false,
				false, new AsyncProcessor.DoInBackgroundCallback<CommentList>() {

					@Override
					public CommentList doSomethingWhenCalledBack(Object... params) throws Throwable {
						CommentList commentList = null;
						try {
							commentList = CommentList.findByArticleId(viewerData.episode.articleId,
									CommentList.CommentListSortType.rc);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return commentList;
					}
		}, null, null, new AsyncProcessor.OnPostExecuteCallback<CommentList>() {

			@Override
			public void doSomethingWhenCalledBack(
					AsyncProcessor.AsyncProcess<CommentList> asyncProcess,
					CommentList result, Throwable lastOccurredException) {

				if (result != null) {
					viewerData.episode.commentList = result;
					viewerProviderListener.onLoadingCommentDataComplete();
				}
			}}, null, null, null, null);
	}

	/**
	 * Follows the same pattern as loadComment: a failed lookup yields null and leaves the
	 * webtoon's recommendation data unchanged.
	 */
	private void loadRecommendWebtoon(final ViewerData viewerData) {

		FragmentActivity fragmentActivity = (FragmentActivity) context;
		asyncProcessor.run(fragmentActivity, false,
				false, new AsyncProcessor.DoInBackgroundCallback<RecommendData>() {

					@Override
					public RecommendData doSomethingWhenCalledBack(Object... params) throws Throwable {
						RecommendData newRecommendData = null;
						try {
							newRecommendData = ViewerData.findViewerRecommendWebtoon(viewerData.episode.webtoon.id);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return newRecommendData;
					}
		}, null, null, new AsyncProcessor.OnPostExecuteCallback<RecommendData>() {

			@Override
			public void doSomethingWhenCalledBack(
					AsyncProcessor.AsyncProcess<RecommendData> asyncProcess,
					RecommendData result, Throwable lastOccurredException) {

				if (result != null) {
					viewerData.episode.webtoon.recommendData = result;
					viewerProviderListener.onLoadingRecommendWebtoonDataComplete(result);
				}
			}}, null, null, null, null);
	}

	@Override
	public boolean addPrevContents() {
		// Returns true whenever a previous episode exists, even when a load is already running and
		// nothing new starts. Returns false only when there is no previous episode.
		if (prevContentId > 0) {
			if(!isLoadingContents) {
				FragmentActivity fragmentActivity = (FragmentActivity) context;
				beforeLoadContents((WebtoonBaseActivity) fragmentActivity, prevContentId);
				asyncProcessor.run(fragmentActivity, false,
						false, new AsyncProcessor.DoInBackgroundCallback<ViewerData>() {

							@Override
							public ViewerData doSomethingWhenCalledBack(Object... params) throws Throwable {
								ViewerData result = null;
								// Reads prevContentId when the task runs, not when it was queued.
								if (prevContentId != 0) {
									result = getViewerWebtoonEpisode(prevContentId);
								}
								return result;
							}
				}, clearLoadingFlag, clearLoadingFlag, new AsyncProcessor.OnPostExecuteCallback<ViewerData>() {

					@Override
					public void doSomethingWhenCalledBack(
							AsyncProcessor.AsyncProcess<ViewerData> asyncProcess,
							ViewerData result, Throwable lastOccurredException) {

						// Clears the flag before the validity checks, so a rejected result does
						// not block later loads.
						isLoadingContents = false;
						if (result != null && isValidData(result)) {
							setFromLoadData(result);
							// Only the previous pointer advances; nextContentId still points past
							// the last chained episode.
							prevContentId = viewerData.metaData.prevEpisodeId;
							// Images are prepended and the entry is inserted at index 0, which
							// keeps viewerDatas in the same order as images for
							// getContentIdByImageIndex.
							addPrevImages(viewerData.episode.getImages());
							createViewerDatsAndAddAt(0);
							viewerProviderListener.onLoadingPrevViewerDataComplete();
						}
					}}, null, null, null, null, new Object());
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean addNextContents() {
		if (nextContentId > 0) {
			if(!isLoadingContents) {
				FragmentActivity fragmentActivity = (FragmentActivity) context;
				beforeLoadContents((WebtoonBaseActivity) fragmentActivity, nextContentId);
				asyncProcessor.run(fragmentActivity,
						false,
						false, new AsyncProcessor.DoInBackgroundCallback<ViewerData>() {

							@Override
							public ViewerData doSomethingWhenCalledBack(Object... params) throws Throwable {
								ViewerData result = null;
								if (nextContentId != 0) {
									result = getViewerWebtoonEpisode(nextContentId);
								}
								return result;
							}
				}, clearLoadingFlag, clearLoadingFlag, new AsyncProcessor.OnPostExecuteCallback<ViewerData>() {

					@Override
					public void doSomethingWhenCalledBack(
							AsyncProcessor.AsyncProcess<ViewerData> asyncProcess,
							ViewerData result, Throwable lastOccurredException) {

						isLoadingContents = false;
						if (result != null && isValidData(result)) {
							setFromLoadData(result);
							// Only the next pointer advances, and both images and viewerDatas grow
							// at their ends.
							nextContentId = viewerData.metaData.nextEpisodeId;
							addNextImages(viewerData.episode.getImages());
							createViewerDatsAndAddAt(-1);
							viewerProviderListener.onLoadingNextViewerDataComplete();
						}
					}}, null, null, null, null, new Object());
			}
			return true;
		}

		return false;
	}

	protected void beforeLoadContents(WebtoonBaseActivity fragmentActivity, long contentId) {
		// Setting this flag blocks further previous and next loads until a callback clears it.
		isLoadingContents = true;
		// beforeLoad is sent only when an episode is already shown, so the first load skips it.
		if (null != viewerData) {
			viewerProviderListener.beforeLoad();
		}
		// contentId must be updated before getUriString, because the tracked page URI is built
		// from it. A zero ID keeps the current value.
		if (contentId != 0) {
			this.contentId = contentId;
		}
		activityTracker.addFootprint(this);

		TiaraEventTrackParamsBuilder pageParamBuilder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19",
				"MAIN",
				getUriString(), fragmentActivity.getPageUniqueId(),
				null);

		TiaraManager.getInstance().trackEvent(pageParamBuilder);
	}

	@Override
	public Episode getEpisode() {
		return viewerData.episode;
	}

	// check episode id if it is same with image position
	@Override
	public Episode getContentIdByImageIndex(int position) {
		// A null or empty chain returns null rather than an episode.
		if (CollectionUtils.isEmpty(viewerDatas)) {
			return null;
		}

		// Walks the chain, adding up image counts until the running total passes position. With
		// chained episodes of 3 and 4 images, position 5 fails 3 > 5, then passes 3 + 4 = 7 > 5,
		// so the second episode is returned. A position of 7 or more falls through to the last
		// episode. Entries without an episode or images add nothing to the total.
		int overImageCount = 0;
		for (ViewerData viewerData : viewerDatas) {
			if (viewerData.episode != null) {
				ArrayList<Image> images = viewerData.episode.getImages();
				if (images != null) {
					if ((images.size()+overImageCount) > position) {
						return viewerData.episode;
					}
					overImageCount += images.size();
				}
			}
		}

		return viewerDatas.get(viewerDatas.size() -1).episode;
	}

	@Override
	public Episode getEpisodeByContentId(long contentId) {
		// Returns null when no chained episode has that id. viewerDatas must already have been
		// built by a load.
		Episode episode = null;

		for (ViewerData viewerData : viewerDatas) {
			if (viewerData.episode != null && viewerData.episode.id == contentId) {
				episode = viewerData.episode;
				break;
			}
		}

		return episode;
	}

	private boolean isValidData(ViewerData result) {
		// Sends at most one listener callback per rejected result. A 403 status reports a failure
		// with the result's message; otherwise the adult check runs before the product check.
		// viewerData is replaced as soon as the status passes, even if a later check then rejects
		// the result.
		if (!validReuslt(result)) {
			WebtoonException wException = new WebtoonException(result.result.message);
			viewerProviderListener.onLoadingViewerDataFailed(wException);
			return false;
		} else {
			viewerData = result;
			if (!validateAdult(result)) {
				viewerProviderListener.onInvalidAdult();
				return false;
			}
			if (!validateProduct(result)) {
				viewerProviderListener.onInvalidProduct();
				return false;
			}
			return true;
		}
	}

	/**
	 * Passes for content whose age grade is not 19, or for an adult user.
	 */
	private boolean validateAdult(ViewerData viewerData) {
		return !isAdultContents(viewerData) || isAdultUser();
	}

	private boolean isAdultContents(ViewerData result) {
		return (result != null && result.episode.webtoon.ageGrade == 19);
	}

	private boolean validateProduct(ViewerData result) {
		return isValidUser(result);
	}

	private boolean isAdultUser() {
		User user = userService.find();
		return user.isAdult;
	}

	/**
	 * Validity comes from the flag in the loaded metadata, and the same flag decides the product
	 * check.
	 */
	private boolean isValidUser(ViewerData result) {
		return result != null && result.metaData.isValidUser;
	}

	@Override
	public boolean isEpisodeHasPrice() {
		return getEpisode().hasPrice();
	}

	@Override
	public boolean isEpisodeAgeGradeAdult() {
		return viewerData.episode.webtoon.ageGrade == 19;
	}

	@Override
	public long getWebtoonId() {
		return getEpisode().webtoon.id;
	}

	@Override
	public String getWebtoonNickname() {
		return viewerData.episode.webtoon.nickname;
	}

	@Override
	public Image getEpisodeMultiBgm() {
		return viewerData.episode.multiBgm;
	}
}
