package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.AdditionalFieldRepository
import com.lantaren.app877.network.models.authCookies.AuthCookiesData
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.network.models.userProfile.UserProfileData

class AdditionalFieldViewModel(
    val repository: AdditionalFieldRepository
) : ViewModel() {
    val userProfile = MutableLiveData<ApiResult<UserProfileData>>()
    /**
     * RegisterUserCoroutine writes here, so registration results arrive under login.
     */
    val login = MutableLiveData<ApiResult<LoginData>>()
    val authCookies = MutableLiveData<ApiResult<AuthCookiesData>>()
    val userProfileUpdate = MutableLiveData<ApiResult<UserProfileData>>()

    /** Saves [body] (billing, shipping) to the profile; the result arrives in userProfile. */
    fun userProfileApi(url: String, token: String, body: HashMap<String, Any>) = editProfile(url, token, body)

    /** Registers the shopper with [body] (e-mail, names, billing, shipping); the result arrives in login. */
    suspend fun registerUser(url: String, body: HashMap<String?, Any?>) {
        login.value = repository.registerUser(url, HashMap<String, Any>().apply {
            body.forEach { (key, value) -> if (key != null && value != null) put(key, value) }
        })
    }
}
