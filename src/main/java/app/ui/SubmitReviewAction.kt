/*
 * Handles a tap on submit review. It reads the rating, name, email, review text and both flags
 * once, so the whole run works on one snapshot. It then hides the soft keyboard and validates in a
 * fixed order, showing a toast for the first rule that fails. Only when every rule passes, and the
 * email is either hidden or well formed, does it show the progress bar, build the request map and
 * launch submitReview in the view model's scope.
 */
package app.ui

import android.content.Context
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.utils.Logger
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import kotlin.jvm.internal.Ref
import app.viewmodel.submitReview
import kotlinx.coroutines.launch
import java.util.HashMap

class SubmitReviewAction(
    private val reviewFragment: WriteReviewFragment,
    private val rating: MutableState<Int>,
    private val anonymousFlag: Ref.BooleanRef,
    private val reviewerName: MutableState<String>,
    private val emailHiddenFlag: Ref.BooleanRef,
    private val reviewerEmail: MutableState<String>,
    private val reviewText: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        val fragment = reviewFragment
        val ratingValue = rating.value
        val anonymous = anonymousFlag.element
        val nameValue = reviewerName.value
        val emailHidden = emailHiddenFlag.element
        val emailValue = reviewerEmail.value
        val reviewValue = reviewText.value


        // Hiding the keyboard is skipped when the fragment has no view or no activity; validation
        // still runs.
        run {
            val view = fragment.view
            if (view != null) {
                val activity = fragment.activity
                if (activity != null) {
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager

                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
                }
            }
        }

        val ratingRequired =
            fragment.isReviewRatingRequired


        // The branches are checked top to bottom and only the first match shows a toast. Example:
        // rating required, rating 0 and an empty review show only rating_required.
        when {
            ratingRequired && ratingValue == 0 -> {
                Logger.toast(
                    fragment,
                    fragment.requireContext(),
                    fragment.getString(R.string.rating_required)
                )
            }

            reviewValue.isEmpty() -> {
                Logger.toast(
                    fragment,
                    fragment.requireContext(),
                    fragment.getString(R.string.enter_your_review)
                )
            }

            // A name is required only when the anonymous flag is false; in the same way, the next
            // branch requires an email only when the hidden flag is false.
            anonymous.not() && nameValue.isEmpty() -> {
                Logger.toast(
                    fragment,
                    fragment.requireContext(),
                    fragment.getString(R.string.review_name_error)
                )
            }

            emailHidden.not() && emailValue.isEmpty() -> {
                Logger.toast(
                    fragment,
                    fragment.requireContext(),
                    fragment.getString(R.string.review_email_error)
                )
            }

            else -> {
                if (emailHidden || Patterns.EMAIL_ADDRESS.matcher(emailValue).matches()) {

                    fragment.binding.progressBar.visibility = View.VISIBLE

                    val viewModel = fragment.viewModel

                    // The !! throws NullPointerException if the review endpoint is missing from
                    // default data, and by then the progress bar is already visible.
                    val apiUrl = fragment.defaultData
                        .api_version_info
                        ?.api_ams_wc_post_product_reviews
                        ?.apiUrl!!

                    val reviewData = HashMap<String, Any>()

                    reviewData["review"] = reviewValue

                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    // product_id is the id of the first component of ApiData's lastViewed; the !!
                    // throws if lastViewed was never set.
                    reviewData["product_id"] =
                        ApiData.instance!!.lastViewed!!
                            .first
                            .id

                    // Email and name are sent as entered even when hidden or anonymous, in which
                    // case they may be empty.
                    reviewData["reviewer_email"] = emailValue

                    // The rating key is added only when isReviewRatingEnabled is true; otherwise
                    // it is absent from the map.
                    if (fragment.isReviewRatingEnabled) {
                        reviewData["rating"] = ratingValue
                    }

                    reviewData["reviewer"] = nameValue

                    // The request runs in viewModelScope, so it is cancelled when the view model
                    // is cleared rather than when the fragment view is destroyed; the progress bar
                    // is not hidden here.
                    viewModel.viewModelScope.launch {
                        viewModel.submitReview(
                            apiUrl,
                            reviewData
                        )
                    }

                } else {

                    Logger.toast(
                        fragment,
                        fragment.requireContext(),
                        fragment.getString(R.string.valid_email)
                    )
                }
            }
        }
    }
}
