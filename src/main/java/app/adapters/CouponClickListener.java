/*
 * Reports a tap on a coupon row to the owning CouponAdapter's change listener, passing the
 * coupon's code and the row index captured at bind time.
 */
package app.adapters;

import android.view.View;

import com.lantaren.app877.network.models.cart.CouponsAppliedProduct;

import kotlin.jvm.internal.Intrinsics;

public final class CouponClickListener implements View.OnClickListener {
    public final CouponAdapter owner;
    public final CouponsAppliedProduct.CouponProperties item;
    public final int index;

    public CouponClickListener(CouponAdapter couponAdapter, CouponsAppliedProduct.CouponProperties couponProperties, int i) {
        this.owner = couponAdapter;
        this.item = couponProperties;
        this.index = i;
    }

    @Override
    public final void onClick(View view) {
        CouponAdapter couponAdapter = this.owner;
        Intrinsics.checkNotNullParameter(couponAdapter, "this$0");
        CouponsAppliedProduct.CouponProperties couponProperties = this.item;
        Intrinsics.checkNotNullParameter(couponProperties, "$item");
        // The listener is fetched through getChangeListener() on each click, so one set on the
        // adapter after binding is still used. The index is boxed to Integer for the generic
        // two-argument function.
        couponAdapter.getChangeListener().invoke(couponProperties.getCode(), Integer.valueOf(this.index));
    }
}
