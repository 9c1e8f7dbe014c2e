/*
 * Holds cart state as LiveData fields: items, totals, discount, coupons, shipping coupons,
 * loading, error and checkout flags. The only logic here is showLoading, so setting and resetting
 * the other fields happens outside this class.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.network.models.cart.CouponModelElement
import com.lantaren.app877.network.models.shipping.Coupons

class CartViewModel2 : ViewModel() {
    val totalPrice = MutableLiveData<Float>()
    val shippingCoupons = MutableLiveData<List<Coupons>>()
    /**
     * Unlike couponList, this is a plain mutable list, so changing it notifies no observer.
     */
    var coupons : ArrayList<CouponModelElement> = arrayListOf()
    val couponList = MutableLiveData<ArrayList<CouponModelElement>>()
    val cartItems = MutableLiveData<ArrayList<CartProductItem>>()
    val updated = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val discountAmount = MutableLiveData<Float>()
    val checkedOut = MutableLiveData<Boolean>()
    private val refresh = MutableLiveData<Any>()

    /**
     * This assigns value, so it must run on the main thread. Nothing here sets loading back to
     * false.
     */
    fun showLoading(){
        loading.value = true
    }
}
