package net.daum.android.webtoon19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.SearchData;
import net.daum.android.webtoon19.model.ViewerData;
import net.daum.android.webtoon19.model.Webtoon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class ContentStandInTest {

	@Before
	public void setUp() {
		AppTest.prepare();
	}

	@Test
	public void weekdayListComesFromTheStandIn() {
		ModelList<Webtoon> list = Webtoon.findAllByWeekday(Webtoon.Weekday.Monday);
		assertEquals(3, list.data.size());
		assertTrue(list.data.get(0).title.length() > 0);
	}

	@Test
	public void titleViewerSearchAndPagesAreComputedFromTheData() {
		Webtoon webtoon = Webtoon.findById(100);
		assertEquals("Night Bloom", webtoon.title);
		assertEquals(4, webtoon.webtoonEpisodes.size());

		ViewerData viewer = ViewerData.findByEpisodeId(1002);
		assertEquals("2화", viewer.episode.title);
		assertEquals("Night Bloom", viewer.episode.webtoon.title);
		assertEquals(1001, viewer.metaData.prevEpisodeId);
		assertEquals(1003, viewer.metaData.nextEpisodeId);

		List<String> found = new ArrayList<String>();
		for (SearchData data : Webtoon.findAllBySearchKeyword("night", 1).data) {
			found.add(data.webtoon != null ? data.webtoon.title : "league:" + data.leaguetoon.title);
		}
		assertEquals(Arrays.asList("Night Bloom", "Nightingale", "league:Night Shift"), found);

		ModelList<Webtoon> secondPage = Webtoon.findAllOrderByPopular(2);
		assertEquals(12, secondPage.page.totalItemCount);
		assertEquals(2, secondPage.data.size());
	}

	@Test
	public void cabinetKeepsWhatTheLoggedInUserAdds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(Cabinet.create(101));
		AppTest.loginAs(activity, "adult19", "pass1919");
		assertNull(Cabinet.findByWebtoonId(101));
		assertTrue(Cabinet.create(101));
		Cabinet cabinet = Cabinet.findByWebtoonId(101);
		assertNotNull(cabinet);
		assertEquals(101, cabinet.webtoon.id);
		assertFalse(Cabinet.findPushByWebtoonId(101));
	}

	@Test
	public void wrongRequestsGetTheErrorsTheCodeHandles() {
		try {
			Webtoon.findById(9999);
			fail("unknown title");
		} catch (WebtoonException e) {
			assertTrue(e.getCause() instanceof DataNotFoundException);
		}
		try {
			Webtoon.findAllBySearchKeyword("", 1);
			fail("no keyword");
		} catch (WebtoonException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("검색어가 없습니다."));
		}
	}
}
