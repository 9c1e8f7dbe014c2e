/*
 * Runs the coupon screen: each result posted to the view model's couponsResult rebuilds
 * per-product prices from the stored cart, checks the known coupons against the subtotal range,
 * individual use and the restrictions in applyCoupon, then works out the discount for the newest
 * coupon. That discount is rounded, kept per code in DISCOUNT_BY_CODE and in discounts, and pushed
 * to the activity-scoped CartViewModel2 together with the coupon list. setupRecycler shows the
 * first product's coupons, and removing one there calls removeCoupon, which takes its stored
 * discount back off totalPrice. The fields outlive single results, so coupons and codes build up
 * over several applications while appliedProducts is rebuilt each time.
 */
package app.ui

import app.utils.KoinHelper
import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.cart.CouponModelElement
import com.lantaren.app877.network.models.cart.CouponsAppliedProduct
import com.lantaren.app877.ui.activities.HomeActivity
import app.adapters.CouponAdapter
import app.listeners.MultiActionClickListener
import app.base.BaseFragment
import com.lantaren.app877.databinding.ApplyCouponBinding
import com.obvomex.baselibrary.titlebar.TitleBarListener

import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.ApplyCouponRepository
import app.utils.Logger
import app.viewmodel.CartViewModel2
import app.viewmodel.CouponViewModel
import java.util.Locale

