/*
 * Collects the product flow, sending each page to the carousel adapter until cancelled.
 */
package app.ui

internal class RelatedProductsPaginationJob(private val fragment: ProductDetailFragment) {
    suspend fun run() {
        fragment.viewModel.productFlow.collect(RelatedProductsCollector(fragment))
    }
}
