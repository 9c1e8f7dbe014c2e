/*
 * Sends a tap to one of two callbacks, depending on which constructor built the listener. The menu
 * constructor sets kind 0 and stores a page node and a menu adapter. The cart constructor sets
 * kind 1 and stores a cart adapter and a cart item. onClick casts target and owner back to the
 * types that kind implies.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import app.adapters.CartProductAdapter;
import kotlin.jvm.internal.Intrinsics;
import com.lantaren.app877.network.models.cart.CartProductItem;

/**
 * Kind 0 selects a menu item; kind 1 reports a tap to the cart product adapter.
 */
public final class CartItemClickListener implements View.OnClickListener {
    /**
     * Kind 0 only puts this in the log text; kind 1 passes it to the quantity callback.
     */
    public final int position;
    /**
     * Holds the page node for kind 0 but the cart adapter for kind 1, so the cast in onClick must
     * follow kind.
     */
    public final Object target;
    /**
     * Holds the menu adapter for kind 0 but the cart item for kind 1.
     */
    public final Object owner;
    public final int kind;

    public CartItemClickListener(int position, PageNode item, MenuAdapter adapter) {
        this.kind = 0;
        this.position = position;
        this.target = item;
        this.owner = adapter;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            PageNode item = (PageNode) target;
            MenuAdapter adapter = (MenuAdapter) owner;
            // These checks sit outside the try, so a null item or adapter throws instead of being
            // swallowed.
            Intrinsics.checkNotNullParameter(item, "$item");
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            // Any exception from the log or the listener is printed and dropped, so a failing
            // listener leaves the tap with no visible effect.
            try {
                String message = "Inside  CLicked" + position + "----" + item + "-----" + item.getLabel();
                Intrinsics.checkNotNullParameter(message, "message");
                Log.i("Base Library", message);
                MenuItemListener itemListener = adapter.itemSelection;
                // With no listener set, the tap only logs.
                if (itemListener != null)
                    itemListener.onItemSelected(item);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            CartProductAdapter cartProductAdapter = (CartProductAdapter) target;
            CartProductItem productItem = (CartProductItem) owner;
            Intrinsics.checkNotNullParameter(cartProductAdapter, "this$0");
            Intrinsics.checkNotNullParameter(productItem, "$item");
            // Passes the item, true, the stored position and 0. There is no try here, so an
            // exception from the callback reaches the click dispatch.
            cartProductAdapter.onQuantityChanged.invoke(productItem, true, position, 0);
        }
    }

    /**
     * The argument order differs from the menu constructor: adapter, item, then position.
     */
    public CartItemClickListener(CartProductAdapter cartProductAdapter, CartProductItem productItem, int i) {
        kind = 1;
        this.target = cartProductAdapter;
        this.owner = productItem;
        this.position = i;
    }
}
