package utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

/** Five stars for a rating out of 5: full stars, a half star from .5 up, the rest empty. */
class StarRatingBar {
    @Composable
    fun RatingStars(rating: Float, fullStarIcon: Int, emptyStarIcon: Int, halfStarIcon: Int, starSpacing: Dp) {
        val full = rating.toInt().coerceIn(0, 5)
        val half = full < 5 && rating - full >= 0.5f
        Row(horizontalArrangement = Arrangement.spacedBy(starSpacing)) {
            for (i in 0 until 5) {
                val icon = when {
                    i < full -> fullStarIcon
                    i == full && half -> halfStarIcon
                    else -> emptyStarIcon
                }
                Image(painter = painterResource(id = icon), contentDescription = null)
            }
        }
    }
}
