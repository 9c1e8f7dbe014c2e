/*
 * Repository holding ApiService as api; MenuDataFetch reads it along with buildHeaders().
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class MenuRepository(val api: ApiService) : BaseRepository()
