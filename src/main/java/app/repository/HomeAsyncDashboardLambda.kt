/*
 * Fetches dashboard data through ApiBackedRepositoryAlt's api, using headers built without an id.
 */
package app.repository

class HomeAsyncDashboardLambda(
    private val repository: ApiBackedRepositoryAlt,
    private val path: String
) {
    suspend operator fun invoke() = repository.api.getDashboard(path, repository.buildHeaders())
}
