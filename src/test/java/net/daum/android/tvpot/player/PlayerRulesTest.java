package net.daum.android.tvpot.player;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.VideoProfileBean;
import net.daum.android.tvpot.player.utils.TimeUtil;

import org.junit.Test;

/** The rules the player's controller rests on: how times show, and which quality a clip plays in. */
public class PlayerRulesTest {

	@Test
	public void timesShowAsMinutesAndSecondsOrWithHours() {
		assertEquals("00:10", TimeUtil.timeToString(10999));
		assertEquals("59:59", TimeUtil.timeToString(3599999));
		assertEquals("01:00:00", TimeUtil.timeToString(3600000));
		assertEquals("00:01:01", TimeUtil.timeToString(61000, true));
		assertEquals("00:00", TimeUtil.timeToString(-1));
	}

	@Test
	public void theChosenQualityOrTheBestBelowItPlays() {
		List<VideoProfileBean> offered = Arrays.asList(new VideoProfileBean("HIGH", null, 10, 2000000), new VideoProfileBean("MAIN", null, 10,
				1000000), new VideoProfileBean("BASE", null, 10, 500000));
		assertEquals("MAIN", VideoBean.selectProfile("MAIN", offered).getName());
		assertEquals("HIGH", VideoBean.selectProfile("HIGH4", offered).getName());
		assertEquals("BASE", VideoBean.selectProfile("LOW", offered).getName());
		assertEquals("BASE", VideoBean.selectProfile("HIGH", null).getName());
	}
}
