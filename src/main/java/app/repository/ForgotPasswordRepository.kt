/*
 * Starts a password reset by running ForgotPasswordLambda with the path and email inside
 * safeApiCall.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class ForgotPasswordRepository(val apiInterface: ApiService): BaseRepository() {

    suspend fun forgotPassword(path: String, email: String) = safeApiCall { ForgotPasswordLambda(this, path, email)() }
}
