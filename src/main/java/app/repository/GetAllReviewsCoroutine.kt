/*
 * Fetches reviews from path with map and headers built without userId.
 */
package app.repository

suspend fun ReviewsRepository.getAllReviews(
    path: String, map: HashMap<String, Any>
) = apiInterface.getReviews(path, map, headers = buildHeaders())
