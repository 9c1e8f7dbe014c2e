/*
 * Fetches app settings through ApiBackedRepositoryThree's api with headers built without an id.
 */
package app.repository

class SplashAppSettingsLambda(
    private val repository: ApiBackedRepositoryThree,
    private val path: String
) {
    suspend operator fun invoke() = repository.api.getSettings(path, repository.buildHeaders())
}
