package net.daum.android.webtoon19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.Webtoon;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class ContentStandInTest {

	@Test
	public void weekdayListComesFromTheStandIn() {
		ModelList<Webtoon> list = Webtoon.findAllByWeekday(Webtoon.Weekday.Monday);
		assertEquals(3, list.data.size());
		assertTrue(list.data.get(0).title.length() > 0);
	}
}
