package com.lantaren.app877

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.adapters.CartProductAdapter
import app.network.api.ApiResult
import app.ui.ApplyCouponFragment
import app.ui.CartFragment
import app.ui.LoginFragment
import app.ui.ProductDetailFragment
import app.ui.RedeemRewardsFragment
import app.ui.SearchFragment
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import stubs.StoreServer

/** The cart against the store's stand-in, with the harbour lantern (€39.00) and the paper lantern (€14.50) in it, or the desk lamp, tea lights and fig candle. */
@RunWith(RobolectricTestRunner::class)
class CartTest {


    /** Taps the view that shows [text], through the nearest view that takes taps. */
    private fun AppRunner.tap(text: String) {
        fun find(view: View): View? = if (view is TextView && view.isShown && view.text.toString() == text) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        var view = find(activity.window.decorView)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /** Opens the product [name] shown on the screen and adds it to the cart. */
    private fun AppRunner.add(name: String) {
        assertTrue(runUntil { visibleTexts().contains(name) })
        tap(name)
        assertTrue(runUntil { (shown() as? ProductDetailFragment)?.binding?.tvProductTitle?.text.toString() == name })
        (shown() as ProductDetailFragment).binding.btnAddCart.performClick()
    }

    /** The product screen's panel opens the cart, whose total is [total]. */
    private fun AppRunner.cart(total: String): CartFragment {
        (shown() as ProductDetailFragment).binding.bottomView.btnContinue.performClick()
        assertTrue(runUntil { (shown() as? CartFragment)?.binding?.tvTotalAmount?.text.toString() == total })
        return shown() as CartFragment
    }

    /** From home: the harbour lantern opened from the dashboard and the paper lantern from its related products go into the cart; the panel opens the cart. */
    private fun AppRunner.twoInCart(): CartFragment {
        for (name in listOf("Harbour lantern", "Paper lantern")) add(name)
        return cart("€53.50")
    }

    /** From home: the desk lamp (on sale, €74.00, was €89.00) and the tea lights (€6.00) from the dashboard, then the fig candle (€18.00) found by the search. */
    private fun AppRunner.threeInCart(): CartFragment {
        val search = { activity.window.decorView.findViewWithTag<View>(AMSTitleBar.RightButton.SEARCH) }
        for (name in listOf("Brass desk lamp", "Tea light set")) {
            add(name)
            (activity as HomeActivity).onBackPressedDispatcher.onBackPressed()
        }
        assertTrue(runUntil { shown() !is ProductDetailFragment && search() != null })
        search().performClick()
        assertTrue(runUntil { (shown() as? SearchFragment)?.isResumed == true })
        (shown() as SearchFragment).binding.etSearch.setText("fig")
        (shown() as SearchFragment).binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        add("Scented jar candle, fig")
        return cart("€98.00")
    }

    /** On the coupon screen opened from [cart]: each of [entered] in turn, those in [refused] can't be applied; back in the cart the total is [total], [discount] off. */
    private fun AppRunner.applyCoupon(cart: CartFragment, entered: List<String>, refused: List<String>, total: String, discount: String) {
        cart.binding.cvApplyCoupon.performClick()
        assertTrue(runUntil { (shown() as? ApplyCouponFragment)?.isResumed == true })
        val coupons = shown() as ApplyCouponFragment
        for (each in entered) {
            coupons.binding.tvCouponStatus.text = ""
            coupons.binding.etCoupon.setText(each)
            coupons.binding.btnApplyCoupon.performClick()
            val status = if (each !in refused) "Coupon is applicable" else "${each.uppercase()} can not be applied"
            assertTrue(runUntil { coupons.binding.tvCouponStatus.text.toString() == status })
        }
        (activity as HomeActivity).onBackPressedDispatcher.onBackPressed()
        assertTrue(runUntil { (shown() as? CartFragment)?.binding?.tvTotalAmount?.text.toString() == total })
        assertTrue(visibleTexts().contains(discount))
    }

    /** Signs Ann in from the login screen. */
    private fun AppRunner.signIn() {
        val login = LoginFragment()
        (activity as HomeActivity).navigateTo(login, true)
        assertTrue(runUntil { login.isResumed })
        login.checkEmail("ann.lee@example.com")
        assertTrue(runUntil { login.binding.amsLoginView.isUserVerified })
        login.loginWithEmail("ann.lee@example.com", "quill-2024")
        val prefs = activity.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        assertTrue(runUntil { prefs.getBoolean("isLoggedIn", false) && shown() !is LoginFragment })
    }

    private fun CartFragment.row(position: Int) =
        binding.rvCartProducts.findViewHolderForAdapterPosition(position) as CartProductAdapter.CartViewHolder

    @Test
    fun raisingAQuantityRaisesTheTotal() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            val cart = app.twoInCart()
            // The recently viewed sale lantern's badge shows its discount, as the theme's show_discount_percentage_bool asks.
            assertTrue(cart.binding.rvRecentProducts.all<TextView>().any { it.text.toString() == "20%" })
            assertEquals("Harbour lantern", cart.row(1).nameView.text.toString())
            cart.row(1).plusButton.performClick()
            assertTrue(app.runUntil { cart.binding.tvTotalAmount.text.toString() == "€92.50" })
            assertEquals("2", cart.row(1).quantityView.text.toString())
            // Back from a recently viewed product put in again, the cart shows what it now holds.
            cart.binding.rvRecentProducts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertTrue(app.runUntil { (app.shown() as? ProductDetailFragment)?.binding?.tvProductTitle?.text.toString() == "Paper lantern" })
            (app.shown() as ProductDetailFragment).binding.btnAddCart.performClick()
            (app.activity as HomeActivity).onBackPressedDispatcher.onBackPressed()
            assertTrue(app.runUntil { (app.shown() as? CartFragment)?.binding?.tvTotalAmount?.text.toString() == "€107.00" })
            // Two of each line earn their points twice.
            val points = { (app.shown() as CartFragment).binding.tvRewardPoints.text.toString() }
            assertTrue(points(), app.runUntil { "108 Points" in points() })
        } finally {
            server.stop()
        }
    }

    @Test
    fun linesShowTheirPricesAndRemovingOneAfterConfirmingLeavesTheOthersInOrder() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            val cart = app.threeInCart()
            val names = { (0 until cart.binding.rvCartProducts.childCount).map { cart.row(it).nameView.text.toString() } }
            assertEquals(listOf("Scented jar candle, fig", "Tea light set", "Brass desk lamp"), names())
            assertEquals(listOf("€18.00", "€6.00", "€89.00 €74.00"), (0..2).map { cart.row(it).costView.text.toString() })
            assertTrue(app.visibleTexts().contains("Recently viewed"))
            cart.row(1).deleteButton.performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.runUntil { cart.binding.tvTotalAmount.text.toString() == "€92.00" })
            assertEquals(listOf(114, 104), ApiData.getCartProducts(app.activity).map { it.id })
            assertEquals(listOf("Scented jar candle, fig", "Brass desk lamp"), names())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aCouponBelowItsMinimumOrForOtherProductsIsRefusedAndAValidOneLowersTheTotal() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            // Signed out, the coupon for the store's friends' emails is refused.
            val refused = listOf("bigorder", "candles15", "friends10")
            app.applyCoupon(app.twoInCart(), refused + "harbour5", refused, "€48.50", "-€5.00")
            // Refused later, a coupon leaves the held discount as it was.
            app.applyCoupon(app.shown() as CartFragment, listOf("candles15"), listOf("candles15"), "€48.50", "-€5.00")
        } finally {
            server.stop()
        }
    }

    @Test
    fun aCategoryCouponSkipsSaleLines() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            app.applyCoupon(app.threeInCart(), listOf("candles15"), emptyList(), "€94.40", "-€3.60")
        } finally {
            server.stop()
        }
    }

    @Test
    fun couponsHeldTogetherEachTakeTheirOwnDiscountAndAnIndividualUseOneStandsAlone() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            // The percentage coupon after the fixed one is worked out as a percentage.
            app.applyCoupon(app.threeInCart(), listOf("harbour5", "candles15"), emptyList(), "€89.40", "-€8.60")
            // One for individual use keeps a later coupon off.
            app.applyCoupon(app.shown() as CartFragment, listOf("solo10", "harbour5"), listOf("harbour5"), "€86.70", "-€11.30")
        } finally {
            server.stop()
        }
    }

    @Test
    fun aCouponForTheStoresFriendsTakesAnyOfItsEmails() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            app.signIn()
            app.applyCoupon(app.twoInCart(), listOf("friends10"), emptyList(), "€43.50", "-€10.00")
        } finally {
            server.stop()
        }
    }

    @Test
    fun redeemingPointsTakesTheServersDiscountOff() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            app.signIn()
            val cart = app.twoInCart()
            assertTrue(app.runUntil { "Points" in cart.binding.tvRewardPoints.text })
            val earned = cart.binding.tvRewardPoints.text.toString()
            cart.binding.cvRedeemRewards.performClick()
            assertTrue(app.runUntil { (app.shown() as? RedeemRewardsFragment)?.viewModel?.rewards?.value is ApiResult.Success })
            assertTrue(app.visibleTexts().contains("120pts"))
            (app.shown() as RedeemRewardsFragment).onPointsChanged("100")
            assertTrue(app.runUntil { (app.shown() as? CartFragment)?.binding?.tvTotalAmount?.text.toString() == "€43.50" })
            assertTrue(app.visibleTexts().contains("-€10.00"))
            assertEquals(earned, (app.shown() as CartFragment).binding.tvRewardPoints.text.toString())
        } finally {
            server.stop()
        }
    }
}
