/*
 * Handles the payment button on an order row. If the order has a non-empty checkout payment URL,
 * or failing that a non-empty payment URL, it calls the adapter's onOrderClicked with the response
 * and true. Otherwise it replays the button animation and returns without notifying anyone.
 */
package app.adapters;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import android.view.animation.Animation;

import com.obvomex.baselibrary.button.AMSButtonView;
import com.lantaren.app877.network.models.order.CreateOrderResponse;

public final class PaymentButtonListener implements View.OnClickListener {
    public final CreateOrderResponse response;
    public final OrderAdapter.ViewHolder holder;
    public final AMSButtonView view;
    public final OrderAdapter owner;

    public PaymentButtonListener(CreateOrderResponse response, OrderAdapter.ViewHolder viewHolder, AMSButtonView aMSButtonView, OrderAdapter orderAdapter) {
        this.response = response;
        this.holder = viewHolder;
        this.view = aMSButtonView;
        this.owner = orderAdapter;
    }

    @Override
    public final void onClick(View view) {
        OrderAdapter.ViewHolder viewHolder = this.holder;
        Intrinsics.checkNotNullParameter(viewHolder, "$holder");
        AMSButtonView aMSButtonView = this.view;
        Intrinsics.checkNotNullParameter(aMSButtonView, "$this_apply");
        OrderAdapter orderAdapter = this.owner;
        Intrinsics.checkNotNullParameter(orderAdapter, "this$0");
        CreateOrderResponse createOrderResponse = this.response;

        String order_checkout_payment_url = createOrderResponse.getOrder_checkout_payment_url();
        // The checkout URL is checked first; when it is non-empty, payment_url is never read. With
        // the checkout URL null and payment_url "x", the callback still fires.
        if (order_checkout_payment_url == null || order_checkout_payment_url.length() == 0) {
            String payment_url = createOrderResponse.getPayment_url();
            if (payment_url == null || payment_url.length() == 0) {
                // No payment URL at all: only play the button's animation.
                Animation animation = aMSButtonView.getAnimation();
                // The animation object comes from the captured AMSButtonView and is played on the
                // holder's paymentButton view.
                viewHolder.paymentButton.startAnimation(animation);
                return;
            }
        }

        orderAdapter.onOrderClicked.invoke(createOrderResponse, Boolean.TRUE);
    }
}
