/*
 * Builds a version-1 webtoon.db by hand, holding only the viewerhistory table with one row, then
 * opens it through WebtoonSqliteOpenHelper so its upgrade runs. It checks the new version number,
 * that the row survived with the new columns, and that the league tables exist.
 */
package net.daum.android.webtoon19.dao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class WebtoonSqliteOpenHelperTest {

	@Test
	public void upgradeFromVersionOneKeepsTheHistoryAndAddsTheLeagueParts() {
		Context context = RuntimeEnvironment.getApplication();
		// Deleting first makes openOrCreateDatabase create a new file rather than reuse one an
		// earlier test left.
		context.deleteDatabase("webtoon.db");
		SQLiteDatabase old = context.openOrCreateDatabase("webtoon.db", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE `viewerhistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `episode_id` BIGINT, `page` INTEGER)");
		old.execSQL("INSERT INTO `viewerhistory` (`episode_id`, `page`) VALUES (?, ?)", new Object[] { 1002, 3 });
		// Closing with version 1 makes the helper see an older schema and take its upgrade path
		// instead of onCreate.
		old.setVersion(1);
		old.close();

		WebtoonSqliteOpenHelper helper = new WebtoonSqliteOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		assertEquals(WebtoonSqliteOpenHelper.DATABASE_VERSION, db.getVersion());
		// Naming contentType and leaguetoonEpisode_id makes the query fail unless the upgrade
		// added those columns.
		Cursor history = db.rawQuery("SELECT `episode_id`, `page`, `contentType`, `leaguetoonEpisode_id` FROM `viewerhistory`", null);
		assertEquals(1, history.getCount());
		assertTrue(history.moveToFirst());
		assertEquals(1002, history.getLong(0));
		assertEquals(3, history.getInt(1));
		history.close();
		// rawQuery throws on a missing table, so opening and closing the cursor is enough to prove
		// each table exists.
		db.rawQuery("SELECT COUNT(*) FROM `leaguetoon`", null).close();
		db.rawQuery("SELECT COUNT(*) FROM `leaguetoonepisode`", null).close();
		helper.close();
	}
}
