/*
 * Callbacks that a viewer provider sends as episode loads start, finish, fail or are rejected, and
 * as follow-up comment and recommendation fetches complete.
 */
package net.daum.android.webtoon19.gui.viewer.provider;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.model.RecommendData;

public interface ViewerProviderListener {
	public void beforeLoad();
	public void onLoadingViewerDataComplete();
	public void onLoadingNextViewerDataComplete();
	public void onLoadingPrevViewerDataComplete();
	public void onLoadingViewerDataFailed(WebtoonException e);
	public void onLoadingCommentDataComplete();
	public void onLoadingRecommendWebtoonDataComplete(RecommendData recommendData);
	
	/**
	 * Sent in place of a completion callback when a loaded episode fails the adult check.
	 */
	public void onInvalidAdult();
	public void onInvalidProduct();
	public void onNetworkDialogCancelled();
}
