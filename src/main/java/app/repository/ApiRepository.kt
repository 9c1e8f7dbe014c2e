/*
 * Repository holding an ApiService as api, with no methods of its own.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class ApiRepository(val api: ApiService) : BaseRepository()
