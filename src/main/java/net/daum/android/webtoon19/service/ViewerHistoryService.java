/*
 * Keeps the viewer history as an in-memory queue, ordered oldest to newest and capped at
 * maxQueueSize, alongside a map from contentId to entry; the JSON DAO stores the queue between
 * runs. Both collections are static, so every instance shares them, and they are only changed
 * while holding lock. initialize replaces the collections and starts a background load, which
 * merges the saved entries in front of any entries added since. add removes an older copy of the
 * same content, evicts the oldest entry when the queue is full, appends, broadcasts the refresh
 * action and then saves a snapshot.
 */
package net.daum.android.webtoon19.service;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.ViewerHistoryJsonDao;
import net.daum.android.webtoon19.model.ViewerHistory;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
@EBean(scope = EBean.Scope.Singleton)
public class ViewerHistoryService {
    private static final Logger logger = LoggerFactory.getLogger(ViewerHistoryService.class);
    public static final int DEFAULT_MAX_QUEUE_SIZE = 128; // 최대 보관 갯수
    public static final int DEFAULT_MAX_VISIBLE_QUEUE_SIZE = 3; // 보여지게 되는 갯수
    public int maxQueueSize;
    public int maxVisibleQueueSize;

    public static final String INTENT_ACTION_VIEWER_HISTORY_REFRESHED = "net.daum.android.webtoon19.service.ViewerHistoryService.refreshed";

    @RootContext
    protected Context context;

    @Bean
    protected ViewerHistoryJsonDao viewerHistoryJsonDao;

    private static ArrayList<ViewerHistory> viewerHistoryQueue = new ArrayList<ViewerHistory>(); // index가 오름차순 정렬되도록 함 (index 번호가 큰것이 최신것)
    private static HashMap<Long, ViewerHistory> viewerHistoryContentIdMap = new HashMap<Long, ViewerHistory>();
    /**
     * Guards both static collections together, so the queue and the map are changed as one step.
     */
    private static final Object lock = new Object();

    public ViewerHistoryService() {
    }

    /**
     * Starts both collections empty, so any earlier entries are dropped; the saved entries come
     * back only once loadAsynchronously finishes on its background thread.
     */
    public void initialize(int maxQueueSize, int maxVisibleQueueSize) {
        viewerHistoryQueue = new ArrayList<ViewerHistory>(maxQueueSize); // index가 오름차순 정렬되도록 함 (index 번호가 큰것이 최신것)
        viewerHistoryContentIdMap = new HashMap<Long, ViewerHistory>(maxQueueSize);
        this.maxQueueSize = maxQueueSize;
        this.maxVisibleQueueSize = maxVisibleQueueSize;

        loadAsynchronously();
    }

    @Background
    public void add(ViewerHistory viewerHistory) {
        if (viewerHistory == null) {
            logger.debug("뷰어 기록을 추가하려고 했으나 null입니다. :(");
            return;
        }

        synchronized (lock) {
            int viewerHistoryQueueSize = viewerHistoryQueue.size();

            // 만에 하나 중복되었을 경우 지움
            for(int i = viewerHistoryQueueSize - 1; i >= 0; i--) {
                if (viewerHistory.contentId == viewerHistoryQueue.get(i).contentId) {
                    viewerHistoryQueue.remove(i); // gc에서 지워줄 것임
                }
            }

            // Drops the map entry for the same contentId too, so the put below is the only mapping
            // for it.
            viewerHistoryContentIdMap.remove(viewerHistory.contentId);

            // When the queue is full after removing any duplicate, the oldest entry is evicted
            // from both collections, so the size never grows past maxQueueSize. For example, with
            // 128 entries and a new contentId, index 0 is dropped and the new entry lands at index
            // 127.
            if (viewerHistoryQueue.size() == maxQueueSize) {
                viewerHistoryContentIdMap.remove(viewerHistoryQueue.get(0).contentId);
                viewerHistoryQueue.remove(0); // 0번째가 가장 오래된 기록임
            }

            viewerHistoryQueue.add(viewerHistory);
            viewerHistoryContentIdMap.put(viewerHistory.contentId, viewerHistory);

            logger.debug("뷰어 기록을 추가했습니다. viewerHistoryQueue.size : {}, viewerHistoryContentIdMap : {}", viewerHistoryQueue.size(), viewerHistoryContentIdMap);
        }

        // Broadcast and save happen after the lock is released; the save works from its own copy
        // of the queue.
        sendRefreshedIntent();

        saveAsynchronously();
    }

