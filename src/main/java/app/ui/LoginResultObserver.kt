/*
 * Handles login API results for the login fragment. On success it puts the returned login data on
 * the fragment and sets an isLoggedIn flag in shared preferences. It then saves that data as JSON
 * through ApiData and only afterwards asks the fragment to fetch auth cookies. On failure it shows
 * a toast and hides the progress bar. Null values and other result kinds are ignored.
 */
package app.ui

import android.content.SharedPreferences
import android.view.View
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.login.LoginData
import com.google.gson.Gson
import app.network.api.ApiResult
import com.lantaren.app877.databinding.FragmentLoginBinding
import app.utils.ToastUtils

class LoginResultObserver( private val fragment: LoginFragment): androidx.lifecycle.Observer<app.network.api.ApiResult<com.lantaren.app877.network.models.login.LoginData>?> {
    override public fun onChanged( value: ApiResult<LoginData>?) {
        if (value != null) {
            when (value) {
                is ApiResult.Success<LoginData> -> {
                    fragment.loginData = value.value
                    (fragment.requireContext().getSharedPreferences(
                        "CMS_SHARED_PREFERENCES",
                        0
                    ) as SharedPreferences).edit().putBoolean("isLoggedIn", true).apply()
                    // Creates the ApiData instance when none exists yet, so that the save below
                    // has an instance to work with.
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    ApiData.saveLoginData(
                        fragment.requireContext(),
                        Gson().toJson(fragment.loginData as LoginData)
                    )
                    // Runs last, after the login flag and login data have been persisted.
                    fragment.fetchAuthCookies()
                }

                is ApiResult.Failure -> {
                    // Uses the server's error message, or falls back to the generic error string
                    // when the error body or its message is null.
                    ToastUtils.makeToast(
                        fragment.requireContext(),
                        value.errorBody?.message ?: fragment.getString(R.string.some_error_occured)
                    ).show()
                    (fragment.binding as FragmentLoginBinding).progressBar.visibility = View.GONE
                }

                else -> {}
            }
        }
    }
}
