/*
 * Compose content that renders the owner fragment's ReviewSummary for the given review rating
 * data, passing the composer through.
 */
package app.ui

import androidx.compose.runtime.Composer
import com.lantaren.app877.network.models.reviewRating.ReviewRatingData
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ReviewRatingLambda2(
    private val owner: ReviewsFragment,
    private val reviewRatingData: ReviewRatingData
) : Lambda<Unit>(2), Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // Skip recomposition when the inputs are unchanged
        if ((changed and 0xb) == 2 && composer!!.skipping) {
            composer.skipToGroupEnd()
        } else {
            // ReviewSummary belongs to ReviewsFragment, so this lambda holds a reference to that
            // fragment for as long as the content exists.
            owner.ReviewSummary(reviewRatingData, composer, 64)
        }
    }
}
