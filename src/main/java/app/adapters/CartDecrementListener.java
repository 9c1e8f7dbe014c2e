/*
 * Lowers a cart line's quantity by one when its minus control is tapped. The current count is read
 * from the holder's quantity text view and the new count is sent through
 * ApiData.updateCartQuantity. Only when that call returns true does the view show the new number,
 * the adapter recompute prices and the adapter's onQuantityChanged callback receive the item,
 * false, the row position and the new quantity.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lantaren.app877.network.ApiData;
import com.lantaren.app877.network.models.asyncDashboard.Value;
import com.lantaren.app877.network.models.cart.CartProductItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public final class CartDecrementListener implements View.OnClickListener {
    public final CartProductItem item;
    public final CartProductAdapter.CartViewHolder holder;
    public final CartProductAdapter adapter;
    /**
     * Row index captured when the listener was created; passed unchanged to onQuantityChanged.
     */
    public final int position;

    public CartDecrementListener(CartProductItem cartProductItem, CartProductAdapter.CartViewHolder cartViewHolder, CartProductAdapter cartProductAdapter, int i) {
        this.item = cartProductItem;
        this.holder = cartViewHolder;
        this.adapter = cartProductAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        CartProductItem cartProductItem = this.item;
        Intrinsics.checkNotNullParameter(cartProductItem, "$item");
        CartProductAdapter.CartViewHolder cartViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(cartViewHolder, "$holder");
        CartProductAdapter cartProductAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(cartProductAdapter, "this$0");

        Value originalProduct = cartProductItem.getOriginalProduct();
        int i = this.position;

        TextView textView = cartViewHolder.quantityView;
        // The callback takes the item, a boolean (always false from this listener), the row
        // position and the new count.
        Function4<CartProductItem, Boolean, Integer, Integer, Unit> function4 = cartProductAdapter.onQuantityChanged;
        Context context = cartProductAdapter.context;

        // The quantity never drops below one.
        if (originalProduct != null) {
            Value originalProduct2 = cartProductItem.getOriginalProduct();
            Intrinsics.checkNotNull(originalProduct2);

            // A linked product flagged sold-individually is never decremented. Otherwise the text
            // must be above 1, so "3" becomes 2 and "1" does nothing. Text that is not an integer
            // throws NumberFormatException here.
            if (!originalProduct2.getSold_individually() && Integer.parseInt(textView.getText().toString()) > 1) {
                int parseInt = Integer.parseInt(textView.getText().toString()) - 1;

                // ApiData.instance is created lazily on first use. updateCartQuantity is called
                // statically, so the instance itself is only null-checked.
                if (ApiData.instance == null) {
                    ApiData.instance = new ApiData();
                }
                ApiData apiData = ApiData.instance;
                Intrinsics.checkNotNull(apiData);

                // The view, the prices and the callback change only if the update reports success.
                // On false the displayed quantity stays as it was.
                if (ApiData.updateCartQuantity(context, cartProductItem.getId(), String.valueOf(parseInt))) {
                    textView.setText(String.valueOf(parseInt));
                    Float.parseFloat(textView.getText().toString());
                    cartProductAdapter.updatePrices(cartProductItem, cartViewHolder);
                    function4.invoke(cartProductItem, Boolean.FALSE, i, parseInt);
                }
            }
        } else if (Integer.parseInt(textView.getText().toString()) > 1) {
            // With no linked product there is no sold-individually check; only the above-one rule
            // applies, so "2" becomes 1.
            int parseInt2 = Integer.parseInt(textView.getText().toString()) - 1;

            if (ApiData.instance == null) {
                ApiData.instance = new ApiData();
            }
            ApiData apiData2 = ApiData.instance;
            Intrinsics.checkNotNull(apiData2);

            if (ApiData.updateCartQuantity(context, cartProductItem.getId(), String.valueOf(parseInt2))) {
                textView.setText(String.valueOf(parseInt2));
                Float.parseFloat(textView.getText().toString());
                cartProductAdapter.updatePrices(cartProductItem, cartViewHolder);
                function4.invoke(cartProductItem, Boolean.FALSE, i, parseInt2);
            }
        }
    }
}
