/*
 * Dispatches three kinds of clicks selected by an integer type. Type 0 passes a product's id and
 * name to a callback, and 1 opens a PageListFragment titled from a dashboard section's label. Any
 * other type records the product as recently viewed and then opens a ProductDetailFragment for its
 * id. The target and data fields are untyped and cast per branch, so the creator must pair them to
 * match the type.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.lantaren.app877.network.ApiData;
import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem;
import com.lantaren.app877.network.models.asyncDashboard.Value;

import app.base.BaseFragment;
import app.ui.DashboardFragment;
import app.ui.PageListFragment;
import app.ui.ProductDetailFragment;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DashboardItemListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object data;

    public DashboardItemListener(int i, Object obj, Object obj2) {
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
                Function2 function2 = (Function2) obj;
                Value value = (Value) obj2;
                Intrinsics.checkNotNullParameter(function2, "$onProductSelected");
                Intrinsics.checkNotNullParameter(value, "$product");
                String id = String.valueOf(value.getId());
                String name = value.getName();
                // A null name is replaced by "", so the callback gets ("12", "") for a nameless
                // product with id 12.
                function2.invoke(id, name != null ? name : "");
                return;
            case 1:
                // The variable is declared as BaseFragment, so showFragment is called through the
                // base type. The cast still requires the target to be a DashboardFragment.
                BaseFragment dashboardFragment = (DashboardFragment) obj;
                DashboardDataItem dashboardDataItem = (DashboardDataItem) obj2;
                Intrinsics.checkNotNullParameter(dashboardFragment, "this$0");
                Intrinsics.checkNotNullParameter(dashboardDataItem, "$dashboardData");

                PageListFragment pageListFragment = new PageListFragment();
                Bundle bundle = new Bundle();

                String label = dashboardDataItem.getLabel();
                // The label may contain HTML; Html.fromHtml in legacy mode (flag 0) turns it into
                // plain text, so "A &amp; B" becomes "A & B". A null label gives an empty title.
                bundle.putString("postTitle", Html.fromHtml(label != null ? label : "", 0).toString());
                pageListFragment.setArguments(bundle);
                dashboardFragment.showFragment(pageListFragment);
                return;
            default:
                ProductDetailFragment productDetailFragment = (ProductDetailFragment) obj;
                Value value2 = (Value) obj2;
                Intrinsics.checkNotNullParameter(productDetailFragment, "this$0");
                Intrinsics.checkNotNullParameter(value2, "$item");

                if (ApiData.instance == null) {
                    ApiData.instance = new ApiData();
                }
                ApiData apiData = ApiData.instance;
                Intrinsics.checkNotNull(apiData);
                Context requireContext = productDetailFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                // The product is stored as recently viewed before navigating. requireContext
                // throws if the fragment is not attached.
                apiData.addRecentlyViewedProduct(requireContext, value2, "");

                ProductDetailFragment productDetailFragment2 = new ProductDetailFragment();
                Bundle bundle2 = new Bundle();
                // The new fragment receives only the numeric id under product_id, not the Value
                // itself.
                bundle2.putInt("product_id", value2.getId());
                productDetailFragment2.setArguments(bundle2);
                productDetailFragment.showFragment(productDetailFragment2);
                return;
        }
    }
}
