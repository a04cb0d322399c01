/*
 * Pins down how VideoBean.selectProfile picks a profile from the offered list, including a
 * requested name that is not offered and a null list.
 */
package net.daum.android.tvpot.player;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.VideoProfileBean;

import org.junit.Test;

/** The rule the player rests on: which quality a clip plays in. */
public class PlayerRulesTest {

	@Test
	public void theChosenQualityOrTheBestBelowItPlays() {
		// Three profiles, listed from HIGH to BASE, whose last constructor value falls from one to
		// the next.
		List<VideoProfileBean> offered = Arrays.asList(new VideoProfileBean("HIGH", null, 10, 2000000), new VideoProfileBean("MAIN", null, 10,
				1000000), new VideoProfileBean("BASE", null, 10, 500000));
		assertEquals("MAIN", VideoBean.selectProfile("MAIN", offered).getName());
		// A name that is not offered, "HIGH4", is expected to give HIGH.
		assertEquals("HIGH", VideoBean.selectProfile("HIGH4", offered).getName());
		// "LOW" is expected to fall back to BASE, the last profile.
		assertEquals("BASE", VideoBean.selectProfile("LOW", offered).getName());
		// With no list at all, a profile named BASE is still expected.
		assertEquals("BASE", VideoBean.selectProfile("HIGH", null).getName());
	}
}
