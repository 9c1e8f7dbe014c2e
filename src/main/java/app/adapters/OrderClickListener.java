/*
 * Reports a tap on an order row to the owning OrderAdapter's onOrderClicked callback with the
 * order response and false.
 */
package app.adapters;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.lantaren.app877.network.models.order.CreateOrderResponse;

public final class OrderClickListener implements View.OnClickListener {
    public final OrderAdapter owner;
    public final CreateOrderResponse response;

    public OrderClickListener(OrderAdapter orderAdapter, CreateOrderResponse createOrderResponse) {
        this.owner = orderAdapter;
        this.response = createOrderResponse;
    }

    @Override
    public final void onClick(View view) {
        OrderAdapter orderAdapter = this.owner;
        Intrinsics.checkNotNullParameter(orderAdapter, "this$0");
        // PaymentButtonListener invokes the same callback with true, so the flag tells the two
        // sources apart.
        orderAdapter.onOrderClicked.invoke(this.response, Boolean.FALSE);
    }
}
