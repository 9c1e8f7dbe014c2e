package com.lantaren.app877.network.models.cart

import com.lantaren.app877.network.models.asyncDashboard.Value

/**
 * A cart line while coupons are worked out: its product, quantity and base price, and the coupons
 * that apply to it. A line that is not discountable takes no coupon.
 */
data class CouponsAppliedProduct(
    val product: Value,
    val quantity: Int,
    val basePrice: Double,
    val isDiscountable: Boolean
) {
    val coupons = arrayListOf<CouponProperties>()
    var discountedPrice = 0.0
    val onSale get() = product.on_sale

    /** Adds the coupon once; a second add of the same code changes nothing. */
    fun addCoupons(code: String, type: String, amount: String, description: String) {
        if (isDiscountable && coupons.none { it.code == code }) coupons.add(CouponProperties(code, type, amount, description))
    }

    fun removeCoupons(code: String) {
        coupons.removeAll { it.code == code }
    }

    fun removeAllCoupons() = coupons.clear()

    /** A coupon on the line; amount is rewritten with what it saves once applied. */
    data class CouponProperties(val code: String, val type: String, var amount: String, val description: String)
}
