/*
 * For LoginFragment, saves a successful result as auth cookies and then asks LoginViewModel to
 * load the user profile.
 */
package app.ui

import androidx.lifecycle.Observer
import app.network.api.ApiResult
import app.viewmodel.LoginViewModel
import com.lantaren.app877.network.ApiData
import com.google.gson.Gson

class ProfileObserver(
    private val fragment: LoginFragment,
) : Observer<Any?> {

    /**
     * The profile is requested after failures as well as successes. The token is token_type, a
     * space, then access_token, for example "Bearer abc". A null apiUrl throws.
     */
    override fun onChanged(data: Any?) {
        (data as ApiResult<*>?)?.let { result ->

            if (result is ApiResult.Success) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.saveAuthCookies(fragment.requireContext(), Gson().toJson(result.value))

            }

            val viewModel = fragment.viewModel as LoginViewModel
            val apiUrl = fragment.defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!
            val token = fragment.loginData.token_type + " " + fragment.loginData.access_token
            viewModel.getUserProfile(apiUrl, token)
        }
    }
}
