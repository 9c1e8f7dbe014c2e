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
    /** The slider's close button; a host that keeps the menu in a drawer closes it itself. */
    fun onClose() {}
}
