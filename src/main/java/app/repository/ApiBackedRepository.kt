package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Billing repository: saves the billing address to the user's profile.
 */
class ApiBackedRepository(val api: ApiService) : BaseRepository() {

    suspend fun updateBillingDetails(path: String, billingId: String, body: HashMap<String, Any>) =
        BillingUpdateLambda(this, path, billingId, body)()
}
