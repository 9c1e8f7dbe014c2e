/*
 * Runs the cart's checkout button: it passes a series of gates, prepares CartViewModel2 state,
 * then opens the next checkout screen. In order, the gates are: the loggedIn flag shows a toast
 * and stops; with checkLogin set, a stored isLoggedIn of false opens LoginFragment; an empty cart
 * or missing settings shows a toast. It then publishes the loading flag, discount amount, cart
 * items and shipping coupons on the fragment's view model. Finally it opens CheckoutFieldsFragment
 * when the checkout field editor plugin is active, and otherwise AddressFragment or
 * BillingDetailsFragment, depending on the stored login flag.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lantaren.app877.network.ApiData;
import com.lantaren.app877.network.models.asyncDashboard.Value;
import com.lantaren.app877.network.models.cart.CartProductItem;
import com.lantaren.app877.network.models.defaultData.Active_plugins;
import com.lantaren.app877.network.models.defaultData.DefaultData;
import com.lantaren.app877.network.models.settings.SettingsData;
import com.lantaren.app877.network.models.settings.SettingsDataItem;
import com.lantaren.app877.network.models.shipping.Coupons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import app.utils.CurrencyUtils;
import com.lantaren.app877.databinding.CartBinding;
import app.utils.Logger;
import app.utils.ToastUtils;
import app.utils.AppUtils;
import app.viewmodel.CartViewModel2;
import app.viewmodel.ToggleStateViewModel;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CheckoutClickListener implements View.OnClickListener {
    public final boolean loggedIn;
    public final CartFragment fragment;
    public final boolean checkLogin;
    public final SettingsData settings;

    public CheckoutClickListener(boolean z, CartFragment cartFragment, boolean z2, SettingsData settingsData) {
        this.loggedIn = z;
        this.fragment = cartFragment;
        this.checkLogin = z2;
        this.settings = settingsData;
    }

    @Override
    public final void onClick(View view) {
        CartFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        // This flag is tested before the stored login flag, so when it is true the toast is shown
        // even for a user stored as logged in.
        if (this.loggedIn) {
            ToastUtils.makeToast(fragment.requireContext(), "Please login and proceed to checkout", 0).show();
            return;
        }

        if (this.checkLogin) {
            Context context = fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            // Reads the private "CMS_SHARED_PREFERENCES" file, where a missing key counts as
            // logged out. The title bar is disabled before LoginFragment is shown.
            if (!context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getBoolean("isLoggedIn", false)) {
                fragment.getTitleBarViewModel().isEnabled().setValue(Boolean.FALSE);
                fragment.showFragment(new LoginFragment());
                return;
            }
        }

        if (fragment.cartItems.isEmpty()) {
            ToastUtils.makeToast(fragment.requireContext(), "Add Products to cart", 0).show();
            return;
        }

        SettingsData settingsData = this.settings;
        // Null settings end the click with the same message as an empty cart.
        if (settingsData == null) {
            ToastUtils.makeToast(fragment.requireContext(), "Add Products to cart", 0).show();
            return;
        }

        ArrayList<CartProductItem> cartItems = fragment.cartItems;
        boolean allVirtual = false;
        // For an ArrayList the instanceof test is always true, so the loop runs whenever the cart
        // is non-empty, which the check above already ensures.
        if (!(cartItems instanceof Collection) || !cartItems.isEmpty()) {
            Iterator<CartProductItem> it = cartItems.iterator();
            // The loop stops at the first item whose product is virtual, leaving the flag true; it
            // ends false only if no item is virtual. Example: [non-virtual, virtual] gives true,
            // and [non-virtual, non-virtual] gives false. A line with no original product, or with
            // a null virtual value, fails checkNotNull and throws.
            while (it.hasNext()) {
                Value originalProduct = it.next().getOriginalProduct();
                Boolean virtual = originalProduct != null ? originalProduct.getVirtual() : null;
                Intrinsics.checkNotNull(virtual);
                if (!virtual) {
                    allVirtual = false;
                } else {
                    allVirtual = true;
                    break;
                }
            }
        }

        // Collects every settings entry whose id is "woocommerce_ship_to_countries". The read
        // below needs at least one such entry, or get(0) throws IndexOutOfBoundsException.
        ArrayList<SettingsDataItem> shipToCountrySettings = new ArrayList<>();
        Iterator<SettingsDataItem> shipToCountryIterator = settingsData.iterator();
        while (shipToCountryIterator.hasNext()) {
            SettingsDataItem next = shipToCountryIterator.next();
            if (Intrinsics.areEqual(next.getId(), "woocommerce_ship_to_countries")) {
                shipToCountrySettings.add(next);
            }
        }

        // True only when the first such entry's value equals "disabled".
        boolean shipToCountriesSetting = Intrinsics.areEqual(((SettingsDataItem) shipToCountrySettings.get(0)).getValue(), "disabled");
        Logger.INSTANCE.log("ValueOfCartData", fragment.cartItems.toString());

        // Only this first branch sets false, and every later branch sets true. So loading ends
        // false exactly when no cart item is virtual, whatever the ship-to values.
        if (!allVirtual) {
            fragment.getCartViewModel().getLoading().setValue(Boolean.FALSE);
        } else if (shipToCountriesSetting) {
            fragment.getCartViewModel().getLoading().setValue(Boolean.TRUE);
        } else if (!fragment.shipToDisabled) {
            fragment.getCartViewModel().getLoading().setValue(Boolean.TRUE);
        } else {
            fragment.getCartViewModel().getLoading().setValue(Boolean.TRUE);
        }

        String defaultText = AppUtils.defaultText;
        // The text of the total-amount label is what gets parsed here. It is read as a price using
        // the store's currency symbol and published as the discount amount.
        String couponCode = ((CartBinding) fragment.getBinding()).tvTotalAmount.getText().toString();
        ArrayList currencyCodeList = CurrencyUtils.currencyCodes;
        DefaultData defaultData = fragment.defaultData;
        // defaultData is required. When it is null, Kotlin's uninitialized-property exception is
        // thrown and the click ends.
        if (defaultData != null) {
            float totalSavings = (float) AppUtils.parsePriceValue(couponCode, settingsData, CurrencyUtils.getCurrencySymbol(defaultData.getCurrency_symbol()));
            fragment.getCartViewModel().getDiscountAmount().setValue(totalSavings);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("defaultData");
            throw null;
        }

        CartViewModel2 cartViewModel = fragment.getCartViewModel();
        ArrayList<CartProductItem> items = fragment.cartItems;
        Intrinsics.checkNotNullParameter(items, "array");
        cartViewModel.getCartItems().setValue(items);

        ArrayList<Coupons> couponList = new ArrayList<>();

        // The same list instance is handed to the coupon-list observer and then published as the
        // shipping coupons.
        fragment.getCartViewModel().getCouponList().observe(fragment.getViewLifecycleOwner(), new FreeShippingCouponObserver(couponList));

        fragment.getCartViewModel().getShippingCoupons().setValue(couponList);

        DefaultData defaultData2 = fragment.defaultData;
        if (defaultData2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("defaultData");
            throw null;
        }

        ArrayList<Active_plugins> checkoutFields = new ArrayList<>();
        for (Active_plugins activePlugins : defaultData2.getActive_plugins()) {
            // An exact string match on the plugin path decides whether the checkout field editor
            // is active.
            if (Intrinsics.areEqual(activePlugins.getPlugin(), "woocommerce-checkout-field-editor/woocommerce-checkout-field-editor.php")) {
                checkoutFields.add(activePlugins);
            }
        }
        // When the plugin is active, CheckoutFieldsFragment opens and the address and billing
        // steps below are skipped.
        if (!checkoutFields.isEmpty()) {
            fragment.showFragment(new CheckoutFieldsFragment());
            return;
        }

        Context requireContext = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        // The login flag is read again here because the earlier read happens only when checkLogin
        // is set.
        boolean isLoggedIn = requireContext.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getBoolean("isLoggedIn", false);
        if (isLoggedIn) {
            ArrayList<SettingsDataItem> shipToDestinationSetting = new ArrayList();
            Iterator<SettingsDataItem> shipToDestinationIterator = settingsData.iterator();
            while (shipToDestinationIterator.hasNext()) {
                SettingsDataItem next2 = shipToDestinationIterator.next();
                if (Intrinsics.areEqual(next2.getId(), "woocommerce_ship_to_destination")) {
                    shipToDestinationSetting.add(next2);
                }
            }

            // With no "woocommerce_ship_to_destination" entry, ApiData is left untouched and
            // AddressFragment opens directly.
            if (!shipToDestinationSetting.isEmpty()) {
                try {
                    // Only the first "woocommerce_ship_to_destination" entry (CollectionsKt.first)
                    // is read. Its value is tested for "shipping", then "billing".
                    String destination = ((SettingsDataItem) CollectionsKt.first(shipToDestinationSetting)).getValue().toString();
                    // The comparison ignores case, so "Shipping" also matches. In every branch,
                    // ApiData.instance is created on first use before a flag is set: shipping
                    // clears initialized, billing sets initialized, and any other value sets
                    // loading.
                    if (StringsKt.equals(destination, "shipping", true)) {
                        if (ApiData.instance == null) {
                            ApiData.instance = new ApiData();
                        }
                        ApiData apiData = ApiData.instance;
                        Intrinsics.checkNotNull(apiData);
                        apiData.initialized = false;
                    } else if (StringsKt.equals(destination, "billing", true)) {
                        if (ApiData.instance == null) {
                            ApiData.instance = new ApiData();
                        }
                        ApiData apiData2 = ApiData.instance;
                        Intrinsics.checkNotNull(apiData2);
                        apiData2.initialized = true;
                    } else {
                        if (ApiData.instance == null) {
                            ApiData.instance = new ApiData();
                        }
                        ApiData apiData3 = ApiData.instance;
                        Intrinsics.checkNotNull(apiData3);
                        apiData3.loading = true;
                    }
                } catch (Exception e) {
                    // Any exception while reading or comparing the value is printed and handled
                    // like an unrecognised value, by setting loading.
                    e.printStackTrace();
                    if (ApiData.instance == null) {
                        ApiData.instance = new ApiData();
                    }
                    ApiData apiData4 = ApiData.instance;
                    Intrinsics.checkNotNull(apiData4);
                    apiData4.loading = true;
                }
            }

            AddressFragment addressFragment = new AddressFragment();
            Bundle bundle = new Bundle();
            // Both possible next screens receive from_cart_screen=true in their arguments. A user
            // stored as logged in gets AddressFragment, anyone else gets BillingDetailsFragment.
            bundle.putBoolean("from_cart_screen", true);
            addressFragment.setArguments(bundle);

            fragment.showFragment(addressFragment);
        } else {
            BillingDetailsFragment billingDetailsFragment = new BillingDetailsFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("from_cart_screen", true);
            billingDetailsFragment.setArguments(bundle2);

            fragment.showFragment(billingDetailsFragment);
        }
    }
}
