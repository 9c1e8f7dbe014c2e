/*
 * Serves several click sources through one class chosen by an integer type. Type 0 passes a search
 * string to a SearchAdapter's onSearchSelected callback, 1 opens the product detail for a
 * dashboard section, and any other value opens the detail for a given product. target and data are
 * untyped, so each branch casts them, and a mismatched pair fails with ClassCastException at click
 * time.
 */
package app.adapters;

import android.view.View;

import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem;
import com.lantaren.app877.network.models.asyncDashboard.Value;

import app.ui.DashboardFragment;
import kotlin.jvm.internal.Intrinsics;

public final class DashboardClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object data;

    public DashboardClickListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.data = obj2;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        Object obj2 = this.data;
        switch (this.type) {
            case 0:
                SearchAdapter searchAdapter = (SearchAdapter) obj;
                // The search text itself is the payload; onSearchSelected receives it unchanged.
                String str = (String) obj2;
                Intrinsics.checkNotNullParameter(searchAdapter, "this$0");
                Intrinsics.checkNotNullParameter(str, "$item");
                searchAdapter.onSearchSelected.invoke(str);
                return;
            case 1:
                DashboardFragment dashboardFragment = (DashboardFragment) obj;
                DashboardDataItem dashboardDataItem = (DashboardDataItem) obj2;
                Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
                Intrinsics.checkNotNullParameter(dashboardDataItem, "$dashboardData");

                // Opens the entry at index 2 of the section's value collection, cast to Value,
                // with an empty string as the second argument.
                dashboardFragment.openProductDetail((Value) dashboardDataItem.getValue().get(2), "");
                return;
            default:
                DashboardFragment dashboardFragment2 = (DashboardFragment) obj;
                Value value = (Value) obj2;
                Intrinsics.checkNotNullParameter(dashboardFragment2, "this$0");
                Intrinsics.checkNotNullParameter(value, "$product");
                // Any type besides 0 and 1 lands here, so data must then be a Value and target a
                // DashboardFragment.
                dashboardFragment2.openProductDetail(value, "");
                return;
        }
    }
}
