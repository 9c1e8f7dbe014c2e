package com.lantaren.app877

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.adapters.CartProductAdapter
import app.network.api.ApiResult
import app.ui.ApplyCouponFragment
import app.ui.CartFragment
import app.ui.LoginFragment
import app.ui.ProductDetailFragment
import app.ui.RedeemRewardsFragment
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import stubs.StoreServer

/** The cart against the store's stand-in, with the harbour lantern (€39.00) and the paper lantern (€14.50) in it. */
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

    /** From home: the harbour lantern opened from the dashboard and the paper lantern from its related products go into the cart; the panel opens the cart. */
    private fun AppRunner.twoInCart(): CartFragment {
        for (name in listOf("Harbour lantern", "Paper lantern")) {
            assertTrue(runUntil { visibleTexts().contains(name) })
            tap(name)
            assertTrue(runUntil { (shown() as? ProductDetailFragment)?.binding?.tvProductTitle?.text.toString() == name })
            (shown() as ProductDetailFragment).binding.btnAddCart.performClick()
        }
        (shown() as ProductDetailFragment).binding.bottomView.btnContinue.performClick()
        assertTrue(runUntil { (shown() as? CartFragment)?.binding?.tvTotalAmount?.text.toString() == "€53.50" })
        return shown() as CartFragment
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
            assertEquals("Harbour lantern", cart.row(1).nameView.text.toString())
            cart.row(1).plusButton.performClick()
            assertTrue(app.runUntil { cart.binding.tvTotalAmount.text.toString() == "€92.50" })
            assertEquals("2", cart.row(1).quantityView.text.toString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun removingOneAfterConfirmingLeavesTheOther() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            val cart = app.twoInCart()
            assertEquals("Paper lantern", cart.row(0).nameView.text.toString())
            cart.row(0).deleteButton.performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.runUntil { cart.binding.tvTotalAmount.text.toString() == "€39.00" })
            assertEquals(listOf(101), ApiData.getCartProducts(app.activity).map { it.id })
            assertEquals(1, cart.binding.rvCartProducts.childCount)
            assertEquals("Harbour lantern", cart.row(0).nameView.text.toString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aCouponBelowItsMinimumIsRefusedAndAValidOneLowersTheTotal() {
        val server = StoreServer.start()
        try {
            val app = AppRunner().start()
            assertTrue(app.runUntil { it is HomeActivity })
            app.twoInCart().binding.cvApplyCoupon.performClick()
            assertTrue(app.runUntil { (app.shown() as? ApplyCouponFragment)?.isResumed == true })
            val coupons = app.shown() as ApplyCouponFragment
            coupons.binding.etCoupon.setText("bigorder")
            coupons.binding.btnApplyCoupon.performClick()
            assertTrue(app.runUntil { coupons.binding.tvCouponStatus.text.toString() == "BIGORDER can not be applied" })

            coupons.binding.etCoupon.setText("harbour5")
            coupons.binding.btnApplyCoupon.performClick()
            assertTrue(app.runUntil { coupons.binding.tvCouponStatus.text.toString() == "Coupon is applicable" })
            (app.activity as HomeActivity).onBackPressedDispatcher.onBackPressed()
            assertTrue(app.runUntil { (app.shown() as? CartFragment)?.binding?.tvTotalAmount?.text.toString() == "€48.50" })
            assertTrue(app.visibleTexts().contains("-€5.00"))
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
            val login = LoginFragment()
            (app.activity as HomeActivity).navigateTo(login, true)
            assertTrue(app.runUntil { login.isResumed })
            login.checkEmail("ann.lee@example.com")
            assertTrue(app.runUntil { login.binding.amsLoginView.isUserVerified })
            login.loginWithEmail("ann.lee@example.com", "quill-2024")
            val prefs = app.activity.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            assertTrue(app.runUntil { prefs.getBoolean("isLoggedIn", false) && app.shown() !is LoginFragment })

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
