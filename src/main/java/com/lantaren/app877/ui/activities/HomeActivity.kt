package com.lantaren.app877.ui.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.GravityCompat
import app.ui.DashboardFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lantaren.app877.R
import com.lantaren.app877.base.BaseActivity
import com.lantaren.app877.databinding.ActivityHomeBinding
import com.lantaren.app877.network.ApiData
import com.obvomex.baselibrary.titlebar.AMSTitleBar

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            val dashboard = DashboardFragment()
            dashboard.arguments = Bundle().apply { putBoolean("fromBottom", true) }
            dashboardFragment = dashboard
            navigateTo(dashboard, false)
        }
    }

    /** Shows [fragment] in place of the current screen; with [addToBackStack], back returns. */
    fun navigateTo(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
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

    /** Back on a root screen: to the dashboard, or out of the app when it is already shown. */
    fun navigateBack() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            clearBackStack()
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
