/*
 * Changes a password: invoke builds headers from userKey through ProfileRepository's one-argument
 * buildHeaders, then sends formFields to changePassword and returns its result with no error
 * wrapping.
 */
package app.repository

import com.lantaren.app877.network.models.changePassword.ChangePasswordData
import java.util.HashMap

class PasswordChangeCall(
    private val repository: ProfileRepository,
    private val endpoint: String,
    private val userKey: String,
    private val formFields: HashMap<String, String>
) {
    suspend operator fun invoke(): ChangePasswordData {
        val api = repository.apiInterface
        val headers = repository.buildHeaders(userKey)
        return api.changePassword(endpoint, headers, formFields)
    }
}
