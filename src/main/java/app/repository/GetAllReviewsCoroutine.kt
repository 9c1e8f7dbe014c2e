package app.repository

/**
 * Here the query map precedes headers, unlike getOrders and getPages.
 */
private suspend fun ReviewsRepository.getAllReviews(
    path: String, map: HashMap<String, Any>
) = api.getReviews(path, map, headers = buildHeaders())
