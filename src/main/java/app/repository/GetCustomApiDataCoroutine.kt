package app.repository

/**
 * Headers are passed positionally as the second argument of getPostDetailItem.
 */
private suspend fun DetailsRepository.getCustomApiData(
    path:String
)= api.getPostDetailItem(path,buildHeaders())
