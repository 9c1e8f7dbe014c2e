package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Authentication repository for user login operations. The public apiInterface lets
 * UserVerifyCall reach ApiService without wrapper methods.
 */
class LoginRepository(val apiInterface: ApiService) : BaseRepository() {

    /**
     * Headers come before body here, the reverse of getProductReviews' params order.
     */
    suspend fun userLogin(url: String, body: HashMap<String, String>) = safeApiCall {
        apiInterface.login(url, buildHeaders(), body)
    }

    /**
     * Registers with e-mail and password; the other profile and social fields are sent empty.
     */
    suspend fun registerUser(url: String, email: String, password: String) = safeApiCall {
        // Registration builds headers with no token, unlike getUserProfile and getUserAuthCookies.
        val headers = buildHeaders()
        val body = HashMap<String, Any>()
        body["email"] = email
        body["password"] = password
        body["first_name"] = ""
        body["last_name"] = ""
        // register_type is sent as the string "0", and the blank fields are empty strings rather
        // than being left out.
        body["register_type"] = "0"
        body["social_access_token"] = ""
        body["social_id"] = ""
        body["phone"] = ""
        apiInterface.login(url, headers, body)
    }

    /**
     * These two calls build their headers from the given token.
     */
    suspend fun getUserProfile(url: String, token: String) = safeApiCall {
        apiInterface.getUserProfile(url, buildHeaders(token))
    }

    suspend fun getUserAuthCookies(url: String, token: String) = safeApiCall {
        apiInterface.getAuthCookies(url, buildHeaders(token))
    }
}
