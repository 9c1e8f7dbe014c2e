package app.viewmodel

import app.base.BaseRepository

suspend fun ProductDetailsViewModel.productDetailsCoroutine(
        productId: String
) {
        // productState receives the ApiResult. Because this assigns LiveData.value, it must run on
        // the main thread.
        productState.value = BaseRepository.safeApiCall {
                repository.getProductDetails(productId)
        }
}
