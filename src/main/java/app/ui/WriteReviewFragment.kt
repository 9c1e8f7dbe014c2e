package app.ui

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.ReviewsRepository
import app.utils.KoinHelper
import app.utils.Logger
import app.viewmodel.ProductDetailViewModel
import app.viewmodel.ReviewsViewModel
import com.lantaren.app877.R
import com.lantaren.app877.databinding.ReviewsBinding
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener
import kotlin.jvm.internal.Ref

/**
 * Writing a review of the selected product: stars (when the store rates reviews), the review, and
 * the reviewer's name and e-mail unless the signed-in customer's profile gives them.
 */
class WriteReviewFragment : BaseFragment<ReviewsViewModel, ReviewsBinding, ReviewsRepository>() {

    lateinit var defaultData: DefaultData
    var isReviewRatingEnabled = false
    var isReviewRatingRequired = false
    private val sharedViewModel: ProductDetailViewModel by activityViewModels()

    override fun getApp(): Application = requireActivity().application

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ReviewsBinding.inflate(inflater, container, false)

    override fun createRepository() = ReviewsRepository(KoinHelper.get(subscriptions) as ApiService)

    override fun getViewModelClass() = ReviewsViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        defaultData = ApiData.getDefaultData(requireContext())
        ApiData.getSettingsData(requireContext())?.forEach {
            when (it.id) {
                "woocommerce_enable_review_rating" -> isReviewRatingEnabled = it.value == "yes"
                "woocommerce_review_rating_required" -> isReviewRatingRequired = it.value == "yes"
            }
        }
        binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
        binding.amsTitleBar.setTitleBarListener(object : TitleBarListener {
            override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) {
                setTitleBarButton(action, this@WriteReviewFragment)
            }
        })

        // A signed-in customer reviews under the profile's name and e-mail; a guest types both.
        val profile = try {
            ApiData.getUserProfileData(requireContext())
        } catch (e: Exception) {
            null
        }
        val signedIn = profile?.email.isNullOrEmpty().not()
        val anonymous = Ref.BooleanRef().apply { element = signedIn }
        val emailHidden = Ref.BooleanRef().apply { element = signedIn }
        val profileName = listOfNotNull(profile?.first_name, profile?.last_name)
            .joinToString(" ").ifBlank { profile?.name ?: "" }
        binding.composeLayout.setContent {
            ReviewForm(anonymous, emailHidden, profileName, profile?.email ?: "")
        }

        viewModel.submitResult.observe(viewLifecycleOwner) { result ->
            binding.progressBar.visibility = View.GONE
            when (result) {
                is ApiResult.Success -> {
                    Logger.toast(this, requireContext(), getString(R.string.thank_you))
                    // The reviewed product's page fetches its reviews again.
                    sharedViewModel.selectedIndex.value = ApiData.instance!!.lastViewed!!.first.id
                    popFragment()
                }
                is ApiResult.Failure ->
                    Logger.toast(this, requireContext(), getString(R.string.some_error_occured))
                else -> {}
            }
        }
    }

    @Composable
    private fun ReviewForm(anonymous: Ref.BooleanRef, emailHidden: Ref.BooleanRef, name: String, email: String) {
        val rating = remember { mutableStateOf(0) }
        val reviewerName = remember { mutableStateOf(name) }
        val reviewerEmail = remember { mutableStateOf(email) }
        val reviewText = remember { mutableStateOf("") }
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            WriteReviewContent(this@WriteReviewFragment)()
            if (isReviewRatingEnabled) RatingInput(rating)
            OutlinedTextField(
                value = reviewText.value,
                onValueChange = { reviewText.value = it },
                label = { Text(getString(R.string.enter_your_review)) },
                modifier = Modifier.fillMaxWidth()
            )
            if (!anonymous.element) {
                NameLabelContent(this@WriteReviewFragment)
                OutlinedTextField(
                    value = reviewerName.value,
                    onValueChange = { reviewerName.value = it },
                    modifier = Modifier.fillMaxWidth()
                )
            }
            if (!emailHidden.element) {
                Text(getString(R.string.email))
                OutlinedTextField(
                    value = reviewerEmail.value,
                    onValueChange = { reviewerEmail.value = it },
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Button(
                onClick = SubmitReviewAction(
                    this@WriteReviewFragment, rating, anonymous, reviewerName, emailHidden, reviewerEmail, reviewText
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(getString(R.string.writeareview))
            }
        }
    }

    /** Five stars; tapping the n-th gives a rating of n. */
    @Composable
    private fun RatingInput(rating: MutableState<Int>) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            for (star in 1..5) {
                Image(
                    painter = painterResource(
                        if (star <= rating.value) R.drawable.ic_all_reviews_star_full else R.drawable.ic_all_reviews_star_empty
                    ),
                    contentDescription = star.toString(),
                    modifier = Modifier.clickable { rating.value = star }
                )
            }
        }
    }
}
