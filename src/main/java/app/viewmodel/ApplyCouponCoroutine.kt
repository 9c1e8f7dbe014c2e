package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun ApplyCouponCoroutine(viewModel: CouponViewModel, couponCode: String) {
    // Each call overwrites couponsResult. Nothing cancels a pending earlier check.
    viewModel.viewModelScope.launch {
        viewModel.couponsResult.value = viewModel.repository.checkCoupon(couponCode)
    }
}
