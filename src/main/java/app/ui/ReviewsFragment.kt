/*
 * Shows a product's rating summary and paged reviews in a fragment whose title bar, progress bar
 * and Compose host come from a binding checked view by view. On view creation it reads the last
 * viewed product, default data and store settings from the ApiData singleton, hands the reviews
 * endpoint and parameters to the ReviewsViewModel, then starts the star rating fetch and observes
 * reviews. Only a successful result fills the Compose host. The summary pairs the product's own
 * average rating with per-star counts from that result, followed by a paged list. Two settings
 * flags, read before loading starts, decide whether the star icon and the write-a-review button
 * appear.
 */
package app.ui

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.utils.KoinHelper
import app.utils.ColorUtils
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.ReviewsRepository
import app.utils.AppFonts
import app.utils.formatDecimal
import app.utils.hasItems
import app.viewmodel.ReviewsViewModel
import com.lantaren.app877.databinding.ReviewsBinding
import com.obvomex.baselibrary.titlebar.TitleBarListener
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.reviewRating.ReviewRatingData
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * Supplies the binding, repository and view model class to BaseFragment, then wires the data flow
 * in onViewCreated; mSelectedProduct and defaultData must be set there before any other method
 * reads them, or the lateinit access throws.
 */
class ReviewsFragment : BaseFragment<ReviewsViewModel, ReviewsBinding, ReviewsRepository>() {

    // Private fields
    private lateinit var mSelectedProduct: Value
    /**
     * Read by initViewmodel, initData and the Compose button styling, so it is assigned ahead of
     * all three.
     */
    private lateinit var defaultData: DefaultData
    /**
     * Stays true unless the settings hold the review rating entry with the exact String value
     * "yes"; a missing entry or null settings leave it true.
     */
    private var reviewRatingEnabled = true
    /**
     * Becomes true only when the matching setting is the String "no"; any other value, including
     * "yes" or a non-String, makes it false, while an absent entry keeps the default true.
     */
    private var verificationRequired = true
    
    // Axiforma font family
    private val fontFamily = FontFamily(
        Font(R.font.axiforma_regular, FontWeight.Normal),
        Font(R.font.axiforma_bold, FontWeight.Bold)
    )

    // ============================================================
    // BaseFragment abstract method implementations
    // ============================================================

    override fun getApp(): Application {
        return requireActivity().application
    }

