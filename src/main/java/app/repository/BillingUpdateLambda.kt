/*
 * Sends a profile update body for ApiBackedRepository, with headers built from billingId each time
 * it runs.
 */
package app.repository

import java.util.HashMap

class BillingUpdateLambda(
    private val repository: ApiBackedRepository,
    private val path: String,
    private val billingId: String,
    private val body: HashMap<String, Any>
) {
    suspend operator fun invoke() = repository.api.updateUserProfile(path, repository.buildHeaders(billingId), body)
}
