/*
 * Shows a purchase dialog for a pay episode: it lists products, shows the user's two balances,
 * lets the user pick one balance or neither, and places the order. On resume it loads the balances
 * through AsyncProcessor, then the products (from the fragment arguments or the server), and
 * separately a banner; each completion callback fills the views. Shared fields link the steps:
 * selectProduct is set when products load or a row is tapped, my holds the balances, and
 * setCashLayer compares the two to choose which select or charge buttons appear. Confirming checks
 * the product, then places a cash or coupon-cash order in the background, or opens
 * SettlementFragmentActivity with a settlement URL when no balance is chosen. Portrait is forced
 * while the dialog is open and the saved orientation is restored on cancel or confirm.
 */
package net.daum.android.webtoon19.gui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valuepotion.sdk.ValuePotion;

import java.util.ArrayList;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.AsyncProcessor.AsyncProcess;
import net.daum.android.webtoon19.gui.AsyncProcessor.DoInBackgroundCallback;
import net.daum.android.webtoon19.gui.AsyncProcessor.OnPostExecuteCallback;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.gui.my.MyCouponRegistDialogFragment_;
import net.daum.android.webtoon19.gui.viewer.SettlementFragmentActivity;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity;
import net.daum.android.webtoon19.model.Event;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.My;
import net.daum.android.webtoon19.model.Product;
import net.daum.android.webtoon19.model.ProductOrders;
import net.daum.android.webtoon19.model.TransactionToken;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.util.ConnectivityUtils;
import net.daum.android.webtoon19.util.CustomToastUtils;
import net.daum.android.webtoon19.util.LoginFormUtils;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraFragmentBaseActivity;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class SettlementDialogFragment extends DialogFragment {
	private static final Logger logger = LoggerFactory.getLogger(SettlementDialogFragment.class);

	/**
	 * Format template with one %s slot, filled with returnUrl in daumCashSelectLayerClicked to
	 * build the charge page address; isDev picks the staging or live host.
	 */
	private static final String DAUM_CASH_CHARGE_URL = (WebtoonApplication.isDev) ? "http://stage.webtoon.example/order/charge?charge_redirect_url=%s" : "http://webtoon.example/order/charge?charge_redirect_url=%s";
	/**
	 * Tag used by show to find and replace an earlier instance, so at most one dialog with this
	 * tag is added per call.
	 */
	private static final String FRAGMENT_TAG = "SettlementDialogFragment";

	/**
	 * Set in onAttach and passed as the context of every asyncProcessor.run call.
	 */
	private FragmentActivity activity;

	@ViewById
	protected ListView productListView;

	@ViewById
	protected RelativeLayout daumCashSelectLayer, couponCashSelectLayer;

	@ViewById
	protected ToggleButton daumCashSelectButton, couponCashSelectButton;

	@ViewById
	protected ImageButton daumCashChargeButton, couponCashChargeButton;

	@ViewById
	protected TextView daumCashAmount, couponCashAmount, sumPriceAmount;

	@ViewById
	protected RelativeLayout bannerLayout;

	@ViewById
	protected TextView bannerTextView;

	/**
	 * Recreated on every onResume; setProductListView and the height helper return early while it
	 * is still null.
	 */
	private ArrayListItemAdapter<Product, SettlementDialogListItemView> productListItemAdapter;

	/**
	 * Plain fields set by show, not stored in the fragment arguments, so they stay null on an
	 * instance created any other way.
	 */
	private DialogButtonClickedCallback confirmButtonCallback;
	private DialogButtonClickedCallback cancelButtonCallback;

	/**
	 * Orientation saved in onActivityCreated before portrait is forced, and restored in onCancel,
	 * cancelButtonClicked and confirmButtonClicked.
	 */
	private int requestedOrientation;
	/**
	 * Product the order paths act on: defaults to the first loaded product and changes on row
	 * click; null until products arrive.
	 */
	private Product selectProduct;
	/**
	 * Balances from the last load; setCashLayer reads it, and if it is still null the comparison
	 * throws and that method's catch swallows it.
	 */
	private My my;
	/**
	 * Written on the background thread in confirmButtonClicked; the completion callback reads its
	 * own parameter of the same name, not this field.
	 */
	private Boolean isVaildOrder;

	@FragmentArg
	protected long webtoonId;

	@FragmentArg
	protected long episodeId;

	@FragmentArg
	protected long payWebtoonEpisodeId;

	@FragmentArg
	protected String returnUrl;

	/**
	 * When non-empty this list is shown as is; otherwise productLoad replaces it with the server's
	 * list.
	 */
	@FragmentArg
	protected ArrayList<Product> products;

	@FragmentArg
	protected String daumid;

	@StringRes
	protected String settlementDialog_coupon_cash_order_success_text;

	@Bean
	protected UserService userService;

	@Bean
	protected AsyncProcessor asyncProcessor;

	@Bean
	protected ConnectivityUtils connectivityUtils;

	@Bean
	protected DaumLoginListener daumLoginListener;

	@Pref
	protected GlobalSettings_ settings;

	/**
	 * Created on the thread that constructs the fragment and handed to
	 * MyCouponRegistDialogFragment_.show to post that dialog.
	 */
	private final Handler handler = new Handler();

	/**
	 * Reacts to a broadcast with the given action string by reloading only the balances.
	 */
	@Receiver(actions = "net.daum.adnroid.webtoon19.coupon.regist")
	public void onActionCouponRegist() {
		load(false);		// 상품 목록은 다시 불러오지 않고 보유 금액만 갱신한다.
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the transparent dialog style so the inflated layout supplies the whole visible
		// frame.
		setStyle(STYLE_NORMAL, R.style.transparentDialogFragment);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_settlement_dialog_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Must run before portrait is forced, or the value saved for later restore would already
		// be portrait.
		requestedOrientation = getActivity().getRequestedOrientation();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		load(true);		// 보유 금액을 불러온 뒤 상품 목록을 불러온다.

		// 할인쿠폰 및 프로모션을 보여주는 배너 요청
		bannerLoad();

		// The adapter is assigned after load and bannerLoad are started; each resume builds a
		// fresh adapter and list contents are filled later by setProductListView.
		productListItemAdapter = new ArrayListItemAdapter<>(getActivity(), android.R.id.list, new ItemViewBuilder<SettlementDialogListItemView>() {
			@Override
			public SettlementDialogListItemView build(Context context) {
				return SettlementDialogListItemView_.build(context);
			}
		});
		productListView.setAdapter(productListItemAdapter);
	}

	/**
	 * Fetches the user's data in the background, shows both balances, then either chains the
	 * product load (first display) or only recomputes the payment buttons (after coupon
	 * registration).
	 */
	private void load(final boolean needProductLoad) {
		asyncProcessor.run(activity, false, false, new DoInBackgroundCallback<Model<My>>() {
			@Override
			public Model<My> doSomethingWhenCalledBack(Object... parameters) throws Throwable {
				return My.findMyData();
			}
		}, null, null, new OnPostExecuteCallback<Model<My>>() {
			@Override
			public void doSomethingWhenCalledBack(
					AsyncProcess<Model<My>> checkNetworkAsyncProcess,
					Model<My> model, Throwable lastOccurredException) {
				// No check on lastOccurredException or a null model here; setMyData expects a
				// filled model.
				setMyData(model.data);

				if (needProductLoad) {
					productLoad();
				} else {
					setCashLayer();
				}
			}
		}, null, null, null, null, new Object());
	}

	private void productLoad() {
		// 전달받은 상품 목록이 있으면 그대로 쓰고, 없을 때만 서버에 요청한다.
		if (products == null || products.isEmpty()) {
			asyncProcessor.run(activity, false, false, new DoInBackgroundCallback<ArrayList<Product>>() {
				@Override
				public ArrayList<Product> doSomethingWhenCalledBack(Object... parameters) throws Throwable {
					// The fetched list is stored in the field so later calls and
					// setProductListView read the same list.
					products = Product.findAllByEpisodeId(payWebtoonEpisodeId);
					return products;
				}
			}, null, null, new OnPostExecuteCallback<ArrayList<Product>>() {
				@Override
				public void doSomethingWhenCalledBack(
						AsyncProcess<ArrayList<Product>> checkNetworkAsyncProcess,
						ArrayList<Product> products,
						Throwable lastOccurredException) {
					setProductListView();
				}
			}, null, null, null, null, new Object());
		} else {
			setProductListView();
		}
	}
	
	/**
	 * Independent of the balance and product loads; its result only drives the banner views.
	 */
	private void bannerLoad() {
		asyncProcessor.run(activity, false, false, new DoInBackgroundCallback<Event>() {
			@Override
			public Event doSomethingWhenCalledBack(Object... parameters) throws Throwable {
				return Event.findSettlementBanners();
			}
		}, null, null, new OnPostExecuteCallback<Event>() {
			@Override
			public void doSomethingWhenCalledBack(
					AsyncProcess<Event> checkNetworkAsyncProcess,
					Event event,
					Throwable lastOccurredException) {
				setBanner(event);
			}
		}, null, null, null, null, new Object());
	}

	/**
	 * Sizes the list to the sum of its row heights plus dividers so all rows fit without
	 * scrolling.
	 */
	private void setProductListViewHeightBasedOnChildren() {
		if (productListItemAdapter == null) return;

		int totalHeight = 0;
		// Width taken from the list with UNSPECIFIED mode, used as the width spec for every row
		// measure.
		int desiredWidth = MeasureSpec.makeMeasureSpec(productListView.getWidth(), MeasureSpec.UNSPECIFIED);

		View view = null;
		for (int i = 0; i < productListItemAdapter.getCount(); i++) {
			// The previous row view is passed back as the recycled view, so one view object is
			// measured row after row.
			view = productListItemAdapter.getView(i, view, productListView);

			if (i == 0)
				view.setLayoutParams(new LayoutParams(desiredWidth, LayoutParams.WRAP_CONTENT));

			view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		LayoutParams params = productListView.getLayoutParams();
		// Example: 3 rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364 px; with no rows
		// the sum is 0 and the divider term becomes minus one divider height.
		params.height = totalHeight + (productListView.getDividerHeight() * (productListItemAdapter.getCount() - 1));
		productListView.setLayoutParams(params);
		productListView.requestLayout();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Restored before the superclass call so the activity gets its orientation back as the
		// dialog closes.
		getActivity().setRequestedOrientation(requestedOrientation);
		logger.debug("onCancel");
		super.onCancel(dialog);

		if (cancelButtonCallback != null)
			cancelButtonCallback.doSomethingWhenButtonClicked();
	}

	@Click
	void cancelButtonClicked() {
		// The cancel button follows the same restore-then-callback order as onCancel, but
		// dismisses explicitly.
		getActivity().setRequestedOrientation(requestedOrientation);
		dismiss();

		if (cancelButtonCallback != null)
			cancelButtonCallback.doSomethingWhenButtonClicked();
	}

	@Click
	void confirmButtonClicked() {
		getActivity().setRequestedOrientation(requestedOrientation);
		// Passed as the third argument of run: false when coupon cash is selected, true otherwise.
		boolean checkNameVerification = true;
		if (couponCashSelectButton.isChecked()) {
			checkNameVerification = false;
		}
		asyncProcessor.run(activity, true, checkNameVerification, new DoInBackgroundCallback<Boolean>() {
			@Override
			public Boolean doSomethingWhenCalledBack(
					Object... parameters) throws Throwable {
				// Runs on the background thread; selectProduct must be non-null by now, or this
				// throws.
				isVaildOrder = Product.isValidOrderByProductId(selectProduct.id);
				return isVaildOrder;
			}
		}, null, null, new OnPostExecuteCallback<Boolean>() {
			@Override
			public void doSomethingWhenCalledBack(AsyncProcess<Boolean> checkNetworkAsyncProcess, Boolean isVaildOrder, Throwable lastOccurredException) {
				// A true result shows the already-purchased toast and stops; only false continues
				// to openSettlementUrl.
				if (isVaildOrder) {
					CustomToastUtils.showAtBottom(getActivity(), "이미 구매하신 상품입니다.");
				} else {
					openSettlementUrl();
				}
			}
		}, null, null, null, null, new Object());

		// Called right after the check is scheduled, not after the order finishes, so the callback
		// cannot see the order result.
		if (confirmButtonCallback != null)
			confirmButtonCallback.doSomethingWhenButtonClicked();
	}

	/**
	 * Chooses the payment path from the two toggles: cash order, coupon-cash order, or, with
	 * neither checked, the external settlement page.
	 */
	private void openSettlementUrl() {
		if (daumCashSelectButton.isChecked()) {
			asyncProcessor.run(activity, true, true, new DoInBackgroundCallback<String>() {
				@Override
				public String doSomethingWhenCalledBack(Object... parameters) throws Throwable {
					// 주문 요청 전에 백그라운드 스레드에서 쿠키를 설정한다.
					TransactionToken.getAndSetShareCountCookie();

					return ProductOrders.requestDaumCashOrder(selectProduct.id);
				}
			}, null, null, new OnPostExecuteCallback<String>() {
				@Override
				public void doSomethingWhenCalledBack(
						AsyncProcess<String> checkNetworkAsyncProcess,
						String orderStatus,
						Throwable lastOccurredException) {
					// Only the exact string "SUCCESS" counts as success; any other value,
					// including null, shows the failure toast and leaves the dialog open.
					if("SUCCESS".equals(orderStatus)) {
						trackPurchaseEvent("daum_cash", selectProduct);
						CustomToastUtils.showAtBottom(getActivity(), R.string.settlementDialog_daum_cash_order_success_text);
						viewerReload();
					} else {
						CustomToastUtils.showAtBottom(getActivity(), R.string.settlementDialog_daum_cash_order_fail_text);
					}
				}
			}, null, null, null, null, new Object());
		} else if (couponCashSelectButton.isChecked()) {
			// Coupon-cash orders pass false where the cash branch passes true as the third
			// argument.
			asyncProcessor.run(activity, true, false, new DoInBackgroundCallback<String>() {

				@Override
				public String doSomethingWhenCalledBack(Object... parameters) throws Throwable {
					// 주문 요청 전에 백그라운드 스레드에서 쿠키를 설정한다.
					TransactionToken.getAndSetShareCountCookie();

					return ProductOrders.requestCouponCashOrder(selectProduct.id);
				}
			}, null, null, new OnPostExecuteCallback<String>() {
				@Override
				public void doSomethingWhenCalledBack(
						AsyncProcess<String> checkNetworkAsyncProcess,
						String orderStatus,
						Throwable lastOccurredException) {
					// This server reply is compared in lower case, unlike the cash branch's
					// "SUCCESS".
					if ("success".equals(orderStatus)) {
						trackPurchaseEvent("coupon_cash", selectProduct);
						// The success text is a format string receiving the product price.
						CustomToastUtils.showAtBottom(getActivity(), String.format(settlementDialog_coupon_cash_order_success_text, selectProduct.price));
						viewerReload();
					}
					else if ("not_enough_coupon_cash".equals(orderStatus)) {
						CustomToastUtils.showAtBottom(getActivity(), R.string.settlementDialog_coupon_cash_order_not_enough_text);
					}
					else {
						CustomToastUtils.showAtBottom(getActivity(), R.string.settlementDialog_coupon_cash_order_fail_text);
					}
				}
			}, null, null, null, null, new Object());

		} else {
			// Built from the selected product with episode, pay episode, return URL and account
			// id.
			final String settlementUrl = selectProduct.getSettlementUrl(episodeId, payWebtoonEpisodeId, returnUrl, daumid);

			logger.debug("결제 URL : {}", settlementUrl);

			Intent i = new Intent(getActivity(), SettlementFragmentActivity.class);
			i.putExtra("settlementUrl", settlementUrl);
			i.putExtra("selectProduct", selectProduct);
			// SINGLE_TOP with CLEAR_TOP reuses an existing SettlementFragmentActivity on the task
			// instead of stacking another.
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

			// Only this branch closes the dialog at once; the order branches close it through
			// viewerReload, and only on success.
			closeDialog();
		}
	}

	/**
	 * Reports the purchase to ValuePotion in KRW; any exception is printed so analytics never
	 * interrupts the order flow.
	 */
	private void trackPurchaseEvent(String method, Product product) {
		try {
			ValuePotion.getInstance().trackPurchaseEvent(method, product.price, "KRW", null, product.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted to the UI thread so it can be called from any thread.
	 */
	@UiThread
	protected void closeDialog() {
		dismiss();
	}

	@UiThread
	protected void viewerReload() {
		// 뷰어 화면에서 열린 경우 뷰어 액티비티에 직접 접근해 내용을 다시 불러온다.
		try {
			// Matches by simple class name against the underscore-suffixed subclass
			// AndroidAnnotations builds, then casts to ViewerActivity to reload the episode; other
			// hosts just get the dismiss.
			if ("ViewerActivity_".equals(getActivity().getClass().getSimpleName())) {
				((ViewerActivity) getActivity()).loadContents(episodeId);
			}
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Checks the tapped row's toggle and clears the others, records the product, then resets the
	 * payment buttons for its price.
	 */
	@ItemClick
	protected void productListViewItemClicked(int position) {
		final int count = productListView.getCount();
		for(int index = 0; index < count; index++) {
			// getChildAt indexes laid-out rows; the full-height sizing keeps every row on screen
			// so indices match positions.
			final SettlementDialogListItemView itemView = (SettlementDialogListItemView)productListView.getChildAt(index);
			if(index == position) {
				itemView.selectButton.setChecked(true);
				selectProduct = (Product)productListView.getItemAtPosition(position);
			} else {
				itemView.selectButton.setChecked(false);
			}
		}

		setCashLayer();
	}

	/**
	 * Locked on the adapter while its contents are replaced and measured.
	 */
	private void setProductListView() {
		if (productListItemAdapter == null) return;

		synchronized (productListItemAdapter) {
			productListItemAdapter.clear();
			productListItemAdapter.addAllForAll(products);
			if (products != null && products.size() > 0) {
				// The first product is preselected, so confirming without tapping a row buys
				// products.get(0).
				selectProduct = products.get(0);
			}

			// 리스트뷰가 스크롤되지 않도록 높이를 모든 항목의 높이에 맞춘다.
			setProductListViewHeightBasedOnChildren();
		}

		// Runs after the lock so the payment buttons match the newly selected product.
		setCashLayer();
	}

	private void setMyData(My my) {
		this.my = my;
		// Example: 12345 is formatted with grouping as 12,345 followed by the won sign.
		daumCashAmount.setText(new StringBuilder(String.format("%,d", my.cashAmount)).append('원'));
		couponCashAmount.setText(new StringBuilder(String.format("%,d", my.couponCashAmount)).append('원'));
	}

	/**
	 * Resets both payment choices and shows, for each balance, its select toggle when it covers
	 * the price or its charge button when it does not.
	 */
	private void setCashLayer() {
		try {
			if (selectProduct != null) {
				// Any exception in this method, such as my still being null, is printed and the
				// remaining views stay as they were.
				sumPriceAmount.setText(Integer.toString(selectProduct.price) + "원");

				daumCashSelectLayer.setBackgroundResource(R.drawable.btn_settlement_background);
				couponCashSelectLayer.setBackgroundResource(R.drawable.btn_settlement_background);

				daumCashSelectButton.setChecked(false);
				couponCashSelectButton.setChecked(false);

				// Example: price 300 with cashAmount 200 hides the cash toggle and shows its
				// charge button; with couponCashAmount 500 the coupon toggle stays visible.
				if (selectProduct.price > my.cashAmount) {
					daumCashSelectButton.setVisibility(View.INVISIBLE);
					daumCashChargeButton.setVisibility(View.VISIBLE);
				} else {
					daumCashSelectButton.setVisibility(View.VISIBLE);
					daumCashChargeButton.setVisibility(View.INVISIBLE);
				}

				if (selectProduct.price > my.couponCashAmount) {
					couponCashSelectButton.setVisibility(View.INVISIBLE);
					couponCashChargeButton.setVisibility(View.VISIBLE);
				} else {
					couponCashSelectButton.setVisibility(View.VISIBLE);
					couponCashChargeButton.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the first banner whose isShow is "on"; with a null or empty list the banner's
	 * visibility is left untouched.
	 */
	private void setBanner(Event event) {
		Event.SettlementBanner onBanner = null;
		ArrayList<Event.SettlementBanner> banners = event.settlementBanners;
		if (banners != null && banners.size() > 0) {
			boolean isBannerOn = false;
			for (Event.SettlementBanner banner : banners) {
				if ("on".equals(banner.isShow)) {
					isBannerOn = true;
					onBanner = banner;
					break;
				}
			}

			if (isBannerOn) {
				bannerLayout.setVisibility(View.VISIBLE);
				bannerTextView.setText(onBanner.title);
				final String bannerUrl = onBanner.url;
				bannerLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						////////////////////////
						// Tiara Tracker
						////////////////////////
						try {
							// Tracking runs in its own try, so a failure here, including a host
							// activity that is not TiaraFragmentBaseActivity, still lets the
							// banner URL open.
							TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createBuilder("YOUR_TIARA_SERVICE_ID", "Android", "Banner", "Settlement coupon_banner", ((TiaraFragmentBaseActivity)getActivity()).getPageUniqueId(), null, 0, 0);
							TiaraManager.getInstance().trackEvent(builder);
						} catch (Exception e) {
							e.printStackTrace();
						}
						////////////////////////
						try {
							// Opens the banner URL with ACTION_VIEW; a missing handler or bad URL
							// is printed, not thrown.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerUrl));
							getActivity().startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				// Banners exist but none is "on", so the banner area is removed from the layout.
				bannerLayout.setVisibility(View.GONE);
			}
		}
	}

	@Click
	protected void daumCashSelectLayerClicked() {
		boolean isNameVerified;
		// Both the charge path and the select path below require a passed real-name check.
		isNameVerified = userService.validateCheckingRealName();
		if (!isNameVerified) {
			CustomToastUtils.showAtBottom(getActivity(), R.string.common_checkingRealName_message);
		} else {
			// A visible charge button means the balance is short of the price, so tapping opens
			// the charge page instead of selecting.
			if (daumCashChargeButton.getVisibility() == View.VISIBLE) {
				String cookieString = String.format(DAUM_CASH_CHARGE_URL, returnUrl);
				final String webUrlFore = WebtoonApplication.isDev ? "http://stage.webtoon.example/link/v114/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s" : "http://m.webtoon.example/link/v114/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s";

				// Both nested addresses are encoded so they survive as single query values next to
				// the login cookie string.
				final String settlementUrl = String.format(webUrlFore, LoginFormUtils.getLoginCookieStringForWeb(), Uri.encode(cookieString), Uri.encode(returnUrl));

				Intent i = new Intent(getActivity(), SettlementFragmentActivity.class);
				i.putExtra("settlementUrl", settlementUrl);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				// Selecting cash clears coupon cash first, keeping at most one payment choice
				// checked.
				if (couponCashSelectButton.isChecked()) {
					couponCashSelectButton.setChecked(false);
					couponCashSelectLayer.setBackgroundResource(R.drawable.btn_settlement_background);
				}
				daumCashSelectButton.toggle();
				if (daumCashSelectButton.isChecked()) {
					daumCashSelectLayer.setBackgroundResource(R.drawable.btn_settlement_background_selected);
				} else {
					daumCashSelectLayer.setBackgroundResource(R.drawable.btn_settlement_background);
				}
			}
		}
	}

	@Click
	protected void daumCashChargeButtonClicked() {
		daumCashSelectLayerClicked();
	}

	@Click
	protected void couponCashSelectLayerClicked() {
		if (couponCashChargeButton.getVisibility() == View.VISIBLE) {
			// Coupon cash short of the price opens coupon registration; unlike the cash layer, no
			// real-name check happens here.
			MyCouponRegistDialogFragment_.show(handler, getFragmentManager(), null, null);	// 쿠폰 등록 레이어 띄움
		} else {
			// Mirror of the cash layer: clears the cash choice, then toggles coupon cash and its
			// background.
			if (daumCashSelectButton.isChecked()) {
				daumCashSelectButton.setChecked(false);
				daumCashSelectLayer.setBackgroundResource(R.drawable.btn_settlement_background);

			}
			couponCashSelectButton.toggle();
			if (couponCashSelectButton.isChecked()) {
				couponCashSelectLayer.setBackgroundResource(R.drawable.btn_settlement_background_selected);
			} else {
				couponCashSelectLayer.setBackgroundResource(R.drawable.btn_settlement_background);
			}
		}
	}

	@Click
	protected void couponCashChargeButtonClicked() {
		couponCashSelectLayerClicked();
	}

	/**
	 * Static entry point: the transaction runs on the handler's thread, replacing any dialog with
	 * the same tag.
	 */
	public static void show(final Handler handler, final FragmentManager fragmentManager, final long webtoonId, final long episodeId, final long payWebtoonEpisodeId, final String returnUrl, final ArrayList<Product> products, final String daumid, final DialogButtonClickedCallback confirmButtonCallback, final DialogButtonClickedCallback cancelButtonCallback) {
		handler.post(new java.lang.Runnable() {
			@Override
			public void run() {
				try {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					SettlementDialogFragment settlementDialogFragment = (SettlementDialogFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG);
					// Removal and the new show share one transaction, so the old dialog is
					// replaced in a single commit.
					if(settlementDialogFragment != null) fragmentTransaction.remove(settlementDialogFragment);

					settlementDialogFragment = SettlementDialogFragment_.builder().webtoonId(webtoonId).episodeId(episodeId).payWebtoonEpisodeId(payWebtoonEpisodeId).returnUrl(returnUrl).products(products).daumid(daumid).build();
					// Callbacks are assigned after build and before show, so they are in place
					// before any button can be pressed.
					settlementDialogFragment.confirmButtonCallback = confirmButtonCallback;
					settlementDialogFragment.cancelButtonCallback = cancelButtonCallback;
					// Commits the transaction; a RuntimeException from it, such as one raised
					// after the activity saved state, is caught and the dialog is simply not
					// shown.
					settlementDialogFragment.show(fragmentTransaction, FRAGMENT_TAG);
				} catch(RuntimeException ignore) {
				}
			}
		});
	}
}
