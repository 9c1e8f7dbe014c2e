package app.repository

    /**
     * Map values are Int here, unlike the HashMap<String, Any> used by getAllReviews.
     */
    private suspend fun ReviewsRepository.getReviewRating(
        path: String, map: HashMap<String, Int>
    ) = api.getReviewRating(path, map, headers = buildHeaders())
