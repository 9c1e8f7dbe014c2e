/*
 * Shows a shopping cart screen: the stored cart items in a list, a subtotal, optional coupon,
 * rewards and tax rows, a total, recently viewed products, and sign-in and checkout buttons.
 * onViewCreated reads the cached default and settings data through ApiData, builds the list with
 * setupCart, and observes activity-scoped view models. Coupon and rewards amounts arrive through
 * cartViewModel's totalPrice and errorMessage. No amount is kept in a field: updateTotals parses
 * the subtotal, discount and tax back out of the view texts, so each writer of those texts calls
 * it afterwards. A countries result is filtered by the store settings into billing and shipping
 * lists saved through ApiData, and getCheckoutOptions turns login state and account settings into
 * three flags for the title bar and checkout button.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.CartProductAdapter
import app.adapters.RecentProductAdapter
import app.base.BaseFragment
import app.utils.Logger
import app.utils.CurrencyUtils
import com.lantaren.app877.databinding.CartBinding
import app.utils.KoinHelper
import app.teldario.ViewClickListener
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.ApiBackedRepositoryTwo
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.ToastUtils
import app.ui.settings.NavClickListener
import app.ui.settings.ViewAllClickListener
import app.ads.AdLoader
import app.utils.AppUtils
import app.viewmodel.CartViewModel2
import app.viewmodel.CountryRewardsViewModel
import app.viewmodel.ProductDetailViewModel
import app.viewmodel.ToggleStateViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.network.models.countries.CountryDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.settings.SettingsData
import com.lantaren.app877.ui.activities.HomeActivity
import java.math.BigDecimal
import java.util.Locale

/**
 * Registers itself as the title bar's listener in onViewCreated; only the left and right button
 * callbacks do any work, and title, search and search-close events are ignored.
 */
class CartFragment : BaseFragment<CountryRewardsViewModel, CartBinding, ApiBackedRepositoryTwo>(), TitleBarListener {

    /**
     * Store settings, looked up by id throughout. The quantity handler in setupCart,
     * refreshPriceDetails and updateTotals all use it with !!, so it must be non-null by the time
     * they run.
     */
    var settings: SettingsData? = null
    /**
     * Set to true when the ship-to setting is "disabled" and copied to
     * ApiData.instance.isShippingDisabled after each countries result; nothing in this class sets
     * it back to false.
     */
    @JvmField var shipToDisabled = false
    /**
     * Points for the whole cart, reset to 0 and summed again on each successful rewards result.
     */
    var rewardPoints = 0
    /**
     * The cart as read from ApiData's stored cart; onViewCreated and the quantity handler replace
     * it with a fresh list rather than editing it.
     */
    @JvmField var cartItems: ArrayList<CartProductItem> = ArrayList()

    /**
     * activityViewModels gives the instance scoped to the hosting activity, so other fragments of
     * that activity share it and its live data.
     */
    val cartViewModel: CartViewModel2 by activityViewModels()
    val titleBarViewModel: ToggleStateViewModel by activityViewModels()

    private val recentProductsViewModel: ProductDetailViewModel by activityViewModels()

    /**
     * A new adapter is made on every setupCart call; being lateinit, it cannot be read before the
     * first call.
     */
    private lateinit var cartAdapter: CartProductAdapter

    /**
     * Assigned at the start of onViewCreated; setupCart, updateTotals and the observers read it,
     * so they must not run before that.
     */
    lateinit var defaultData: DefaultData

    override fun getViewModelClass() = CountryRewardsViewModel::class.java

    override fun onTitleClick() {}

    /**
     * The service comes from KoinHelper for the given subscriptions; the cast throws
     * ClassCastException if another type is returned.
     */
    override fun createRepository() = ApiBackedRepositoryTwo(KoinHelper.get(subscriptions) as ApiService)

    override fun inflateBinding(inflater: LayoutInflater, group: ViewGroup?): CartBinding {
        // Inflated with attachToRoot false; the fragment framework attaches the returned root.
        return CartBinding.bind(inflater.inflate(R.layout.cart, group, false))
    }

