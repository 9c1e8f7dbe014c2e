/*
 * Handles the product-detail minus button. It reads the shown quantity and subtracts one, then
 * either shows the smaller number or, at zero, hides the stepper and brings back the add button.
 * The new quantity is always passed on to ProductDetailFragment.updateCartItem afterwards.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaren.app877.network.models.asyncDashboard.Value;

import kotlin.jvm.internal.Intrinsics;

public final class DecrementClickListener implements View.OnClickListener {
    public final TextView quantityView;
    public final ImageView addToCartButton;
    public final ImageView minusButton;
    public final ImageView plusButton;
    public final ProductDetailFragment adapter;
    public final Value item;

    /**
     * Argument order differs from AddToCartClickListener: here the first image is the plus button,
     * the second the minus button and the third the add button.
     */
    public DecrementClickListener(ImageView imageView, ImageView imageView2, ImageView imageView3, TextView textView, Value value, ProductDetailFragment productDetailFragment) {
        this.quantityView = textView;
        this.plusButton = imageView;
        this.minusButton = imageView2;
        this.addToCartButton = imageView3;
        this.adapter = productDetailFragment;
        this.item = value;
    }

    @Override
    public final void onClick(View view) {
        ProductDetailFragment adapter = this.adapter;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Value item = this.item;
        Intrinsics.checkNotNullParameter(item, "$item");

        // The text must parse as an integer, or NumberFormatException is thrown. Example: "3"
        // gives 2 and only the text changes; "1" gives 0 and the view switches back to the add
        // button.
        int newQuantity = Integer.parseInt(this.quantityView.getText().toString()) - 1;
        if (newQuantity > 0) {
            this.quantityView.setText(String.valueOf(newQuantity));

        } else if (newQuantity == 0) {
            this.quantityView.setVisibility(View.GONE);

            View plusButton = this.plusButton;
            Intrinsics.checkNotNullExpressionValue(plusButton, "ivPlus");
            plusButton.setVisibility(View.GONE);

            View minusButton = this.minusButton;
            Intrinsics.checkNotNullExpressionValue(minusButton, "ivMinus");
            minusButton.setVisibility(View.GONE);

            View addToCartButton = this.addToCartButton;
            Intrinsics.checkNotNullExpressionValue(addToCartButton, "ivAddToCart");
            addToCartButton.setVisibility(View.VISIBLE);
        }
        // This runs after either branch, so a quantity of 0 is also reported to updateCartItem.
        ProductDetailFragment.updateCartItem(adapter, item, newQuantity);
    }
}
