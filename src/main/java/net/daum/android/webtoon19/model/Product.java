/*
 * Describes a product that can be bought and builds its payment link. The constructor picks dev or
 * production payment patterns by WebtoonApplication.isDev and stores them in static fields.
 * getSettlementUrl fills the pattern that matches productType and wraps the result in a redirect
 * link. That link carries the login cookie and the encoded return address. The static finders
 * fetch products or order validity through the REST client and wrap runtime failures.
 */
package net.daum.android.webtoon19.model;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.ProductRestClient;
import net.daum.android.webtoon19.dao.RestClient;
import net.daum.android.webtoon19.util.LoginFormUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Product implements Serializable {
	private static final long serialVersionUID = 5377608328684188854L;
	private static final transient Logger logger = LoggerFactory.getLogger(Product.class);
	@RestClient
	private static ProductRestClient productRestClient;
	public static final transient String PRODUCT_TYPE_PACKAGE = "pack";
	public static final transient String PRODUCT_TYPE_CONTENT = "content";
	/**
	 * Set by every constructor call, so they are filled once any Product exists; getSettlementUrl
	 * is an instance method and can rely on that.
	 */
	public static transient String PACKAGE_SETTLEMENT_URL;
	public static transient String CONTENT_SETTLEMENT_URL;
	
	public String biProductId;
	
	public int id;
	
	public String name;
	
	public Item item;
	
	public int period;

	public int price;
	
	public int priceId;
	
	public int rsRate;
	
	public int productHistoryId;
	
	public String productType;
	
	public String startDate;
	
	public String endDate;
	
	public Product() {
		PACKAGE_SETTLEMENT_URL = ((WebtoonApplication.isDev)? "https://dev.portal.example/m/order/v114/order?product_id=%d&redirect_url=%s&daumid=%s" : "https://mobile.portal.example/m/order/v114/order?product_id=%d&redirect_url=%s&daumid=%s");
		CONTENT_SETTLEMENT_URL = ((WebtoonApplication.isDev)? "https://dev.portal.example/m/order/v114/order?id=%d&episode_id=%d&redirect_url=%s&daumid=%s" : "https://mobile.portal.example/m/order/v114/order?id=%d&episode_id=%d&redirect_url=%s&daumid=%s");
	}
	
	/**
	 * Inner and return addresses are encoded with Uri.encode so each fits into a single query
	 * value of the outer link.
	 */
	public String getSettlementUrl(long episodeId, long payWebtoonEpisodeId, String returnUrl, String daumid) {
		if(PRODUCT_TYPE_PACKAGE.equals(productType)) {
			// The package pattern takes only the product id and returnUrl, with an empty last
			// value. For example, id 7 gives product_id=7, and episodeId and payWebtoonEpisodeId
			// play no part.
			return	String.format(
					(WebtoonApplication.isDev)? "https://dev.portal.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s" : "https://mobile.portal.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s", 
					LoginFormUtils.getLoginCookieStringForWeb(), Uri.encode(String.format(Locale.KOREAN, PACKAGE_SETTLEMENT_URL, Integer.valueOf(id), returnUrl, "")), Uri.encode(returnUrl));
		}
		else if(PRODUCT_TYPE_CONTENT.equals(productType)) {
			// The content pattern takes payWebtoonEpisodeId as id and episodeId as episode_id, in
			// that order; swapping the arguments would swap the two query values.
			return	String.format(
					(WebtoonApplication.isDev)? "https://dev.portal.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s" : "https://mobile.portal.example/link/v114/adult/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s", 
					LoginFormUtils.getLoginCookieStringForWeb(), Uri.encode(String.format(Locale.KOREAN, CONTENT_SETTLEMENT_URL, Long.valueOf(payWebtoonEpisodeId), Long.valueOf(episodeId), returnUrl, "")), Uri.encode(returnUrl));
		}
		// Reached for any other productType, including null; callers must handle a null link.
		return null;
	}
	
	public static ArrayList<Product> findAllByEpisodeId(long episodeId) throws WebtoonException {
		try {
			// Only the list inside the response is returned; paging and status are dropped.
			return productRestClient.findByEpisodeId(episodeId).data;
		} catch(RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
	
	public static Boolean isValidOrderByProductId(long productId) throws WebtoonException {
		try {
			// The boxed result can be null if the response carries no data.
			return productRestClient.isValidOrderByProductId(productId).data;
		} catch(RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
}
