/*
 * Holds one purchase record returned by the server, with its product, episode, period and price.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductOrder implements Serializable {
	private static final long serialVersionUID = -7906291779600387434L;
	private static final transient Logger logger = LoggerFactory.getLogger(ProductOrder.class);
	
	public String biProductId;
	public String endDate;
	public long episodeId;
	public int id;
	public Item item;
	public String name;
	public int period;
	public int price;
	public int priceId;
	public Product product;
	public int productHistoryId;
	public String productType;
	public int rsRate;
	public String startDate;
	/**
	 * Kept as text; isValid reads it.
	 */
	public String valid;
	public Episode webtoonEpisode;
	
	/**
	 * True only for the exact text "true"; null, "TRUE" and any other value give false.
	 */
	public boolean isValid() {
		return "true".equals(valid);
	}
}
