/*
 * Repository whose paginated page lookup builds a new PaginatedPagesFetch on each call and invokes
 * it at once.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class CustomPageRepository(val apiInterface: ApiService) : BaseRepository() {

    suspend fun getPaginatedPages(endpoint: String, params: HashMap<String, Any>) =
        PaginatedPagesFetch(this, endpoint, params)()
}
