/*
 * Pairs the forgot-password repository with a nullable LiveData for the reset result. No method
 * here starts a request.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.ForgotPasswordRepository
import com.lantaren.app877.network.models.forgotPassword.ForgotPasswordData

class ForgotPasswordViewModel(val repository: ForgotPasswordRepository) : ViewModel() {

    val forgotPasswordResult = MutableLiveData<ApiResult<ForgotPasswordData>?>()

}
