/*
 * Repository exposing apiInterface publicly; WebviewCustomApiFetch reads it together with
 * buildHeaders().
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class WebviewRepository(val apiInterface: ApiService) : BaseRepository()
