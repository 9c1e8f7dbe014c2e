package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaren.app877.network.models.asyncDashboard.Value;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dashboard minus button. It lowers the quantity in quantityText.k by one and restores the add
 * button at 0.
 */
public final class DecrementListener implements View.OnClickListener {
    public final bg.z_2 quantityText;
    public final DashboardFragment fragment;
    public final Value product;
    public final bg.z_2 addQuantity;
    public final bg.z_2 addToCart;
    public final bg.z_2 deleteQuantity;

    public DecrementListener(Value value, DashboardFragment dashboardFragment, bg.z_2 quantityText, bg.z_2 addToCart, bg.z_2 addQuantity, bg.z_2 deleteQuantity) {
        this.quantityText = quantityText;
        this.fragment = dashboardFragment;
        this.product = value;
        this.addToCart = addToCart;
        this.addQuantity = addQuantity;
        this.deleteQuantity = deleteQuantity;
    }

    @Override
    public final void onClick(View view) {
        bg.z_2 quantityText = this.quantityText;
        Intrinsics.checkNotNullParameter(quantityText, "$quantityText");
        DashboardFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Value product = this.product;
        Intrinsics.checkNotNullParameter(product, "$product");
        bg.z_2 addToCart = this.addToCart;
        Intrinsics.checkNotNullParameter(addToCart, "$addToCart");
        bg.z_2 addQuantity = this.addQuantity;
        Intrinsics.checkNotNullParameter(addQuantity, "$addQuantity");
        bg.z_2 deleteQuantity = this.deleteQuantity;
        Intrinsics.checkNotNullParameter(deleteQuantity, "$deleteQuantity");

        // The text must parse as an integer. Example: "2" gives 1 and only the count changes,
        // while "1" gives 0.
        int newQuantity = Integer.parseInt(((TextView) quantityText.k).getText().toString()) - 1;

        // The text changes after the cart update, so it never shows a count the cart was not
        // given.
        if (newQuantity > 0) {
            DashboardFragment.updateCartQuantity(fragment, product, newQuantity);
            ((TextView) quantityText.k).setText(String.valueOf(newQuantity));
        } else if (newQuantity == 0) {
            ((TextView) quantityText.k).setVisibility(8);
            ((ImageView) addToCart.k).setVisibility(0);
            ((ImageView) addQuantity.k).setVisibility(8);
            ((ImageView) deleteQuantity.k).setVisibility(8);
            // At 0 the stepper views are hidden and the add button is shown before the cart is set
            // to 0. A negative result changes nothing.
            DashboardFragment.updateCartQuantity(fragment, product, newQuantity);
        }
    }
}
