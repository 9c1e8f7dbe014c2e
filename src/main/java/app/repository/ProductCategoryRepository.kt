/*
 * Runs ProductCategoryAllLambda inside safeApiCall to fetch product categories for a path.
 */
package app.repository

import app.base.BaseRepository
import app.network.api.ApiService

class ProductCategoryRepository(val api: ApiService): BaseRepository() {

    suspend fun getAllCategories(path: String) = safeApiCall { ProductCategoryAllLambda(this, path)() }
}
