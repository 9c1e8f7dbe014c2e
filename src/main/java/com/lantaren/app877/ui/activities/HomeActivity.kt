package com.lantaren.app877.ui.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import app.ui.BlogListFragment
import app.ui.CartFragment
import app.ui.ChatFragment
import app.ui.CustomWebFragment
import app.ui.DashboardFragment
import app.ui.DetailFragment
import app.ui.MenuFragment
import app.ui.MyOrdersFragment
import app.ui.PageListFragment2
import app.ui.PageListFragment3
import app.ui.ProductCategoryFragment
import app.ui.ProfileFragment2
import app.ui.SettingsFragment
import app.ui.TransactionFragment
import androidx.core.os.bundleOf
import com.lantaren.app877.network.models.defaultData.CustomProMenus
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lantaren.app877.R
import com.lantaren.app877.base.BaseActivity
import com.lantaren.app877.databinding.ActivityHomeBinding
import com.lantaren.app877.network.ApiData
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import java.util.Locale

/**
 * Hosts the app's screens after the start: the dashboard as the root, every other screen pushed
 * over it with navigateTo and taken off with popFragment.
 */
class HomeActivity : BaseActivity() {

    lateinit var binding: ActivityHomeBinding

    /** Set by the dashboard when the store's home is a web page shown by CustomWebFragment. */
    var isWebViewDashboard = false
    var dashboardWebFragment: Fragment? = null
    private var dashboardFragment: Fragment? = null
    private var menuFragment: Fragment? = null
    private var cartCount = "0"
    private var bottomItems: List<CustomProMenus> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyChosenLanguage()
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (ApiData.instance == null) ApiData.instance = ApiData()
        val menu = ApiData.instance!!.getDefaultData(this)?.theme?.app_settings?.menu
        if (menu?.menu_type == "bottom") {
            bottomItems = menu.custom_pro_menus.orEmpty().filter { it.status != 0 }
            bottomItems.forEachIndexed { index, item ->
                val id = if (item.item_type == "cart") R.id.bottom_cart else View.generateViewId()
                binding.bottomNavigation.menu.add(0, id, index, item.item_name ?: item.item_title)
            }
            binding.bottomNavigation.visibility = if (bottomItems.isEmpty()) View.GONE else View.VISIBLE
            binding.bottomNavigation.setOnItemSelectedListener { menuItem ->
                val item = bottomItems[menuItem.order]
                val fragment = if (item.item_type == "home") DashboardFragment() else getFragmentFor(item)
                if (fragment != null) {
                    fragment.arguments = (fragment.arguments ?: Bundle()).apply { putBoolean("fromBottom", true) }
                    clearBackStack()
                    navigateTo(fragment, false)
                }
                fragment != null
            }
        } else if (savedInstanceState == null) {
            val menuFragment = MenuFragment()
            supportFragmentManager.beginTransaction().replace(R.id.side_menu_container, menuFragment).commit()
            registerMenuFragment(menuFragment)
        }
        // PaymentFragment hands back its order's outcome as it closes; the transaction screen shows it,
        // pushed once the payment screen's own pop (asked for right after the result) has been done.
        supportFragmentManager.setFragmentResultListener("payment_result", this) { _, result ->
            binding.root.post {
                supportFragmentManager.executePendingTransactions()
                navigateTo(TransactionFragment().apply { arguments = bundleOf("is_success" to result.getBoolean("order_success")) }, true)
            }
        }
        if (savedInstanceState == null) {
            val dashboard = DashboardFragment()
            dashboard.arguments = Bundle().apply { putBoolean("fromBottom", true) }
            dashboardFragment = dashboard
            navigateTo(dashboard, false)
        }
    }

    /**
     * The language picked in LanguageFragment, which restarts into this activity through
     * AnimationActivity: applied as the start (SplashFragment) applies the store's language.
     */
    private fun applyChosenLanguage() {
        val prefs = getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val code = prefs.getString("selected_language_code", "").orEmpty()
        if (ApiData.instance == null) ApiData.instance = ApiData()
        val languageSupport = ApiData.instance!!.getDefaultData(this)?.theme?.subscription_add_ons?.language_support_feature
        if (code.isEmpty() || code == "0" || languageSupport?.status != 1) return
        prefs.edit().putString("language", prefs.getString("selected_language_name", "")).putString("local", code).apply()
        val locale = Locale(code)
        Locale.setDefault(locale)
        val config = resources.configuration
        config.setLayoutDirection(locale)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /** The bottom tab that shows items of [type], or -1 when no tab does. */
    fun getBottomItemPosition(type: String, item: CustomProMenus?): Int =
        bottomItems.indexOfFirst { it.item_type == type }

    fun selectBottomItem(position: Int) {
        binding.bottomNavigation.selectedItemId = binding.bottomNavigation.menu.getItem(position).itemId
    }

    /** The screen a menu item opens, by its type; null for a type the app has no screen for. */
    fun getFragmentFor(item: CustomProMenus): Fragment? {
        val api = ApiData.getDefaultData(this).api_version_info
        val fragment: Fragment = when (item.item_type) {
            "home" -> DashboardFragment()
            "product_categories" -> ProductCategoryFragment().apply {
                arguments = bundleOf("category_url" to api?.api_ams_wc_get_all_categories?.apiUrl, "category_title" to item.item_name)
            }
            "blogs" -> BlogListFragment().apply { arguments = bundleOf("url" to api?.api_ams_wc_get_blogs?.apiUrl) }
            "pages" -> PageListFragment3().apply { arguments = bundleOf("postTitle" to item.item_name) }
            "cart" -> CartFragment()
            "profile" -> ProfileFragment2()
            "settings" -> SettingsFragment()
            "chat" -> ChatFragment()
            "orders" -> MyOrdersFragment()
            // A WordPress menu's entry that names a page or a post opens it.
            "post_type" -> DetailFragment().apply {
                arguments = if (item.`object` == "page") bundleOf("pageId" to item.object_id, "pageTitle" to item.item_name)
                else bundleOf("postId" to item.object_id, "postTitle" to item.item_name, "fromPost" to true)
            }
            "web_view", "custom_url" -> CustomWebFragment().apply {
                arguments = Bundle().apply { putString("url", item.web_view_url) }
            }
            // An item naming a rest_base is a custom post type or taxonomy: its list, from the custom-posts API.
            else -> if (!item.rest_base.isNullOrEmpty()) PageListFragment2().apply {
                arguments = Bundle().apply {
                    putBoolean("custom_api", true)
                    putString("rest_base", item.rest_base)
                    putString("post_type", item.post_type)
                    putString("slug", item.slug)
                    putString("item_type", item.item_type)
                    putString("id", item.individual_selected_item_id)
                    putString("postTitle", item.item_name)
                }
            } else return null
        }
        return fragment
    }

    /** Shows [fragment] in place of the current screen; with [addToBackStack], over it (hidden), and back returns. */
    fun navigateTo(fragment: Fragment, addToBackStack: Boolean) {
        binding.drawerLayout.closeDrawers()
        val covered = supportFragmentManager.findFragmentById(R.id.container)
        val transaction = supportFragmentManager.beginTransaction()
        if (addToBackStack && covered != null) transaction.hide(covered).add(R.id.container, fragment) else transaction.replace(R.id.container, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    /** Takes the pushed screen [fragment] off; with nothing pushed, goes home. */
    fun popFragment(fragment: Fragment) {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            navigateBack()
        }
    }

    /** Back on a root screen: to the dashboard (the home tab), or out of the app when it is already shown. */
    fun navigateBack() {
        val home = getBottomItemPosition("home", null)
        if (supportFragmentManager.backStackEntryCount > 0) {
            clearBackStack()
        } else if (home >= 0 && supportFragmentManager.findFragmentById(R.id.container) !is DashboardFragment) {
            selectBottomItem(home)
        } else {
            finish()
        }
    }

    /** A saved profile closes its edit screen, back to the profile that shows it. */
    fun onProfileUpdated(fragment: Fragment) {
        popFragment(fragment)
    }

    fun clearBackStack() {
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun registerMenuFragment(fragment: Fragment) {
        menuFragment = fragment
    }

    /** After a sign-in or sign-out the side menu draws its header again for the new state. */
    fun refreshLoginState() {
        menuFragment?.let { supportFragmentManager.beginTransaction().detach(it).attach(it).commit() }
    }

    /** Whether screens show the menu button: a side menu is registered. */
    fun hasSideMenu(): Boolean = menuFragment != null

    /** Runs the title bar's left button of [fragment]: the menu opens the side menu, back pops. */
    fun setTitleBar(action: AMSTitleBar.TitleBarAction, fragment: Fragment) {
        when (action) {
            AMSTitleBar.TitleBarAction.MENU -> binding.drawerLayout.openDrawer(GravityCompat.START)
            AMSTitleBar.TitleBarAction.BACK, AMSTitleBar.TitleBarAction.CLOSE -> popFragment(fragment)
            else -> {}
        }
    }

    fun setCartBadge(count: String) {
        cartCount = count
        val cartItem = binding.bottomNavigation.menu.findItem(R.id.bottom_cart) ?: return
        val badge = binding.bottomNavigation.getOrCreateBadge(cartItem.itemId)
        badge.number = count.toIntOrNull() ?: 0
        badge.isVisible = badge.number > 0
    }

    fun setBottomBarVisibility(visibility: Int) {
        if (binding.bottomNavigation.menu.size() > 0) binding.bottomNavigation.visibility = visibility
    }

    fun showLoader() {
        binding.progressBar.visibility = View.VISIBLE
    }

    fun hideLoader() {
        binding.progressBar.visibility = View.GONE
    }

    fun showKeyboard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        currentFocus?.let { manager.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
    }

    fun hideKeyboard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    /** The dashboard's header shows unless the store turns it off. */
    fun isHomeHeaderEnabled(): Boolean {
        if (ApiData.instance == null) ApiData.instance = ApiData()
        val header = ApiData.instance!!.getDefaultData(this)?.theme?.dashboard_screen?.is_enable_header
        return header == null || header.toInt() == 1
    }

    fun setDashboardFragment(fragment: Fragment) {
        dashboardFragment = fragment
    }
}