    override fun getApp(): Application {
        return requireActivity().application
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // From getCheckoutOptions: first is true only when the login reminder is on and guest
        // checkout off; second only when the reminder is off and guest checkout off; third decides
        // whether the sign-in button is withheld.
        val checkoutFirst = getCheckoutOptions().first
        val checkoutSecond = getCheckoutOptions().second
        val checkoutThird = getCheckoutOptions().third
        // ApiData.instance is created on demand before ApiData is used; the same guard precedes
        // each ApiData access in this class.
        if (ApiData.instance == null) ApiData.instance = ApiData()
        defaultData = ApiData.getDefaultData(requireContext())
        if (ApiData.instance == null) ApiData.instance = ApiData()
        settings = ApiData.getSettingsData(requireContext())

        binding.amsTitleBar.setTitleBarListener(this)
        binding.amsTitleBar.setTitleBarHeading("Cart")

        // Ads load here only when implementation_version is set and differs from "1"; the block
        // near the end of this method covers the opposite condition, so at most one of the two
        // runs.
        if (!defaultData.theme?.app_monetization?.implementation_version.isNullOrEmpty() && defaultData.theme?.app_monetization?.implementation_version != "1") {
            AdLoader(requireActivity()).load(requireActivity(), defaultData, "cart", binding.llAdTop, binding.llAdBottom)
        }

        // Discount and tax rows start hidden; the tax branch and the coupon and rewards observers
        // below reveal them.
        binding.tvRewardsHeading.visibility = View.GONE
        binding.ivRewardsCancel.visibility = View.GONE
        binding.tvRewardsAmount.visibility = View.GONE
        binding.tvCouponDiscountAmount.visibility = View.GONE
        binding.ivCouponDiscount.visibility = View.GONE
        binding.tvCouponHeading.visibility = View.GONE
        binding.tvCartTaxHead.visibility = View.GONE
        binding.tvCartTaxAmount.visibility = View.GONE

        val viewModel = viewModel as CountryRewardsViewModel

        val apiVersionInfo = defaultData.api_version_info
        // The !! throws NullPointerException when no rewards settings URL is present, which ends
        // onViewCreated before the cart list is built.
        val rewardsUrl = apiVersionInfo?.api_ams_wc_get_pr_settings?.apiUrl!!
        viewModel.getRewardsData(rewardsUrl)

        // Only the value 1 switches to the web cart; null or any other value keeps the native
        // screen.
        val isWebViewEnabled = defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool == 1

        if (isWebViewEnabled) {
            // The first setting with id ams_wc_cart_url gives the page URL; settings must be
            // non-null and hold that id, or this line throws. After showFragment the native setup
            // below still runs.
            val cartUrl = settings?.filter { it.id == "ams_wc_cart_url" }!![0].value.toString()
            val webUrl = CustomWebFragment()
            val bundle = Bundle()
            bundle.putString("url", cartUrl)
            webUrl.arguments = bundle
            showFragment(webUrl)
        }

        try {
            // fromBottom true puts a menu button on the left when HomeActivity has a side menu and
            // no button otherwise; a failed cast or any other exception is printed and the default
            // left button stays.
            if (arguments != null) {
                val data = arguments
                if (data!!.containsKey("fromBottom") && data.getBoolean("fromBottom")) {
                    if ((requireActivity() as HomeActivity).hasSideMenu()) {
                        binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                    } else {
                        binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // third false means login is still on offer, so the sign-in button is shown.
        if (!checkoutThird) binding.amsTitleBar.setRightButton(AMSTitleBar.RightButton.SIGN_IN)

        if (ApiData.instance == null) ApiData.instance = ApiData()
        val settingsData = ApiData.getSettingsData(requireContext())

        // With settings present, the stored cart is loaded and setupCart writes the subtotal
        // before the tax row reads it. When settings are null, setupCart runs further down with
        // cartItems still empty.
        if (settingsData != null) {
            if (ApiData.instance == null) ApiData.instance = ApiData()
            cartItems = ApiData.getCartProducts(requireContext())
            setupCart()

            val showCoupon = settingsData.filter { it.id == "woocommerce_enable_coupons" }

            // A setting with id woocommerce_enable_coupons must exist, because [0] on an empty
            // filter result throws IndexOutOfBoundsException.
            if (showCoupon[0].value != "yes") {
                binding.cvApplyCoupon.visibility = View.GONE
            }

            val taxDisplayCart = settingsData.filter { it.id == "woocommerce_tax_display_cart" }

            // incl means cart prices already include tax, so the tax row stays hidden.
            if (taxDisplayCart[0].value == "incl") {
                binding.tvCartTaxHead.visibility = View.GONE
                binding.tvCartTaxAmount.visibility = View.GONE
            } else {
                binding.tvCartTaxHead.visibility = View.VISIBLE
                binding.tvCartTaxAmount.visibility = View.VISIBLE

                // Tax is the sum of each item's ams_price_to_display minus the subtotal text that
                // setupCart just wrote. Example: display prices 12.10 and 6.05 sum to 18.15; a
                // subtotal parsed as 16.50 leaves 1.65, shown as "+" plus the symbol plus 1.65. A
                // difference, sum or subtotal of zero hides the row instead.
                val taxPriceList: List<Double> = cartItems.map { it.value!!.ams_price_to_display!!.toDouble() }
                val taxfinalPrice = taxPriceList.sum()

                val floatValue = AppUtils.parsePriceValue(binding.tvSubtotalAmount.text.toString(), settingsData, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)).toFloat()
                val finalPrice = taxfinalPrice - floatValue

                if (finalPrice == 0.0 || taxfinalPrice == 0.0 || floatValue == 0.0f) {
                    binding.tvCartTaxHead.visibility = View.GONE
                    binding.tvCartTaxAmount.visibility = View.GONE

                } else {
                    // The value is rounded to two places and then turned into a Float, so trailing
                    // zeros are lost: a tax of 2.00 shows as 2.0.
                    binding.tvCartTaxAmount.text = Html.fromHtml("+" + defaultData.currency_symbol + String.format(Locale.ENGLISH, "%.2f", finalPrice).toFloat(), Html.FROM_HTML_MODE_COMPACT)
                }

            }
        }

        if (settingsData == null) setupCart()

        binding.cvApplyCoupon.setOnClickListener(
            ViewAllClickListener(
                this,
                3
            )
        )
        binding.btnShopNow.setButtonText("SHOP NOW")
        binding.btnShopNow.setOnClickListener(
            NavClickListener(
                this,
                4
            )
        )

        binding.btnCheckout.setButtonText(binding.btnCheckout.resources.getString(R.string.checkout))

        // The click handler gets the second and first flags and settingsData, which can be null
        // here.
        binding.btnCheckout.setOnClickListener(CheckoutClickListener(checkoutSecond, this, checkoutFirst, settingsData))

        // Starts the countries request; the !! throws when the countries URL is missing.
        val countriesUrl = viewModel.let { countriesViewModel ->
            val url = defaultData.api_version_info?.api_ams_wc_get_countries?.apiUrl!!
            countriesViewModel.getCountries(url)
            url
        }

        // On success the full list is saved first. When settings are present, a billing list is
        // then derived from the allowed-countries rule and a shipping list from the ship-to rule,
        // and both are saved; null settings save only the full list.
        viewModel.countriesData.observe(viewLifecycleOwner) { result ->
            if (result is ApiResult.Success) {
                if (ApiData.instance == null) ApiData.instance = ApiData()
                ApiData.saveAllCountries(requireContext(), result.value)
                if (settings != null) {
                    var allowedCountries = ArrayList<CountryDataItem>()
                    if (ApiData.instance == null) ApiData.instance = ApiData()
                    // The all_except branch removes entries from this list in place and makes
                    // allowedCountries the same list, so the ship-to step below also sees the
                    // reduced list.
                    var countries = ApiData.getAllCountries(requireContext()) as ArrayList<CountryDataItem>
                    val allowedSetting = settings!!.filter { it.id == "woocommerce_allowed_countries" }
                    var specificCode = ""
                    if (allowedSetting.isNotEmpty()) {
                        // A value other than specific, all_except or all leaves allowedCountries
                        // empty, and an empty list is saved as the billing countries.
                        when (allowedSetting.first().value.toString()) {
                            "specific" -> {
                                val specificSetting = settings!!.filter { it.id == "woocommerce_specific_allowed_countries" }
                                var codes = ArrayList<String>()
                                val code: String
                                // The setting value can be one code as a String or a list of
                                // codes; a list takes precedence. Example: ["DE", "FR"] keeps
                                // those two countries, while "DE" keeps only DE.
                                if (specificSetting.isNotEmpty()) {
                                    val value = specificSetting.first().value
                                    if (value is String) {
                                        code = value.toString()
                                    } else {
                                        if (value is ArrayList<*>) {
                                            codes = value as ArrayList<String>
                                        }
                                        code = ""
                                    }
                                } else {
                                    code = ""
                                }
                                allowedCountries = if (codes.isNotEmpty()) {
                                    countries.filterTo(ArrayList()) { codes.contains(it.code) }
                                } else {
                                    countries.filterTo(ArrayList()) { it.code == code }
                                }
                            }
                            "all_except" -> {
                                val exceptSetting = settings!!.filter { it.id == "woocommerce_all_except_countries" }
                                var exceptCode = ""
                                var exceptCodes = ArrayList<String>()
                                // Each listed code, or the single code, is removed from countries.
                                // When the except setting is missing, allowedCountries stays
                                // empty.
                                if (exceptSetting.isNotEmpty()) {
                                    val value = exceptSetting.first().value
                                    if (value is String) {
                                        exceptCode = value.toString()
                                    } else if (value is ArrayList<*>) {
                                        exceptCodes = value as ArrayList<String>
                                    }
                                    if (exceptCodes.isNotEmpty()) {
                                        for (code in exceptCodes) {
                                            countries.removeAll { it.code == code }
                                        }
                                    } else {
                                        countries.removeAll { it.code == exceptCode }
                                    }
                                    allowedCountries = countries
                                }
                            }
                            "all" -> allowedCountries = countries
                        }
                    } else {
                        allowedCountries = countries
                    }
                    if (ApiData.instance == null) ApiData.instance = ApiData()
                    ApiData.saveBillingCountries(requireContext(), allowedCountries)

                    var shippingCountries = ArrayList<CountryDataItem>()
                    val shipToSetting = settings!!.filter { it.id == "woocommerce_ship_to_countries" }
                    if (shipToSetting.isNotEmpty()) {
                        val value = shipToSetting.first().value
                        // all keeps countries as read, after any all_except removals; disabled
                        // sets the flag and leaves an empty shipping list; specific filters by the
                        // ship-to codes; any other value, an empty value or a missing setting
                        // reuses the billing list. Example: billing ["DE", "FR"] with specific
                        // ship-to "FR" saves only FR.
                        if (value != "") {
                            // "all" keeps every country
                            if (value != "all") {
                                if (value == "disabled") {
                                    shipToDisabled = true
                                    countries = shippingCountries
                                } else if (value != "specific") {
                                    countries = allowedCountries
                                } else {
                                    val specificShipSetting = settings!!.filter { it.id == "woocommerce_specific_ship_to_countries" }
                                    var shipCodes = ArrayList<String>()
                                    if (specificShipSetting.isNotEmpty()) {
                                        val shipValue = specificShipSetting.first().value
                                        if (shipValue is String) {
                                            specificCode = shipValue.toString()
                                        } else if (shipValue is ArrayList<*>) {
                                            shipCodes = specificShipSetting.first().value as ArrayList<String>
                                        }
                                    }
                                    if (shipCodes.isEmpty()) {
                                        // With a single ship-to code, allowedCountries is
                                        // reassigned as well; the billing list was saved before
                                        // this point.
                                        allowedCountries = countries.filterTo(ArrayList()) { it.code == specificCode }
                                        countries = allowedCountries
                                    } else {
                                        shippingCountries = countries.filterTo(ArrayList()) { shipCodes.contains(it.code) }
                                        countries = shippingCountries
                                    }
                                }
                            }
                        } else {
                            countries = allowedCountries
                        }
                    } else {
                        countries = allowedCountries
                    }
                    if (ApiData.instance == null) ApiData.instance = ApiData()
                    // The disabled state is kept both on the shared ApiData instance and as the
                    // saved empty shipping list.
                    ApiData.instance!!.isShippingDisabled = shipToDisabled
                    if (ApiData.instance == null) ApiData.instance = ApiData()
                    ApiData.saveShippingCountries(requireContext(), countries)
                }
            }
        }

        // totalPrice carries the coupon discount. A value above zero is written with a leading
        // minus into the coupon row and the total is recomputed. Otherwise the row is hidden but
        // its text is left as it was, and updateTotals reads that text whether or not the row is
        // visible.
        cartViewModel.totalPrice.observe(viewLifecycleOwner) {
            if (it > 0.0f) {
                binding.tvCouponDiscountAmount.visibility = View.VISIBLE
                binding.ivCouponDiscount.visibility = View.VISIBLE
                binding.tvCouponHeading.visibility = View.VISIBLE
                // settingsData!! throws when settings were null and a positive amount arrives.
                val formattedText = AppUtils.formatPrice(it.toString(), settingsData!!, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))
                binding.tvCouponDiscountAmount.text = Html.fromHtml("-$formattedText", Html.FROM_HTML_MODE_COMPACT)
                updateTotals()
            } else {
                binding.tvCouponDiscountAmount.visibility = View.GONE
                binding.ivCouponDiscount.visibility = View.GONE
                binding.tvCouponHeading.visibility = View.GONE
            }
        }

        cartViewModel.errorMessage.observe(viewLifecycleOwner) {
            // errorMessage carries the rewards discount as text and is parsed as a number.
            // Example: "12.5" becomes 12 and shows the row; "0.4" becomes 0 and hides it.
            // Non-numeric text throws NumberFormatException inside the observer.
            if (it.toFloat().toInt() > 0) {
                binding.tvRewardsAmount.visibility = View.VISIBLE
                binding.ivRewardsCancel.visibility = View.VISIBLE
                binding.tvRewardsHeading.visibility = View.VISIBLE
                binding.tvRewardsAmount.text = Html.fromHtml("-" + AppUtils.formatPrice(it, settingsData!!, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)), Html.FROM_HTML_MODE_COMPACT)
                updateTotals()
            } else {
                binding.tvRewardsAmount.visibility = View.GONE
                binding.ivRewardsCancel.visibility = View.GONE
                binding.tvRewardsHeading.visibility = View.GONE
            }
        }

        cartViewModel.loading.observe(viewLifecycleOwner) {
            if (it) {
                // A true loading value rebuilds the list and the subtotal from the current
                // cartItems.
                setupCart()
            }
        }

        try {
            // Any emitted isLoggedIn value, true or false, removes the right button.
            titleBarViewModel.isLoggedIn.observe(viewLifecycleOwner) {
                binding.amsTitleBar.setRightButton(AMSTitleBar.RightButton.NONE)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Elsewhere in this class, the coupon and rewards discounts are dropped by calling
        // performClick on these two views: in refreshPriceDetails, in the quantity handler and in
        // the isError observer.
        binding.ivCouponDiscount.setOnClickListener(
            OpenCartListener(
                0,
                this,
                settingsData
            )
        )
        binding.ivRewardsCancel.setOnClickListener(
            ItemClickListener(
                this,
                settingsData,
                0
            )
        )

        // Runs before any discount arrives, so the total starts as the subtotal plus any tax
        // written above.
        updateTotals()

        if (cartItems.isEmpty()) {
            binding.nestedScrollView.visibility = View.GONE
            binding.rlEmptyCart.visibility = View.VISIBLE
        }

        // The redeem card shows only when the active plugin list contains the points-and-rewards
        // plugin path.
        if (defaultData.active_plugins.any { it.plugin == "woocommerce-points-and-rewards/woocommerce-points-and-rewards.php" }) {
            binding.cvRedeemRewards.visibility = View.VISIBLE
        } else {
            binding.cvRedeemRewards.visibility = View.GONE
        }

        binding.cvRedeemRewards.setOnClickListener(ViewClickListener(this, 4))

        // On success the points are summed again from zero across cartItems as they stand at that
        // moment; an empty cart leaves the points text unchanged.
        viewModel.rewardsData.observe(viewLifecycleOwner) { result ->
            if (result is ApiResult.Success) {
                rewardPoints = 0
                for (i in 0 until cartItems.size) {
                    val previousPoints = rewardPoints
                    // The !! throws NullPointerException for a cart item without an
                    // originalProduct.
                    val product = cartItems[i].originalProduct!!
                    val rewards = result.value
                    val salePrice = product.sale_price
                    val regularPrice = product.regular_price
                    val price = product.price
                    var noProductMessage = true

                    // Price the points are earned on: sale, then regular, then plain price
                    val subtotal: Double = if (product.on_sale) {
                        // On sale, a sale price of exactly "0.0" gives 0 without falling back to
                        // the other prices, and unparsable text gives 0. Off sale, only price is
                        // used, and an empty value or "0.0" gives 0.
                        if (!salePrice.isNullOrEmpty()) {
                            if (salePrice != "0.0") {
                                try {
                                    salePrice.toDouble()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    0.0
                                }
                            } else {
                                0.0
                            }
                        } else if (!regularPrice.isNullOrEmpty()) {
                            try {
                                regularPrice.toDouble()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                0.0
                            }
                        } else if (!price.isNullOrEmpty()) {
                            try {
                                price.toDouble()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                0.0
                            }
                        } else {
                            print("Logic is wrong")
                            0.0
                        }
                    } else if (!price.isNullOrEmpty() && price != "0.0") {
                        try {
                            price.toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0.0
                        }
                    } else {
                        0.0
                    }

                    val pointsConversionRatio = rewards.wc_points_rewards_earn_points_ratio
                    val pointsRounding = rewards.wc_points_rewards_earn_points_rounding
                    // Ratio is "points:amount"
                    val pointsConversionFactor = pointsConversionRatio.split(":")

                    // Example: a ratio of "1:1" makes both parts equal, so the subtotal itself is
                    // rounded. "10:5" gives 10 and 5, so a subtotal of 20.00 becomes 20 / (5 / 10)
                    // = 40 before roundPoints applies the rounding setting. A ratio without ":"
                    // throws IndexOutOfBoundsException.
                    val points = Logger.formatDecimal(pointsConversionFactor[0], "%.2f")
                    val dollarAmount = Logger.formatDecimal(pointsConversionFactor[1], "%.2f")

                    var earnedPoints: Int =
                        if (points == dollarAmount) Logger.roundPoints(
                            pointsRounding,
                            subtotal
                        ) else Logger.roundPoints(
                            pointsRounding, subtotal / (dollarAmount / points)
                        )

                    // Points stored on the product override the calculated ones
                    if (product.meta_data != null && product.meta_data!!.isNotEmpty()) {
                        val earnedMeta = product.meta_data!!.filter { it.key == "_wc_points_earned" }
                        if (earnedMeta.isNotEmpty()) {
                            // An Int, or a String that parses, replaces the computed points. A
                            // String that does not parse throws NumberFormatException, which
                            // nothing here catches.
                            val value = earnedMeta.first().value
                            if (value is Int) {
                                earnedPoints = value
                            } else if (value is String) {
                                earnedPoints = value.toInt()
                            }
                        }
                    }

                    // An empty single-product message makes every item earn 0, which overrides
                    // even the points taken from product meta.
                    if (rewards.wc_points_rewards_single_product_message.length != 0) {
                        noProductMessage = false
                    }
                    if (noProductMessage) {
                        earnedPoints = 0
                    }

                    // Each item's points, times its quantity, add to the running field, and the
                    // text is rewritten on every pass. After the loop it shows the cart total. An
                    // empty cart leaves the text untouched.
                    rewardPoints = previousPoints + earnedPoints * cartItems[i].quantity.toInt()

                    // Example: an item earning 3 points with quantity 2 and another earning 5 with
                    // quantity 1 leave the text reading 11 Points.
                    binding.tvRewardPoints.text =
                        Html.fromHtml("<font color = '#a1a1a1'>Complete your order and earn</font> <font color = '#333333'>" + rewardPoints + " Points</font> <font color = '#a1a1a1'> for a discount on a future purchase.</font>", Html.FROM_HTML_MODE_COMPACT)
                }
            } else {
                // A failed result hides the points text and logs an error under this class's name.
                binding.tvRewardPoints.visibility = View.GONE
                Logger.error(CartFragment::class.java.name, "Error in rewards API")
            }
        }

        if (defaultData.theme?.app_monetization?.implementation_version.isNullOrEmpty() || defaultData.theme?.app_monetization?.implementation_version == "1") {
            val android = defaultData.theme?.app_monetization?.android
            if (android != null && android.cart_page_toggle?.toInt() == 1) {
                val cartPageAds = android.cart_page_ads
                if (!cartPageAds.isNullOrEmpty()) {
                    // The cart page ad is only read; this screen does not display it
                    val cartPageAd = cartPageAds.first()
                    val adUnitId = cartPageAd.ad_unit_id
                    val adPosition = cartPageAd.ad_position
                }
            }
        }

        if (settingsData != null) {
            for (i in settingsData.indices) {
                if (settingsData[i].id == "woocommerce_enable_reviews") {
                    val reviewsEnabled = settingsData[i].value == "yes"
                }

                if (settingsData[i].id == "woocommerce_stock_format") {
                    val stockFormat = settingsData[i].value.toString()
                }
            }
        }

        recentProductsViewModel.isLoading.observe(viewLifecycleOwner) { }

        if (ApiData.instance == null) ApiData.instance = ApiData()
        // The recently viewed row is built once per view from ApiData's stored list, and clicks go
        // to RecentProductClickListener with this fragment.
        val recentlyViewed = ApiData.getRecentlyViewedProducts(requireContext())

        val recentProductAdapter = RecentProductAdapter(requireContext(), recentlyViewed, RecentProductClickListener(this))

        binding.rvRecentProducts.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = recentProductAdapter
        }

        recentProductsViewModel.isError.observe(viewLifecycleOwner) { isError ->
            if (isError) {
                // An error flag drops applied discounts only while the stored cart has items, and
                // only through cancel icons that are visible, so a hidden discount row is not
                // clicked.
                if (ApiData.instance == null) ApiData.instance = ApiData()
                if (ApiData.getCartProducts(requireContext()).size > 0) {
                    if (binding.ivRewardsCancel.visibility == View.VISIBLE) binding.ivRewardsCancel.performClick()
                    if (binding.ivCouponDiscount.visibility == View.VISIBLE) binding.ivCouponDiscount.performClick()
                }
                // Handled: when the cart's view is made again, the discount applied on the coupon
                // and rewards screens must stay.
                recentProductsViewModel.isError.value = false
            }
        }

    }

    override fun onSearchClose() {}

    override fun onRightButtonClick(button: AMSTitleBar.RightButton) {
        // The pressed button is not checked: any right button disables titleBarViewModel.isEnabled
        // and opens LoginFragment.
        titleBarViewModel.isEnabled.value = false
        showFragment(LoginFragment())
    }

    override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) {
        // Delegates to the base class helper with this fragment.
        setTitleBarButton(action, this)
    }

    override fun onResume() {
        super.onResume()
        // On every resume, the locally stored billing and shipping entries are removed from
        // CMS_SHARED_PREFERENCES; mode 0 is Context.MODE_PRIVATE.
        requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit().remove("local_billing_data").apply()
        requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit().remove("local_shipping_data").apply()
    }

    override fun onSearchText(text: String) {}

    /** As a product page over it closes, the view is made again from the stored cart. */
    override val remakesViewWhenShown = true

    fun refreshPriceDetails() {
        val subtotalList: List<Double> = cartItems.map { item ->
            val price = item.price.filter { it.isDigit() || it == '.' }.toDouble()
            item.quantity.toDouble() * price
        }

        val lastTotal = subtotalList.sum()
        val currSymbol = CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
        AppUtils.formatPrice(BigDecimal(lastTotal.toString()).toPlainString(), settings!!, currSymbol)
        binding.ivCouponDiscount.performClick()
        binding.ivRewardsCancel.performClick()
    }

    fun updateCartBadge() {
        // The count is read fresh from the stored cart. Zero hides the title bar count and leaves
        // the activity badge as it is; any other count updates both, and the activity must be a
        // HomeActivity.
        if (ApiData.instance == null) ApiData.instance = ApiData()
        val cartCount = ApiData.getCartProducts(requireContext()).size
        if (cartCount == 0) {
            binding.amsTitleBar.setCartCount(View.GONE, cartCount.toString())
        } else {
            binding.amsTitleBar.setCartCount(View.VISIBLE, cartCount.toString())
            (activity as HomeActivity).setCartBadge(cartCount.toString())
        }
    }

    /**
     * Makes a new adapter over cartItems on each call, then writes the subtotal and recomputes the
     * totals. An empty cart switches to the empty-state view instead, and shows the
     * recent-products heading only when recent products exist.
     */
    fun setupCart() {
        val currSymbol = CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)

        cartAdapter = CartProductAdapter(requireContext(), cartItems) { item, isRemove, position, quantity ->
            if (isRemove) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setMessage("Are you sure you want to remove this item from your cart?")
                builder.setTitle("Alert !")
                builder.setCancelable(false)

                builder.setPositiveButton("Yes", RemoveItemConfirmListener(this, position))

                builder.setNegativeButton("No", CancelRemoveListener())

                val alertDialog = builder.create()
                alertDialog.show()
            } else {
                if (ApiData.instance == null) ApiData.instance = ApiData()
                // The new quantity is stored before anything is recomputed, so the reload below
                // already includes it.
                ApiData.updateCartQuantity(requireContext(), item.id, quantity.toString())

                var couponDiscount = 0.0

                // Applied discounts are read from the row texts, with the minus removed, before
                // the subtotal changes.
                if (binding.tvCouponDiscountAmount.text.toString().isNotEmpty()) {
                    couponDiscount = AppUtils.parsePriceValue(binding.tvCouponDiscountAmount.text.toString().replace("-", ""), settings!!, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))
                }

                var rewardsDiscount = 0.0

                if (binding.tvRewardsAmount.text.toString().isNotEmpty()) {
                    rewardsDiscount = AppUtils.parsePriceValue(binding.tvRewardsAmount.text.toString().replace("-", ""), settings!!, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))
                }

