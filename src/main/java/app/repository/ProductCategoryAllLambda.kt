/*
 * Requests product categories from ProductCategoryRepository's api with id-less headers.
 */
package app.repository

class ProductCategoryAllLambda(
    private val repository: ProductCategoryRepository,
    private val path: String
) {
    suspend operator fun invoke() = repository.api.getProductCategories(path, repository.buildHeaders())
}
