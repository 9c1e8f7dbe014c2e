/*
 * Lets the signed-in user turn reward points into a cart discount. It loads the store's points
 * settings, checks the points the user types, and asks the server what discount those points buy.
 * onViewCreated reads the balance and theme from ApiData and starts the settings request. On
 * success it works out the minimum redeemable points from the ratio and fills in the compose
 * view's colors, labels and limits. The compose view calls calculateDiscountFor to preview a
 * discount and onPointsChanged to submit input; valid input goes to redeemPoints, which posts the
 * cart's line items. A successful discount is published to the activity-scoped cart view model,
 * and the fragment then closes itself through the back-press callback registered in onCreate.
 */
package app.ui

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import com.obvomex.baselibrary.redeemRewards.AMSRedeemRewardsComposeView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener
import com.lantaren.app877.R
import com.lantaren.app877.databinding.FragmentRewardsComposeBinding
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.network.models.rewards.EffectiveRewardsDiscountModel
import com.lantaren.app877.network.models.rewards.LineItemsRewards
import com.lantaren.app877.network.models.rewards.RewardDiscountModel
import com.lantaren.app877.network.models.rewards.RewardPointsDetails
import com.lantaren.app877.network.models.rewards.RewardsData
import com.lantaren.app877.ui.activities.HomeActivity
import kotlinx.coroutines.launch
import java.util.Locale
import app.base.BaseFragment
import app.base.BaseRepository
import app.utils.KoinHelper
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.ApiRepositoryTwo
import app.utils.ColorUtils
import app.utils.AppUtils
import app.utils.CurrencyUtils
import app.utils.Logger
import app.utils.ToastUtils
import app.viewmodel.CartViewModel2
import app.viewmodel.RewardsViewModel

/**
 * Listens to both the title bar and the compose redeem view. The fields below are filled from the
 * rewards result and read when input arrives, so input typed before the first successful result
 * sees zero points and a null rewardsData.
 */
