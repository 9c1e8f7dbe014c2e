/*
 * Fetches a user profile via ApiBackedRepositoryAlt, building headers from userId on every
 * invocation.
 */
package app.repository

class HomeUserProfileLambda(
    private val repository: ApiBackedRepositoryAlt,
    private val path: String,
    private val userId: String
) {
    suspend operator fun invoke() = repository.api.getUserProfile(path, repository.buildHeaders(userId))
}