class ApplyCouponFragment : BaseFragment<CouponViewModel, ApplyCouponBinding, ApplyCouponRepository>(),
    TitleBarListener {

    /**
     * Replaced by a new adapter on each setupRecycler call, so notifyDataSetChanged only reaches
     * the latest one; stays null until the first coupon reaches a product.
     */
    private var couponAdapter: CouponAdapter? = null
    /**
     * Every coupon returned so far. It is var because the range check swaps it for a filtered
     * copy, and the newest coupon is always read as its last element.
     */
    private var coupons = arrayListOf<CouponModelElement>()
    /**
     * Codes in the order they came back; last() is taken as the code just entered. Codes stay here
     * after they are refused.
     */
    private val couponCodes = arrayListOf<String>()
    /**
     * One rounded total per successful result, in order; their sum feeds totalPrice once there is
     * more than one.
     */
    val discounts = arrayListOf<Float>()
    /**
     * Cart subtotal passed in as the total_price argument; the minimum/maximum check compares
     * against it.
     */
    private var subtotal = 0.0
    /**
     * One entry per cart item, rebuilt on each result and then given or stripped of coupons by
     * applyCoupon.
     */
    private val appliedProducts = arrayListOf<CouponsAppliedProduct>()
    /**
     * Taken from the activity, so this instance is shared with the activity and any fragment that
     * asks for it the same way, and outlives this screen.
     */
    val couponViewModel: CartViewModel2 by activityViewModels()
    /**
     * Last computed discount per coupon code; removeCoupon subtracts the entry for the code it
     * removes.
     */
    private val DISCOUNT_BY_CODE = hashMapOf<String, Double>()

    override fun getApp(): Application {
        return requireActivity().application
    }

    /**
     * Sends the title bar's back arrow through the dispatcher, so it reaches the callback
     * registered in onCreate.
     */
    override fun onBackClick(titleAction: AMSTitleBar.TitleBarAction) {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onTextClick(text: String) {
    }

    override fun onMenuClick(menuAction: AMSTitleBar.RightButton) {
    }

    override fun onRightButtonClick() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with the fragment as lifecycle owner, so the callback only takes back presses
        // while this fragment is started and is dropped when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                try {
                    // HomeActivity removes the fragment itself; any other host falls back to
                    // popping the fragment back stack.
                    if (requireActivity() is HomeActivity) {
                        (requireActivity() as HomeActivity).popFragment(this@ApplyCouponFragment)
                    } else {
                        requireActivity().supportFragmentManager.popBackStack()
                    }
                } catch (e: Exception) {
                    // A failure while popping, such as requireActivity() throwing after detach, is
                    // only printed, so back does nothing that time.
                    e.printStackTrace()
                }
            }
        })
    }

    override fun inflateBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): ApplyCouponBinding {
        return ApplyCouponBinding.inflate(inflater, container, false)
    }

    override fun createRepository(): ApplyCouponRepository {
        return ApplyCouponRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    fun onViewReady() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleBar.setTitleBarListener(this)
        binding.titleBar.setTitleBarHeading("Apply Coupon")
        // Missing arguments give 0.0. With that subtotal, any coupon that has a positive minimum
        // is dropped by the range check below.
        subtotal = arguments?.getDouble("total_price") ?: 0.0

        binding.btnApplyCoupon.setButtonText("APPLY")
        // The click is handled by MultiActionClickListener, with this fragment and the button
        // passed in.
        binding.btnApplyCoupon.setOnClickListener(MultiActionClickListener(1, this, binding.btnApplyCoupon))

        // Every coupon lookup arrives here. A failure only shows the error; a success recomputes
        // everything from the cart and the coupons gathered so far.
        viewModel.couponsResult.observe(viewLifecycleOwner) {
            when (it) {
                is ApiResult.Failure -> {
                    showError("Invalid coupon code.")
                }

                is ApiResult.Success -> {
                    coupons.addAll(it.value)
                    val validate = it.value
                    // Needs a non-empty result whose first coupon has a non-null code; otherwise
                    // indexing or the !! throws.
                    val couponCode = validate[0].code
                    couponCodes.add(couponCode!!)
                    // Applied coupons
                    appliedProducts.clear()
                    // Creates the shared ApiData instance if none is set yet, before reading cart
                    // products through ApiData.
                    if (ApiData.instance == null) {
                        ApiData.instance = ApiData()
                    }
                    val cartItems = ApiData.getCartProducts(requireContext())
                    for (cartItem in cartItems) {
                        val price = cartItem.price.filter { c -> c.isDigit() || c == '.' }
                        val oldPrice = cartItem.oldPrice.filter { c -> c.isDigit() || c == '.' }
                        val onSale = cartItem.value?.on_sale ?: false

                        val basePrice: Double
                        val isDiscountable: Boolean
                        // Three cases. On sale with an old price: the old price times quantity,
                        // still discountable; oldPrice "40" with quantity 2 gives 80.0. On sale
                        // without one: the current price, not discountable. Not on sale: the
                        // current price, discountable. An empty price counts as 0.0.
                        if (onSale && oldPrice.isNotEmpty()) {
                            basePrice = oldPrice.toDouble() * cartItem.quantity.toDouble()
                            isDiscountable = true
                        } else if (onSale) {
                            basePrice = cartItem.quantity.toDouble() *
                                    (if (price.isNotEmpty()) price.toDouble() else 0.0)
                            isDiscountable = false
                        } else {
                            basePrice = (if (price.isNotEmpty()) price.toDouble() else 0.0) *
                                    cartItem.quantity.toDouble()
                            isDiscountable = true
                        }

                        // Needs cartItem.value to be non-null; the product inside it is what
                        // applyCoupon matches against categories and ids.
                        appliedProducts.add(
                            CouponsAppliedProduct(
                                cartItem.value!!,
                                cartItem.quantity.toInt(),
                                basePrice,
                                isDiscountable
                            )
                        )
                    }

                    // Walks a copy, as the range check and individual use shrink the list; a
                    // coupon they took out is skipped.
                    for (couponModelItem in ArrayList(coupons)) {
                        val discountType: String? = couponModelItem.discount_type
                        // Coupons without a discount type are never applied. The `in coupons`
                        // check skips coupons that an earlier pass of this loop already filtered
                        // out or cleared.
                        if (!discountType.isNullOrEmpty() && couponModelItem in coupons) {
                            var maximum = couponModelItem.maximum_amount?.toDouble()
                            var minimum = couponModelItem.minimum_amount?.toDouble()

                            // Drop the coupon when the subtotal is outside its minimum/maximum range
                            if (maximum != null || minimum != null) {
                                // Taken together, the nested checks drop the coupon only when the
                                // subtotal lies outside [minimum, maximum], with a missing bound
                                // treated as open. With minimum 50, no maximum and subtotal 40,
                                // each condition holds and the coupon is dropped; with subtotal 60
                                // the last check passes and it stays.
                                if (minimum == null || !(minimum <= subtotal) || maximum != null) {
                                    if (!(minimum == null && maximum!! >= subtotal)) {
                                        if (!((minimum ?: subtotal) <= subtotal &&
                                                    subtotal <= (maximum ?: subtotal))
                                        ) {
                                            // Removes every coupon with this code from the list,
                                            // not just this instance.
                                            coupons = ArrayList(coupons.filter { it.code != couponModelItem.code }) // Remove coupon
                                            showError("Your subtotal is lower than the minimum required amount or higher than the maximum required amount.")
                                            continue
                                        }
                                    }
                                }
                            }

                            if (couponModelItem.individual_use == true) {
                                // When other coupons remain, the list is cut down to this coupon
                                // alone. This branch does not call applyCoupon; it only does so
                                // when the coupon is already alone.
                                if (coupons.size > 1) {
                                    coupons.clear()
                                    coupons.add(couponModelItem)
                                } else {
                                    Logger.log(
                                        "IndividualUseCase",
                                        "Only one coupon code this one"
                                    )
                                    applyCoupon(couponModelItem, discountType)
                                }
                            } else {
                                applyCoupon(couponModelItem, discountType)
                            }
                        }
                    }

                    var totalDiscount: Double
                    // Products that got at least one coupon from applyCoupon. If none did, the
                    // latest code is treated as not applicable.
                    val couponsAppliedProducts =
                        appliedProducts.filter { product -> product.coupons.size > 0 }
                    if (couponsAppliedProducts.isEmpty()) {
                        // couponCodes cannot be empty here, because the code was added above in
                        // this same result.
                        val couponCodeId = couponCodes.last()
                        if (couponCodeId.isNotEmpty()) {
                            val couponRemovedId = coupons.indexOfFirst { item -> item.code == couponCodeId }

                            if (couponRemovedId >= 0) {
                                // Runs only while the refused code is still in coupons, so a code
                                // already filtered out does not touch totalPrice.
                                removeCoupon(couponRemovedId, couponCodeId)
                            }

                            showError("${couponCodeId.uppercase()} can not be applied")
                            for (product in appliedProducts) {
                                product.removeAllCoupons()
                            }
                            couponAdapter?.notifyDataSetChanged()
                        }

                        // No product carries a coupon, so this result adds 0.0 to discounts.
                        totalDiscount = 0.0
                    } else {
                        // Fixed cart coupons: the last coupon, whose discount this pass works out
                        var fixedCarts = 0
                        for (product in appliedProducts) {
                            // Counts the product coupons that are fixed_cart and carry the newest
                            // coupon's code. Any hit makes the newest coupon's own amount the
                            // whole discount.
                            fixedCarts += product.coupons.count { coupon ->
                                coupon.type == "fixed_cart" && coupon.code == coupons[coupons.size - 1].code
                            }
                        }
                        if (fixedCarts > 0) {
                            for (product in appliedProducts) {
                                product.basePrice
                            }
                            if (coupons.size == 1) {
                                coupons[coupons.size - 1].youSaved
                                // A fixed_cart amount is used as is for the whole cart. A null
                                // amount makes the !! throw.
                                totalDiscount = coupons[coupons.size - 1].amount?.toDouble()!!
                            } else {
                                totalDiscount =
                                    coupons.map { coupon -> coupon.amount?.toDouble() }.lastOrNull()!!
                            }

                            // Runs only when some product has a coupon, so appliedProducts[0]
                            // exists for setupRecycler.
                            setupRecycler()
                        } else {
                            setupRecycler()
                            // Reset discount to zero
                            totalDiscount = 0.0
                            // Product coupons
                            for (product in appliedProducts) {

                                if (product.coupons.size > 0) {

                                    for (coupon in product.coupons) {
                                        // Only the newest coupon is priced; coupons from earlier
                                        // results keep what they already hold.
                                        if (coupon.code == coupons[coupons.size - 1].code) {
                                            // A 0.0 discountedPrice means this product has not
                                            // been priced yet in this pass. The other branch adds
                                            // the product's full basePrice to the total.
                                            if (product.discountedPrice == 0.0) {
                                                when (coupon.type) {
                                                    "fixed_cart" -> {
                                                        Logger.log(
                                                            "Coupon Type: ",
                                                            coupon.type
                                                        )
                                                    }

                                                    "percent" -> {
                                                        // Percent example: base 200 with amount 10 gives 200
                                                        // − 20 = 180, and 20 is added to the total. The
                                                        // coupon's amount is then overwritten with the
                                                        // running total, not with the rate.
                                                        product.discountedPrice =
                                                            product.basePrice -
                                                                    (coupon.amount.toDouble() / 100 * product.basePrice)
                                                        totalDiscount += product.basePrice - product.discountedPrice
                                                        coupon.amount = "$totalDiscount"
                                                    }

                                                    "fixed_product" -> {
                                                        // Fixed-product example: base 200 with amount 15
                                                        // gives 185, adding 15. The amount is overwritten
                                                        // with the running total, so a second product
                                                        // holding this coupon adds to the same figure.
                                                        product.discountedPrice =
                                                            product.basePrice - coupon.amount.toDouble()
                                                        totalDiscount += product.basePrice - product.discountedPrice
                                                        coupon.amount = "$totalDiscount"
                                                    }

                                                    else -> {
                                                        Logger.log(
                                                            "--------->",
                                                            "Logic is wrong"
                                                        )
                                                    }
                                                }
                                            } else {
                                                totalDiscount += product.basePrice
                                                Logger.log("---------->>>", "$totalDiscount")
                                                coupon.amount = "$totalDiscount"
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Stores the discount under the newest code so that removeCoupon can later
                    // subtract exactly this value.
                    if (coupons.size > 0) {
                        // Hash map storing discount positioned byCode
                        DISCOUNT_BY_CODE[coupons[coupons.size - 1].code!!] = totalDiscount
                    }

                    // Final discount
                    if (coupons.isNotEmpty()) coupons[coupons.size - 1].youSaved = totalDiscount

                    // Appends to the shared list first; posting couponList then makes the observer
                    // below replace that list with a copy of coupons.
                    couponViewModel.coupons.addAll(coupons)
                    couponViewModel.couponList.value = coupons

                    // Rounds to two decimals, and Locale.ENGLISH keeps a dot separator so toFloat
                    // can parse the text again; 7.456 is stored as 7.46.
                    discounts.add("%.2f".format(Locale.ENGLISH, totalDiscount.toFloat()).toFloat())

                    // With one entry, the discount is added to the current total: 5 plus 20 gives
                    // 25. From the second entry on, the total becomes the sum of the discounts
                    // alone: 20 plus 15 gives 35.
                    val cartValue = couponViewModel.totalPrice.value ?: 0f
                    if (discounts.size > 1) {
                        couponViewModel.totalPrice.value = discounts.sum()
                    } else {
                        couponViewModel.totalPrice.value = discounts.sum() + cartValue
                    }

                    couponAdapter?.notifyDataSetChanged()
                }
            }
        }

        // Keeps the shared coupons list a copy of the latest list posted to couponList, so adding
        // to it never adds to this screen's own list.
        couponViewModel.couponList.observe(viewLifecycleOwner) {
            couponViewModel.coupons = ArrayList(it)
        }
    }

    override fun getViewModelClass(): Class<CouponViewModel> {
        return CouponViewModel::class.java
    }

    /**
     * Gives the coupon to the products it may cover, then removes it wherever a restriction rules
     * it out. Because removal runs after adding, any restriction wins over the category or blanket
     * grant. Each list field read with ?.size!! or as List must be non-null.
     */
    private fun applyCoupon(couponModelItem: CouponModelElement, discountType: String) {
        val couponCode = couponModelItem.code
        val couponAmount = couponModelItem.amount
        val description =
            couponModelItem.description ?: resources.getString(R.string.once_applied)

        // A coupon with no amount is not attached to any product.
        if (couponAmount.isNullOrEmpty()) return // If there is no coupon amount then return

        // Product Categories
        if (couponModelItem.product_categories?.size!! > 0) {
            // Every cart product must have a non-null categories list, or the !! in the filter
            // throws.
            var selectedProducts = appliedProducts

            // Each category is matched against all products, so a product in two listed categories
            // gets addCoupons twice.
            for (category: Int in couponModelItem.product_categories as List) {
                selectedProducts = ArrayList(selectedProducts.filter { product ->
                    product.product.categories?.any { it.id == category }!!
                })

                for (product in selectedProducts) {
                    product.addCoupons(couponCode!!, discountType, couponAmount, description)
                }

                selectedProducts = appliedProducts // Reset to all
            }
        } else {
            // A coupon with no category list covers every product.
            appliedProducts.forEach { product ->
                product.addCoupons(couponCode!!, discountType, couponAmount, description)
            }
        }

        // Excluded Product Categories
        if (couponModelItem.excluded_product_categories?.size!! > 0) {
            var selectedProducts = appliedProducts

            // Strips the coupon from any product in an excluded category, even one that was just
            // added by the category step.
            for (category: Int in couponModelItem.excluded_product_categories as List) {
                selectedProducts = ArrayList(selectedProducts.filter { product ->
                    product.product.categories?.any { it.id == category }!!
                })

                for (product in selectedProducts) {
                    product.removeCoupons(couponCode!!)
                }

                selectedProducts = appliedProducts // Reset to all
            }
        }


        // Product Ids
        if (couponModelItem.product_ids?.size!! > 0) {
            // A non-empty id list overrides the category result: listed products get the coupon,
            // every other product loses it.
            val productIds = couponModelItem.product_ids as List

            for (product in appliedProducts) {
                if (productIds.contains(product.product.id)) {
                    product.addCoupons(couponCode!!, discountType, couponAmount, description)
                } else {
                    product.removeCoupons(couponCode!!)
                }
            }
        }

        // Sale Items
        if (couponModelItem.exclude_sale_items!!) {
            // Uses the onSale flag stored on CouponsAppliedProduct.
            appliedProducts.forEach { product ->
                if (product.onSale) {
                    product.removeCoupons(couponCode!!)
                }
            }
        }

        // Excluded Product Ids
        if (couponModelItem.excluded_product_ids?.size!! > 0) {
            var selectedProducts = appliedProducts

            // Each excluded id is matched against the full product list in turn.
            for (id: Int in couponModelItem.excluded_product_ids as List) {
                selectedProducts = ArrayList(selectedProducts.filter { product ->
                    product.product.id == id
                })

                for (product in selectedProducts) {
                    product.removeCoupons(couponCode!!)
                }
                selectedProducts = appliedProducts // Reset to all
            }
        }

        // Usage limit per user
        val couponUsageLimitPerUser = couponModelItem.usage_limit_per_user ?: 0
        if (couponUsageLimitPerUser > 0) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // A missing profile gives the id "null", which then never matches an entry in used_by.
            val userId = ApiData.getUserProfileData(requireContext())?.id.toString()
            val usedCoupons = couponModelItem.used_by

            // A used_by list of null makes the !! throw; an empty list skips the check.
            if (usedCoupons?.isNotEmpty()!!) {
                val filteredUsedCoupons = usedCoupons!!.filter { usedId ->
                    usedId == userId
                }
                // Example: limit 1 and used_by ["7", "9"] with user id "7" gives one match, so the
                // coupon is removed from every product.
                if (filteredUsedCoupons.size >= couponUsageLimitPerUser) {
                    appliedProducts.forEach {
                        it.removeCoupons(couponCode!!)
                    }
                }
            }
        }

        // Usage limit
        val couponUsageLimit = couponModelItem.usage_limit ?: 0
        val couponUsageCount = couponModelItem.usage_count ?: 0
        // True only when a limit is set (at least 1) and the usage count has reached it: limit 5
        // with count 5 removes the coupon, while limit 0 never does.
        if (couponUsageLimit in 1..couponUsageCount) {
            appliedProducts.forEach {
                it.removeCoupons(couponCode!!)
            }
        }

        // Email restriction
        if (couponModelItem.email_restrictions?.size!! > 0) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val userEmail =
                ApiData.getUserProfileData(requireContext())?.billing?.email

            if (!userEmail.isNullOrEmpty()) {
                val emails = couponModelItem.email_restrictions as List

                // One of the restrictions has to be part of the billing email. The '*' wildcard
                // is stripped and the rest must appear in the billing email, case-sensitively.
                // Example: "*@shop.test" checks for "@shop.test". When none matches, the coupon
                // is removed from every product and the method ends.
                if (emails.none { email -> userEmail.contains(email.replace("*", ""), false) }) {
                    appliedProducts.forEach { it.removeCoupons(couponCode!!) }
                    return
                }
            } else {
                // With no billing email the coupon is dropped from every product and the user is
                // asked to sign in.
                appliedProducts.forEach { it.removeCoupons(couponCode!!) }
                showError("Please sign in to apply coupon")
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun removeCoupon(position: Int, couponCode: String) {
        // The position is only checked for being non-negative; removal itself goes by code.
        if (position >= 0) {
            // Remove from list and adapter, by code: the adapter's position counts the first
            // product's coupons, and couponCodes also keeps refused codes.
            coupons.removeAll { it.code == couponCode }
            couponCodes.remove(couponCode)

            // Adjust total price
            val totalPrice = couponViewModel.totalPrice.value ?: 0f
            // Takes off the discount stored for this code. With no stored entry the total stays.
            val discount: Float = DISCOUNT_BY_CODE[couponCode]?.let { discount ->
                (totalPrice - discount).toFloat()
            } ?: totalPrice
            val pricePoint = "%.2f".format(Locale.ENGLISH, discount).toFloat()
            // Example: a total of 35 with 15 stored for this code sets 20.00. The stored entry is
            // kept, so removing the same code again subtracts it again.
            couponViewModel.totalPrice.value = pricePoint

            // Drops the code from every product, so the list bound to the first product's coupons
            // changes too.
            appliedProducts.forEach { product ->
                product.removeCoupons(couponCode)
            }
            coupons.size
            couponAdapter?.notifyDataSetChanged()
        }
    }

    fun showError(errorMessage: String) {
        binding.tvCouponStatus.apply {
            text = errorMessage
            // Shows the message in the invalid colour with the incorrect icon, and shakes the
            // apply button. Every rejection path shares this.
            setTextColor(resources.getColor(R.color.invalid, resources.newTheme()))
        }
        binding.ivCouponStatus.setImageResource(R.drawable.ic_incorrect)

        val shake: Animation = AnimationUtils.loadAnimation(requireContext(), R.anim.error_animation)
        binding.btnApplyCoupon.startAnimation(shake)
    }

    private fun setupRecycler() {
        // Binds the first product's coupon list directly, so the caller must make sure
        // appliedProducts is non-empty. The click passes the coupon code and its row position on
        // to removeCoupon.
        couponAdapter = CouponAdapter(requireContext(), appliedProducts[0].coupons) { item, position ->
            removeCoupon(position, item)
        }
        binding.rvCoupons.apply {
            layoutManager =
                LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.VERTICAL,
                    false
                )
            isNestedScrollingEnabled = true
            adapter = couponAdapter
        }

        // Show applicable state
        binding.tvCouponStatus.apply {
            // Sets the status to applicable on every call. The error path then overwrites it when
            // a later check fails.
            text = resources.getString(R.string.applicable)
            setTextColor(resources.getColor(R.color.in_stock, resources.newTheme()))
        }
        binding.ivCouponStatus.setImageResource(R.drawable.ic_correct)
    }
}
