/*
 * Shows one coupon as a list row, filling the thumbnail, title, dates, number and amount or
 * days-left text from a Coupon and styling the row for day or night mode and for still-valid or
 * expired coupons. The view fields are filled by the subclass before bind runs. bind then takes
 * one of two paths: settlement coupons read their dates and amounts from couponCash, and all other
 * products read dates from the coupon itself and show a left-time string. Each path compares the
 * end date with the current time to choose the valid or the expired look.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.Coupon;
import net.daum.android.webtoon19.util.DateUtils;
import net.daum.android.webtoon19.util.NumberUtils;
import net.daum.android.webtoon19.util.ThumnailUrlUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.my_coupon_list_item_view)
public class MyCouponListItemView extends RelativeLayout implements
		ItemViewBinder<Coupon> {
	/**
	 * Preference accessor, set in the subclass's init_; its night-mode flag is read in bind to
	 * pick both the base styling and the colors of each branch.
	 */
	@Pref
	protected GlobalSettings_ settings;

	/**
	 * The view fields stay null until the subclass looks them up by id after inflation, so bind
	 * must not run before then.
	 */
	@ViewById
	protected RelativeLayout myCouponListItemView;

	@ViewById
	protected ImageView thumbnailImageView;

	@ViewById
	protected RelativeLayout thumbnailCoverImageView;

	@ViewById
	protected ImageView couponDivImageView;

	@ViewById
	protected TextView couponNumberTextView;

	@ViewById
	protected TextView startDateTextView;

	@ViewById
	protected ImageView couponExpirationImageView;

	@ViewById
	FrameLayout hiddenFunctionLayout;

	@ViewById
	protected TextView validCashAmountTextView;

	@ViewById
	protected TextView endDateTextView;

	@ViewById
	protected TextView titleTextView;

	/**
	 * Only calls the RelativeLayout constructor; the layout is inflated and the fields are filled
	 * by the subclass.
	 */
	public MyCouponListItemView(Context context) {
		super(context);
	}

	/**
	 * Sets the night background drawable and title color. The branches in bind may later replace
	 * both with plain colors.
	 */
	private void setNightMode() {
		// setBackground exists only from JELLY_BEAN on, so older devices use the older
		// setBackgroundDrawable call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			myCouponListItemView.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.night_setting_list_background));
		} else {
			myCouponListItemView.setBackground(this.getResources().getDrawable(
					R.drawable.night_setting_list_background));
		}

		titleTextView.setTextColor(getResources().getColor(
				R.color.night_list_item_view_text_color));
	}

	@Override
	public void bind(Coupon coupon, int position) {
		// Runs before any data is bound, so the colors each branch sets afterwards take precedence
		// over these.
		if (settings.usingNightMode().get())
			setNightMode();

		// With no couponProduct nothing else is written, so the text, image and visibility a
		// previous bind left stay on the row.
		if (coupon.couponProduct != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();

			if (coupon.couponProduct.image != null
					&& coupon.couponProduct.image.url != null) {
				// Asks for the thumbnail at the fixed _237x137 size through the URL helper.
				imageLoader.displayImage(ThumnailUrlUtils.getThumbnailUrl(
						coupon.couponProduct.image.url, ThumnailUrlUtils.Size._237x137),
						thumbnailImageView);
			} else {
				// With no image or no url, an empty url still goes through the helper and
				// displayImage, instead of skipping the call.
				imageLoader.displayImage(ThumnailUrlUtils.getThumbnailUrl("",
						ThumnailUrlUtils.Size._237x137), thumbnailImageView);
			}

			titleTextView.setText(coupon.couponProduct.title);

			// Written as a constant-first equals so a null productType falls to the else branch
			// instead of throwing.
			if ("settlement".equals(coupon.couponProduct.productType)) {
				startDateTextView.setText("등록일 "
						+ DateUtils
								.getFormattedCouponDate(coupon.couponCash.startDate));
				endDateTextView.setText("만료일 "
						+ DateUtils
								.getFormattedCouponDate(coupon.couponCash.endDate));

				couponNumberTextView.setText(coupon.no);
				// A zero validAmount shows the used-up label. Otherwise the text joins the
				// formatted validAmount and cashAmount, e.g. amounts 3000 and 10000 yield both
				// formatted numbers around the won and "of" labels.
				if (coupon.couponCash.validAmount == 0)
					validCashAmountTextView.setText("사용 완료");
				else
					validCashAmountTextView.setText(NumberUtils
							.toCommaNumFormat(coupon.couponCash.validAmount)
							+ "원("
							+ NumberUtils
									.toCommaNumFormat(coupon.couponCash.cashAmount)
							+ "원 중) 사용가능");

				// 만료 부분 처리.
				long couponEndTimeMillSec = DateUtils
						.getMillSec(coupon.couponCash.endDate);
				// Both times go through DateUtils.getMillSec so isValidLeftTime compares values in
				// the same unit.
				long currentTimeMillSec = DateUtils.getMillSec(DateUtils
						.getCurrentDateTime());
				// Each of the four day/night and valid/expired cases sets the same set of views,
				// so whichever state the row had before is fully replaced.
				if (settings.usingNightMode().get()) {
					thumbnailCoverImageView.setBackgroundColor(Color
							.parseColor("#0F000000"));
					if (DateUtils.isValidLeftTime(couponEndTimeMillSec,
							currentTimeMillSec)) {
						myCouponListItemView.setBackgroundColor(Color
								.parseColor("#FF2A2A2A"));
						thumbnailCoverImageView.setVisibility(VISIBLE);
						titleTextView.setTextColor(Color
								.parseColor("#FFFFFFFF"));
						couponExpirationImageView.setVisibility(GONE);
						startDateTextView.setVisibility(VISIBLE);
						couponDivImageView.setVisibility(VISIBLE);
						endDateTextView.setVisibility(VISIBLE);
					} else {
						// The expired case also hides the dates and divider and shows the
						// expiration icon instead.
						myCouponListItemView.setBackgroundColor(Color
								.parseColor("#FF262626"));
						couponExpirationImageView
								.setImageResource(R.drawable.night_ico_my_coupon_expiration);
						thumbnailCoverImageView.setVisibility(GONE);
						titleTextView
								.setTextColor(Color.parseColor("#FF777777"));
						couponExpirationImageView.setVisibility(VISIBLE);
						startDateTextView.setVisibility(GONE);
						couponDivImageView.setVisibility(GONE);
						endDateTextView.setVisibility(GONE);
						// This overwrites the amount text set above, so the used-up or usable
						// wording is kept only for valid coupons.
						validCashAmountTextView.setText("잔여 : "
								+ NumberUtils
										.toCommaNumFormat(coupon.couponCash.validAmount)
								+ "원("
								+ NumberUtils
										.toCommaNumFormat(coupon.couponCash.cashAmount)
								+ "원 중), 쿠폰 만료");
					}
				} else {
					// Day mode uses its own set of cover, background and title colors, but the
					// same visibility rules as night mode.
					thumbnailCoverImageView.setBackgroundColor(Color
							.parseColor("#06000000"));
					if (DateUtils.isValidLeftTime(couponEndTimeMillSec,
							currentTimeMillSec)) {
						myCouponListItemView.setBackgroundColor(Color
								.parseColor("#FFFFFFFF"));
						thumbnailCoverImageView.setVisibility(VISIBLE);
						titleTextView.setTextColor(Color
								.parseColor("#FF1D1D1D"));
						couponExpirationImageView.setVisibility(GONE);
						startDateTextView.setVisibility(VISIBLE);
						couponDivImageView.setVisibility(VISIBLE);
						endDateTextView.setVisibility(VISIBLE);
					} else {
						// The day expired case sets no image resource on the expiration icon,
						// unlike the night case at 143, so whatever image it already holds is
						// shown.
						myCouponListItemView.setBackgroundColor(Color
								.parseColor("#7FFFFFFF"));
						thumbnailCoverImageView.setVisibility(GONE);
						titleTextView
								.setTextColor(Color.parseColor("#FF979797"));
						couponExpirationImageView.setVisibility(VISIBLE);
						startDateTextView.setVisibility(GONE);
						couponDivImageView.setVisibility(GONE);
						endDateTextView.setVisibility(GONE);
						validCashAmountTextView.setText("잔여 : "
								+ NumberUtils
										.toCommaNumFormat(coupon.couponCash.validAmount)
								+ "원("
								+ NumberUtils
										.toCommaNumFormat(coupon.couponCash.cashAmount)
								+ "원 중), 쿠폰 만료");
					}
				}
			} else {
				// Non-settlement coupons take their dates from coupon.startDate and coupon.endDate
				// rather than from couponCash.
				startDateTextView.setText("등록일 "
						+ DateUtils
								.getFormattedCouponDate(coupon.startDate));
				endDateTextView.setText("만료일 "
						+ DateUtils
								.getFormattedCouponDate(coupon.endDate));

				couponNumberTextView.setText(coupon.no);

				// 만료 부분 처리.
				long couponEndTimeMillSec = DateUtils
						.getMillSec(coupon.endDate);
				// The same end and current millisecond values feed both the left-time text and the
				// validity check below.
				long currentTimeMillSec = DateUtils.getMillSec(DateUtils
						.getCurrentDateTime());

				// 만료 디데이 표시
				String leftTime = DateUtils.getLeftTimeFormatted(
						couponEndTimeMillSec, currentTimeMillSec);

				// Unlike the settlement path, no amount is shown here. The amount view always
				// holds leftTime, both when valid and when expired.
				if (settings.usingNightMode().get()) {
					thumbnailCoverImageView.setBackgroundColor(Color
							.parseColor("#0F000000"));
					if (DateUtils.isValidLeftTime(couponEndTimeMillSec,
							currentTimeMillSec)) {
						myCouponListItemView.setBackgroundColor(Color
								.parseColor("#FF2A2A2A"));
						thumbnailCoverImageView.setVisibility(VISIBLE);
						titleTextView.setTextColor(Color
								.parseColor("#FFFFFFFF"));
						couponExpirationImageView.setVisibility(GONE);
						startDateTextView.setVisibility(VISIBLE);
						couponDivImageView.setVisibility(VISIBLE);
						endDateTextView.setVisibility(VISIBLE);
						validCashAmountTextView.setText(leftTime);
					} else {
						myCouponListItemView.setBackgroundColor(Color
								.parseColor("#FF262626"));
						couponExpirationImageView
								.setImageResource(R.drawable.night_ico_my_coupon_expiration);
						thumbnailCoverImageView.setVisibility(GONE);
						titleTextView
								.setTextColor(Color.parseColor("#FF777777"));
						couponExpirationImageView.setVisibility(VISIBLE);
						startDateTextView.setVisibility(GONE);
						couponDivImageView.setVisibility(GONE);
						endDateTextView.setVisibility(GONE);
						validCashAmountTextView.setText(leftTime);
					}
				} else {
					thumbnailCoverImageView.setBackgroundColor(Color
							.parseColor("#06000000"));
					if (DateUtils.isValidLeftTime(couponEndTimeMillSec,
							currentTimeMillSec)) {
						myCouponListItemView.setBackgroundColor(Color
								.parseColor("#FFFFFFFF"));
						thumbnailCoverImageView.setVisibility(VISIBLE);
						titleTextView.setTextColor(Color
								.parseColor("#FF1D1D1D"));
						couponExpirationImageView.setVisibility(GONE);
						startDateTextView.setVisibility(VISIBLE);
						couponDivImageView.setVisibility(VISIBLE);
						endDateTextView.setVisibility(VISIBLE);
						validCashAmountTextView.setText(leftTime);
					} else {
						myCouponListItemView.setBackgroundColor(Color
								.parseColor("#7FFFFFFF"));
						thumbnailCoverImageView.setVisibility(GONE);
						titleTextView
								.setTextColor(Color.parseColor("#FF979797"));
						couponExpirationImageView.setVisibility(VISIBLE);
						startDateTextView.setVisibility(GONE);
						couponDivImageView.setVisibility(GONE);
						endDateTextView.setVisibility(GONE);
						validCashAmountTextView.setText(leftTime);
					}
				}
			}
		}
	}
}
