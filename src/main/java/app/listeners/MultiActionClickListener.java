/*
 * One listener type serves five unrelated click handlers. The constructor stores a kind and two
 * untyped objects, and onClick casts them to the types that kind expects. Kind 0 passes page
 * content to a page view's listener, kind 1 checks and submits a coupon code, kind 2 opens a
 * product list for a dashboard item, kind 3 forwards to an add-to-cart image, and any other kind
 * runs a snackbar action. If the kind does not match the argument types, the cast throws
 * ClassCastException.
 */
package app.listeners;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvomex.baselibrary.button.AMSButtonView;
import com.obvomex.baselibrary.custompages.AMSPageDetailView;
import com.lantaren.app877.R;
import com.lantaren.app877.network.ApiData;
import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem;
import com.lantaren.app877.network.models.cart.CouponModelElement;
import com.lantaren.app877.network.models.defaultData.ApiAmsWcGetCoupon;
import com.lantaren.app877.network.models.defaultData.ApiAmsWcGetProductAttributesAndTerms;
import com.lantaren.app877.network.models.defaultData.ApiAmsWcGetSearchProducts;
import com.lantaren.app877.network.models.defaultData.ApiVersionInfo;
import com.lantaren.app877.network.models.defaultData.DefaultData;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collection;

import com.lantaren.app877.databinding.ApplyCouponBinding;
import kotlin.text.StringsKt;
import app.utils.ColorUtils;
import app.ui.ApplyCouponFragment;
import app.ui.DashboardFragment;
import app.ui.ProductListFragment;
import app.utils.AppUtils;
import app.viewmodel.ApplyCouponCoroutineKt;
import app.viewmodel.CouponViewModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Click listener that runs one of several handlers, chosen by {@code kind}.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Values 0 to 3 pick a named case; every other value, negatives included, reaches the snackbar
     * default.
     */
    public final int kind;
    /**
     * Its type depends on kind: a page view, coupon fragment, dashboard fragment, ObjectRef or
     * Snackbar.
     */
    public final Object context;
    /**
     * Its type depends on kind: page content, a button, a dashboard item, a layout or a click
     * listener.
     */
    public final Object payload;

    public MultiActionClickListener(int kind, Object context, Object payload) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                AMSPageDetailView pageView = (AMSPageDetailView) context;
                PageContent custPage = (PageContent) payload;
                Intrinsics.checkNotNullParameter(pageView, "this$0");
                Intrinsics.checkNotNullParameter(custPage, "$custPage");
                PageActionListener pageActionListener = pageView.getListener();
                // If the page view has no listener, the tap is ignored.
                if (pageActionListener != null) {
                    pageActionListener.setPageContent(custPage);
                }
            }
            break;
            case 1: {
                ApplyCouponFragment fragment = (ApplyCouponFragment) context;
                AMSButtonView applyButton = (AMSButtonView) payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(applyButton, "$this_apply");
                // The field text is trimmed first, so spaces alone count as empty. For example, "
                // " trims to "" with length 0, which leads to the add_coupon error below.
                boolean length = StringsKt.trim((CharSequence) String.valueOf((((ApplyCouponBinding) fragment.getBinding()).etCoupon).getText())).toString().length() > 0;
                if (length) {
                    Iterable<CouponModelElement> cartProductItem = fragment.getCouponViewModel().getCoupons();
                    // Collects repository coupons whose code equals the sanitized field text,
                    // the same text the request URL below uses.
                    Collection<Object> matches = new ArrayList<>();
                    for (Object element : cartProductItem) {
                        CouponModelElement couponElement = (CouponModelElement) element;
                        if (Intrinsics.areEqual(couponElement.getCode(), StringsKt.trim((CharSequence) String.valueOf((((ApplyCouponBinding) fragment.getBinding()).etCoupon).getText())).toString())) {
                            matches.add(element);
                        }
                    }
                    // If no listed coupon has this code, the request goes ahead; if one does, the
                    // tap ends with "Coupon Already Applied".
                    boolean coupon = matches.isEmpty();

                    if (coupon) {
                        CouponViewModel viewModel = ((CouponViewModel) fragment.getViewModel());
                        StringBuilder append = new StringBuilder();
                        DefaultData defaultData = ColorUtils.defaultData;
                        ApiVersionInfo versionInfo;
                        ApiAmsWcGetCoupon getCoupon;
                        String apiUrl;
                        // Any missing link in the shared defaultData chain leaves apiUrl null. The
                        // checkNotNull then throws, so no request is sent.
                        if (defaultData != null && (versionInfo = defaultData.getApi_version_info()) != null
                                && (getCoupon = versionInfo.getApi_ams_wc_get_coupon()) != null) {
                            apiUrl = getCoupon.getApiUrl();
                        } else {
                            apiUrl = null;
                        }
                        Intrinsics.checkNotNull(apiUrl);
                        // The URL is the base plus a slash plus the trimmed code. For example,
                        // base "X" and field " SAVE10 " give "X/SAVE10".
                        append.append(apiUrl).append('/');
                        String coupons = StringsKt.trim((CharSequence) String.valueOf((((ApplyCouponBinding) fragment.getBinding()).etCoupon).getText())).toString();

                        String str = append.append(coupons).toString();
                        Intrinsics.checkNotNullParameter(str, "url");
                        // Hands the coupon view model and the full URL to the coroutine helper.
                        ApplyCouponCoroutineKt.ApplyCouponCoroutine(viewModel, str);
                    } else {
                        fragment.showError("Coupon Already Applied");
                    }
                } else {
                    // Reached only when the trimmed field is empty; the button supplies the
                    // resources for the message text.
                    String string = applyButton.getResources().getString(R.string.add_coupon);
                    Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.add_coupon)");
                    fragment.showError(string);
                }
            }
            break;
            case 2: {
                DashboardFragment dashboard = (DashboardFragment) context;
                DashboardDataItem dashboardData = (DashboardDataItem) payload;
                Intrinsics.checkNotNullParameter(dashboard, "this$0");
                Intrinsics.checkNotNullParameter(dashboardData, "$dashboardData");
                ProductListFragment productListFragment = new ProductListFragment();
                Bundle bundle = new Bundle();
                // Creates the shared ApiData instance if none exists yet.
                if (ApiData.instance == null) {
                    ApiData.instance = new ApiData();
                }
                Intrinsics.checkNotNull(ApiData.instance);
                Context requireContext = dashboard.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                // getSortOrder returns a pair, and only its second element is stored under
                // "order".
                String order = AppUtils.getSortOrder(ApiData.Companion.getSettingsData(requireContext)).getSecond();
                String label = dashboardData.getLabel();
                // fromHtml with flag 0 turns the label's markup into plain text; a null label
                // gives an empty title.
                bundle.putString("postTitle", Html.fromHtml(label == null ? "" : label, 0).toString());
                // A null defaultData makes the throw helper raise
                // UninitializedPropertyAccessException, so the fragment is never shown; the throw
                // null after it is never reached.
                DefaultData defaultData = dashboard.defaultData;
                if (defaultData != null) {
                    ApiVersionInfo versionInfo = defaultData.getApi_version_info();
                    ApiAmsWcGetSearchProducts searchProducts;
                    String productUrl;
                    if (versionInfo != null
                            && (searchProducts = versionInfo.getApi_ams_wc_get_search_products()) != null) {
                        productUrl = searchProducts.getApiUrl();
                    } else {
                        productUrl = null;
                    }
                    // The value is null when the version info or its search-products entry is
                    // missing.
                    bundle.putString("product_url", productUrl);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("defaultData");
                    throw null;
                }
                bundle.putString("order", order);
                DefaultData defaultData2 = dashboard.defaultData;
                if (defaultData2 != null) {
                    String filterUrl = null;
                    ApiVersionInfo versionInfo2 = defaultData2.getApi_version_info();
                    if (versionInfo2 != null) {
                        ApiAmsWcGetProductAttributesAndTerms attributesAndTerms = versionInfo2.getApi_ams_wc_get_product_attributes_and_terms();
                        if (attributesAndTerms != null) {
                            filterUrl = attributesAndTerms.getApiUrl();
                        }
                    }
                    // The filter URL may be null. The title "New Products" and is_sticky true are
                    // fixed, whatever the dashboard item is.
                    bundle.putString("filter_url", filterUrl);
                    bundle.putString("productListTitle", "New Products");
                    bundle.putBoolean("is_sticky", true);
                    productListFragment.setArguments(bundle);
                    // The arguments are attached before showFragment, so the new fragment gets
                    // them from the start.
                    dashboard.showFragment(productListFragment);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("defaultData");
                    throw null;
                }
            }
            break;
            case 3: {
                Ref.ObjectRef addToCart = (Ref.ObjectRef) context;
                RelativeLayout lvAddToCart = (RelativeLayout) payload;
                Intrinsics.checkNotNullParameter(addToCart, "$addToCart");
                // Visibility 0 is View.VISIBLE. The ObjectRef is read at click time, so the image
                // it holds at that moment is the one checked.
                boolean cart = ((ImageView) addToCart.element).getVisibility() == 0;

                // A visible image gets a programmatic click that runs its own handler; otherwise
                // the container is disabled.
                if (cart) {
                    ((ImageView) addToCart.element).performClick();
                } else {
                    lvAddToCart.setEnabled(false);
                }
            }
            break;
            default: {
                // Snackbar action: run the listener, then dismiss the bar
                Snackbar snackbar = (Snackbar) context;
                View.OnClickListener listener = (View.OnClickListener) payload;
                // getClass throws NullPointerException for a null snackbar before the listener
                // runs.
                snackbar.getClass();
                // The listener receives the view that was actually clicked.
                listener.onClick(v);
                snackbar.dismiss();
            }
            break;
        }
    }
}
