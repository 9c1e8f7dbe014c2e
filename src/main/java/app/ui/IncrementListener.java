/*
 * Dashboard plus button. It parses the quantity from the TextView held in quantityText, adds one,
 * and compares the result with the product's stock. Within stock, the cart is updated through
 * DashboardFragment.updateCartQuantity and then the text is changed. Beyond stock, an error
 * animation plays on the layout instead.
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
import kotlin.jvm.internal.Ref;

/**
 * Dashboard plus button. It raises the quantity in quantityText.element by one if stock allows.
 */
public final class IncrementListener implements View.OnClickListener {
    public final Ref.ObjectRef quantityText;
    public final Value product;
    public final RecyclerView recycler;
    public final RelativeLayout layout;
    public final DashboardFragment fragment;

    public IncrementListener(Ref.ObjectRef quantityText, Value value, RecyclerView recyclerView, RelativeLayout relativeLayout, DashboardFragment dashboardFragment) {
        this.quantityText = quantityText;
        this.product = value;
        this.recycler = recyclerView;
        this.layout = relativeLayout;
        this.fragment = dashboardFragment;
    }

    @Override
    public final void onClick(View view) {
        Ref.ObjectRef quantityText = this.quantityText;
        Intrinsics.checkNotNullParameter(quantityText, "$quantityText");
        Value product = this.product;
        Intrinsics.checkNotNullParameter(product, "$product");
        DashboardFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        // Unlike IncrementClickListener there is no cap of 10 here; stock is the only limit.
        int newQuantity = Integer.parseInt(((TextView) quantityText.element).getText().toString()) + 1;
        Integer stockQuantity = product.getStock_quantity();
        // A product with no stock quantity makes this check throw. IncrementClickListener counts
        // the same case as 0.
        Intrinsics.checkNotNull(stockQuantity);

        // Example: text "4" with stock 5 gives 5, which is accepted; text "5" gives 6, which is
        // rejected.
        if (newQuantity > stockQuantity) {
            Animation animation = AnimationUtils.loadAnimation(recycler.getContext(), R.anim.error_animation);
            layout.startAnimation(animation);
        } else {
            DashboardFragment.updateCartQuantity(fragment, product, newQuantity);
            ((TextView) quantityText.element).setText(String.valueOf(newQuantity));
        }
    }
}
