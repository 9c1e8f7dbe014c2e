/*
 * Dashboard version of the minus button. It parses the quantity from the TextView held in
 * quantityText, subtracts one, and reports the result through
 * DashboardFragment.updateCartQuantity. Above zero only the text changes. At zero the text and
 * both stepper buttons hide and the add button returns, undoing what AddToCartListener shows.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaren.app877.network.models.asyncDashboard.Value;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Dashboard minus button. It lowers the quantity in quantityText.element by one and restores the add
 * button at 0.
 */
public final class DecrementListener implements View.OnClickListener {
    public final Ref.ObjectRef quantityText;
    public final DashboardFragment fragment;
    public final Value product;
    public final Ref.ObjectRef addQuantity;
    public final Ref.ObjectRef addToCart;
    public final Ref.ObjectRef deleteQuantity;

    /**
     * Holders arrive in the order quantityText, addToCart, addQuantity, deleteQuantity, which
     * differs from AddToCartListener's constructor.
     */
    public DecrementListener(Value value, DashboardFragment dashboardFragment, Ref.ObjectRef quantityText, Ref.ObjectRef addToCart, Ref.ObjectRef addQuantity, Ref.ObjectRef deleteQuantity) {
        this.quantityText = quantityText;
        this.fragment = dashboardFragment;
        this.product = value;
        this.addToCart = addToCart;
        this.addQuantity = addQuantity;
        this.deleteQuantity = deleteQuantity;
    }

    @Override
    public final void onClick(View view) {
        Ref.ObjectRef quantityText = this.quantityText;
        Intrinsics.checkNotNullParameter(quantityText, "$quantityText");
        DashboardFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Value product = this.product;
        Intrinsics.checkNotNullParameter(product, "$product");
        Ref.ObjectRef addToCart = this.addToCart;
        Intrinsics.checkNotNullParameter(addToCart, "$addToCart");
        Ref.ObjectRef addQuantity = this.addQuantity;
        Intrinsics.checkNotNullParameter(addQuantity, "$addQuantity");
        Ref.ObjectRef deleteQuantity = this.deleteQuantity;
        Intrinsics.checkNotNullParameter(deleteQuantity, "$deleteQuantity");

        // Each holder's element is read at click time and cast, so quantityText must hold a
        // TextView whose text is an integer. Example: "2" gives 1, and "1" gives 0.
        int newQuantity = Integer.parseInt(((TextView) quantityText.element).getText().toString()) - 1;

        // Here the cart is updated only for results of 0 or more. A result below 0, which comes
        // from a shown "0", changes neither the views nor the cart. This differs from
        // DecrementClickListener, which always reports.
        if (newQuantity > 0) {
            DashboardFragment.updateCartQuantity(fragment, product, newQuantity);
            ((TextView) quantityText.element).setText(String.valueOf(newQuantity));
        } else if (newQuantity == 0) {
            ((TextView) quantityText.element).setVisibility(View.GONE);
            ((ImageView) addToCart.element).setVisibility(View.VISIBLE);
            ((ImageView) addQuantity.element).setVisibility(View.GONE);
            ((ImageView) deleteQuantity.element).setVisibility(View.GONE);
            // The views are switched first and the zero quantity is reported after them.
            DashboardFragment.updateCartQuantity(fragment, product, newQuantity);
        }
    }
}
