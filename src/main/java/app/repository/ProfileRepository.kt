package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Repository for handling profile API calls.
 */
class ProfileRepository(
    val apiInterface: ApiService
) : BaseRepository()
