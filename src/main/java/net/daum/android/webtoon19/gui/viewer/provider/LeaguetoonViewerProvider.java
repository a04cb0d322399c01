/*
 * Loads league webtoon episodes in the background and feeds them into the shared ViewerProvider
 * state. loadContents replaces everything with one episode and then fetches its comments.
 * addPrevContents and addNextContents add neighbouring episodes using the previous and next ids
 * that each load stores. Every load goes through beforeLoadContents, which raises
 * isLoadingContents; the flag drops when the background step or the post callback finishes, and
 * neighbour loads are skipped while it is up. After each load, viewerData and contentId refer to
 * the episode loaded last, and createViewerDatsAndAddAt gets 0 for earlier episodes and -1 for
 * later ones.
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
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
import net.daum.android.webtoon19.model.ModelWithResultAndMetaData;
import net.daum.android.webtoon19.model.Result;
import net.daum.android.webtoon19.model.User;
import net.daum.android.webtoon19.model.ViewerData;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.EBean;
import org.springframework.util.CollectionUtils;

@EBean
public class LeaguetoonViewerProvider extends ViewerProvider<LeaguetoonEpisode> {

    @Override
    public void loadContents(final long contentId) {
        FragmentActivity contextActivity = (FragmentActivity) context;
        DialogButtonClickedCallback cancelCallback = new DialogButtonClickedCallback() {
            @Override
            public void doSomethingWhenButtonClicked() {
                viewerProviderListener.onNetworkDialogCancelled();
            }
        };

        beforeLoadContents((WebtoonBaseActivity) contextActivity, contentId);
        asyncProcessor.run(contextActivity, false, false, new AsyncProcessor.DoInBackgroundCallback<ViewerData>() {
            @Override
            public ViewerData doSomethingWhenCalledBack(Object... params) throws Throwable {
                try {
                    ViewerData loadedViewerData = getViewerLeaguetoonEpisode(contentId);
                    return loadedViewerData;
                } finally {
                    // The loading flag is cleared whether or not the load succeeds.
                    isLoadingContents = false;
                }
            }
        }, null, null, new AsyncProcessor.OnPostExecuteCallback<ViewerData>() {
            @Override
            public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ViewerData> asyncProcess, ViewerData viewerData, Throwable e) {
                // A null result or a failed result code leaves the current pages untouched; for a
                // failed code, isValidData has already told the listener.
                if (viewerData != null && isValidData(viewerData)) {
                    setFromLoadData(viewerData);

                    // A fresh load discards earlier episodes before the new images are set and
                    // appended with -1, so only this episode remains.
                    if (viewerDatas != null) {
                        viewerDatas.clear();
                    }

                    setImages(viewerData.leaguetoonEpisode.getImages());
                    createViewerDatsAndAddAt(-1);

                    // Both neighbour ids come from the metadata here; each add method later
                    // advances only the id in its own direction.
                    prevContentId = viewerData.metaData.prevEpisodeId;
                    nextContentId = viewerData.metaData.nextEpisodeId;

                    // Comments are fetched only after the listener hears that the episode is
                    // ready, so the pages do not wait for them.
                    viewerProviderListener.onLoadingViewerDataComplete();
                    loadComment(viewerData);
                }
            }
        }, null, null, null, cancelCallback);
    }

    private void loadComment(final ViewerData viewerData) {
        FragmentActivity contextActivity = (FragmentActivity) context;
        asyncProcessor.run(contextActivity, false, false, new AsyncProcessor.DoInBackgroundCallback<CommentList>() {
            @Override
            public CommentList doSomethingWhenCalledBack(Object... params) throws Throwable {
                // Any fetch error is printed and turned into null, so a failed comment load is
                // silent and the listener is never called.
                CommentList commentList = null;
                try {
                    commentList = CommentList.findByArticleIdOfLeaguetoon(viewerData.leaguetoonEpisode.leaguetoonComment.articleId, CommentList.CommentListSortType.rc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return commentList;
            }
        }, null, null, new AsyncProcessor.OnPostExecuteCallback<CommentList>() {
            @Override
            public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<CommentList> asyncProcess, CommentList commentList, Throwable e) {
                if( commentList != null ){
                    viewerData.leaguetoonEpisode.commentList = commentList;
                    viewerProviderListener.onLoadingCommentDataComplete();
                }
            }
        }, null, null, null, null);
    }

    private ViewerData getViewerLeaguetoonEpisode(long contentId) throws Throwable {

        // Runs on the background thread and makes its requests in order: the episode, then its
        // images and metadata, then view counting. A missing episode throws DataNotFoundException
        // instead of returning null.
        ViewerData data = ViewerData.findByLeaguetoonEpisodeId(contentId);
        if (data != null && data.leaguetoonEpisode != null) {
            ModelWithResultAndMetaData<ArrayList<Image>, Result, ViewerData.ViewerMetaData> imageData = ViewerData.findLeaguetoonViewerImagesByEpisodeId(contentId);
            // The result kept on the data comes from the image request, so isValidData judges the
            // load by that request.
            data.result = imageData.result;
            data.leaguetoonEpisode.setImages(imageData.data);
            data.leaguetoonEpisode.isMobileImage = imageData.metaData.isMobileImage;

            // Falls back to an empty string when the advertising id lookup fails, so the view
            // counts are still sent.
            String gcmId = "";

            try {
                gcmId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Errors from view counting, including any from the user lookup, are printed and
            // swallowed so they never fail the load.
            try {
                Leaguetoon.contentView(contentId, gcmId);
                User user = userService.find();
                ClickAggregate.contentView("leaguetoon", contentId, user.age, user.gender, gcmId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            throw new DataNotFoundException("웹툰 회차 정보가 없습니다.");
        }

        return data;
    }

    private void setFromLoadData(ViewerData loadedViewerData) {
        if (loadedViewerData != null) {
            // Replaces the current episode state and copies the previous, next and ranking data
            // from the metadata onto the episode object, so the episode carries its neighbours'
            // ids itself.
            isLoaded = true;
            this.viewerData = loadedViewerData;
            this.contentId = this.viewerData.leaguetoonEpisode.id;
            final LeaguetoonEpisode leaguetoonEpisode = viewerData.leaguetoonEpisode;
            leaguetoonEpisode.prevEpisodeId = viewerData.metaData.prevEpisodeId;
            leaguetoonEpisode.nextEpisodeId = viewerData.metaData.nextEpisodeId;
            leaguetoonEpisode.leagueRankingToon = viewerData.metaData.leagueRankingToon;
        }
    }

    @Override
    public boolean addPrevContents() {
        // Returns true whenever a previous id exists, even when a load is already running and
        // nothing new starts; false means there is no earlier episode.
        if (prevContentId > 0) {
            if (!isLoadingContents) {
                final FragmentActivity contextActivity = (FragmentActivity) context;
                beforeLoadContents((WebtoonBaseActivity) contextActivity, prevContentId);
                asyncProcessor.run(contextActivity, false, false, new AsyncProcessor.DoInBackgroundCallback<ViewerData>() {
                    @Override
                    public ViewerData doSomethingWhenCalledBack(Object... params) throws Throwable {
                        ViewerData viewerData = null;
                        // prevContentId is read again on the background thread; a zero value
                        // yields null, which the post callback ignores.
                        if (prevContentId != 0) {
                            viewerData = getViewerLeaguetoonEpisode(prevContentId);
                        }
                        return viewerData;
                    }
                }, clearLoadingFlag, clearLoadingFlag, new AsyncProcessor.OnPostExecuteCallback<ViewerData>() {
                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ViewerData> asyncProcess, ViewerData viewerData, Throwable e) {
                        isLoadingContents = false;
                        if (viewerData != null && isValidData(viewerData)) {
                            setFromLoadData(viewerData);
                            // Only prevContentId advances, to the new episode's own previous id,
                            // so repeated calls walk backwards; nextContentId is left unchanged.
                            prevContentId = viewerData.metaData.prevEpisodeId;

                            // The new episode's images are added with addPrevImages and its data
                            // entry at position 0, mirroring the -1 used for later episodes.
                            addPrevImages(viewerData.leaguetoonEpisode.getImages());
                            createViewerDatsAndAddAt(0);
                            viewerProviderListener.onLoadingPrevViewerDataComplete();
                        }
                    }
                }, null, null, null, null, new Object());
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean addNextContents() {
        // Mirrors addPrevContents in the forward direction: it returns true whenever a next id
        // exists, and skips the load while another is running.
        if (nextContentId > 0) {
            if (!isLoadingContents) {
                final FragmentActivity contextActivity = (FragmentActivity) context;

                beforeLoadContents((WebtoonBaseActivity) contextActivity, nextContentId);
                asyncProcessor.run(contextActivity, false, false, new AsyncProcessor.DoInBackgroundCallback<ViewerData>() {
                    @Override
                    public ViewerData doSomethingWhenCalledBack(Object... params) throws Throwable {
                        ViewerData viewerData = null;
                        if (nextContentId != 0) {
                            viewerData = getViewerLeaguetoonEpisode(nextContentId);

                        }

                        return viewerData;
                    }
                }, clearLoadingFlag, clearLoadingFlag, new AsyncProcessor.OnPostExecuteCallback<ViewerData>() {
                    @Override
                    public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<ViewerData> asyncProcess, ViewerData viewerData, Throwable e) {
                        isLoadingContents = false;
                        if (viewerData != null && isValidData(viewerData)) {
                            setFromLoadData(viewerData);
                            // Only nextContentId advances, so repeated calls walk forward;
                            // prevContentId is left unchanged.
                            nextContentId = viewerData.metaData.nextEpisodeId;

                            addNextImages(viewerData.leaguetoonEpisode.getImages());
                            createViewerDatsAndAddAt(-1);
                            viewerProviderListener.onLoadingNextViewerDataComplete();
                        }
                    }
                }, null, null, null, null, new Object());
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public LeaguetoonEpisode getEpisode() {
        // Returns the episode loaded last, which after addPrevContents or addNextContents is the
        // neighbour just added.
        return viewerData.leaguetoonEpisode;
    }

    @Override
    public LeaguetoonEpisode getContentIdByImageIndex(int currentImageIndex) {
        // Finds the episode holding a global image index by adding up image counts in list order.
        // With episodes of 10 and 8 images, index 12 passes the first (0+10 is not above 12) and
        // lands in the second (10+8 is above 12). Entries without an episode or images are
        // skipped, an index past the end returns the last entry's episode, and an empty list
        // returns null.
        if (!CollectionUtils.isEmpty(viewerDatas)) {
            int imageIndex = 0;
            for (ViewerData viewerData : viewerDatas) {
                if (viewerData.leaguetoonEpisode != null) {
                    ArrayList<Image> children = viewerData.leaguetoonEpisode.getImages();
                    if (children != null) {
                        if ((imageIndex + children.size()) > currentImageIndex) {
                            return viewerData.leaguetoonEpisode;
                        } else {
                            imageIndex += children.size();
                        }
                    }
                }
            }

            return viewerDatas.get(viewerDatas.size() - 1).leaguetoonEpisode;
        } else {
            return null;
        }
    }

    @Override
    public LeaguetoonEpisode getEpisodeByContentId(long contentId) {
        // Linear search by id over all loaded episodes; returns null when none matches.
        for (final ViewerData viewerData : viewerDatas) {
            if (viewerData.leaguetoonEpisode != null) {
                if (viewerData.leaguetoonEpisode.id == contentId) {
                    return viewerData.leaguetoonEpisode;
                }
            }
        }

        return null;
    }

    @Override
    public long getWebtoonId() {
        // Reads the id of the league webtoon that the last loaded episode belongs to.
        return this.getEpisode().leaguetoon.id;
    }

    /**
     * These four methods return fixed values: a null nickname, a null BGM image, no price and not
     * adult-rated.
     */
    @Override
    public String getWebtoonNickname() {
        return null;
    }

    @Override
    public Image getEpisodeMultiBgm() {
        return null;
    }

    @Override
    public boolean isEpisodeHasPrice() {
        return false;
    }

    @Override
    public boolean isEpisodeAgeGradeAdult() {
        return false;
    }

    private void beforeLoadContents(WebtoonBaseActivity contextActivity, long contentId) {
        // The flag goes up first, so neighbour loads requested during this load are skipped.
        isLoadingContents = true;
        // beforeLoad is sent only once some episode has already been loaded.
        if (viewerData != null) {
            viewerProviderListener.beforeLoad();
        }

        // A zero id keeps the current contentId.
        if (contentId != 0) {
            this.contentId = contentId;
        }

        activityTracker.addFootprint(this);

        // Tracks a page view with the hosting activity's page unique id; contentId has already
        // been updated above by the time getUriString is read.
        TiaraEventTrackParamsBuilder tiaraEventTrackParamsBuilder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", getUriString(), contextActivity.getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(tiaraEventTrackParamsBuilder);
    }

    private boolean isValidData(ViewerData viewerData) {
        // On a failed result, the result's message is wrapped in a WebtoonException and sent to
        // the listener, and returning false stops the caller from using the data.
        if (!validReuslt(viewerData)) {
            WebtoonException exception = new WebtoonException(viewerData.result.message);
            viewerProviderListener.onLoadingViewerDataFailed(exception);
            return false;
        }

        return true;
    }
}
