/*
 * Stores viewer history in SQLite through ORMLite DAOs. Each history row points to either a
 * webtoon episode or a leaguetoon episode. add replaces any existing row for that episode and
 * upserts its image, episode and parent series in one transaction, then broadcasts the refresh
 * action. Lookups find a row by episode id, list the newest rows by row id, or pick the row with
 * the highest episode id within one series. remove and removeAll delete rows inside transactions
 * and report success as a boolean.
 */
package net.daum.android.webtoon19.service;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import net.daum.android.webtoon19.dao.db.WebtoonSqliteOpenHelper;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.model.Webtoon;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = EBean.Scope.Singleton)
public class ViewerHistorySqliteService {
    private static final Logger logger = LoggerFactory.getLogger(ViewerHistorySqliteService.class);
    public static final int DEFAULT_MAX_VISIBLE_QUEUE_SIZE = 3; // 보여지게 되는 갯수
    public int maxVisibleQueueSize;

    /**
     * Uses the same action string as ViewerHistoryService, so receivers of that broadcast also
     * refresh after writes made here.
     */
    public static final String INTENT_ACTION_VIEWER_HISTORY_REFRESHED = "net.daum.android.webtoon19.service.ViewerHistoryService.refreshed";

    @RootContext
    protected Context context;

    /**
     * All six DAOs are built from WebtoonSqliteOpenHelper, so the transactions opened on
     * viewerHistoryDao's connection source also cover the writes made through the other DAOs.
     */
    @OrmLiteDao(helper = WebtoonSqliteOpenHelper.class, model = ViewerHistory.class)
    protected Dao<ViewerHistory, Long> viewerHistoryDao;

    @OrmLiteDao(helper = WebtoonSqliteOpenHelper.class, model = Episode.class)
    protected Dao<Episode, Long> episodeDao;
    @OrmLiteDao(helper = WebtoonSqliteOpenHelper.class, model = Webtoon.class)
    protected Dao<Webtoon, Long> webtoonDao;

    @OrmLiteDao(helper = WebtoonSqliteOpenHelper.class, model = LeaguetoonEpisode.class)
    protected Dao<LeaguetoonEpisode, Long> leaguetoonEpisodeDao;
    @OrmLiteDao(helper = WebtoonSqliteOpenHelper.class, model = Leaguetoon.class)
    protected Dao<Leaguetoon, Long> leaguetoonDao;

    @OrmLiteDao(helper = WebtoonSqliteOpenHelper.class, model = Image.class)
    protected Dao<Image, Long> imageDao;

    public ViewerHistorySqliteService() {}

    /**
     * Only stores the visible count; there is nothing to load, because the history lives in the
     * database.
     */
    public void initialize(int maxVisibleQueueSize) {
        this.maxVisibleQueueSize = maxVisibleQueueSize;
    }

