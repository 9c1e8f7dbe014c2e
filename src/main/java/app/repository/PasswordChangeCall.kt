package app.repository

import java.util.HashMap

class PasswordChangeCall(
    private val repository: ProfileRepository,
    private val endpoint: String,
    private val userKey: String,
    private val formFields: HashMap<String, String>
) {
    suspend operator fun invoke(): Any {
        val api = repository.apiInterface
        // Headers use the userKey overload, unlike the no-argument buildHeaders used by other
        // fetchers.
        val headers = repository.buildHeaders(userKey)
        return api.changePassword(endpoint, headers, formFields)
    }
}
