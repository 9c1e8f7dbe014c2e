/*
 * Holds the results of login, registration, verification, auth cookie and profile calls as
 * LiveData that the UI observes. Its public methods only delegate. login, register and
 * verifyUserEmail call extension functions directly. getUserAuthCookies and getUserProfile each
 * launch a coroutine on viewModelScope first, then pass this view model to a top-level function of
 * the same name that fills the matching backing field. The backing fields are internal so that
 * code outside the class can write them.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api.ApiResult
import app.repository.LoginRepository
import com.lantaren.app877.network.models.authCookies.AuthCookiesData
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.network.models.login.VerifyUserData
import com.lantaren.app877.network.models.userProfile.UserProfileData
import kotlinx.coroutines.launch
import java.util.HashMap

class LoginViewModel (val repository: LoginRepository) :
    ViewModel() {


    /**
     * Unlike the other results, this one is exposed as MutableLiveData, so any holder can write or
     * clear it. verifyUser resets it to null after each response.
     */
    internal val _verifyUserResult = MutableLiveData<ApiResult<VerifyUserData>?>()
    val verifyUserResult: MutableLiveData<ApiResult<VerifyUserData>?> = _verifyUserResult

    internal val _loginResult = MutableLiveData<ApiResult<LoginData>?>()
    /**
     * Read-only to observers; only this class and its extension pieces set these results.
     */
    val loginResult: LiveData<ApiResult<LoginData>?> = _loginResult

    /**
     * A second LoginData holder, separate from _loginResult; the two are set independently.
     */
    internal val _loginData= MutableLiveData<ApiResult<LoginData>?>()
    val loginData: LiveData<ApiResult<LoginData>?> = _loginData

    internal val _userProfileResult = MutableLiveData<ApiResult<UserProfileData>?>()
    val userProfileResult: LiveData<ApiResult<UserProfileData>?> = _userProfileResult

    internal val _authCookiesResult= MutableLiveData<ApiResult<AuthCookiesData>?>()
    val authCookiesResult: LiveData<ApiResult<AuthCookiesData>?> = _authCookiesResult




     /**
      * Delegates to performLogin, passing the username and request parameters unchanged.
      */
     fun login(username: String, params: HashMap<String, String>) {
             performLogin(username, params)
     }

    fun register(url: String, email: String, password: String) = registerUser(url, email, password)

    /**
     * The url argument is passed as the email parameter of verifyUser, and email is passed as the
     * status parameter.
     */
    fun verifyUserEmail(url: String, email: String) = verifyUser(url, email)

    /**
     * The package-qualified name points the call at the top-level function rather than at this
     * member of the same name. The returned Job is cancelled with the view model.
     */
    fun getUserAuthCookies(url: String, token: String) =
        viewModelScope.launch { app.viewmodel.getUserAuthCookies(this@LoginViewModel, url, token) }

    /**
     * Null url or headers become empty strings before the call, so the top-level function never
     * receives null.
     */
    fun getUserProfile(url: String?, headers: String?) =
        viewModelScope.launch { app.viewmodel.getUserProfile(this@LoginViewModel, url.orEmpty(), headers.orEmpty()) }
}
