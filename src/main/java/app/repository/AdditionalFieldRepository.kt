/*
 * Sends user-account requests through ApiService: a profile update, a registration whose map goes
 * through the login call, and an auth-cookie fetch. Each method builds headers with the inherited
 * buildHeaders, passing an identifier only for the profile and cookie calls, and wraps the request
 * in safeApiCall so callers get an ApiResult.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiResult
import app.network.api.ApiService
import com.lantaren.app877.network.models.authCookies.AuthCookiesData
import com.lantaren.app877.network.models.login.LoginData
import com.lantaren.app877.network.models.userProfile.UserProfileData

class AdditionalFieldRepository(
    private val apiInterface: ApiService
) : BaseRepository() {


    suspend fun editUserProfile(
        baseUrl: String,
        customerId: String,
        profileModel: HashMap<String, Any>
    ): ApiResult<UserProfileData> {
        // The headers for a profile edit are built from customerId, as in
        // ApiRepositoryOne.getUserProfile.
        val additionalHeadersMap = buildHeaders(customerId)

        return safeApiCall { apiInterface.updateUserProfile(baseUrl, additionalHeadersMap, profileModel) }
    }


    suspend fun registerUser(
        baseUrl: String,
        registerModel: HashMap<String, Any>
    ): ApiResult<LoginData> {

        val additionalHeadersMap = buildHeaders()
        return safeApiCall { apiInterface.login(baseUrl, additionalHeadersMap, registerModel) }
    }

    suspend fun getUserAuthCookies(
        baseUrl: String,
        registerModel: String
    ): ApiResult<AuthCookiesData> {
        // The registerModel string only feeds the headers; the cookie request itself sends no
        // body.
        val additionalHeadersMap = buildHeaders(registerModel)
        return safeApiCall { apiInterface.getAuthCookies(baseUrl, additionalHeadersMap) }
    }
}
