package app.ui

internal class RelatedProductsPaginationJob(private val fragment: ProductDetailsFragment) {
    /**
     * Suspends for as long as the flow keeps emitting, passing each paging emission to the
     * collector.
     */
    suspend fun run() {
        fragment.getProductViewModel().productFlow.collect(RelatedProductsCollector(fragment))
    }
}
