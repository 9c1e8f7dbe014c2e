/*
 * Logs the tapped row's position, node and label, then passes the node to the adapter's item
 * listener as a selection through onItemSelected. It is built the same way as
 * ItemActionClickListener and differs only in the callback it calls. Exceptions inside the try are
 * printed and dropped.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ItemSelectClickListener implements View.OnClickListener {
    public final int position;
    public final PageNode item;
    public final CategoryMenuAdapter owner;

    public ItemSelectClickListener(int position, PageNode item, CategoryMenuAdapter owner) {
        this.position = position;
        this.item = item;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        int it = position;
        PageNode item = this.item;
        CategoryMenuAdapter adapter = owner;
        // These checks run outside the try, so a null node or adapter throws to the caller.
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        try {
            String message = "Inside  CLicked" + it + "----" + item + "-----" + item.getLabel();
            Intrinsics.checkNotNullParameter(message, "message");
            Log.i("Base Library", message);
            ItemListener itemListener = adapter.getItemSelection();
            if (itemListener != null) {
                // With no listener set, nothing beyond the log happens.
                itemListener.onItemSelected(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
