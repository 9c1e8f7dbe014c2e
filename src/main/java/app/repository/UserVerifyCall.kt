/*
 * Verifies a user: invoke builds headers with no-argument buildHeaders() and sends a one-entry map
 * holding userName under "username" to verifyUser, returning its data.
 */
package app.repository

import com.lantaren.app877.network.models.login.VerifyUserData

class UserVerifyCall(
    private val repository: LoginRepository,
    private val endpoint: String,
    private val userName: String
) {
    suspend operator fun invoke(): VerifyUserData {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        val post = hashMapOf("username" to  userName)
        return api.verifyUser(endpoint, headers, post)
    }
}
