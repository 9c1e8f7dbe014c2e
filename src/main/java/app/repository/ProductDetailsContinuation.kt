package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Product details repository
 */
class ProductDetailsRepository(
    private val apiService: ApiService
) : BaseRepository() {

    /**
     * Each call takes a full url and uses getHeaders() with no token.
     */
    suspend fun getProductDetails(url: String) = safeApiCall {
        apiService.getProductDetails(url, getHeaders())
    }

    suspend fun getProductVariations(url: String) = safeApiCall {
        apiService.getProductVariations(url, getHeaders())
    }

    suspend fun getRelatedProducts(url: String) = safeApiCall {
        apiService.getRelatedProducts(url, getHeaders())
    }

    /**
     * The params map is forwarded as given, placed between url and headers to match ApiService.
     */
    suspend fun getProductReviews(url: String, params: HashMap<String, Any>) = safeApiCall {
        apiService.getProductReviews(url, params, getHeaders())
    }
}
