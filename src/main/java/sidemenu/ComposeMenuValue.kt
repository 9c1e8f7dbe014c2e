package sidemenu

import model.AlphaColorStyle
import model.ColorStyle
import model.MenuItem2

/** The slider menu's look (the theme's menu settings) and its primary and secondary entries. */
class ComposeMenuValue {
    var isDefaultMenu = true
    var backgroundColor: ColorStyle? = null
    var borderColor: AlphaColorStyle? = null
    var textColor: AlphaColorStyle? = null
    /** The header's text; with menuBarType "logo" and a [logoUrl] the logo shows instead. */
    var menuText: String? = null
    var menuBarType: String? = null
    var logoUrl: String? = null
    var primaryMenu: ArrayList<MenuItem2> = arrayListOf()
    var primaryTextColor: AlphaColorStyle? = null
    var primaryIconColor: AlphaColorStyle? = null
    var primaryGridBorderColor: AlphaColorStyle? = null
    var primaryGridBackground: ColorStyle? = null
    /** "circle" or "square" clips the icons; anything else leaves them as they are. */
    var primaryIconShape: String? = null
    var primaryShowGrid = false
    var primaryShowText = true
    var primaryShowIcons = true
    var primaryGridColumns: Int? = null
    var secondaryMenu: ArrayList<MenuItem2> = arrayListOf()
    var secondaryTextColor: AlphaColorStyle? = null
    var secondaryIconColor: AlphaColorStyle? = null
    var secondaryGridBorderColor: AlphaColorStyle? = null
    var secondaryGridBackground: ColorStyle? = null
    var secondaryIconShape: String? = null
    var secondaryShowGrid = false
    var secondaryShowText = true
    var secondaryShowIcons = true
    var secondaryGridColumns: Int? = null
}
