package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * CustomPageListFetch uses the public apiInterface directly, so keep it a val.
 */
class CategoryRepository(val apiInterface: ApiService) : BaseRepository()
