/*
 * Fetches the review rating from path; map holds only Int values.
 */
package app.repository

    suspend fun ReviewsRepository.getReviewRating(
        path: String, map: HashMap<String, Int>
    ) = apiInterface.getReviewRating(path, map, headers = buildHeaders())