    @Background
    protected void saveAsynchronously() {
        try {
            ArrayList<ViewerHistory> viewerHistoryQueueSnapshot;
            synchronized (lock) {
                viewerHistoryQueueSnapshot = new ArrayList<ViewerHistory>(viewerHistoryQueue);
            }
            viewerHistoryJsonDao.save(viewerHistoryQueueSnapshot);
        } catch (WebtoonException ignore) {
            logger.warn("save를 호출하는 중 예외가 발생하였습니다. 예외는 무시되어도 상관없습니다. 일단 로그만 남깁니다. :)", ignore);
        }
    }

    @Background
    public void loadAsynchronously() {
        try {
            ArrayList<ViewerHistory> loadedViewerHistoryQueue = viewerHistoryJsonDao.findAll();

            synchronized (lock) {
                // Entries added while loading are newer; keep them and drop their older loaded copies.
                for (int i = loadedViewerHistoryQueue.size() - 1; i >= 0; i--) {
                    if (viewerHistoryContentIdMap.containsKey(loadedViewerHistoryQueue.get(i).contentId)) {
                        loadedViewerHistoryQueue.remove(i);
                    }
                }
                loadedViewerHistoryQueue.addAll(viewerHistoryQueue);
                // The list returned by findAll becomes the shared queue from here on.
                viewerHistoryQueue = loadedViewerHistoryQueue;

                // Re-puts every entry, so the map also holds the loaded entries and not only those
                // added in this run.
                for (ViewerHistory viewerHistory : viewerHistoryQueue) {
                    viewerHistoryContentIdMap.put(viewerHistory.contentId, viewerHistory);
                }

                while (viewerHistoryQueue.size() > maxQueueSize) {
                    viewerHistoryContentIdMap.remove(viewerHistoryQueue.get(0).contentId);
                    viewerHistoryQueue.remove(0);
                }
            }
        } catch (WebtoonException ignore) {
            logger.warn("load를 호출하는 중 예외가 발생하였습니다. 예외는 무시되어도 상관없습니다. 일단 로그만 남깁니다.", ignore);
        }

        sendRefreshedIntent();
    }

    public boolean contains(long contentId) {
        return viewerHistoryContentIdMap.containsKey(contentId);
    }

    public ViewerHistory get(long contentId) {
        return viewerHistoryContentIdMap.get(contentId);
    }

    /**
     * 화면에 보여지는 viewerHistories를 반환한다.
     */
    public List<ViewerHistory> getVisibleViewerHistories() {
        List<ViewerHistory> filteredViewerHistoryQueue = null;
        // Returns a copy of the visible entries. With 10 entries and
        // maxVisibleQueueSize 3 the copy holds indices 7..9, oldest first.
        synchronized (lock) {
            if (viewerHistoryQueue.size() == 0) {
                filteredViewerHistoryQueue = viewerHistoryQueue;
            } else {
                int viewerHistoryQueueSize = viewerHistoryQueue.size();
                if (viewerHistoryQueueSize <= maxVisibleQueueSize) {
                    filteredViewerHistoryQueue = viewerHistoryQueue;
                } else {
                    filteredViewerHistoryQueue = viewerHistoryQueue.subList(viewerHistoryQueueSize - maxVisibleQueueSize, viewerHistoryQueueSize);
                }
            }
            // Both branches that keep the whole queue, and the subList view, are copied here under
            // the lock, so the caller's list does not change when add or load change the queue
            // later.
            filteredViewerHistoryQueue = new ArrayList<ViewerHistory>(filteredViewerHistoryQueue);
        }

        return filteredViewerHistoryQueue;
    }

    /**
     * Receivers registered for INTENT_ACTION_VIEWER_HISTORY_REFRESHED are told to re-read the
     * history; no data travels in the intent.
     */
    private void sendRefreshedIntent() {
        logger.debug("갱신됨 Intent를 발송합니다.");
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_VIEWER_HISTORY_REFRESHED);
        context.sendBroadcast(intent);
    }
}
