package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Adds no members; the public apiInterface is the only state held.
 */
class GenericApiRepository(
    val apiInterface: ApiService
) : BaseRepository()
