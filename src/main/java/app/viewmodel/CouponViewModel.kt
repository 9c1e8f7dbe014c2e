/*
 * Holds the coupon repository and exposes couponsResult for observers. getCoupons passes this view
 * model and the code to ApplyCouponCoroutine and returns its value.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.ApplyCouponRepository
import com.lantaren.app877.network.models.cart.CouponModelElement

class CouponViewModel(val repository: ApplyCouponRepository) : ViewModel() {

    val couponsResult = MutableLiveData<ApiResult<List<CouponModelElement>>>()

    /** [couponCode] is sent as the request's path. */
    fun getCoupons(couponCode: String) = ApplyCouponCoroutine(this, couponCode)
}
