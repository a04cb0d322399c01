/*
 * Holds the state that a comic viewer's content source shares across loads: the episode shown now,
 * the chain of loaded episodes, a flat list of all their images, and the IDs of the neighbouring
 * episodes. Subclasses fill this state from their own loads. The helpers here merge image lists,
 * answer index lookups, and read title and comment fields from either the regular episode or the
 * league episode. The loading flag stops previous and next loads from overlapping, and the
 * listener is told of each outcome.
 */
package net.daum.android.webtoon19.gui.viewer.provider;

import android.content.Context;

import java.util.ArrayList;

import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.ViewerData;
import net.daum.android.webtoon19.service.UserService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public abstract class ViewerProvider<T> implements UriGetter {

	@RootContext
	protected Context context;
	@Bean
	protected UserService userService;
	@Bean
	protected AsyncProcessor asyncProcessor;
	@Bean
	protected ActivityTracker activityTracker;

	protected ViewerProviderListener viewerProviderListener;
	protected ViewerData viewerData;
	/**
	 * Episodes loaded into the current view, kept in the same order as their images appear in
	 * images. Stays null until the first entry is added.
	 */
	protected ArrayList<ViewerData> viewerDatas;

	/**
	 * A value of zero or less means there is no neighbouring episode. hasPrev, hasNext and both
	 * load methods test for a value above zero.
	 */
	protected long prevContentId;
	protected long nextContentId;

	protected boolean isLoadingContents = false;

	/**
	 * Passed for a previous or next load that throws or finds nothing, so the loading flag is
	 * cleared and a later load can start.
	 */
	protected final AsyncProcessor.OnPostExecuteCallback<ViewerData> clearLoadingFlag = new AsyncProcessor.OnPostExecuteCallback<ViewerData>() {
		@Override
		public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ViewerData> asyncProcess, ViewerData result, Throwable lastOccurredException) {
			isLoadingContents = false;
		}
	};
	protected boolean isLoaded = false;
	
	/**
	 * This list is never reassigned, so a caller that holds the list from getImages sees later
	 * changes to it.
	 */
	protected ArrayList<Image> images = new ArrayList<Image>(); 
	public ContentType contentType;
	public long contentId;

	public void setListener(ViewerProviderListener viewerProviderListener) {
		this.viewerProviderListener = viewerProviderListener;
	}

	public ArrayList<Image> getImages() {
		return images;
	}
	
	/**
	 * Copies the given images into the existing list instead of adopting the caller's list.
	 */
	public void setImages(ArrayList<Image> images) {
		this.images.clear();
		this.images.addAll(images);
	}
	
	public void addPrevImages(ArrayList<Image> images) {
		this.images.addAll(0, images);
	}
	
	public void addNextImages(ArrayList<Image> images) {
		this.images.addAll(images);
	}
	
	public int getCount() {
		return images == null ? 0 : images.size();
	}
	
	/**
	 * Matches images by id, not by identity. An absent image yields the size, one past the last
	 * index; for example, a five-image list returns 5.
	 */
	public int getImageIndex(Image image) {
		int size = images.size();
		for (int i = 0; i < size; ++i) {
			if (images.get(i).id == image.id) {
				return i;
			}
		}
		return size;
	}
	
	public boolean isNotLoaded() {
		return !isLoaded;
	}

	public void clearData() {
		viewerData = null;
		if (viewerDatas != null) {
			viewerDatas.clear();
			viewerDatas = null;
		}
		if (images != null) {
			images.clear();
		}
	}
	
	/**
	 * A negative index appends the current viewerData, and any other index inserts it at that
	 * position. Index 0 puts a previous episode first, which matches its prepended images.
	 */
	protected void createViewerDatsAndAddAt(int index) {
		if (viewerDatas == null) {
			viewerDatas = new ArrayList<ViewerData>();
		}
		if (index < 0) {
			viewerDatas.add(viewerData);
		} else {
			viewerDatas.add(index, viewerData);
		}
	}

	public abstract void loadContents(final long contentId);

	/**
	 * Returns whether a load started. The neighbour is loaded through loadContents rather than
	 * chained onto the current episodes.
	 */
	public boolean loadPrevContents() {
		if (prevContentId > 0) {
			loadContents(prevContentId);
			return true;
		}
		return false;
	}

	public boolean loadNextContents() {
		if (nextContentId > 0) {
			loadContents(nextContentId);
			return true;
		}
		return false;
	}

	protected boolean validReuslt(ViewerData result) {
		// Only a result whose status is 403 fails. A missing result object counts as valid.
		return null == result.result || 403 != result.result.status;
	}

	public abstract T getEpisode();

	public abstract T getContentIdByImageIndex(int position);

	public abstract T getEpisodeByContentId(long contentId);

	public boolean hasData() {
		return null != viewerData;
	}

	public boolean hasNext() {
		return nextContentId > 0;
	}

	public boolean hasPrev() {
		return prevContentId > 0;
	}

	public boolean isRunning() {
		// True only once two or more episodes are chained, not when a single episode is loaded.
		return viewerDatas != null && viewerDatas.size() > 1;
	}

	public int getRunningCount() {
		return viewerDatas.size();
	}

	@Override
	public String getUriString() {
		return ViewerActivity.getUriString(contentType, contentId);
	}

	public abstract boolean addPrevContents();

	public abstract boolean addNextContents();

	public abstract boolean isEpisodeHasPrice();

	public abstract boolean isEpisodeAgeGradeAdult();

	public long getTotalCommentCount() {
		// Reads the regular episode when it is present and the league episode otherwise.
		// viewerData must already be set.
		return (viewerData.episode != null) ? viewerData.episode.commentList.totalCommentCount
				: viewerData.leaguetoonEpisode.commentList.totalCommentCount;
	}

	public String getEpisodeTitle() {
		return (viewerData.episode != null) ? viewerData.episode.title : viewerData.leaguetoonEpisode.title;
	}

	public abstract long getWebtoonId();

	public abstract String getWebtoonNickname();

	public abstract Image getEpisodeMultiBgm();

	public String getWebtoonTitle() {
		return (viewerData.episode != null) ? viewerData.episode.webtoon.title : viewerData.leaguetoonEpisode.leaguetoon.title;
	}
	


}
