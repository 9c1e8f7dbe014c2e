package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Custom search repository; the public apiInterface is the only state held.
 */
class GenericApiRepository(
    val apiInterface: ApiService
) : BaseRepository() {

    suspend fun customSearch(endpoint: String, queryParams: HashMap<String, Any>) =
        CustomSearchFetch(this, endpoint, queryParams)()
}
