package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun ApplyCouponCoroutine(viewModel: ApplyCouponViewModel, couponCode: String) {
    // Each call overwrites couponResult. Nothing cancels a pending earlier check.
    viewModel.viewModelScope.launch {
        viewModel.couponResult.value = viewModel.repository.checkCoupon(couponCode)
    }
}
