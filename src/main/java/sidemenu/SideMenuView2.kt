/*
 * Contract for a side menu view that takes a title and a SideMenuListener.
 */
package sidemenu

interface SideMenuView2 {
    fun setTitleName(title: String)
    fun setAMSSideSubMenuListener(listener: SideMenuListener)
}