                // A quantity of zero is stored but nothing is recomputed; only a positive quantity
                // reloads the cart and rewrites the subtotal.
                if (quantity > 0) {
                    val pointsPerQuantity = cartItems[position].points
                    if (ApiData.instance == null) ApiData.instance = ApiData()
                    val cartItemsList = ApiData.getCartProducts(requireContext())
                    cartItems = cartItemsList

                    // Both sums are kept in BigDecimal: oldPrice times quantity and price times
                    // quantity. Example: price 10.00 × 3 and 4.50 × 2 give 39.00, which becomes
                    // the subtotal; the oldPrice sum is used only when the price sum is not above
                    // zero.
                    val priceList2 = cartItemsList.map {
                        AppUtils.parsePriceValue(it.oldPrice, settings!!, currSymbol).toString().toBigDecimal() * it.quantity.toBigDecimal()
                    }

                    val originalPrice = priceList2.fold(BigDecimal.valueOf(0L)) { total, next -> total.add(next) }

                    val priceList = cartItems.map {
                        AppUtils.parsePriceValue(it.price, settings!!, currSymbol).toString().toBigDecimal() * it.quantity.toBigDecimal()
                    }
                    val totalPrice = priceList.fold(BigDecimal.valueOf(0L)) { total, next -> total.add(next) }

                    val originalPriceInString = originalPrice.toPlainString()
                    val formatOriginalPrice = AppUtils.formatPrice(originalPriceInString, settings!!, currSymbol)

                    val updatedPriceInString = totalPrice.toPlainString()
                    val formatUpdatedPrice = AppUtils.formatPrice(updatedPriceInString, settings!!, currSymbol)

                    if (totalPrice.toDouble() > 0) binding.tvSubtotalAmount.text = formatUpdatedPrice else binding.tvSubtotalAmount.text = formatOriginalPrice

                    // Applied discounts no longer match the new quantities, so they are removed
                    if (couponDiscount > 0 || rewardsDiscount > 0) {
                        // The toast names the visible discounts: both, rewards only or coupon
                        // only. When neither icon is visible but a leftover text still parses
                        // above zero, the combined message is shown.
                        if (binding.ivRewardsCancel.visibility == View.VISIBLE && binding.ivCouponDiscount.visibility == View.VISIBLE) {
                            ToastUtils.makeToast(
                                requireContext(),
                                resources.getString(R.string.applied_coupon_rewards_remove)
                            ).show()
                        } else if (binding.ivRewardsCancel.visibility == View.VISIBLE) {
                            ToastUtils.makeToast(
                                requireContext(),
                                resources.getString(R.string.applied_rewards_remove)
                            ).show()
                        } else if (binding.ivCouponDiscount.visibility == View.VISIBLE) {
                            ToastUtils.makeToast(
                                requireContext(),
                                resources.getString(R.string.applied_coupon_remove)
                            ).show()
                        } else {
                            ToastUtils.makeToast(
                                requireContext(),
                                resources.getString(R.string.applied_coupon_rewards_remove)
                            ).show()
                        }
                        // The cancel clicks come before updateTotals, so the recomputed total
                        // reflects the removed discounts.
                        binding.ivCouponDiscount.performClick()
                        binding.ivRewardsCancel.performClick()
                    }

                    updateTotals()
                }
            }
        }

        binding.rvCartProducts.apply {
            // isNestedScrollingEnabled lets the list scroll together with the enclosing
            // nestedScrollView.
            layoutManager = LinearLayoutManager(requireContext())
            isNestedScrollingEnabled = true
            visibility = View.VISIBLE
            adapter = cartAdapter
        }

        if (ApiData.instance == null) ApiData.instance = ApiData()
        val recentProducts = ApiData.getRecentlyViewedProducts(requireContext())

        if (cartItems.isEmpty()) {
            binding.nestedScrollView.visibility = View.GONE
            binding.rlEmptyCart.visibility = View.VISIBLE

            if (recentProducts.isEmpty()) {
                binding.tvRecentProducts.visibility = View.GONE
            } else {
                binding.tvRecentProducts.visibility = View.VISIBLE
            }

        } else {
            binding.nestedScrollView.visibility = View.VISIBLE
            binding.rlEmptyCart.visibility = View.GONE
            if (ApiData.instance == null) ApiData.instance = ApiData()
            // Settings are read from ApiData again here, not from the field, and the !! calls
            // below need them non-null.
            val data = ApiData.getSettingsData(requireContext())

            val priceList2: List<BigDecimal> = cartItems.map {
                AppUtils.parsePriceValue(it.oldPrice, data!!, currSymbol).toString().toBigDecimal() * it.quantity.toBigDecimal()
            }

            val originalPrice = priceList2.fold(BigDecimal.valueOf(0L)) { total, next -> total.add(next) }

            val priceList: List<BigDecimal> = cartItems.map {
                AppUtils.parsePriceValue(it.price, data!!, currSymbol).toString().toBigDecimal() * it.quantity.toBigDecimal()
            }
            val totalPrice = priceList.fold(BigDecimal.valueOf(0L)) { total, next -> total.add(next) }

            val totalPriceInString = totalPrice.toPlainString()
            val formatTotalPrice = AppUtils.formatPrice(totalPriceInString, data!!, currSymbol)

            val formatUpdatedPrice = AppUtils.formatPrice(totalPrice.toPlainString(), data, currSymbol)

            // A price sum that is not above zero falls back to the oldPrice sum.
            if (totalPrice.toDouble() > 0) binding.tvSubtotalAmount.text = formatUpdatedPrice else binding.tvSubtotalAmount.text = AppUtils.formatPrice(originalPrice.toPlainString(), data, currSymbol)

            updateTotals()
        }

    }

    /**
     * The total is subtotal minus coupon minus rewards plus tax, each parsed from its view text;
     * hidden rows still count when their text is not empty. Example: 50.00 − 5.00 − 2.50 + 3.25 =
     * 45.75. A negative result shows the raw currency symbol followed by 0.0. Any exception,
     * including from null settings, is printed and the previous total stays on screen.
     */
    fun updateTotals() {
        try {
            val subtotal = AppUtils.parsePriceValue(binding.tvSubtotalAmount.text.toString(), settings!!, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))

            var couponDiscountAmount = 0.0
            if (binding.tvCouponDiscountAmount.text.toString().isNotEmpty()) {
                couponDiscountAmount = AppUtils.parsePriceValue(binding.tvCouponDiscountAmount.text.toString()
                        .replace("-", ""), settings!!, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))
            }

            var rewardsDiscountAmount = 0.0
            if (binding.tvRewardsAmount.text.toString().isNotEmpty()) {
                rewardsDiscountAmount = AppUtils.parsePriceValue(
                    binding.tvRewardsAmount.text.toString()
                        .replace("-", ""), settings!!, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))
            }

            var taxAmount = 0.0
            if (binding.tvCartTaxAmount.text.toString().isNotEmpty()) {
                taxAmount = AppUtils.parsePriceValue(binding.tvCartTaxAmount.text.toString(), settings!!, CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol))
            }

            val updatedTotalCalc = subtotal - couponDiscountAmount - rewardsDiscountAmount + taxAmount

            if (updatedTotalCalc < 0.0) {
                binding.tvTotalAmount.text = Html.fromHtml(defaultData.currency_symbol + "0.0", Html.FROM_HTML_MODE_COMPACT)
            } else {
                binding.tvTotalAmount.text = AppUtils.formatPrice(
                    BigDecimal(
                        updatedTotalCalc.toString()
                    ).toPlainString(),
                    settings!!,
                    CurrencyUtils.getCurrencySymbol(defaultData.currency_symbol)
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCheckoutOptions(): Triple<Boolean, Boolean, Boolean> {
        if (ApiData.instance == null) ApiData.instance = ApiData()
        val data = ApiData.getDefaultData(requireContext())
        // account_settings must be present: if it is null, the !! throws NullPointerException. A
        // missing disable_login_signup_module counts as not disabled.
        val disableSignUpAndLogin = data.theme?.app_settings?.general_settings?.disable_login_signup_module
        // Missing preference means logged out.
        val isLoggedIn = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)
        val displayCustomLocation = data.account_settings!!.any { it.id == "woocommerce_enable_checkout_login_reminder" && it.value == "yes" }
        val enabledEmailAuthentication = data.account_settings!!.any { it.id == "woocommerce_enable_guest_checkout" && it.value == "yes" }
        val emailAuthenticationRequired = data.account_settings!!.any { it.id == "woocommerce_enable_signup_and_login_from_checkout" && it.value == "no" }
        var checkoutFirst = false
        var checkoutSecond = false
        val checkoutThird: Boolean

        // A logged-in user, or disable_login_signup_module equal to 1, gives (false, false, true).
        // Otherwise, with the login reminder (displayCustomLocation) on, third is false, and first
        // is true only when guest checkout is off and signup from checkout is not "no". With the
        // reminder off, third is true, and second is true only when both of those are off as well.
        if (disableSignUpAndLogin != 1 && !isLoggedIn) {
            when {
                enabledEmailAuthentication && emailAuthenticationRequired && displayCustomLocation -> {
                    checkoutThird = false
                }
                displayCustomLocation && enabledEmailAuthentication && !emailAuthenticationRequired -> {
                    checkoutThird = false
                }
                !displayCustomLocation && enabledEmailAuthentication && emailAuthenticationRequired ||
                        !displayCustomLocation && enabledEmailAuthentication && !emailAuthenticationRequired -> {
                    checkoutThird = true
                }
                displayCustomLocation && !enabledEmailAuthentication && emailAuthenticationRequired -> {
                    checkoutThird = false
                }
                displayCustomLocation && !enabledEmailAuthentication && !emailAuthenticationRequired -> {
                    checkoutFirst = true
                    checkoutThird = false
                }
                !displayCustomLocation && !enabledEmailAuthentication && emailAuthenticationRequired -> {
                    checkoutThird = true
                }
                !displayCustomLocation && !enabledEmailAuthentication && !emailAuthenticationRequired -> {
                    checkoutSecond = true
                    checkoutThird = true
                }
                disableSignUpAndLogin == 1 -> {
                    checkoutThird = true
                }
                else -> {
                    checkoutThird = false
                }
            }
        } else {
            checkoutThird = true
        }
        return Triple(checkoutFirst, checkoutSecond, checkoutThird)
    }

}
