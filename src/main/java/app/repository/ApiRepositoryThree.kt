/*
 * Holds an ApiService as apiInterface and adds no calls beyond BaseRepository.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class ApiRepositoryThree(val apiInterface: ApiService): BaseRepository()
