/*
 * Fills one row of a purchase settlement list from a ProductOrder. It picks the row background,
 * status icon and text colors from the night-mode preference and from whether the order is valid.
 * bind is the only entry point, and it reads views and resources that the generated subclass
 * injects, so it must run only after that subclass has inflated the layout. The row's own
 * background is captured on the first bind and kept in a field, so a reused row can switch from
 * night back to day without losing it.
 */
package net.daum.android.webtoon19.gui.my;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.ProductOrder;
import net.daum.android.webtoon19.util.DateUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.my_settlement_list_item_view)
public class MySettlementListItemView extends RelativeLayout implements ItemViewBinder<ProductOrder> {

    @ViewById
    protected ImageView settlementStatusImageView;

    @ViewById
    protected TextView priceTextView;

    @ViewById
    protected TextView nameTextView;

    @ViewById
    protected TextView dateTextView;
    
    @Pref
    protected GlobalSettings_ settings;
    
    @DrawableRes(R.drawable.night_bg_toon_list_background)
    protected Drawable night_bg_toon_list_background;
    
    @ViewById
    protected RelativeLayout mySettlemwntListItemViewLayout;

    /**
     * Background taken from the inflated layout. Day mode puts it back after a night bind has
     * replaced it.
     */
    private Drawable dayBackground;

    /**
     * Set on the first bind so dayBackground is captured once, before any night drawable is
     * applied. Capturing it later could store the night drawable in its place.
     */
    private boolean dayBackgroundSaved;

    public MySettlementListItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(ProductOrder productOrder, int position) {
        // With a null order or a null product nothing is touched, so a reused row keeps whatever
        // it showed before.
        if ((productOrder != null) && (productOrder.product != null)) {
            nameTextView.setText(productOrder.product.name);
            priceTextView.setText(productOrder.product.price + "원");
            // Shows the period as "start ~ end", with each end formatted by
            // DateUtils.getFormattedPurchaseDate.
            dateTextView.setText(DateUtils.getFormattedPurchaseDate(productOrder.startDate) + " ~ " + DateUtils.getFormattedPurchaseDate(productOrder.endDate));
            
            if (!dayBackgroundSaved) {
                dayBackground = mySettlemwntListItemViewLayout.getBackground();
                dayBackgroundSaved = true;
            }
            if (settings.usingNightMode().get()) {
            	// setBackground exists only from API 16, so older releases set the same drawable
            	// through setBackgroundDrawable.
            	if(Build.VERSION.SDK_INT < 16) {
            		mySettlemwntListItemViewLayout.setBackgroundDrawable(night_bg_toon_list_background);
            	} else {
            		mySettlemwntListItemViewLayout.setBackground(night_bg_toon_list_background);
            	}
                
            	// Valid orders get the in-use icon and an accent price color. Other orders get the
            	// ended icon and one muted color for both texts.
            	if (productOrder.isValid()) {
                    settlementStatusImageView.setImageResource(R.drawable.night_ico_my_settlement_use);
                    nameTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
                    priceTextView.setTextColor(Color.parseColor("#FFE23945"));
                } else {
                    settlementStatusImageView.setImageResource(R.drawable.night_ico_my_settlement_use_end);
                    nameTextView.setTextColor(Color.parseColor("#FF919191"));
                    priceTextView.setTextColor(Color.parseColor("#FF919191"));
                }
			} else {
	            if(Build.VERSION.SDK_INT < 16) {
	                mySettlemwntListItemViewLayout.setBackgroundDrawable(dayBackground);
	            } else {
	                mySettlemwntListItemViewLayout.setBackground(dayBackground);
	            }
	            if (productOrder.isValid()) {
	                settlementStatusImageView.setImageResource(R.drawable.ico_my_settlement_use);
	                nameTextView.setTextColor(Color.parseColor("#FF1D1D1D"));
	                priceTextView.setTextColor(Color.parseColor("#FFE23945"));
	            } else {
	                settlementStatusImageView.setImageResource(R.drawable.ico_my_settlement_use_end);
	                nameTextView.setTextColor(Color.parseColor("#FF919191"));
	                priceTextView.setTextColor(Color.parseColor("#FF919191"));
	            }
			}
        }
    }
}
