package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Wraps an ApiService on top of BaseRepository and adds no members.
 */
class ApiBackedRepositoryAlt(private val apiInterface: ApiService) : BaseRepository() {

}
