package app.ui

import android.os.Bundle
import android.view.View
import app.base.BaseFragment
import com.lantaren.app877.databinding.HomeBinding
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.utils.AppUtils
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.HomeActivity

class DashboardFragment : BaseFragment(), TitleBarListener, View.OnClickListener {

    /**
     * Holds the last product search setting read in onTitleBarAction, not a load state.
     */
    var isLoaded = false

    /**
     * Must be assigned before openProductDetail or onClick runs, or the lateinit read throws.
     */
    lateinit var defaultData: DefaultData

    fun openProductDetail(
        product: Value,
        buttonTitle: String? = null
    ) {
        // A null flag opens the native detail screen; otherwise the flag is read as an Int, and
        // only 1 selects the web page.
        when (defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool) {
            null -> {
                /*Add product to recently Viewed*/
                if (ApiData.instance == null) {
                    // Created on demand so the `!!` below cannot fail on a first call.
                    ApiData.instance = ApiData()
                }
                ApiData.instance!!.addRecentlyViewedProduct(
                    requireContext(), product, buttonTitle
                )
                val productDetailFragment = ProductDetailFragment()
                val bundle = Bundle()
                bundle.putInt("product_id", product.id)
                productDetailFragment.arguments = bundle
                showFragment(productDetailFragment)

            }

            else -> {
                when (defaultData.theme?.app_settings?.product_settings?.enable_web_view_interface_bool?.toInt()) {
                    null -> {}

                    1 -> {
                        // A product with no permalink falls back to the native detail screen, so
                        // the web view never gets an empty url.
                        if (product.permalink.isNullOrEmpty()) {
                            /*Add Product To Recently Viewed*/
                            if (ApiData.instance == null) {
                                ApiData.instance = ApiData()
                            }
                            ApiData.instance!!.addRecentlyViewedProduct(
                                requireContext(), product, buttonTitle
                            )
                            val productDetailFragment = ProductDetailFragment()
                            val bundle = Bundle()
                            bundle.putInt("product_id", product.id)
                            productDetailFragment.arguments = bundle
                            showFragment(productDetailFragment)
                        } else {
                            // This branch does not add the product to recently viewed; only the
                            // native detail paths do.
                            val customWebFragment = CustomWebFragment()
                            val bundle = Bundle()
                            bundle.putString("url", product.permalink)
                            customWebFragment.arguments = bundle
                            showFragment(customWebFragment)
                        }
                    }

                    else -> {
                        /*Add Product To Recently Viewed*/
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        ApiData.instance!!.addRecentlyViewedProduct(
                            requireContext(), product, buttonTitle
                        )
                        val productDetailFragment = ProductDetailFragment()
                        val bundle = Bundle()
                        bundle.putInt("product_id", product.id)
                        productDetailFragment.arguments = bundle
                        showFragment(productDetailFragment)
                    }
                }
            }
        }
    }

    fun updateCartBadge() {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val cartProducts = ApiData.getCartProducts(requireContext())
        // An empty cart hides the badge but still passes "0" as its text; the activity badge gets
        // the same count in both branches.
        if (cartProducts.size == 0) {
            (binding as HomeBinding).cartBadge.update(
                View.GONE, cartProducts.size.toString()
            )
            (activity as HomeActivity).updateCartBadge(cartProducts.size.toString())
        } else {
            (binding as HomeBinding).cartBadge.update(
                View.VISIBLE, cartProducts.size.toString()
            )
            (activity as HomeActivity).updateCartBadge(cartProducts.size.toString())
        }
    }

    /*Title Bar Action*/
    override fun onTitleBarAction(action: AMSTitleBar.RightButton) {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // Recomputed on every title bar action from the stored default data; a missing theme or
        // any value other than 1 gives false, so search opens in post mode.
        isLoaded = ApiData.getDefaultData(requireContext())
            .theme?.app_settings?.product_settings?.show_product_search_bool == 1
        when (action) {
            // Back and login buttons need no action here.
            AMSTitleBar.RightButton.NONE -> Unit
            AMSTitleBar.RightButton.SEARCH -> {
                val searchFragment = SearchFragment()
                val bundle = Bundle()
                bundle.putBoolean("fromSearch", true)
                if (isLoaded) {
                    bundle.putBoolean("search_product", true)
                } else {
                    bundle.putBoolean("search_post", true)
                }
                searchFragment.arguments = bundle
                showFragment(searchFragment)
            }

            AMSTitleBar.RightButton.SIGN_IN, AMSTitleBar.RightButton.OTHER_TEXT, AMSTitleBar.RightButton.WISH -> Unit
            AMSTitleBar.RightButton.CART -> {
                showFragment(CartFragment())
            }
        }
    }

    override fun onClick(v: View?) {
        v?.let { view ->
            defaultData.theme?.app_settings?.app_social_links?.let {
                when (view.id) {
                    R.id.iv_facebook -> {
                        AppUtils.openLink(requireContext(), link = it.facebook ?: "")
                    }

                    R.id.iv_instagram -> {
                        AppUtils.openLink(requireContext(), link = it.instagram ?: "")
                    }

                    R.id.iv_twitter -> {
                        AppUtils.openLink(requireContext(), link = it.twitter ?: "")
                    }

                    R.id.iv_youtube -> {
                        AppUtils.openLink(requireContext(), link = it.youtube ?: "")
                    }

                    R.id.iv_tumblr -> {
                        AppUtils.openLink(requireContext(), link = it.tumblr ?: "")
                    }

                    R.id.iv_linkedin -> {
                        AppUtils.openLink(requireContext(), link = it.linkedin ?: "")
                    }

                    R.id.iv_pinterest -> {
                        AppUtils.openLink(requireContext(), link = it.pintrest ?: "")
                    }

                    R.id.iv_google -> {
                        AppUtils.openLink(requireContext(), link = it.google ?: "")
                    }

                    else -> {}
                }
            }
        }
    }


}
