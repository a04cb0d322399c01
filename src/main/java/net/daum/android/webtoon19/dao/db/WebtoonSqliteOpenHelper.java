/*
 * Opens the local SQLite database webtoon.db through ORMLite and keeps its schema in step with the
 * app version. On a fresh install onCreate builds all six entity tables. On any upgrade,
 * createLeagueTables adds two viewer-history columns and the league tables. A downgrade from 2 to
 * 1 leaves the schema alone. SQL failures in these steps are logged, not thrown, so opening the
 * database continues even when a step fails.
 */
package net.daum.android.webtoon19.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.daum.android.webtoon19.model.Episode;
import net.daum.android.webtoon19.model.Image;
import net.daum.android.webtoon19.model.Leaguetoon;
import net.daum.android.webtoon19.model.LeaguetoonEpisode;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.model.Webtoon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 데이터베이스 최초 생성시 및 업그레이드 시 버젼별 처리를 실시하기 위한 헬퍼 클래스.
 */
public class WebtoonSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Current version of the local database.
	 */
	public static final int DATABASE_VERSION = 2;

	private static final String WEBTOON_DB = "webtoon.db";

	private final Logger logger = LoggerFactory.getLogger(WebtoonSqliteOpenHelper.class);

	private Context context;

	/**
	 * The Android helper compares this version with the stored one to choose between onCreate,
	 * onUpgrade and onDowngrade; the one-argument constructor passes DATABASE_VERSION.
	 */
	public WebtoonSqliteOpenHelper(Context context, int version) {
		super(context, WEBTOON_DB, null, version);
		this.context = context;
	}
	
	public WebtoonSqliteOpenHelper(Context context) {
		this(context, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, ViewerHistory.class);
			TableUtils.createTableIfNotExists(connectionSource, Episode.class);
			TableUtils.createTableIfNotExists(connectionSource, Webtoon.class);
			TableUtils.createTableIfNotExists(connectionSource, LeaguetoonEpisode.class);
			TableUtils.createTableIfNotExists(connectionSource, Leaguetoon.class);
			TableUtils.createTableIfNotExists(connectionSource, Image.class);
		} catch (SQLException e) {
			logger.error("############### onCreate error", e);
		}
	}

    /**
     * createLeagueTables runs for every old version and once more when oldVersion is 1, so each
     * step inside it has to tolerate being repeated.
     */
    private void upgradeFrom(int oldVersion) {
    	createLeagueTables();
    	
        switch (oldVersion) {
            case 1:
            	createLeagueTables();
            default:
                break;
        }
    }
    
    public void createLeagueTables() {
    	Dao dao = null;
    	try {
			// The Dao is used here only as a way to run raw SQL against the database.
			dao = getDao(ViewerHistory.class);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

    	try {
			dao.executeRaw("ALTER TABLE `viewerhistory` ADD COLUMN `contentType` VARCHAR `webtoonEpisode`;");	// may already exist column
		} catch (SQLException e) {
			logger.error("############### add column error", e);
		}
    	
    	try {
			dao.executeRaw("ALTER TABLE `viewerhistory` ADD COLUMN `leaguetoonEpisode_id` INTEGER;");	// may already exist column
		} catch (SQLException e) {
			logger.error("############### add column error", e);
		}
    	
    	try {
			// createTableIfNotExists leaves existing LeaguetoonEpisode and Leaguetoon tables
			// untouched, so this step can repeat without losing rows.
			TableUtils.createTableIfNotExists(connectionSource, LeaguetoonEpisode.class);
			TableUtils.createTableIfNotExists(connectionSource, Leaguetoon.class);
		} catch (SQLException e) {
			logger.error("############### createLeagueTables error", e);
		}
    }

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		logger.debug("########## onUpgrade : {} -> {}", oldVersion, newVersion);
		// The switch has only a default branch, so every upgrade goes through
		// upgradeFrom(oldVersion) whatever newVersion is.
		switch (newVersion) {
			default:
				upgradeFrom(oldVersion);
				break;
		}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		logger.debug("onDowngrade : {} -> {}", oldVersion, newVersion);
		// Going from 2 to 1 keeps the tables and added columns as they are; any other downgrade is
		// handed to the superclass.
		if(oldVersion == 2 && newVersion == 1) {
			// keep the existing schema
		} else {
			super.onDowngrade(db, oldVersion, newVersion);
		}
	}

}
