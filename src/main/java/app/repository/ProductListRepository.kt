/*
 * Product list repository; getNewProducts sends the endpoint, no-argument buildHeaders() and
 * queryParams to getValueList inside safeApiCall, so the caller receives an ApiResult, not a bare
 * list.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiResult
import app.network.api.ApiService
import com.lantaren.app877.network.models.asyncDashboard.Value
import java.util.HashMap

class ProductListRepository(val apiInterface: ApiService) : BaseRepository() {

    suspend fun getNewProducts(endpoint: String, queryParams: HashMap<String, Any>): ApiResult<List<Value>> {
        return safeApiCall { apiInterface.getValueList(endpoint, buildHeaders(), queryParams) }
    }
}
