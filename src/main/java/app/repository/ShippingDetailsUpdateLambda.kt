/*
 * Sends a profile update body for ShippingRepository, with headers built from shippingId each time
 * it runs.
 */
package app.repository

import java.util.HashMap

class ShippingDetailsUpdateLambda(
    private val repository: ShippingRepository,
    private val path: String,
    private val shippingId: String,
    private val body: HashMap<String, Any>
) {
    suspend operator fun invoke() = repository.apiInterface.updateUserProfile(path, repository.buildHeaders(shippingId), body)
}