    /**
     * Checks the three views the layout must hold, in order, before binding, so a broken layout
     * fails with the name of the first absent view rather than a later null access.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ReviewsBinding {
        val view = inflater.inflate(R.layout.reviews, container, false)
        // missingId always names the view currently being checked; e.g. if the title bar is found
        // but compose_layout is not, it holds compose_layout when the throw is reached.
        var missingId = R.id.ams_title_bar
        val titleBar = ViewBindings.findChildViewById<AMSTitleBar>(view, R.id.ams_title_bar)
        if (titleBar != null) {
            missingId = R.id.compose_layout
            val composeLayout = ViewBindings.findChildViewById<ComposeView>(view, R.id.compose_layout)
            if (composeLayout != null) {
                missingId = R.id.progress_bar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
                if (progressBar != null) {
                    // Reached only when all three lookups succeeded.
                    return ReviewsBinding.bind(view)
                }
            }
        }
        // getResourceName turns the numeric ID into its resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun createRepository(): ReviewsRepository {
        // The value from KoinHelper is cast to ApiService; a different type fails here with
        // ClassCastException.
        return ReviewsRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun getViewModelClass(): Class<ReviewsViewModel> {
        return ReviewsViewModel::class.java
    }

    // ============================================================
    // Lifecycle methods
    // ============================================================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The singleton is created on demand before each use, so the later non-null assertions on
        // getInstance hold.
        if (ApiData.getInstance() == null) {
            ApiData.instance = ApiData()
        }
        // Takes the first element of lastViewed; if nothing was viewed, the !! throws and the
        // screen cannot open.
        mSelectedProduct = ApiData.getInstance()!!.lastViewed!!.first

        // Get default data
        if (ApiData.getInstance() == null) {
            ApiData.instance = ApiData()
        }
        ApiData.getInstance()!!
        // Loaded before initViewmodel and initData, which both read endpoint URLs from it.
        defaultData = ApiData.getDefaultData(requireContext())

        // Sets the view model's URL and parameters before initData starts loading, and the title
        // bar before content arrives.
        initViewmodel()
        initTitleBar()

        // Check review rating settings
        if (ApiData.getInstance() == null) {
            ApiData.instance = ApiData()
        }
        ApiData.getInstance()!!
        // May be null, in which case the loop is skipped and both flags keep their true defaults.
        val settingsData = ApiData.getSettingsData(requireContext())
        
        // Each matching entry overwrites its flag, so if an id repeats, the last occurrence wins.
        settingsData?.forEach { settingsDataItem ->
            when (settingsDataItem.id) {
                "woocommerce_enable_review_rating" -> {
                    // The is String check keeps a non-String value from counting as "yes"; e.g.
                    // "no" or a number both give false.
                    reviewRatingEnabled = settingsDataItem.value is String &&
                            settingsDataItem.value == "yes"
                }

                "woocommerce_review_rating_verification_required" -> {
                    // Here "no" yields true: the flag reads true when the setting value is "no",
                    // and the button below is shown only then.
                    verificationRequired = settingsDataItem.value is String &&
                            settingsDataItem.value == "no"
                }
            }
        }

        // Runs after both flags are set, so the first composition already sees their final values.
        initData()
    }

    /** As the review written over it closes, the view is made again, asking for the ratings and reviews anew. */
    override val remakesViewWhenShown = true

    // ============================================================
    // Title Bar initialization
    // ============================================================
    
