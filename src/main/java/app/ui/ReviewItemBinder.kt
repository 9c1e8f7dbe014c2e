/*
 * Binds one review onto a list row view: reviewer name, a verified label shown only for approved
 * reviews, star rating, formatted creation date and a plain-text excerpt of the review.
 */
package app.ui

import android.text.Html
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import app.utils.AppUtils
import com.lantaren.app877.R
import com.lantaren.app877.network.models.reviews.ReviewDataItem

object ReviewItemBinder: Function4<Int, ReviewDataItem, List<ReviewDataItem?>, View, Unit> {
    override fun invoke(
        position: Int,
        item: ReviewDataItem,
        items: List<ReviewDataItem?>,
        view: View
    ) {
        val reviewerName: TextView = view.findViewById(R.id.tv_name)
        val reviewerDesignation: TextView = view.findViewById(R.id.tv_verified)
        val ratingReviews: RatingBar = view.findViewById(R.id.rb_reviews)
        val reviewDate: TextView = view.findViewById(R.id.tv_review_date)
        val tvDescription: TextView = view.findViewById(R.id.tv_description)

        val reviewData = item
        reviewerName.text = reviewData.reviewer
        // equals on a literal is case-sensitive, so only the exact status "approved" shows the
        // label.
        if (reviewData.status.equals("approved")) {
            reviewerDesignation.visibility = View.VISIBLE
        } else {
            reviewerDesignation.visibility = View.GONE
        }
        ratingReviews.rating = reviewData.rating
        reviewDate.text = AppUtils.formatDate(reviewData.date_created, "d MMMM, yyyy")

        // Paragraph tags are stripped first, then Html.fromHtml removes any remaining markup and
        // decodes entities; for example "<p>Great\nthanks</p>" becomes "Great\nthanks" and is then
        // cut to "Great".
        var review = reviewData.review
        review = review.replace("<p>", "")
        review = review.replace("</p>", "")

        // Only the text up to the first line break is shown
        if (review.contains("\n")) {
            review = review.substring(0, review.indexOf("\n"))
            review = Html.fromHtml(review, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            review = Html.fromHtml(review, Html.FROM_HTML_MODE_LEGACY).toString()
        }
        tvDescription.text = review

    }
}
