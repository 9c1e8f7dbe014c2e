/*
 * Handles a login result. It hides the progress bar, saves the profile as JSON on success, then
 * either marks the user as logged in and pops the login fragment, or restarts HomeActivity.
 */
package app.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import app.network.api.ApiResult
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.gson.Gson

class LoginObserver(private val loginFragment:LoginFragment) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        // A null result skips everything below except hiding the progress bar.
        val result = data as ApiResult<Any?>?
        loginFragment.binding.progressBar.visibility = View.GONE
        result?.apply {
            if (this is ApiResult.Success) {
                if(ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                // The success value is serialized with Gson before it is stored as user profile
                // data.
                ApiData.saveUserProfileData(loginFragment.requireContext(), Gson().toJson(value))
            }
            // Navigation runs for any non-null result, not only for Success. The popFragment
            // branch requires the host activity to be a HomeActivity, or the cast throws.
            if(!loginFragment.isHomeNavigation){
                loginFragment.sharedViewModel.isLoggedIn.value = true
                (loginFragment.requireActivity() as HomeActivity).popFragment(loginFragment)
            }else{
                // Restart the home screen as a fresh task
                val activity = loginFragment.requireActivity()
                activity.startActivity(Intent(activity, HomeActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                // Finishes the current activity after the new HomeActivity task is started.
                activity.finish()
            }
        }
    }
}
