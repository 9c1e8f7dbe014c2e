/*
 * Handles a tap on the product-detail add-to-cart button. It swaps the single add button for a
 * quantity stepper showing 1, then records quantity 1 for the item through
 * ProductDetailFragment.updateCartItem. IncrementClickListener and DecrementClickListener later
 * parse the quantity from the text, so the value written here must stay a plain integer.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaren.app877.network.models.asyncDashboard.Value;

import kotlin.jvm.internal.Intrinsics;

public final class AddToCartClickListener implements View.OnClickListener {
    public final TextView quantityView;
    public final ImageView addToCartButton;
    public final ImageView minusButton;
    public final ImageView plusButton;
    public final Value item;
    public final ProductDetailFragment viewModel;

    /**
     * Arguments map by position: the first image becomes the add button, the second the plus
     * button and the third the minus button. DecrementClickListener's constructor uses a different
     * order, so check each call site.
     */
    public AddToCartClickListener(ImageView imageView, ImageView imageView2, ImageView imageView3, TextView textView, Value value, ProductDetailFragment productDetailFragment) {
        this.addToCartButton = imageView;
        this.quantityView = textView;
        this.plusButton = imageView2;
        this.minusButton = imageView3;
        this.viewModel = productDetailFragment;
        this.item = value;
    }

    @Override
    public final void onClick(View view) {
        ProductDetailFragment viewModel = this.viewModel;
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Value item = this.item;
        Intrinsics.checkNotNullParameter(item, "$item");

        // The add button hides while the text and both stepper buttons appear.
        View addToCartButton = this.addToCartButton;
        Intrinsics.checkNotNullExpressionValue(addToCartButton, "ivAddToCart");
        addToCartButton.setVisibility(View.GONE);

        TextView quantityView = this.quantityView;
        Intrinsics.checkNotNullExpressionValue(quantityView, "tvProductCartQuantity");
        quantityView.setVisibility(View.VISIBLE);
        quantityView.setText("1");

        View plusButton = this.plusButton;
        Intrinsics.checkNotNullExpressionValue(plusButton, "ivPlus");
        plusButton.setVisibility(View.VISIBLE);

        View minusButton = this.minusButton;
        Intrinsics.checkNotNullExpressionValue(minusButton, "ivMinus");
        minusButton.setVisibility(View.VISIBLE);

        // The 1 passed here must match the "1" shown above, since later taps add to or subtract
        // from the displayed text.
        ProductDetailFragment.updateCartItem(viewModel, item, 1);
    }
}
