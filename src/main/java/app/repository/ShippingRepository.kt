/*
 * Exposes shipping calls, each creating a fresh lambda object per call and running it inside
 * safeApiCall.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService
import com.lantaren.app877.network.models.shipping.ShippingMethodModel

class ShippingRepository(val apiInterface: ApiService): BaseRepository() {

    suspend fun getShippingMethods(path: String, shippingMethod: ShippingMethodModel) =
        safeApiCall { ShippingMethodsLambda(this, path, shippingMethod)() }

    /**
     * Goes through updateUserProfile, with shippingId passed to buildHeaders rather than placed in
     * the body.
     */
    suspend fun updateShippingDetails(path: String, shippingId: String, body: HashMap<String, Any>) =
        safeApiCall { ShippingDetailsUpdateLambda(this, path, shippingId, body)() }
}
