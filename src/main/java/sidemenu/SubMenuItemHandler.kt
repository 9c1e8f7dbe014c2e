/*
 * Function object that forwards a clicked item to the menu view's sideSubMenuListener and does
 * nothing while that listener is null.
 */
package sidemenu

import com.obvomex.baselibrary.sidemenu.AMSSubSideMenuView
import model.MenuItem2

class SubMenuItemHandler(private val menuView: AMSSubSideMenuView) :  (MenuItem2) -> Unit {
    override fun invoke(item: MenuItem2) {
        val clickListener = menuView.sideSubMenuListener ?: return
        clickListener.onMenuItemClick(item)
    }
}
