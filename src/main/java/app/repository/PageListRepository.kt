/*
 * Holds the ApiService that getPaginatedPages uses to fetch page lists.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class PageListRepository(val api: ApiService) : BaseRepository()
