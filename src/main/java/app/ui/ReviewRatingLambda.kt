package app.ui

import androidx.compose.runtime.Composer
import com.lantaren.app877.network.models.reviewRating.ReviewRatingData
import kotlin.jvm.internal.Lambda

// Restarts the review summary with the same data when it is recomposed.
class ReviewRatingLambda(
    private val owner: ReviewsFragment,
    private val reviewRatingData: ReviewRatingData,
    private val changedFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Forces the lowest bit of the changed flags on; the other bits pass through unchanged.
        owner.ReviewSummary(reviewRatingData, p1, changedFlags or 0x000000001)
    }
}
