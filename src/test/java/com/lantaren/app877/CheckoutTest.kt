package com.lantaren.app877

import android.app.AlertDialog
import android.widget.CheckBox
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.bundleOf
import app.adapters.OrderAdapter
import app.ui.AdditionalFieldsFragment
import app.ui.AddressFragment
import app.ui.BillingDetailsFragment
import app.ui.CartFragment
import app.ui.CheckoutFieldsFragment
import app.ui.LoginFragment
import app.ui.MyOrdersFragment
import app.ui.OrderDetailsFragment
import app.ui.PaymentFragment
import app.ui.PaymentMethodFragment
import app.ui.ProductDetailFragment
import app.ui.ShippingDetailsFragment
import app.ui.ShippingFormSubmitAction
import app.ui.ShippingMethodFragment
import app.ui.TransactionFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StoreServer

/** Checkout against the store's stand-in: the billing form, a signed-in order to My orders, a guest order. */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    private fun AppRunner.tap(text: String) = tapCompose(activity.window.decorView, text)

    /** Starts the app, puts the Harbour lantern in the cart from its page and opens the cart. */
    private fun startWithLanternInCart(): AppRunner {
        val app = AppRunner().start()
        assertTrue(app.runUntil { it is HomeActivity })
        val home = app.activity as HomeActivity
        home.navigateTo(ProductDetailFragment().apply { arguments = bundleOf("product_id" to 101) }, true)
        assertTrue(app.runUntil { (app.shown() as? ProductDetailFragment)?.isResumed == true && "Add to cart" in app.visibleTexts() })
        (app.shown() as ProductDetailFragment).binding.btnAddCart.performClick()
        home.navigateTo(CartFragment(), true)
        assertTrue(app.runUntil { (app.shown() as? CartFragment)?.isResumed == true && "Harbour lantern" in app.allTexts() })
        return app
    }

    /** Signs Ann in with the cart's title-bar Sign in, back to the cart, and checks out to her addresses. */
    private fun AppRunner.signInAndCheckOut() {
        (shown() as CartFragment).onRightButtonClick(AMSTitleBar.RightButton.SIGN_IN)
        assertTrue(runUntil { (shown() as? LoginFragment)?.isResumed == true })
        (shown() as LoginFragment).loginWithEmail("ann.lee@example.com", "quill-2024")
        assertTrue(runUntil { (shown() as? CartFragment)?.isResumed == true })
        (shown() as CartFragment).binding.btnCheckout.performClick()
        assertTrue(runUntil { shown() is AddressFragment && "12 Harbour Road, Portsmouth, United Kingdom (UK), PO1 2AB" in allTexts() })
    }

    /** The stand-in's first order, as the order details route gives it. */
    private fun order1001() = JsonParser.parseString(HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("https://v2.wordpress.api.storebuilder.example/api/order-details"))
            .POST(HttpRequest.BodyPublishers.ofString("{\"order_id\":\"1001\"}")).build(),
        HttpResponse.BodyHandlers.ofString()).body()).asJsonObject

    /**
     * From the address screen (Continue) or the additional fields: the [gifts] ticked in their
     * multi-select, Continue, the shipping method, the [payment] method (cash on delivery).
     */
    private fun AppRunner.pay(shippingMethod: String, payment: String = "Cash on delivery", gifts: List<String> = emptyList()) {
        if (shown() !is AdditionalFieldsFragment) tap("Continue")
        assertTrue(runUntil { (shown() as? AdditionalFieldsFragment)?.isResumed == true })
        if (gifts.isNotEmpty()) {
            shown()!!.requireView().all<TextInputLayout>().first { it.hint == "Gift options" }.editText!!.performClick()
            val boxes = { ShadowDialog.getLatestDialog()!!.window!!.decorView.all<CheckBox>() }
            assertTrue(runUntil { boxes().size == 3 })
            boxes().filter { it.text in gifts }.forEach { it.performClick() }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        (shown() as AdditionalFieldsFragment).binding.amsButton.performClick()
        if (!runUntil { shown() is ShippingMethodFragment && shippingMethod in allTexts() }) throw AssertionError("${shown()}: ${allTexts()}")
        tap(shippingMethod)
        tap("Continue")
        assertTrue(runUntil { shown() is PaymentMethodFragment && "Cash on delivery" in allTexts() })
        assertTrue("Check payments" !in allTexts())
        tap(payment)
        tap("Continue")
    }

    @Test
    fun theBillingFormRefusesAMissingLastNameThenSavesTheAddress() {
        val server = StoreServer.start()
        try {
            val app = startWithLanternInCart()
            app.signInAndCheckOut()
            // The billing card's edit icon opens the form with the address screen's choices.
            val billing = BillingDetailsFragment()
            billing.arguments = bundleOf("from_cart_screen" to true, "update_profile_in_checkout" to true,
                "radio_default_selection" to true, "is_edit_address" to true)
            (app.activity as HomeActivity).navigateTo(billing, true)
            assertTrue(app.runUntil { billing.isResumed })
            billing.saveBillingDetails("Ann", "", "Keizersgracht 12", "", "Netherlands", "Amsterdam", "0612345678",
                "North Holland", "1015 CS", "", "ann.lee@example.com")
            assertEquals("Last name", ShadowToast.getTextOfLatestToast())
            assertTrue(app.shown() === billing)

            billing.saveBillingDetails("Ann", "Lee", "Keizersgracht 12", "", "Netherlands", "Amsterdam", "0612345678",
                "North Holland", "1015 CS", "", "ann.lee@example.com")
            assertTrue(app.runUntil {
                app.shown() is AddressFragment && "Keizersgracht 12, Amsterdam, North Holland, Netherlands, 1015 CS" in app.allTexts()
            })
        } finally {
            server.stop()
        }
    }

    @Test
    fun aSignedInOrderPaidOnDeliveryShowsInMyOrdersWithItsLinesAndTotals() {
        val server = StoreServer.start()
        try {
            val app = startWithLanternInCart()
            app.signInAndCheckOut()
            app.pay("International shipping")
            assertTrue(app.runUntil { app.shown() is TransactionFragment && "Thank you" in app.visibleTexts() })
            assertTrue("Your order has been received." in app.visibleTexts())
            // Only the transaction screen shows: the payment screen's pop has been done before it was pushed over the rest.
            assertEquals(listOf(app.shown()), (app.activity as HomeActivity).supportFragmentManager.fragments.filter { it.isVisible })

            (app.shown() as TransactionFragment).binding.btnAction.performClick()
            assertTrue(app.runUntil { app.shown() is MyOrdersFragment && app.visibleTexts().containsAll(listOf("#1001", "processing", "€55.50")) })
            (app.shown() as MyOrdersFragment).binding.rvMyOrders.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertTrue(app.runUntil { app.shown() is OrderDetailsFragment && "#1001" in app.visibleTexts() })
            assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(
                listOf("Harbour lantern × 1", "€39.00", "€16.50", "€55.50", "Cash on delivery")))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aPendingOrderIsPaidFromMyOrders() {
        val server = StoreServer.start()
        try {
            val app = startWithLanternInCart()
            app.signInAndCheckOut()
            app.pay("International shipping", "Direct bank transfer")
            assertTrue(app.runUntil { app.shown() is PaymentFragment })
            val payment = app.shown() as PaymentFragment

            // A bank transfer's order that is not on hold counts as received, with no payment page.
            assertTrue(app.runUntil { app.shown() is TransactionFragment })
            assertEquals(null, payment.binding.wvPayments.browser?.let { shadowOf(it).lastLoadedUrl })
            val payUrl = order1001().get("order_checkout_payment_url").asString
            (app.shown() as TransactionFragment).binding.btnAction.performClick()
            assertTrue(app.runUntil { app.shown() is MyOrdersFragment && app.visibleTexts().containsAll(listOf("#1001", "pending", "Pay now")) })
            val row = (app.shown() as MyOrdersFragment).binding.rvMyOrders.findViewHolderForAdapterPosition(0) as OrderAdapter.ViewHolder
            row.paymentButton.performClick()
            assertTrue(app.runUntil { (app.shown() as? PaymentFragment)?.arguments?.getBoolean("from_my_order") == true })
            assertTrue(app.runUntil { (app.shown() as? PaymentFragment)?.binding?.wvPayments?.browser?.let { shadowOf(it).lastLoadedUrl } == payUrl })
            // The page follows that order: its polled details close it onto the transaction screen.
            assertTrue(app.runUntil { app.shown() is TransactionFragment && "Thank you" in app.visibleTexts() })
            assertTrue(ShadowToast.getTextOfLatestToast() != "Please try again")
        } finally {
            server.stop()
        }
    }

    @Test
    fun aGuestCheckoutCreatesAnOrder() {
        val server = StoreServer.start()
        try {
            val app = startWithLanternInCart()
            // As a shopper would, once the cart has the store's countries (the forms turn names into codes with them).
            assertTrue(app.runUntil { ApiData.getAllCountries(it).isNotEmpty() })
            (app.shown() as CartFragment).binding.btnCheckout.performClick()
            assertTrue(app.runUntil { (app.shown() as? BillingDetailsFragment)?.isResumed == true })
            (app.shown() as BillingDetailsFragment).saveBillingDetails("Mia", "Berg", "Rue Haute 5", "", "Belgium",
                "Brussels", "0470123456", "Brussels", "1000", "", "mia.berg@example.com")
            assertTrue(app.runUntil { (app.shown() as? ShippingDetailsFragment)?.isResumed == true })
            val shipping = app.shown() as ShippingDetailsFragment
            assertTrue(app.allTexts().toString(), app.allTexts().containsAll(listOf("Address line 1", "Address line 2", "Postcode")))
            ShippingFormSubmitAction(shipping, mutableStateOf("Mia"), mutableStateOf("Berg"), mutableStateOf("Belgium"),
                mutableStateOf("Rue Haute 5"), mutableStateOf("Brussels"), mutableStateOf("Brussels"), mutableStateOf("1000"),
                mutableStateOf(""), mutableStateOf("")).invoke()
            assertTrue(app.runUntil { app.shown() is AddressFragment && "Rue Haute 5, Brussels, Brussels, Belgium, 1000" in app.allTexts() })
            app.pay("Flat rate")
            assertTrue(app.runUntil { app.shown() is TransactionFragment })

            val order = order1001()
            assertEquals(0, order.get("customer_id").asInt)
            assertEquals("mia.berg@example.com", order.getAsJsonObject("billing").get("email").asString)
            assertEquals("43.95", order.get("total").asString)
        } finally {
            server.stop()
        }
    }

    @Test
    fun signedOutMyOrdersLoginButtonOpensTheLogin() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            (app.activity as HomeActivity).navigateTo(MyOrdersFragment(), true)
            assertTrue(app.runUntil { (app.shown() as? MyOrdersFragment)?.binding?.btnHome?.isShown == true && "Login" in app.visibleTexts() })
            (app.shown() as MyOrdersFragment).binding.btnHome.performClick()
            assertTrue(app.runUntil { app.shown() is LoginFragment })
        } finally {
            server.stop()
        }
    }

    @Test
    fun withTheFieldEditorAGuestFillsTheStoresFieldsAndTheChosenExtrasReachTheOrder() {
        val server = StoreServer.start().withStore("field_editor_store")
        try {
            val app = startWithLanternInCart()
            (app.shown() as CartFragment).binding.btnCheckout.performClick()
            assertTrue(app.runUntil { (app.shown() as? CheckoutFieldsFragment)?.binding?.amsButton?.isShown == true })
            val form = app.shown()!!.requireView().all<TextInputLayout>()
            mapOf("First name" to "Mia", "Last name" to "Berg", "Email address" to "mia.berg@example.com", "Country / Region" to "Belgium",
                "Street address" to "Rue Haute 5", "Town / City" to "Brussels", "Postcode / ZIP" to "1000").forEach { (label, text) ->
                form.first { it.hint == label }.editText!!.setText(text)
            }
            val fields = app.shown() as CheckoutFieldsFragment
            assertTrue(fields.isUpdateProfileChecked)
            fields.binding.clCreateAccount.performClick()  // as a guest, without an account
            fields.binding.amsButton.performClick()
            assertTrue(app.runUntil { (app.shown() as? AdditionalFieldsFragment)?.isResumed == true })
            app.pay("International shipping", gifts = listOf("Gift wrap", "Ribbon"))
            assertTrue(app.runUntil { app.shown() is TransactionFragment })

            val order = order1001()
            assertEquals("Berg", order.getAsJsonObject("billing").get("last_name").asString)
            assertTrue(order.get("meta_data").toString(), "Gift wrap, Ribbon" in order.get("meta_data").toString())
        } finally {
            server.stop()
        }
    }
}
