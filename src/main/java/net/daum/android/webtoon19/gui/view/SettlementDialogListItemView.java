/*
 * List row for one Product in the settlement dialog: bind writes the product's name, formatted
 * price and period into the row's text views and turns on the toggle of the row at position 0.
 */
package net.daum.android.webtoon19.gui.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.gui.ItemViewBinder;
import net.daum.android.webtoon19.model.Product;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 결제하기 단위 선택하기 아이템 뷰
 *
 */
@EViewGroup(R.layout.view_settlement_dialog_fragment_list_item_view)
public class SettlementDialogListItemView extends RelativeLayout implements ItemViewBinder<Product> {
    
    @ViewById
    public ToggleButton selectButton;
    
    /**
     * Format pattern that receives product.period as its single argument in bind.
     */
    @StringRes(R.string.view_settlementDialog_periodTextView_title)
    protected String periodTextViewTitle;
    
    @ViewById
    protected TextView titleTextView;
    
    @ViewById
    protected TextView periodTextView;
    
    @ViewById
    protected TextView priceTextView;
    
    public SettlementDialogListItemView(Context context) {
        super(context);
    }
    
    /**
     * item을 화면에 바인드 함.
     * @param product the Product
     * @param position the position
     */
    @Override
    public void bind(Product product, int position) {
        titleTextView.setText(product.name);
        // The price is grouped with the default locale's separators and followed by 원; for
        // example, a price of 3000 becomes "3,000원".
        priceTextView.setText(new StringBuilder(String.format("%,d", product.price)).append('원'));
        periodTextView.setText(String.format(periodTextViewTitle, product.period));
        // Only position 0 sets the toggle; for every other position the toggle is left in whatever
        // state it already had.
        if (position == 0) {
            selectButton.setChecked(true);
        }
    }
    
}
