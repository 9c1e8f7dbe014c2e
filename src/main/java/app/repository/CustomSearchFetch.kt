/*
 * Runs a value-list search: invoke takes GenericApiRepository's apiInterface and no-argument
 * buildHeaders(), then passes the endpoint and queryParams to getValueList and returns the list
 * unwrapped.
 */
package app.repository

import com.lantaren.app877.network.models.asyncDashboard.Value
import java.util.HashMap

class CustomSearchFetch(
    private val repository: GenericApiRepository,
    private val endpoint: String,
    private val queryParams: HashMap<String, Any>
) {
    suspend operator fun invoke(): List<Value> {
        val api = repository.apiInterface
        val headers = repository.buildHeaders()
        return api.getValueList(endpoint, headers, queryParams)
    }
}
