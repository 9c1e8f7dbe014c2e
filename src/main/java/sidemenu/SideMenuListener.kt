package sidemenu

import model.MenuItem2

/** What the side, slider and sub menus tell their host. */
interface SideMenuListener {
    fun onMenuItemClick(item: MenuItem2)
    /** Opens the sub menu of a [NodeType.BRANCH] entry. */
    fun showSubMenu(item: MenuItem2, menuValue: ComposeMenuValue, isCheckoutPage: Boolean)
    fun hideSubMenu()
    fun showHomeFragment()
    fun showContactFragment()
    fun openAuthScreen()
    fun sendEmail()
    fun callBusinessPhone()
    fun shareApp()
    /** The menu's header: home, as its title. */
    fun onHeaderClick() = showHomeFragment()
    /** The menu's footer: its sign-in row. */
    fun onFooterClick() = openAuthScreen()
    /** The menu's close button; the menu closes its drawer itself. */
    fun onClose() {}
}
