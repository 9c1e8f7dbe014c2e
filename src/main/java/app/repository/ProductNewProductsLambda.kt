/*
 * Calls getValueList through ProductDetailsRepository's apiInterface, forwarding params as given
 * with headers built without an id.
 */
package app.repository

import java.util.HashMap

class ProductNewProductsLambda(
    private val repository: ProductDetailsRepository,
    private val path: String,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke() = repository.apiInterface.getValueList(path, repository.buildHeaders(), params)
}
