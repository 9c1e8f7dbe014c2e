/*
 * Deletes an account: invoke passes userId, then userAuth, in that order, to the two-argument
 * buildHeaders and calls deleteAccount on the endpoint, returning profile data.
 */
package app.repository

import com.lantaren.app877.network.models.userProfile.UserProfileData

class UserDeletionCall(
    private val repository: ProfileRepository,
    private val endpoint: String,
    private val userId: String,
    private val userAuth: String
) {
    suspend operator fun invoke(): UserProfileData {
        val api = repository.apiInterface
        val headers = repository.buildHeaders(userId, userAuth)
        return api.deleteAccount(endpoint, headers)
    }
}
