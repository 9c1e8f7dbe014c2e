/*
 * One click listener for two dashboard cases, chosen by which constructor was used. In mode 0 a
 * dashboard item opens the detail of its first product with empty attributes. In mode 1 a cart
 * line opens its original product with the line's attributes. Both cases go through
 * DashboardFragment.openProductDetail.
 */
package app.ui;

import android.view.View;

import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem;
import com.lantaren.app877.network.models.asyncDashboard.Value;
import com.lantaren.app877.network.models.cart.CartProductItem;

import kotlin.jvm.internal.Intrinsics;

public final class ProductClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Holds a DashboardDataItem in mode 0 and a CartProductItem in mode 1. The casts in onClick
     * rely on that pairing, which the two constructors set together.
     */
    public final Object payload;

    public ProductClickListener(CartProductItem cartProductItem, DashboardFragment dashboardFragment) {
        this.mode = 1;
        this.payload = cartProductItem;
        this.fragment = dashboardFragment;
    }

    public final DashboardFragment fragment;

    public ProductClickListener(DashboardFragment dashboardFragment, DashboardDataItem dashboardDataItem) {
        this.mode = 0;
        this.fragment = dashboardFragment;
        this.payload = dashboardDataItem;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        DashboardFragment dashboardFragment = this.fragment;
        Object obj = this.payload;
        switch (i) {
            case 0:
                DashboardDataItem dashboardDataItem = (DashboardDataItem) obj;
                Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
                Intrinsics.checkNotNullParameter(dashboardDataItem, "$dashboardData");
                // The item's value list must not be empty, or get(0) throws.
                dashboardFragment.openProductDetail(dashboardDataItem.getValue().get(0), "");
                return;
            // Mode 1 lands in this default branch.
            default:
                CartProductItem cartProductItem = (CartProductItem) obj;
                Intrinsics.checkNotNullParameter(cartProductItem, "$product");
                Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
                // A cart line without an original product is ignored and nothing opens.
                if (cartProductItem.getOriginalProduct() != null) {
                    Value originalProduct = cartProductItem.getOriginalProduct();
                    Intrinsics.checkNotNull(originalProduct);
                    String attributes = cartProductItem.getAttributes();
                    dashboardFragment.openProductDetail(originalProduct, attributes);
                    return;
                }
                return;
        }
    }
}
