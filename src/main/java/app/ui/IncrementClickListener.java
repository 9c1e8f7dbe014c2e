/*
 * Handles the product-detail plus button. It adds one to the shown quantity when stock allows,
 * storing the new value through ProductDetailFragment.updateCartItem before updating the text.
 * When stock does not allow it, an error animation plays on the given layout instead.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantaren.app877.R;
import com.lantaren.app877.network.models.asyncDashboard.Value;

import kotlin.jvm.internal.Intrinsics;

public final class IncrementClickListener implements View.OnClickListener {
    public final RelativeLayout layout;
    public final TextView quantityView;
    public final RecyclerView root;
    public final Value item;
    public final ProductDetailFragment adapter;

    public IncrementClickListener(Value value, TextView textView, RecyclerView recyclerView, RelativeLayout relativeLayout, ProductDetailFragment productDetailFragment) {
        this.item = value;
        this.quantityView = textView;
        this.root = recyclerView;
        this.layout = relativeLayout;
        this.adapter = productDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        Value item = this.item;
        Intrinsics.checkNotNullParameter(item, "$item");
        RecyclerView recyclerView = this.root;
        Intrinsics.checkNotNullParameter(recyclerView, "$this_apply");
        ProductDetailFragment viewModel = this.adapter;
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Integer stock_quantity = item.getStock_quantity();
        // A missing stock quantity counts as 0, so every increase is then rejected with the
        // animation.
        int quantity = stock_quantity != null ? stock_quantity.intValue() : 0;
        // Only a shown quantity of 10 or less is raised. From 11 up the tap does nothing, not even
        // the animation. Example: "10" with stock 20 becomes 11, while "11" stays as it is.
        if (Integer.parseInt(this.quantityView.getText().toString()) <= 10) {
            int newQuantity = Integer.parseInt(this.quantityView.getText().toString()) + 1;

            // Example: stock 3 and text "3" give 4, which is more than 3, so
            // R.anim.error_animation plays and the quantity is unchanged.
            if (newQuantity > quantity) {
                Animation animation = AnimationUtils.loadAnimation(recyclerView.getContext(), R.anim.error_animation);
                this.layout.startAnimation(animation);
            } else {
                ProductDetailFragment.updateCartItem(viewModel, item, newQuantity);
                this.quantityView.setText(String.valueOf(newQuantity));
            }
        }
    }
}
