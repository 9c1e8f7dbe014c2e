/*
 * Adds a Coupons entry with amount and code to the shared list for each element of the emitted
 * list whose free_shipping is true.
 */
package app.ui

import androidx.lifecycle.Observer
import com.lantaren.app877.network.models.cart.CouponModelElement
import com.lantaren.app877.network.models.shipping.Coupons

class FreeShippingCouponObserver(private val coupons:ArrayList<Coupons>) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        (data as ArrayList<*>).apply {
            for (i in indices) {
                if ((data[i] as CouponModelElement).free_shipping!!) {
                    val coupon = Coupons()
                    coupon.amount = (data[i] as CouponModelElement).amount!!
                    coupon.code = (data[i] as CouponModelElement).code!!

                    coupons.add(coupon)
                }
            }
        }
    }
}