class RedeemRewardsFragment : BaseFragment<RewardsViewModel, FragmentRewardsComposeBinding, BaseRepository>(),
    TitleBarListener,
    AMSRedeemRewardsComposeView.TitleBarListener {

    /**
     * Settings from the last successful rewards response, which every ratio and discount
     * calculation reads; while it is null, calculateDiscountFor returns an empty string.
     */
    private var rewardsData: RewardsData? = null
    /**
     * Upper limit for input in onPointsChanged: the profile balance, less
     * pointsDetails.appliedPoints once a discount has been applied in this instance.
     */
    private var availablePoints: Int = 0

    /**
     * Lower limit for input, in points: 1.0 when the store sets no minimum cart discount,
     * otherwise the points that equal that discount.
     */
    private var minPoints: Double = 0.0
    /**
     * Set only after the discount request succeeds; later rewards results then deduct
     * pointsDetails.appliedPoints from the balance.
     */
    private var discountApplied: Boolean = false

    /**
     * Holds effective_discount_value from the first entry of the discount response, which is
     * forwarded as text to the cart view model.
     */
    private var effectiveDiscount: Double = 0.0
    /**
     * Taken from the profile and sent as the user field of the discount request.
     */
    private var userId: Int = 0
    /**
     * Points that match the minimum cart discount, either as a decimal string from
     * calculateRewardAmount or as "1"; only its integer part is shown as the minimum.
     */
    private var pointsValue: String = ""
    private var minimumPointsLabel: String = ""
    /**
     * The balance as text, shown in the title bar and passed to the compose view.
     */
    private var balanceText: String = ""
    /**
     * The most recent text passed to onPointsChanged, whether valid or not; it is copied to
     * AppUtils.pointsRedeemed when a discount succeeds.
     */
    private var lastInput = ""
    /**
     * A fresh instance for each fragment; only its appliedPoints is read here.
     */
    private val pointsDetails = RewardPointsDetails()

    /**
     * Scoped to the host activity, so the discount written to its errorMessage can be seen by
     * other fragments in that activity.
     */
    private val viewModel7: CartViewModel2 by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with the fragment as lifecycle owner, so it is active only while the fragment
        // is started and is removed when the fragment is destroyed. Both system back and the
        // success path in redeemPoints end here.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                try {
                    // HomeActivity removes the fragment through popFragment; any other host pops
                    // the support fragment manager's back stack. Exceptions are only printed.
                    if (requireActivity() is HomeActivity) {
                        (requireActivity() as HomeActivity).popFragment(this@RedeemRewardsFragment)
                    } else {
                        requireActivity().supportFragmentManager.popBackStack()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentRewardsComposeBinding {
        return FragmentRewardsComposeBinding.inflate(inflater, container, false)
    }

    override fun createRepository(): BaseRepository {
        // Builds the repository from the ApiService resolved through KoinHelper.
        return ApiRepositoryTwo(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun getViewModelClass(): Class<RewardsViewModel> {
        return RewardsViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each ApiData read in this file comes after this check, so ApiData.instance is non-null
        // before the static getters are called.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val ams_default_data = ApiData.getDefaultData(requireContext())
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val userData = ApiData.getUserProfileData(requireContext())
        // A missing profile or id throws here, before any view setup.
        userId = userData?.id!!
        minimumPointsLabel = resources.getString(R.string.minimum_pointsto_redeem)

        binding.amsTitleBar.setRightButton(AMSTitleBar.RightButton.OTHER_TEXT)
        binding.amsTitleBar.setTitleBarHeading("Redeem Rewards")
        // The title bar shows this value with a pts suffix, or shows 0pts when it is empty or "0".
        balanceText = userData?.ams_rewards_points_balance.toString()

        if (balanceText.isEmpty() || balanceText == "0") {
            binding.amsTitleBar.setOtherText("0pts")
        } else {
            binding.amsTitleBar.setOtherText("$balanceText" + "pts")
        }

        binding.cvRedeemRewards.setListener(this)
        binding.amsTitleBar.setTitleBarListener(this)

        val rewardsViewModel = viewModel
        // The settings endpoint comes from the default data's version info; if that entry is
        // missing, this throws before the request starts.
        val rewardsApiUrl = ams_default_data.api_version_info?.api_ams_wc_get_pr_settings?.apiUrl!!
        rewardsViewModel.viewModelScope.launch {
            rewardsViewModel.fetchRewards(rewardsApiUrl)
        }

        // Observed with the view lifecycle, so nothing is delivered after the view is destroyed.
        // Each Success replaces rewardsData and rebuilds the compose content.
        viewModel.rewards.observe(viewLifecycleOwner) {
            when (it) {
                is ApiResult.Success<*> -> {
                    rewardsData = it.value as RewardsData
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    // The balance is read again from the stored profile on each result, rather
                    // than taken from the title bar text.
                    val userData = ApiData.getUserProfileData(requireContext())
                    availablePoints = userData!!.ams_rewards_points_balance
                    // After a successful redemption in this fragment instance, the points already
                    // applied are deducted from the usable balance.
                    if (discountApplied)
                        availablePoints -= pointsDetails.appliedPoints
                    userId = userData.id!!

                    // A zero balance is passed to showError, yet the minimum and view setup below
                    // still run.
                    if (availablePoints == 0) {
                        showError("No Rewards Points")
                    } else if (rewardsData?.wc_points_rewards_partial_redemption_enabled != "yes") {
                        // Thresholds in points: types 3 and 2 both come from cart_max_discount and
                        // type 1 from cart_min_discount; each is 0 when its setting is missing.
                        val minThreshold = getRedeemThreshold(rewardsData, 3)
                        val angleThreshold = getRedeemThreshold(rewardsData, 1)
                        val maxThreshold = getRedeemThreshold(rewardsData, 2)
                        // Cart figures are computed only when the usable balance reaches the
                        // points worth of the minimum cart discount; otherwise showError is
                        // called.
                        if (availablePoints >= angleThreshold) {
                            try {
                                if (ApiData.instance == null) {
                                    ApiData.instance = ApiData()
                                }
                                // A null quantity or missing price anywhere in the cart throws,
                                // and the catch below handles it, so the rest of the observer
                                // still runs.
                                val cartProducts: ArrayList<CartProductItem> =
                                    ApiData.getCartProducts(requireContext())
                                // Total units in the cart; for example, quantities 2 and 3 give 5.
                                var cartQuantity = 0
                                cartProducts.forEach {
                                    cartQuantity += it.quantity!!.toInt()
                                }
                                // Sum of the published products at their effective price; products
                                // that are unpublished or have an unknown on_sale add nothing.
                                val cartTotals = calculateCartTotal(cartProducts)
                                // Points needed to cover the whole cart total at the store ratio.
                                val applyPoints1 = (calculatePointsForAmount(
                                    rewardsData?.wc_points_rewards_redeem_points_ratio,
                                    cartTotals.toDouble()
                                ).toDouble())
                                // The cart total is compared as a whole number, so 19.99 counts as
                                // 19. It is checked against maxThreshold when the balance reaches
                                // that, and against availablePoints otherwise. When minThreshold
                                // is above 0, the total must also be at most cartQuantity times
                                // minThreshold.
                                if (minThreshold > 0) {
                                    if (maxThreshold > 0) {
                                        if (availablePoints >= maxThreshold) {
                                            if (cartTotals.toInt() < maxThreshold) {
                                                if (cartQuantity * minThreshold >= cartTotals.toInt()) {
                                                    calculatePointsForAmount(
                                                        rewardsData?.wc_points_rewards_redeem_points_ratio,
                                                        cartTotals.toDouble()
                                                    )
                                                }
                                            }
                                        } else {
                                            if (cartTotals.toInt() < availablePoints) {
                                                if (cartQuantity * minThreshold >= cartTotals.toInt()) {
                                                    calculatePointsForAmount(
                                                        rewardsData?.wc_points_rewards_redeem_points_ratio,
                                                        cartTotals.toDouble()
                                                    )
                                                }
                                            }
                                        }
                                    } else {
                                        if (cartTotals.toInt() < availablePoints) {
                                            if (cartQuantity * minThreshold >= cartTotals.toInt()) {
                                                calculatePointsForAmount(
                                                    rewardsData?.wc_points_rewards_redeem_points_ratio,
                                                    cartTotals.toDouble()
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    if (maxThreshold > 0) {
                                        if (availablePoints >= maxThreshold) {
                                            if (cartTotals.toInt() < maxThreshold) {
                                                calculatePointsForAmount(
                                                    rewardsData?.wc_points_rewards_redeem_points_ratio,
                                                    cartTotals.toDouble()
                                                )
                                            }
                                        } else {
                                            if (cartTotals.toInt() < availablePoints) {
                                                calculatePointsForAmount(
                                                    rewardsData?.wc_points_rewards_redeem_points_ratio,
                                                    cartTotals.toDouble()
                                                )
                                            }
                                        }
                                    } else {
                                        if (cartTotals.toInt() < availablePoints) {
                                            calculatePointsForAmount(
                                                rewardsData?.wc_points_rewards_redeem_points_ratio,
                                                cartTotals.toDouble()
                                            )
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            showError("No reward points")
                        }
                    }
                    // True when cart_min_discount is null or empty, which selects the fallback
                    // minimum of 1 point.
                    val isMinimumShown = rewardsData?.wc_points_rewards_cart_min_discount.isNullOrEmpty()
                    minPoints = when (isMinimumShown) {
                        false -> {
                            // The minimum discount is rounded to two decimals in English format,
                            // so the dot parses back as a decimal point on any device locale; for
                            // example, "7.499" becomes 7.5.
                            val formatPI =
                                String.format(
                                    Locale.ENGLISH,
                                    "%.2f",
                                    rewardsData?.wc_points_rewards_cart_min_discount!!.toFloat()
                                ).toFloat()
                            // Converts that money amount to points without the half-up step used
                            // by calculatePointsForAmount. With rounded ratio parts 10 and 1, a
                            // 5.0 minimum gives "50.0" and a minPoints of 50.0.
                            pointsValue =
                                calculateRewardAmount(rewardsData?.wc_points_rewards_redeem_points_ratio, formatPI.toDouble())
                            if (pointsValue.isNotEmpty()) {
                                pointsValue.toDouble()
                            } else {
                                // Reached only when the ratio is null, because
                                // calculateRewardAmount then returns an empty string.
                                1.0
                            }
                        }
                        else -> {
                            pointsValue = "1"
                            1.0
                        }
                    }

                    minimumPointsLabel = resources.getString(R.string.minimum_pointsto_redeem)
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val defaultData = ApiData.getDefaultData(requireContext())
                    // redeemButtonColor keeps the whole converted object, while the text colors
                    // below take only the first entry of its colors list, or null when that list
                    // is empty.
                    val redeemButtonColor = defaultData.theme?.base_style?.button_color_object?.let { it1 ->
                        ColorUtils.fromAppData(
                            it1.app_data
                        )
                    }
                    val buttonTextColor = defaultData.theme?.base_style?.button_text_color_object?.let { it1 ->
                        ColorUtils.fromAppData(
                            it1.app_data
                        )
                    }?.colors?.let { it2 ->
                        if (it2.isNotEmpty()) it2.first() else null
                    }

                    val leftTitleTextColor =
                        defaultData.theme?.base_style?.header_secondary_color_object?.let { it1 ->
                            ColorUtils.fromAppData(
                                it1.app_data
                            ).colors
                        }?.let { it2 ->
                            if (it2.isNotEmpty()) {
                                it2.first()
                            } else null
                        }

                    val headingTextColor =
                        defaultData.theme?.base_style?.header_primary_color_object?.let { it1 ->
                            ColorUtils.fromAppData(
                                it1.app_data
                            ).colors
                        }?.let { it2 ->
                            if (it2.isNotEmpty()) {
                                it2.first()
                            } else null
                        }
                    // Integer part of the minimum; for example, "50.0" becomes "50", and a value
                    // without a dot is kept whole.
                    val minpoints1 = pointsValue.substringBefore(".")
                    val currencySymbol = CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
                    val minimumPointsError = resources.getString(R.string.minimum_points_error)
                    val maximumPointsError = resources.getString(R.string.maximum_points_error)

                    val redeemRewardsView = binding.cvRedeemRewards
                    // Both title colors take the header secondary color
                    redeemRewardsView.leftTitleTextColor = leftTitleTextColor!!
                    redeemRewardsView.headingTextColor = leftTitleTextColor
                    // These non-null assertions require the theme to define button, button text
                    // and secondary header colors; a missing one throws inside the observer.
                    redeemRewardsView.redeemButtonColor = redeemButtonColor!!
                    redeemRewardsView.buttonTextColor = buttonTextColor!!
                    // Clears any earlier input whenever a new settings result arrives.
                    if (redeemRewardsView.pointsInput.isNotEmpty()) {
                        redeemRewardsView.pointsInput = ""
                    }
                    redeemRewardsView.minimumPoints = minpoints1
                    redeemRewardsView.minimumPointsLabel = minimumPointsLabel
                    redeemRewardsView.currencySymbol = currencySymbol
                    redeemRewardsView.minimumPointsError = minimumPointsError
                    redeemRewardsView.maximumPointsError = maximumPointsError
                    redeemRewardsView.pointsBalance = balanceText
                    // All properties above are assigned before the content is set; when
                    // composeView is null, no content is set.
                    redeemRewardsView.composeView?.setContent {
                        redeemRewardsView.RedeemRewardsContent()
                    }
                }
                else -> {
                    // Any result other than Success only shows a retry toast and writes a log
                    // entry; the view properties are left unset.
                    ToastUtils.makeToast(requireContext(), resources.getString(R.string.plsTry)).show()
                    Logger.error(RedeemRewardsFragment::class.java.name, "Error in rewards API")
                }
            }
        }
    }


    /**
     * Called by the compose view with the typed points. It returns the money value as text, or an
     * empty string when the input is empty, the ratio is missing, or parsing fails (that exception
     * is printed). For example, "250" with rounded parts 10 and 1 gives 25.0 before the final
     * roundValue.
     */
    override fun calculateDiscountFor(points: String): String {
        if (points.isNotEmpty()) {
            try {
                val point = points.toInt()
                return calculateDiscountText(point, rewardsData?.wc_points_rewards_redeem_points_ratio)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }


    /**
     * Converts points to money: the points are divided by the first ratio part and multiplied by
     * the second, and the Int over Float division keeps the fraction. A ratio without a second
     * field throws, which calculateDiscountFor catches.
     */
    private fun calculateDiscountText(point: Int, pointValue: String?): String {
        if (pointValue != null) {
            val values = pointValue.split(":").toTypedArray()
            return roundValue(point / roundValue(values[0].toFloat()) * roundValue(values[1].toFloat())).toString()
        }
        return ""
    }

    /**
     * Converts money to points as a Double string: the amount is divided by the second part and
     * multiplied by the first. A null ratio gives an empty string.
     */
    private fun calculateRewardAmount(pointValue: String?, amount: Double): String {
        if (pointValue != null) {
            val values = pointValue.split(":").toTypedArray()
            val pointsPart = roundValue(values[0].toFloat())
            return ((amount / roundValue(values[1].toFloat())) * pointsPart).toString()
        }
        return ""
    }

    /**
     * Converts money to whole points, rounding half up by adding 0.5 before truncating. For
     * example, rounded parts 3 and 2 with an amount of 5.0 give 7.5 + 0.5, which truncates to 8. A
     * null or empty ratio gives 0, so every threshold derived from it is also 0.
     */
    private fun calculatePointsForAmount(pointValue: String?, amount: Double): Int {

        var ranswer = 0
        if (!pointValue.isNullOrEmpty()) {
            val values = pointValue.split(":").toTypedArray()
            val pointsPart = roundValue(values[0].toFloat())
            ranswer =
                (((amount / roundValue(values[1].toFloat())) * pointsPart) + 0.5).toInt()
        }
        return ranswer
    }


    /**
     * type 1 means cart_min_discount
     * types 2 and 3 mean cart_max_discount
     */
    private fun getRedeemThreshold(rewardsData: RewardsData?, type: Int): Int {
        var answer = 0
        if (rewardsData != null) {
            when (type) {
                1 -> {
                    if (!rewardsData.wc_points_rewards_cart_min_discount.isNullOrEmpty()) {
                        val formatpi =
                            String.format(
                                Locale.ENGLISH,
                                "%.2f",
                                rewardsData.wc_points_rewards_cart_min_discount!!.toFloat()
                            ).toFloat()
                        answer = calculatePointsForAmount(
                            rewardsData.wc_points_rewards_redeem_points_ratio,
                            formatpi.toDouble()
                        )

                    }
                }

                2 -> {
                    if (!rewardsData.wc_points_rewards_cart_max_discount.isNullOrEmpty()) {
                        val formatpi =
                            String.format(
                                Locale.ENGLISH,
                                "%.2f",
                                rewardsData.wc_points_rewards_cart_max_discount!!.toFloat()
                            ).toFloat()
                        answer = calculatePointsForAmount(
                            rewardsData.wc_points_rewards_redeem_points_ratio,
                            formatpi.toDouble()
                        )
                    }
                }

                3 -> {
                    if (!rewardsData.wc_points_rewards_cart_max_discount.isNullOrEmpty()) {
                        val formatpi =
                            String.format(
                                Locale.ENGLISH,
                                "%.2f",
                                rewardsData.wc_points_rewards_cart_max_discount!!.toFloat()
                            ).toFloat()
                        answer = calculatePointsForAmount(
                            rewardsData.wc_points_rewards_redeem_points_ratio,
                            formatpi.toDouble()
                        )
                    }
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }
        return answer
    }

    /**
     * Sends the title bar's back button through the dispatcher, so it follows the same path as the
     * system back button.
     */
    override fun onBackClicked(action: AMSTitleBar.TitleBarAction?) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * This screen offers no search.
     */
    override fun onSearchText(text: String?) {
    }

    /**
     * Clicks on the right-hand balance text have no action.
     */
    override fun onRightButtonClick(buttonType: AMSTitleBar.RightButton?) {
    }

    /**
     * Supplies the Application to the compose view listener.
     */
    override fun getApp(): Application {
        return requireActivity().application
    }

    /**
     * Redeem-all events from the compose view have no action here.
     */
    override fun onRedeemAll() {

    }

    /**
     * Search-close events have no action here.
     */
    override fun onSearchClosed() {

    }

    /**
     * Checks the input in this order: digits only, not empty, within availablePoints, not zero,
     * and at least minPoints; only input that passes all of them reaches redeemPoints. A digit
     * string too long for Int, such as "99999999999", fails toInt and lands in the
     * NumberFormatException handler.
     */
    override fun onPointsChanged(string: String) {
        try {
            // An empty string counts as digits here, so it reaches the empty-input branch below.
            if (TextUtils.isDigitsOnly(string)) {
                var msg = ""
                if (string.isNotEmpty()) {
                    if (string.toInt() > availablePoints) {
                        msg = resources.getString(R.string.cantEnter) + " " + availablePoints

                        // When a maximum cart discount is set, the message shows that discount
                        // converted to points instead of the balance; for example, a maximum of 10
                        // at parts 10 and 1 gives "100.0".
                        if (rewardsData?.wc_points_rewards_cart_max_discount != null) {
                            val formatpi = String.format(
                                Locale.ENGLISH, "%.2f", rewardsData?.wc_points_rewards_cart_max_discount!!.toFloat()
                            ).toFloat()
                            val amount = calculateRewardAmount(rewardsData?.wc_points_rewards_redeem_points_ratio, formatpi.toDouble())
                            msg = resources.getString(R.string.cantEnter) + " " + amount
                        }
                        showError(msg)
                    } else {
                        if (string == "0") {
                            showError("Please enter your reward points")
                        } else {
                            // Compared as a Double, so with a minPoints of 50.0 an input of "49"
                            // is rejected and "50" passes.
                            if (string.toDouble() < minPoints) {
                                val msg = "You haven't met the minimum points to redeem"
                                showError(msg)
                            } else {
                                redeemPoints(string)
                            }
                        }
                    }
                } else {
                    msg = "Please enter your reward points"
                    showError(msg)
                }
            } else {
                val msg = "Please enter digits"
                showError(msg)
            }
        } catch (e: NumberFormatException) {
            showError("Please enter a smaller number")
        }
        // Runs after every branch, including rejected input and the parse failure.
        lastInput = string
    }

    private fun showError(error: String) {
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Builds one line item per cart product and posts them, with the user id and points, to the
     * effective-discount endpoint, then observes the outcome.
     */
    private fun redeemPoints(points: String) {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val cartProducts: ArrayList<CartProductItem> = ApiData.getCartProducts(requireContext())
        val lineItem = arrayListOf<LineItemsRewards>()
        for (cart in cartProducts) {
            val lineItemsRewards = LineItemsRewards()
            // Products with id 0 are identified by their variationId instead; quantity must be
            // non-null, or this throws.
            if (cart.id == 0) {
                lineItemsRewards.product_id = cart.variationId.toString()
            } else {
                lineItemsRewards.product_id = cart.id.toString()
            }
            lineItemsRewards.quantity = cart.quantity!!.toInt()
            lineItem.add(lineItemsRewards)
        }
        val data =
            EffectiveRewardsDiscountModel(
                userId.toString(),
                points,
                lineItem
            )
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val ams_default_data = ApiData.getDefaultData(requireContext())

        val discountApiUrl = ams_default_data.api_version_info?.api_ams_wc_get_pr_effective_discount?.apiUrl
        val rewardsViewModel = viewModel
        // A missing effective-discount endpoint throws here, before the request is launched.
        val effectiveDiscountUrl = discountApiUrl!!
        // LiveData gives its current value to a new observer once that observer is active, so this
        // snapshot is what stops an old result from being applied again.
        val previousDiscounts = viewModel.discounts.value
        rewardsViewModel.viewModelScope.launch {
            rewardsViewModel.fetchDiscounts(effectiveDiscountUrl, data)
        }
        // Each call to redeemPoints replaces the earlier observer on discounts for this view
        // lifecycle and ignores the result left from an earlier request.
        viewModel.discounts.removeObservers(viewLifecycleOwner)
        viewModel.discounts.observe(viewLifecycleOwner) {
            if (it === previousDiscounts) return@observe
            binding.progressBar.visibility = View.GONE
            when (it) {
                is ApiResult.Success<*> -> {
                    // Only the first model is read, so an empty list throws
                    // IndexOutOfBoundsException.
                    val rewardDiscountModels = it.value as List<RewardDiscountModel>
                    effectiveDiscount = rewardDiscountModels[0].effective_discount_value
                    // Lets a later rewards result in this instance deduct the applied points.
                    discountApplied = true
                    AppUtils.pointsRedeemed = lastInput
                    // The discount is passed as text through errorMessage on the activity-scoped
                    // view model.
                    viewModel7.errorMessage.value = effectiveDiscount.toString()
                    // Closes this fragment through the callback registered in onCreate.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
                is ApiResult.Failure -> {
                    val errorBody = it.errorBody
                    // Uses the server's message from the error body when there is one, and falls
                    // back to the generic retry text.
                    val errorUser = errorBody?.message ?: resources.getString(R.string.plsTry)
                    ToastUtils.makeToast(requireContext(), errorUser).show()
                }
                else -> {
                    ToastUtils.makeToast(requireContext(), resources.getString(R.string.plsTry)).show()
                }
            }
        }
    }

    companion object {

        const val NO_VALUE = 0

        /**
         * Every ratio part passes through this before use; it only delegates to Logger.roundValue.
         */
        private fun roundValue(value: Float): Float {
            return Logger.roundValue(value)
        }

        /**
         * Sums price times quantity over products whose original product is published and has a
         * non-null on_sale. Items on sale use sale_price, or price when sale_price is null or
         * empty; other items use price. Each price is first rounded to two decimals, so a price of
         * "10.00" with quantity 2 adds 20.0. An empty cart gives 0, and a null price throws.
         */
        private fun calculateCartTotal(cartProducts: ArrayList<CartProductItem>): Float {
            var total = 0f
            for (cartProduct in cartProducts) {
                if (cartProduct.getOriginalProduct()?.status == "publish") {
                    val onSale = cartProduct.getOriginalProduct()?.on_sale
                    if (onSale != null) {
                        if (onSale) {
                            val regPrice = cartProduct.getOriginalProduct()?.price?.toFloat()
                            val salePrice = cartProduct.getOriginalProduct()?.sale_price
                            if (salePrice.isNullOrEmpty()) {
                                total += regPrice?.let {
                                    String.format(
                                        Locale.ENGLISH,
                                        "%.2f",
                                        it
                                    ).toFloat()
                                }!! * cartProduct.quantity.toFloat()
                            } else {
                                total += cartProduct.getOriginalProduct()?.sale_price?.toFloat()?.let {
                                    String.format(
                                        Locale.ENGLISH,
                                        "%.2f",
                                        it
                                    ).toFloat()
                                }!! * cartProduct.quantity.toFloat()
                            }
                        } else {
                            total += cartProduct.getOriginalProduct()?.price?.toFloat()?.let {
                                String.format(
                                    Locale.ENGLISH,
                                    "%.2f",
                                    it
                                ).toFloat()
                            }!! * cartProduct.quantity.toFloat()
                        }
                    }
                }
            }
            return total
        }
    }
}
