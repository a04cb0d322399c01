// Stand-in for the ValuePotion ad SDK: the ads prepared for one placement.
package com.valuepotion.sdk;

import com.valuepotion.sdk.ad.Ad;

import java.util.LinkedList;
import java.util.List;

public class AdContainer {

	private final String placement;
	private final LinkedList<Ad> ads;

	public AdContainer(String placement, List<Ad> ads) {
		this.placement = placement;
		this.ads = new LinkedList<Ad>(ads);
	}

	public String getPlacement() {
		return placement;
	}

	/** Takes the next ad, or null when none is left. */
	public synchronized Ad popAd() {
		return ads.poll();
	}

	/** The next ad without taking it, or null when there is none. */
	public synchronized Ad forceReturnAd() {
		return ads.peek();
	}
}