    @Background
    public void add(final ViewerHistory viewerHistory) {
        if (viewerHistory == null || (viewerHistory.episode == null && viewerHistory.leaguetoonEpisode == null)) {
            logger.error("####### 뷰어 기록을 추가하려고 했으나 null입니다.");
            return;
        }

        try {
            TransactionManager.callInTransaction(viewerHistoryDao.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // 다시 추가할 경우 기존것 무시
                    List<ViewerHistory> existHistories;
                    if (viewerHistory.isWebtoonEpisode()) {
                        existHistories = viewerHistoryDao.queryBuilder().where().eq("episode_id", viewerHistory.episode.id).query();
                    } else {
                        existHistories = viewerHistoryDao.queryBuilder().where().eq("leaguetoonepisode_id", viewerHistory.leaguetoonEpisode.id).query();
                    }

                    // Deleting every match and then creating the new row leaves at most one
                    // history row per episode once the transaction commits.
                    viewerHistoryDao.delete(existHistories);

                    viewerHistoryDao.create(viewerHistory);

                    // The image is written before the episode that refers to it; createOrUpdate
                    // lets repeat views of the same episode reuse the existing rows instead of
                    // failing on duplicates.
                    if (viewerHistory.isWebtoonEpisode()) {
                        Image thumbnailImage = viewerHistory.episode.thumbnailImage;
                        if (thumbnailImage != null) imageDao.createOrUpdate(thumbnailImage);
                    } else {
                        Image image = viewerHistory.leaguetoonEpisode.image;
                        if (image != null) imageDao.createOrUpdate(image);
                    }

                    if (viewerHistory.isWebtoonEpisode()) {
                        episodeDao.createOrUpdate(viewerHistory.episode);
                        // The parent webtoon, or the leaguetoon in the other branch, is upserted
                        // as well, so the joins in the continue-reading queries can find it.
                        webtoonDao.createOrUpdate(viewerHistory.episode.webtoon);
                    } else {
                        leaguetoonEpisodeDao.createOrUpdate(viewerHistory.leaguetoonEpisode);
                        leaguetoonDao.createOrUpdate(viewerHistory.leaguetoonEpisode.leaguetoon);
                    }

                    return null;
                }
            });
        } catch (SQLException e) {
            logger.error("뷰어 기록 추가중 에러 발생", e);
        } catch (Exception e) {
            logger.error("뷰어 기록 추가중 에러 발생", e);
        }

        // ORMLite rolls the transaction back when the callable throws; the error is only logged,
        // and the broadcast is still sent.
        sendRefreshedIntent();

        logger.debug("뷰어 기록을 추가했습니다. {}", viewerHistory.page);
    }

    /**
     * Looks only at the episode_id column, so leaguetoon histories are never found here.
     */
    public boolean contains(long episodeId) {
        return get(episodeId) != null;
    }

    public boolean containsWithContentType(long contentId, ContentType contentType) {
        return get(contentId, contentType) != null;
    }

    /**
     * Any content type other than webtoonEpisode is looked up through the leaguetoon episode
     * column. Both a missing row and a failed query give null.
     */
    public ViewerHistory get(long contentId, ContentType contentType) {
        ViewerHistory viewerHistory = null;

        try {
            if (contentType == ContentType.webtoonEpisode) {
                viewerHistory = viewerHistoryDao.queryBuilder().where().eq("episode_id", contentId).queryForFirst();
            } else {
                viewerHistory = viewerHistoryDao.queryBuilder().where().eq("leaguetoonepisode_id", contentId).queryForFirst();
            }
        } catch (SQLException e) {
            logger.error("뷰어 기록 조회 중 에러 발생", e);
        } catch (Exception e) {
            logger.error("뷰어 기록 추가중 에러 발생", e);
        }

        return viewerHistory;
    }

    // TODO : get() 함수를 정리해야함
    public ViewerHistory get(long episodeId) {
        ViewerHistory viewerHistory = null;

        try {
            viewerHistory = viewerHistoryDao.queryBuilder().where().eq("episode_id", episodeId).queryForFirst();
        } catch (SQLException e) {
            logger.error("뷰어 기록 조회 중 에러 발생", e);
        } catch (Exception e) {
            logger.error("뷰어 기록 추가중 에러 발생", e);
        }

        return viewerHistory;
    }

    /**
     * 화면에 보여지는 viewerHistories를 반환한다.
     */
    public List<ViewerHistory> getVisibleViewerHistories() {
        List<ViewerHistory> filteredViewerHistoryQueue = null;

        try {
            filteredViewerHistoryQueue = viewerHistoryDao.queryRaw(
                            "    SELECT vh.* " +
                            "    FROM viewerhistory AS vh " +
                            "   ORDER BY vh.id DESC " +
                            "   LIMIT 100",
                            viewerHistoryDao.getRawRowMapper()).getResults();
        } catch (SQLException e) {
            logger.error("뷰어 기록 조회 중 에러 발생", e);
        } catch (Exception e) {
            logger.error("뷰어 기록 조회 중 에러 발생", e);
        }

        return filteredViewerHistoryQueue;
    }

    /**
     * 화면에 보여지는 viewerHistories를 반환한다.
     */
    public List<ViewerHistory> getVisibleViewerHistoriesByLimit(int limit) {
        List<ViewerHistory> filteredViewerHistoryQueue = null;

        try {
            // The limit is bound as a string argument to the ? placeholder, for example limit 3
            // becomes "3".
            filteredViewerHistoryQueue = viewerHistoryDao.queryRaw(
                            "    SELECT vh.* " +
                            "    FROM viewerhistory AS vh " +
                            "   ORDER BY vh.id DESC " +
                            "   LIMIT ?",
                            viewerHistoryDao.getRawRowMapper(),
                            String.valueOf(limit)
                                ).getResults();
        } catch (SQLException e) {
            logger.error("뷰어 기록 조회 중 에러 발생", e);
        } catch (Exception e) {
            logger.error("뷰어 기록 조회 중 에러 발생", e);
        }

        return filteredViewerHistoryQueue;
    }

    /**
     * Picks the history row whose episode has the highest id within the given webtoon, not the row
     * added last. For example, if episodes 12 and then 5 of webtoon 7 were viewed, the row for
     * episode 12 is returned. Null when nothing matches or the query fails.
     */
    public ViewerHistory getContinuouslyViewerHistories(long webtoonId) {
        ViewerHistory viewerHistory = null;

        try {
            viewerHistory = viewerHistoryDao.queryRaw(
                            "SELECT vh.* " +
                            "FROM viewerhistory AS vh " +
                            "JOIN episode ON episode.id = vh.episode_id " +
                            "JOIN webtoon ON webtoon.id = ? and webtoon.id = episode.webtoon_id " +
                            "ORDER BY episode.id DESC " +
                            "LIMIT 1 ",
                            viewerHistoryDao.getRawRowMapper(),
                            String.valueOf(webtoonId)
                                ).getFirstResult();
        } catch (SQLException e) {
            logger.error("뷰어 기록 조회 중 에러 발행", e);
        } catch (Exception e) {
            logger.error("뷰어 기록 조회 중 에러 발생", e);
        }

        return viewerHistory;
    }

    public ViewerHistory getContinuouslyViewerHistoriesWithContentType(long contentId, ContentType contentType) {
        ViewerHistory viewerHistory = null;

        try {
            if (contentType == ContentType.webtoonEpisode) {
                viewerHistory = viewerHistoryDao.queryRaw(
                        "SELECT vh.* " +
                        "FROM viewerhistory AS vh " +
                        "JOIN episode ON episode.id = vh.episode_id " +
                        "JOIN webtoon ON webtoon.id = ? and webtoon.id = episode.webtoon_id " +
                        "ORDER BY episode.id DESC " +
                        "LIMIT 1 ",
                        viewerHistoryDao.getRawRowMapper(),
                        String.valueOf(contentId)
                ).getFirstResult();
            } else {
                // Same selection as the webtoon branch, joined through the leaguetoon episode and
                // leaguetoon tables instead.
                viewerHistory = viewerHistoryDao.queryRaw(
                        "SELECT vh.* " +
                        "FROM viewerhistory AS vh " +
                        "JOIN leaguetoonEpisode ON leaguetoonEpisode.id = vh.leaguetoonepisode_id " +
                        "JOIN leaguetoon ON leaguetoon.id = ? and leaguetoon.id = leaguetoonEpisode.leaguetoon_id " +
                        "ORDER BY leaguetoonEpisode.id DESC " +
                        "LIMIT 1 ",
                        viewerHistoryDao.getRawRowMapper(),
                        String.valueOf(contentId)
                ).getFirstResult();
            }
        } catch (SQLException e) {
            logger.error("뷰어 기록 조회 중 에러 발행", e);
        } catch (Exception e) {
            logger.error("뷰어 기록 조회 중 에러 발생", e);
        }

        return viewerHistory;
    }

    private void sendRefreshedIntent() {
        logger.debug("갱신됨 Intent를 발송합니다.");
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_VIEWER_HISTORY_REFRESHED);
        context.sendBroadcast(intent);
    }

    /**
     * viewhistory 를 삭제한다.
     */
    public boolean remove(final ViewerHistory viewerHistory) {
        boolean result = false;

        try {
            if (viewerHistory.isWebtoonEpisode()) {
                TransactionManager.callInTransaction(viewerHistoryDao.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        viewerHistoryDao.delete(viewerHistory);

                        episodeDao.delete(viewerHistory.episode);
                        imageDao.delete(viewerHistory.episode.thumbnailImage);

                        return null;
                    }
                });
            } else {
                TransactionManager.callInTransaction(viewerHistoryDao.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        viewerHistoryDao.delete(viewerHistory);

                        leaguetoonEpisodeDao.delete(viewerHistory.leaguetoonEpisode);
                        imageDao.delete(viewerHistory.leaguetoonEpisode.image);

                        return null;
                    }
                });
            }

            result = true;
        } catch (SQLException e) {
            logger.error("뷰어 기록 조회 중 에러 발행", e);
        } catch (Exception e) {
            logger.error("뷰어 기록 조회 중 에러 발생", e);
        }

        return result;
    }

    /**
     * 모든 viewhistory 를 삭제한다.
     */
    public boolean removeAll() {
        boolean result = false;

        try {
            TransactionManager.callInTransaction(viewerHistoryDao.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    viewerHistoryDao.delete(viewerHistoryDao.queryForAll());

                    webtoonDao.delete(webtoonDao.queryForAll());
                    episodeDao.delete(episodeDao.queryForAll());

                    leaguetoonDao.delete(leaguetoonDao.queryForAll());
                    leaguetoonEpisodeDao.delete(leaguetoonEpisodeDao.queryForAll());

                    imageDao.delete(imageDao.queryForAll());
                    return null;
                }
            });

            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            logger.error("뷰어 기록 조회 중 에러 발생", e);
        }

        return result;
    }

}
