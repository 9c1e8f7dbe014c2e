/*
 * Holds the ApiService used by the settings, dashboard and default-data calls.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class DefaultErrorRepository(
    val api: ApiService
) : BaseRepository()