    private fun initTitleBar() {
        val titleBar = binding.amsTitleBar
        
        // Set back button
        titleBar.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
        
        // Set title heading
        val title = titleBar.resources.getString(R.string.customer_reviews)
        titleBar.setTitleBarHeading(title)
        
        // Only the left button does anything; refresh, search and right button callbacks are left
        // empty.
        titleBar.setTitleBarListener(object : TitleBarListener {
            override fun onRefreshClick() {
            }
            
            override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) {
                // The back action is passed with this fragment to the BaseFragment helper, which
                // decides how to leave the screen.
                setTitleBarButton(action, this@ReviewsFragment)
            }
            
            override fun onSearchTextChanged(query: String) {
            }
            
            override fun onRightButtonClick(rightButton: AMSTitleBar.RightButton) {
            }
            
            override fun onSearchClick() {
            }
        })
    }

    // ============================================================
    // ViewModel initialization
    // ============================================================
    
    private fun initViewmodel() {
        val viewModel = viewModel
        
        // The reviews endpoint must be present in default data; if any step of the chain is null,
        // !! throws during view creation.
        viewModel.apiUrl = defaultData.api_version_info?.api_ams_wc_get_product_reviews?.apiUrl!!
        val params: MutableMap<String, Any> = HashMap()
        // Built afresh on each call, so every view creation, including the remakes noted on
        // remakesViewWhenShown, sends a new timestamp value.
        params["timestamp"] = System.currentTimeMillis()
        // The selected product's id is the key the reviews request is made for.
        params["product_id"] = mSelectedProduct.id
        viewModel.params = params
    }

    // ============================================================
    // Data loading
    // ============================================================
    
    private fun initData() {
        // Show progress bar at start
        binding.progressBar.visibility = View.VISIBLE
        
        val viewModel = viewModel
        // Like the reviews URL, a missing star ratings endpoint throws here rather than loading
        // nothing.
        val starRatingApiUrl =
            defaultData.api_version_info?.api_ams_wc_get_product_reviews_star_ratings?.apiUrl!!
        val inputData: MutableMap<String, Int> = HashMap()
        inputData["product_id"] = mSelectedProduct.id
        
        // Launched in the view model's scope, so the fetch is not cancelled when the view is
        // destroyed; its results reach the screen only through the reviews observer below.
        viewModel.viewModelScope.launch {
            viewModel.fetchStarRatings(starRatingApiUrl, inputData)
        }

        // Observed with the view lifecycle, so a remade view registers a fresh observer and an old
        // one stops at its view's end.
        viewModel.reviews.observe(viewLifecycleOwner) { apiResult ->
            // Hide progress bar when data loads (success or failure)
            binding.progressBar.visibility = View.GONE
            
            // Failure and any other non-success result only hide the progress bar, leaving the
            // Compose host blank.
            when (apiResult) {
                is ApiResult.Success -> {
                    // The success value is cast without a check; any other payload type throws
                    // ClassCastException here.
                    val reviewRatingData = apiResult.value as ReviewRatingData

                    // Set up Compose UI with reviews content
                    binding.composeLayout.setContent {
                        ReviewSummary(reviewRatingData)
                    }
                }
                else -> {
                }
            }
        }
    }

    // ============================================================
    // Compose UI
    // ============================================================

    @Composable
    private fun ReviewSummary(data: ReviewRatingData) {
        // Collected inside composition so the paged list below updates as pages load, apart from
        // the one-shot star rating data.
        val reviewItems = viewModel.pagedReviews.collectAsLazyPagingItems()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.white_six))
        ) {
            Row(modifier = Modifier.background(Color.White)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 20.dp)
                ) {
                    // Average rating and number of reviews
                    Column(
                        modifier = Modifier
                            .weight(0.45f)
                            .padding(horizontal = 41.dp, vertical = 22.3.dp),
                        verticalArrangement = Arrangement.Center
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The average comes from the selected product, not from the fetched
                            // rating data, formatted to one decimal, e.g. 4.25 gives "4.3" under
                            // usual rounding.
                            Text(
                                text = formatDecimal(mSelectedProduct.average_rating, "%.1f").toString(),
                                color = colorResource(id = R.color.black),
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = fontFamily
                            )
                            
                            // The star icon beside the average appears only when review rating is
                            // enabled in the settings.
                            if (reviewRatingEnabled) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_star),
                                    contentDescription = "Rating",
                                    modifier = Modifier.padding(horizontal = 3.5.dp, vertical = 0.dp)
                                )
                            }
                        }

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The review count in this caption is total_star_ratings from the
                            // fetched data, filled into the string resource's placeholder.
                            Text(
                                text = getString(R.string.number_of_reviews, data.total_star_ratings),
                                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 0.dp),
                                color = colorResource(id = R.color.greyish),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = fontFamily
                            )
                        }
                    }

                    // Star rating bars (5 to 1 stars)
                    Column(modifier = Modifier.weight(0.55f)) {
                        // Each row's ratio is that star's count over the total, e.g. 6 five-star
                        // out of 10 gives 0.6, a bar filled to 60 percent; rows run from 5 down to
                        // 1.
                        StarRatingRow(
                            starCount = 5,
                            ratingRatio = data.five_star_ratings.toFloat() / data.total_star_ratings,
                            count = data.five_star_ratings
                        )
                        StarRatingRow(
                            starCount = 4,
                            ratingRatio = data.four_star_ratings.toFloat() / data.total_star_ratings,
                            count = data.four_star_ratings
                        )
                        StarRatingRow(
                            starCount = 3,
                            ratingRatio = data.three_star_ratings.toFloat() / data.total_star_ratings,
                            count = data.three_star_ratings
                        )
                        StarRatingRow(
                            starCount = 2,
                            ratingRatio = data.two_star_ratings.toFloat() / data.total_star_ratings,
                            count = data.two_star_ratings
                        )
                        StarRatingRow(
                            starCount = 1,
                            ratingRatio = data.one_star_ratings.toFloat() / data.total_star_ratings,
                            count = data.one_star_ratings
                        )
                    }
                }
            }

            // Write a review button, shown unless the store requires verified owners
            if (verificationRequired) {
                // DarkGray serves as the fallback for both the text colour and the button fill.
                val defaultButtonColor = Color.DarkGray

                // Only the first entry of the colour list is used for the text.
                val textColors = defaultData.theme?.base_style?.button_text_color_object?.app_data?.colors
                val buttonTextColor = if (textColors != null && textColors.hasItems()) {
                    // parseColor throws IllegalArgumentException if the stored hex string is not a
                    // valid colour.
                    Color(android.graphics.Color.parseColor(textColors.first().hex.toString()))
                } else {
                    defaultButtonColor
                }
                val buttonTextStyle = TextStyle(
                    color = buttonTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFonts.defaultFontFamily
                )

                // Precedence is gradient from app_data first, then the plain button_color string,
                // then DarkGray.
                val gradientColor = defaultData.theme?.base_style?.button_color_object?.app_data
                    ?.let { ColorUtils.fromAppData(it) }
                val solidButtonColor = defaultData.theme?.base_style?.button_color
                    ?.let { Color(android.graphics.Color.parseColor(it)) }

                // Starts as the fallback and is replaced at most once by the first configured
                // option found.
                var buttonBrush: Brush = SolidColor(defaultButtonColor)
                if (gradientColor != null) {
                    buttonBrush = ColorUtils.toBrush(gradientColor)
                } else if (solidButtonColor != null) {
                    buttonBrush = SolidColor(solidButtonColor)
                }

                // Background and border each take the same 6 dp rounded shape, so the fill and
                // outline share the corners.
                Box(
                    modifier = Modifier
                        .padding(9.dp)
                        .fillMaxWidth()
                        .background(buttonBrush, RoundedCornerShape(6.dp))
                        .border(1.dp, Color.Gray, RoundedCornerShape(6.dp))
                        .clickable(onClick = HomeNavigationAction(this@ReviewsFragment))
                        .clip(RoundedCornerShape(6.dp))
                ) {
                    Text(
                        text = getString(R.string.writeareview),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(11.3.dp),
                        style = buttonTextStyle
                    )
                }
            }

            // Paged list of reviews
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 100.dp),
                content = ReviewListContent(reviewItems)
            )
        }
    }

    /**
     * Individual star rating bar row
     */
    @Composable
    fun StarRatingRow(starCount: Int, ratingRatio: Float, count: Int) {
        // Draws one bar of the breakdown: label, grey star, progress bar and count. When the total
        // is zero, 0/0 gives NaN, which the indicator receives as 0, so every bar shows empty.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Star count label (1, 2, 3, 4, 5)
            Text(
                text = starCount.toString(),
                modifier = Modifier.width(5.dp),
                color = colorResource(id = R.color.greyish),
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily
            )

            // Background stars (grey)
            Image(
                painter = painterResource(id = R.drawable.ic_dumy_review_star_grey),
                contentDescription = "Dummy Star",
                modifier = Modifier.padding(horizontal = 3.3.dp, vertical = 0.dp)
            )

            // Share of ratings with this star count
            LinearProgressIndicator(
                progress = if (ratingRatio.isNaN()) 0f else ratingRatio,
                modifier = Modifier
                    .padding(horizontal = 2.7.dp, vertical = 0.dp)
                    .width(140.dp),
                color = Color.Gray
            )

            // The weighted spacer takes the leftover width, pushing the count to the row's end
            // edge whatever the label and bar widths.
            Spacer(modifier = Modifier.weight(1f))

            // Count text
            Text(
                text = count.toString(),
                color = colorResource(id = R.color.greyish),
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily
            )
        }
    }
}
