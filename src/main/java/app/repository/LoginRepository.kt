package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * The public apiInterface lets UserVerifyCall reach ApiService without wrapper methods.
 */
class LoginRepository(val apiInterface: ApiService) : BaseRepository()
