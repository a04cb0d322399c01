/*
 * Contract that ViewerFragment implements and that ViewerFragmentManager calls through. It covers
 * giving data with setData and drawing a page with view. It also covers control calls such as
 * pause, refresh, clear and setRunMode, and position reads through getPos, getTotalCount and
 * getCurrentImageIndex. Further methods add extra panels for ads, comments, recommendations and
 * chatting.
 */
package net.daum.android.webtoon19.gui.viewer;

import java.util.ArrayList;

import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.RecommendData;

public interface ViewerInterface<T> {

    public void view(int page);

    int getCurrentImageIndex();

    public void refresh();

    public void clear();

    public void pause();

    public void setData(T data, ArrayList<Image> images, int page);

    public void setRunMode(boolean autoPlay);

    public void share();

    public void afterViewCompleted();

    public void addViewerAdvertisementView(String deviceType);

    public int getPos();

    public int getPos(int firstCompletelyVisibleIndex, int lastCompletelyVisibleIndex);

    public int getTotalCount();

    public void addViewerCommentView(T t);

    public void addViewerRecommendWebtoonView(String deviceType, RecommendData recommendData);

    public void addChatting(boolean useConfirmChatting, boolean needToVisitPreviousEpisode);
}
