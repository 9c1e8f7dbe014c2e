package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

/**
 * Product details repository. apiInterface is public because fetch classes read it directly from
 * the repository.
 */
class ProductDetailsRepository(val apiInterface: ApiService) : BaseRepository() {

    /**
     * Each call takes a full url and uses buildHeaders() with no token.
     */
    suspend fun getProductDetails(url: String) = apiInterface.getDashboardValue(url, buildHeaders())

    suspend fun getProductVariations(url: String) = apiInterface.getVariations(url, buildHeaders())

    suspend fun getRelatedProducts(url: String) = apiInterface.getDashboardValues(url, buildHeaders())

    /**
     * The params map is forwarded as given, placed between url and headers to match ApiService.
     */
    suspend fun getProductReviews(url: String, params: HashMap<String, Any>) =
        apiInterface.getReviews(url, params, buildHeaders())

    suspend fun getRewardsAndPoints(url: String) = RewardsAndPointsFetch(this, url)()

    /** One page of related products; RelatedProductPagingSource sets page and per_page. */
    suspend fun getRelatedProducts(url: String, params: HashMap<String, Any>) =
        safeApiCall { ProductNewProductsLambda(this, url, params)() }
}
