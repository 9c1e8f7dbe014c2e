/*
 * Dashboard counterpart of AddToCartClickListener. One tap hides the add button, shows the
 * quantity text set to "1" along with both stepper buttons, and stores quantity 1 through
 * DashboardFragment.updateCartQuantity. The views arrive in holders rather than directly, so each
 * holder's element is read when the click happens, not when the listener is built.
 * DecrementListener and IncrementListener take holders of the same kind and parse the same style
 * of text.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaren.app877.network.models.asyncDashboard.Value;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Dashboard add-to-cart button. Each Ref.ObjectRef's k must hold the view it is cast to: ImageView for
 * buttons, TextView for the quantity.
 */
public final class AddToCartListener implements View.OnClickListener {
    public final Ref.ObjectRef addToCart;
    public final Ref.ObjectRef addQuantity;
    public final DashboardFragment fragment;
    public final Ref.ObjectRef deleteQuantity;
    public final Ref.ObjectRef quantityText;
    public final Value product;

    /**
     * Holders are given in the order addToCart, quantityText, addQuantity, deleteQuantity.
     * DecrementListener's constructor orders them differently, so match arguments by name, not by
     * position.
     */
    public AddToCartListener(Value value, DashboardFragment dashboardFragment, Ref.ObjectRef addToCart, Ref.ObjectRef quantityText, Ref.ObjectRef addQuantity, Ref.ObjectRef deleteQuantity) {
        this.addToCart = addToCart;
        this.quantityText = quantityText;
        this.addQuantity = addQuantity;
        this.deleteQuantity = deleteQuantity;
        this.fragment = dashboardFragment;
        this.product = value;
    }

    @Override
    public final void onClick(View view) {
        Ref.ObjectRef addToCart = this.addToCart;
        Intrinsics.checkNotNullParameter(addToCart, "$addToCart");
        Ref.ObjectRef quantityText = this.quantityText;
        Intrinsics.checkNotNullParameter(quantityText, "$quantityText");
        Ref.ObjectRef addQuantity = this.addQuantity;
        Intrinsics.checkNotNullParameter(addQuantity, "$addQuantity");
        Ref.ObjectRef deleteQuantity = this.deleteQuantity;
        Intrinsics.checkNotNullParameter(deleteQuantity, "$deleteQuantity");
        DashboardFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Value product = this.product;
        Intrinsics.checkNotNullParameter(product, "$product");

        ((ImageView) addToCart.element).setVisibility(View.GONE);
        ((TextView) quantityText.element).setVisibility(View.VISIBLE);
        ((TextView) quantityText.element).setText("1");
        ((ImageView) addQuantity.element).setVisibility(View.VISIBLE);
        ((ImageView) deleteQuantity.element).setVisibility(View.VISIBLE);
        // Quantity 1 agrees with the "1" written above. The plus and minus listeners count from
        // that text, so the two must stay equal.
        DashboardFragment.updateCartQuantity(fragment, product, 1);
    }
}
