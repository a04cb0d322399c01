/*
 * Records viewer history on a background thread, using ORMLite DAOs that are set up once when a
 * single shared instance is created. The first getInstance_ call builds the instance on the
 * application context, then init_ obtains the database helper and six DAOs and stores them in
 * inherited fields. add hands the insert to BackgroundExecutor, so it returns before the
 * superclass logic has run.
 */
package net.daum.android.webtoon19.service;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import net.daum.android.webtoon19.dao.db.WebtoonSqliteOpenHelper;
import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.model.Webtoon;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewerHistorySqliteService_
    extends ViewerHistorySqliteService
{


    /**
     * Created lazily by the first getInstance_ call and reused for the life of the process.
     */
    private static ViewerHistorySqliteService_ instance_;
    private Context context_;

    private ViewerHistorySqliteService_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call's context matters; later calls return the existing instance and ignore
     * the argument. The notifier is set to null while the instance is built and initialised, then
     * the previous notifier is put back.
     */
    public static ViewerHistorySqliteService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ViewerHistorySqliteService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private WebtoonSqliteOpenHelper webtoonSqliteOpenHelper_;

    /**
     * Must run before any inherited method uses a DAO. Each getDao call is wrapped on its own, so
     * one SQLException only logs an error and leaves that one DAO field unassigned while the rest
     * are still set up.
     */
    private void init_() {
        webtoonSqliteOpenHelper_ = OpenHelperManager.getHelper(context_, WebtoonSqliteOpenHelper.class);
        try {
            imageDao = webtoonSqliteOpenHelper_.getDao(Image.class);
        } catch (SQLException e) {
            Log.e("ViewerHistorySqliteService_", "Could not create DAO imageDao", e);
        }
        try {
            episodeDao = webtoonSqliteOpenHelper_.getDao(Episode.class);
        } catch (SQLException e) {
            Log.e("ViewerHistorySqliteService_", "Could not create DAO episodeDao", e);
        }
        try {
            webtoonDao = webtoonSqliteOpenHelper_.getDao(Webtoon.class);
        } catch (SQLException e) {
            Log.e("ViewerHistorySqliteService_", "Could not create DAO webtoonDao", e);
        }
        try {
            viewerHistoryDao = webtoonSqliteOpenHelper_.getDao(ViewerHistory.class);
        } catch (SQLException e) {
            Log.e("ViewerHistorySqliteService_", "Could not create DAO viewerHistoryDao", e);
        }
        try {
            leaguetoonDao = webtoonSqliteOpenHelper_.getDao(Leaguetoon.class);
        } catch (SQLException e) {
            Log.e("ViewerHistorySqliteService_", "Could not create DAO leaguetoonDao", e);
        }
        try {
            leaguetoonEpisodeDao = webtoonSqliteOpenHelper_.getDao(LeaguetoonEpisode.class);
        } catch (SQLException e) {
            Log.e("ViewerHistorySqliteService_", "Could not create DAO leaguetoonEpisodeDao", e);
        }
        // The inherited context field is set last, after all DAO lookups have been tried.
        this.context = context_;
    }

    /**
     * The write is deferred, so callers cannot assume the history row exists when this returns.
     */
    @Override
    public void add(final ViewerHistory viewerHistory) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    // Calls the superclass add directly, so the insert is not queued a second
                    // time.
                    ViewerHistorySqliteService_.super.add(viewerHistory);
                } catch (Throwable e) {
                    // Any failure, including Errors, goes to the default uncaught-exception
                    // handler instead of being silently dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
