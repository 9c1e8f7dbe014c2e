package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Same shape as ApiRepositoryOne: a public api property and no added members.
 */
class ApiRepositoryTwo(val api: ApiService): BaseRepository()
