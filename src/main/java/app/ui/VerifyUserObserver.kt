/*
 * Applies the user verification result to the login view. Any non-null result hides the progress
 * bar. Only a success updates AMSLoginComposeView, marking the user verified and refreshing its
 * layout; a failure changes nothing else.
 */
package app.ui

import android.view.View
import androidx.lifecycle.Observer
import com.lantaren.app877.databinding.FragmentLoginBinding
import app.network.api.ApiResult
import com.obvomex.baselibrary.login.AMSLoginComposeView
import com.lantaren.app877.network.models.login.VerifyUserData

class VerifyUserObserver(val fragment: LoginFragment): Observer<Any?> {
    override fun onChanged(value: Any?) {
        val resultVal = (value as ApiResult<VerifyUserData>?)
        resultVal?.let {
            (fragment.binding as FragmentLoginBinding).progressBar.visibility = View.GONE
            if (it is ApiResult.Success) {
                val data = it.value
                // A null or empty user_login marks a new user, and any other value marks an
                // existing one.
                if (data.user_login.isNullOrEmpty()) {
                    val loginView: AMSLoginComposeView = (fragment.binding as FragmentLoginBinding).amsLoginView
                    loginView.isUserVerified = true
                    loginView.isNewUser = true
                    loginView.refreshLayout()
                } else {
                    val loginView: AMSLoginComposeView = (fragment.binding as FragmentLoginBinding).amsLoginView
                    loginView.isUserVerified = true
                    loginView.isNewUser = false
                    loginView.refreshLayout()
                }
            }
        }
    }
}
