/*
 * Wraps a list of orders and offers static calls to fetch the user's orders and place orders paid
 * with coupon cash or regular cash. Each call goes through one REST client and turns runtime
 * failures into WebtoonException.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.ProductOrdersRestClient;
import net.daum.android.webtoon19.dao.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductOrders implements Serializable {
	private static final long serialVersionUID = 7618463691303351025L;
	private static final transient Logger logger = LoggerFactory.getLogger(ProductOrders.class);
	@RestClient
	private static ProductOrdersRestClient productOrdersRestClient;
	
	public ArrayList<ProductOrder> productOrders;
	
	public static Model<ProductOrders> findProductOrder() throws WebtoonException {
		try {
			return productOrdersRestClient.findProductOrder();
		} catch(RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
	
	/**
	 * Returns only the data text of the response; a response with no data gives null.
	 */
	public static String requestCouponCashOrder(int productId) throws WebtoonException {
		try {
			Model<String> result = productOrdersRestClient.requestCouponCashOrder(productId);
			return result.data;
		} catch(RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
	
	/**
	 * Same flow as the coupon order, through a different client method.
	 */
	public static String requestDaumCashOrder(int productId) throws WebtoonException {
		try {
			Model<String> result = productOrdersRestClient.requestDaumCashOrder(productId);
			return result.data;
		} catch(RuntimeException re) {
			throw new WebtoonException(re);
		}
	}
}
