/*
 * Requests shipping methods for ShippingRepository, sending the ShippingMethodModel as given
 * alongside headers built without an id.
 */
package app.repository

import com.lantaren.app877.network.models.shipping.ShippingMethodModel

class ShippingMethodsLambda(
    private val repository: ShippingRepository,
    private val path: String,
    private val shippingMethod: ShippingMethodModel
) {
    suspend operator fun invoke() = repository.apiInterface.getShippingMethods(path, repository.buildHeaders(), shippingMethod)
}
