package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * apiInterface is public because fetch classes read it directly from the repository.
 */
class ProductDetailsRepository(val apiInterface: ApiService) : BaseRepository()
