package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaren.app877.network.models.asyncDashboard.Value;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dashboard add-to-cart button. Each bg.z_2's k must hold the view it is cast to: ImageView for
 * buttons, TextView for the quantity.
 */
public final class AddToCartListener implements View.OnClickListener {
    public final bg.z_2 addToCart;
    public final bg.z_2 addQuantity;
    public final DashboardFragment fragment;
    public final bg.z_2 deleteQuantity;
    public final bg.z_2 quantityText;
    public final Value product;

    /**
     * Parameter order differs from field order: value, fragment, add button, quantity text, plus,
     * minus.
     */
    public AddToCartListener(Value value, DashboardFragment dashboardFragment, bg.z_2 addToCart, bg.z_2 quantityText, bg.z_2 addQuantity, bg.z_2 deleteQuantity) {
        this.addToCart = addToCart;
        this.quantityText = quantityText;
        this.addQuantity = addQuantity;
        this.deleteQuantity = deleteQuantity;
        this.fragment = dashboardFragment;
        this.product = value;
    }

    @Override
    public final void onClick(View view) {
        bg.z_2 addToCart = this.addToCart;
        Intrinsics.checkNotNullParameter(addToCart, "$addToCart");
        bg.z_2 quantityText = this.quantityText;
        Intrinsics.checkNotNullParameter(quantityText, "$quantityText");
        bg.z_2 addQuantity = this.addQuantity;
        Intrinsics.checkNotNullParameter(addQuantity, "$addQuantity");
        bg.z_2 deleteQuantity = this.deleteQuantity;
        Intrinsics.checkNotNullParameter(deleteQuantity, "$deleteQuantity");
        DashboardFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Value product = this.product;
        Intrinsics.checkNotNullParameter(product, "$product");

        ((ImageView) addToCart.k).setVisibility(View.GONE);
        ((TextView) quantityText.k).setVisibility(View.VISIBLE);
        ((TextView) quantityText.k).setText("1");
        ((ImageView) addQuantity.k).setVisibility(View.VISIBLE);
        ((ImageView) deleteQuantity.k).setVisibility(View.VISIBLE);
        // The views switch first, then the cart is set to 1, matching the "1" now shown.
        DashboardFragment.updateCartQuantity(fragment, product, 1);
    }
}
