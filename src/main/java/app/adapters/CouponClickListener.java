package app.adapters;

import android.view.View;

import com.lantaren.app877.network.models.cart.CouponsAppliedProduct;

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
        bg.l_2.g(couponAdapter, "this$0");
        CouponsAppliedProduct.CouponProperties couponProperties = this.item;
        bg.l_2.g(couponProperties, "$item");
        // Sends the coupon's code and the index captured when this listener was built to the
        // adapter's cancel callback.
        couponAdapter.onCancel.invoke(couponProperties.getCode(), Integer.valueOf(this.index));
    }
}
