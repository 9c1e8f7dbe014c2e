/*
 * Issues AddressRepository's profile request, with headers built from userId each time it is
 * invoked.
 */
package app.repository

class AddressUserProfileLambda(
    private val repository: AddressRepository,
    private val path: String,
    private val userId: String
) {
    suspend operator fun invoke() = repository.apiInterface.getUserProfile(path, repository.buildHeaders(userId))
}
