/*
 * Shows a paged list of orders and routes taps to payment, order details, cart or login.
 * onViewCreated reads stored settings and auth cookies from ApiData and gives the FormViewModel
 * the orders endpoint and an authorization string. It then streams the view model's paging state
 * into OrderAdapter, and the view model reports emptiness back through showEmptyState because the
 * fragment registers itself as its listener. The isFromBottom flag decides both the left title-bar
 * button and what the back callback registered in onCreate does.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import com.lantaren.app877.R
import com.lantaren.app877.databinding.MyOrdersBinding
import app.adapters.OrderAdapter
import app.base.BaseFragment
import app.network.api.ApiService
import app.repository.MyOrdersRepository
import app.utils.Logger
import app.viewmodel.CartViewModel2
import app.viewmodel.FormViewModel
import app.viewmodel.OrderViewModel
import app.callbacks.EmptyStateListener
import com.obvomex.baselibrary.titlebar.TitleBarListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class MyOrdersFragment : BaseFragment<FormViewModel, MyOrdersBinding, MyOrdersRepository>(),
    EmptyStateListener, TitleBarListener {
    /**
     * Set from the "fromBottom" argument in onViewCreated; read by the back callback and the left
     * title-bar handler.
     */
    private var isFromBottom = false
    private val cartViewModel: CartViewModel2 by activityViewModels()
    private val sharedViewModel: OrderViewModel by activityViewModels()

    override fun getApp(): Application = requireActivity().application

    override fun inflateBinding(layoutInflater: LayoutInflater, container: ViewGroup?) =
        MyOrdersBinding.inflate(layoutInflater, container, false)

    override fun createRepository() = MyOrdersRepository(KoinHelper.get(subscriptions))

    fun onResumeFragment() {
    }

    override fun getViewModelClass() = FormViewModel::class.java

    /**
     * Counts the cart products that ApiData has stored and shows the count on the title bar; only
     * a non-zero count also updates HomeActivity's badge, so the host must be a HomeActivity. With
     * three products the title bar gets (0, "3") and the activity gets "3"; with none the title
     * bar gets (8, "0") and the activity is left alone. Uses binding, so it may only run while the
     * view exists.
     */
    fun updateCartBadge() {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val context = requireContext()
        val updatedCartItems = ApiData.getCartProducts(context)
        val quantity = updatedCartItems.size
        if (quantity == 0) {
            binding.amsTitleBar.setCartBadge(8, "0")
        } else {
            binding.amsTitleBar.setCartBadge(0, quantity.toString())
            (activity as HomeActivity).setCartBadge(quantity.toString())
        }
    }

    /**
     * On a screen opened from the bottom, BACK goes through the back dispatcher to the callback
     * registered in onCreate; any other button, MENU included, goes to setTitleBarButton, which
     * needs a non-null button.
     */
    override fun onTitleBarLeftClick(leftButton: AMSTitleBar.TitleBarAction?) {
        if (isFromBottom && AMSTitleBar.TitleBarAction.BACK == leftButton) {
            activity?.onBackPressedDispatcher!!.onBackPressed()
        } else {
            setTitleBarButton(leftButton!!, this)
        }
    }

    override fun onTitleChanged(str: String?) {
    }

    /**
     * Only CART opens a screen; any other value, null included, just prints a message.
     */
    override fun onTitleBarRightClick(rightButton: AMSTitleBar.RightButton?) {
        when (rightButton) {
            AMSTitleBar.RightButton.CART -> {
                showFragment(CartFragment())
            }
            else -> {
                System.out.print("Error-------->MyOrdersFragment")
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        activity?.let {
            // Registered with the fragment as lifecycle owner, so it is active only while the
            // fragment is started and is removed on destroy.
            it.onBackPressedDispatcher.addCallback(this, object :
                    OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // In HomeActivity, a screen opened from the bottom navigates back and any
                    // other screen pops itself; in any other host the back stack is popped.
                    // Exceptions are printed and swallowed.
                    try {
                        if (requireActivity() is HomeActivity) {
                            if (isFromBottom) {
                                (requireActivity() as HomeActivity).navigateBack()
                            } else {
                                (requireActivity() as HomeActivity).popFragment(this@MyOrdersFragment)
                            }
                        } else {
                            requireActivity().supportFragmentManager.popBackStack()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        viewModel.listener = this
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val defaultData = ApiData.getDefaultData(requireContext())

        binding.amsTitleBar.setTitleBarListener(this)
        // The badge is enabled only when the setting converts to 1; a null anywhere in the chain
        // leaves the cart button and badge off.
        if (defaultData.theme?.app_settings?.product_settings?.enable_cart_badge?.toInt() == 1) {
            binding.amsTitleBar.setRightButton(AMSTitleBar.RightButton.CART)
            updateCartBadge()
        }

        isFromBottom = arguments?.getBoolean("fromBottom") ?: false

        if (isFromBottom)
            binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.MENU)

        // The orders endpoint URL is required: a missing api_version_info or URL throws here,
        // before the adapter and observers are set up.
        val urlChild =
            defaultData.api_version_info?.api_ams_wc_get_orders?.apiUrl!!

        viewModel.token = urlChild
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val cookies = ApiData.getAuthCookies((requireContext()))
        // key becomes token_type and access_token joined by a space, e.g. type T and token A give
        // "T A"; with no access token, key keeps its previous value.
        if (!cookies?.access_token.isNullOrEmpty())
            viewModel.key = "${cookies?.token_type} ${cookies?.access_token}"

        binding.amsTitleBar.setTitleBarHeading(resources.getString(R.string.myOrders))

        // Payment taps open PaymentFragment with the order id and from_my_order; payment_url
        // prefers order_checkout_payment_url and falls back to payment_url, which may be null.
        // Other taps publish the order on the activity-scoped OrderViewModel before showing
        // OrderDetailsFragment.
        mAdapter = OrderAdapter(requireContext(), onOrderClick = { order, isPayment ->
            if (isPayment) {
                val donePaymentFragment = PaymentFragment()
                val bundle = Bundle()
                bundle.putString("order_id", order.id.toString())
                if (!order.order_checkout_payment_url.isNullOrEmpty()) {
                    bundle.putString("payment_url", order.order_checkout_payment_url)
                    bundle.putBoolean("from_my_order", true)

                } else {
                    bundle.putString("payment_url", order.payment_url)
                    bundle.putBoolean("from_my_order", true)
                }
                donePaymentFragment.setArguments(bundle)
                showFragment(donePaymentFragment)
            } else {
                sharedViewModel.createOrderResult.value = order
                showFragment(OrderDetailsFragment())
            }
        })
        // Read once here; the button text and its click branch keep this value until the view is
        // recreated.
        val isLoggedIn =
            requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("isLoggedIn", false)

        if (isLoggedIn) {
            binding.btnHome.setButtonText(binding.btnHome.resources.getString(R.string.shopNow))
        } else {
            binding.btnHome.setButtonText(binding.btnHome.resources.getString(R.string.Login))
        }
        binding.btnHome.setOnClickListener {
            // When logged out the button shows "Login" and opens the login screen.
            if (isLoggedIn) {
                (requireActivity() as HomeActivity).navigateBack()
            } else {
                showFragment(LoginFragment())
            }
        }
        requireContext().let {
            binding.rvMyOrders.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = mAdapter
            }
        }
        mAdapter.addLoadStateListener { loadStates ->
            when (loadStates.source.refresh) {
                is LoadState.NotLoading -> {
                }
                is LoadState.Loading -> {
                }
                is LoadState.Error -> Logger.log("onError", "------------------")
            }
        }

        cartViewModel.updated.observe(viewLifecycleOwner) {
            if (it) {
                updateCartBadge()
            }
        }
        // Launch coroutine to collect paged data with proper scope
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a still-running submitData when a newer PagingData arrives, so
            // the adapter switches to the latest generation.
            viewModel.state.collectLatest { pagingData ->
                mAdapter.submitData(pagingData)
            }
        }
    }

    fun onEmptyRetry() {
    }

    override fun showEmptyState(isEmpty: Boolean) {
        // The spinner is hidden whatever the result; an empty result shows the no-orders layout.
        binding.progressBar.visibility = View.GONE
        if (isEmpty) {
            binding.rlNoOrders.visibility = View.VISIBLE
        } else {
            binding.rlNoOrders.visibility = View.GONE
        }
    }

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: OrderAdapter
}
