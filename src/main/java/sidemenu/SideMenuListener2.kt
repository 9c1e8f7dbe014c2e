/*
 * Callback contract through which the side menu adapters report item events.
 */
package sidemenu

import model.MenuItem2

interface SideMenuListener2 {
    fun onMenuItemToggled(item: MenuItem2)
    fun onMenuItemSelected(item: MenuItem2)
}
