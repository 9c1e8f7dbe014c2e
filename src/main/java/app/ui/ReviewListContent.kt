/*
 * Builds the content of a lazy column that lists paged reviews as bordered white cards. The count
 * comes from the paging items and includes slots that are not loaded yet. Each card reads its
 * review by index, and that access is also how paging learns which items to load next. A loaded
 * card has three rows: the reviewer with a Verified tag, the stars with the numeric rating and a
 * date, and then the first line of the review as plain text.
 */
package app.ui

import android.text.Html
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.lantaren.app877.R
import com.lantaren.app877.network.models.reviews.ReviewDataItem
import kotlin.jvm.internal.Lambda
import app.utils.AppFonts
import app.utils.AppUtils
import utils.StarRatingBar

/**
 * Holds the paging items and acts as the LazyListScope content lambda, so it can be passed
 * directly where a list body is expected.
 */
class ReviewListContent(private val items: LazyPagingItems<ReviewDataItem>): (LazyListScope) -> Unit {
    override fun invoke( lazyColumn: LazyListScope) {
            // itemCount includes placeholder slots, so some indices yield null below. The modifier
            // order matters: padding comes first and stays outside the card as a transparent 9dp
            // gap, then clip, border and background keep the white fill inside the rounded 5dp
            // outline.
            lazyColumn.items(count = items.itemCount) { index ->
                Column(
                    modifier = Modifier

                        .padding(
                            start = 9f.dp,
                            top = 0f.dp,
                            end = 9f.dp,
                            bottom = 9f.dp
                        )
                        .clip(RoundedCornerShape(5f.dp))
                        .border(
                            1f.dp,
                            colorResource(id = R.color.outline_button),
                            RoundedCornerShape(5f.dp)
                        )
                        .background(Color.White)
                ) {
                 // A null item means the slot is not loaded yet, and that card shows only its
                 // empty border and background.
                 items[index]?.let { item ->
                            Row(
                                modifier = Modifier

                                    .padding(
                                        start = 14f.dp,
                                        top = 14f.dp,
                                        end = 14f.dp,
                                        bottom = 0f.dp
                                    )
                            ) {
                                Text(
                                    text = item.reviewer,
                                    color =  colorResource(id = R.color.black) ,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = AppFonts.defaultFontFamily
                                )
                                // The status check ignores case, so "Approved" or "APPROVED" also
                                // gives Verified. Any other status gives an empty text that still
                                // takes up its 6dp padding on each side, 12dp of width in total.
                                Text(
                                    text = if (item.status.equals(
                                            "approved",
                                            true
                                        )
                                    ) "Verified" else "",
                                    modifier = Modifier

                                        .padding(
                                            horizontal = 6f.dp,
                                            vertical = 0f.dp
                                        ),
                                    color = colorResource(id = R.color.greyish),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = AppFonts.defaultFontFamily

                                )

                            }
                            // The second row has the stars, the numeric rating and the date pushed
                            // to the right edge.
                            Row(
                                modifier = Modifier

                                    .padding(
                                        start = 14f.dp,
                                        top = 11.3f.dp,
                                        end = 14f.dp,
                                        bottom = 0f.dp
                                    )
                            ) {
                                // Passes the rating and three icons, for full, half and empty
                                // stars, spaced 1dp apart.
                                StarRatingBar().RatingStars(
                                    rating = item.rating,
                                    fullStarIcon = R.drawable.ic_all_reviews_star_full,
                                    emptyStarIcon = R.drawable.ic_all_reviews_star_empty,
                                    halfStarIcon = R.drawable.ic_star_half,
                                    starSpacing = 1f.dp
                                )
                                // Shows the raw rating through toString, so its format follows the
                                // rating's type.
                                Text(
                                    text = item.rating.toString(),
                                    modifier = Modifier

                                        .padding(
                                            horizontal = 6f.dp,
                                            vertical = 0f.dp
                                        ),
                                    color =  colorResource(id = R.color.warm_grey_two) ,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = AppFonts.defaultFontFamily

                                )
                                // The weighted spacer takes all the leftover width, so the date
                                // that follows sits flush right.
                                Spacer(modifier = Modifier.weight(1f))
                                // The pattern d MMMM yyyy gives the day without a leading zero,
                                // the full month name and a four-digit year.
                                Text(
                                    text = AppUtils.formatDate(
                                        item.date_created,
                                        "d MMMM yyyy"
                                    ),
                                    color = colorResource(id = R.color.greyish),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = AppFonts.defaultFontFamily
                                )

                            }
                            // The 20dp bottom padding here is the only spacing between the review
                            // text and the bottom border.
                            Row(
                                modifier = Modifier

                                    .padding(
                                        start = 14f.dp,
                                        top = 11.3f.dp,
                                        end = 14f.dp,
                                        bottom = 20f.dp
                                    )
                            ) {
                                // Only the literal lowercase <p> and </p> tags are removed. Any
                                // other tags remain and are handled by Html.fromHtml below.
                                var reviewText =
                                    item.review.replace("<p>", "").replace("</p>", "")
                                // Only the first line of the review is shown
                                if (reviewText.contains("\n"))
                                    // Tags are stripped before the newline search, so
                                    // "<p>Nice</p>\n<p>More</p>" becomes "Nice\nMore" and is cut
                                    // to "Nice". Text with no newline is kept whole.
                                    reviewText = reviewText.substring(
                                        0,
                                        reviewText.indexOf("\n")
                                    )
                                // Decodes entities and drops any remaining markup, and toString
                                // discards the styling spans, so only plain text is shown. This
                                // overload needs API level 24 or higher.
                                Text(
                                    text = Html.fromHtml(
                                        reviewText,
                                        Html.FROM_HTML_MODE_COMPACT
                                    ).toString(),
                                    color =  colorResource(id = R.color.black) ,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = AppFonts.defaultFontFamily
                                )
                            }
                 }
                }

            }

    }
}
