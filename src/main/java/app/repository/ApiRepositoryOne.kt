package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Keeps the service public as api and declares nothing beyond BaseRepository.
 */
class ApiRepositoryOne(val api: ApiService): BaseRepository()
