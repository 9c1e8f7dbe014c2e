package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Both ShippingMethodsLambda and ShippingDetailsUpdateLambda call through this apiInterface.
 */
class ShippingRepository(val apiInterface: ApiService): BaseRepository()
