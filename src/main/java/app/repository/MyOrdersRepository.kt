/*
 * Holds the ApiService that getOrderDetails sends its order requests through.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class MyOrdersRepository(
    val api: ApiService
) : BaseRepository()
