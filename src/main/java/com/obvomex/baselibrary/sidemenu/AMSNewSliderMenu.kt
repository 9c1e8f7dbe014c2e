package com.obvomex.baselibrary.sidemenu

import android.content.Context
import android.util.AttributeSet
import android.view.ViewParent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.drawerlayout.widget.DrawerLayout
import app.utils.Logger
import coil.compose.AsyncImage
import model.AlphaColorStyle
import model.ColorStyle
import model.MenuItem2
import sidemenu.ComposeMenuValue
import sidemenu.SideMenuListener
import util.toBrush
import util.toColor

/**
 * The themed slider menu: a header (logo or text) with a close button, the primary entries and
 * then the secondary ones, each as a list or a grid of icons and names, sign-in and the version.
 * Entries with sub-entries open the sub menu through the listener.
 */
class AMSNewSliderMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbstractComposeView(context, attrs) {

    var sliderMenuListener: SideMenuListener? = null

    private var value by mutableStateOf(ComposeMenuValue())
    private var primary by mutableStateOf<List<MenuItem2>>(emptyList())
    private var secondary by mutableStateOf<List<MenuItem2>>(emptyList())
    private var menuTitle by mutableStateOf("")
    private var versionText by mutableStateOf("")
    private var versionShown by mutableStateOf(false)
    private var loginShown by mutableStateOf(false)
    private var closeShown by mutableStateOf(true)

    fun setAMSSideMenuListener(listener: SideMenuListener?) {
        sliderMenuListener = listener
    }

    fun setTitleName(name: String) {
        menuTitle = name
    }

    fun setVersion(text: String) {
        versionText = text
    }

    fun showVersion() {
        versionShown = true
    }

    fun setLoginVisible(visible: Boolean) {
        loginShown = visible
    }

    /** The menu fills a screen of its own (a bottom tab), not a drawer to close. */
    fun hideCloseButton() {
        closeShown = false
    }

    /** The menu's look and, when already set on it, its entries. */
    fun setMenuValue(menuValue: ComposeMenuValue) {
        value = menuValue
        if (primary.isEmpty()) primary = menuValue.primaryMenu.toList()
        if (secondary.isEmpty()) secondary = menuValue.secondaryMenu.toList()
    }

    fun setMenuItems(primaryMenu: List<MenuItem2>, secondaryMenu: List<MenuItem2>) {
        primary = primaryMenu.toList()
        secondary = secondaryMenu.toList()
    }

    @Composable
    override fun Content() {
        val v = value
        val textColor = v.textColor.toColor(Color(0xFF1A1A1A))
        val background = v.backgroundColor.toBrush()
        Column(
            (if (background != null) Modifier.background(background) else Modifier.background(Color.White))
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f).clickable { sliderMenuListener?.showHomeFragment() }) {
                    if (v.menuBarType == "logo" && !v.logoUrl.isNullOrEmpty()) {
                        AsyncImage(v.logoUrl, null, Modifier.height(40.dp))
                    } else {
                        Text(v.menuText?.takeIf { it.isNotEmpty() } ?: menuTitle, color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                }
                if (closeShown) Text("✕", Modifier.clickable { drawer()?.closeDrawers() }.padding(8.dp), color = textColor, fontSize = 18.sp)
            }
            Section(primary, v, v.primaryShowGrid, v.primaryGridColumns, v.primaryShowIcons, v.primaryShowText,
                v.primaryTextColor ?: v.textColor, v.primaryIconColor, v.primaryGridBorderColor, v.primaryGridBackground, v.primaryIconShape)
            if (secondary.isNotEmpty()) {
                Divider(Modifier.padding(vertical = 8.dp), color = v.borderColor.toColor(Color(0xFFE0E0E0)))
                Section(secondary, v, v.secondaryShowGrid, v.secondaryGridColumns, v.secondaryShowIcons, v.secondaryShowText,
                    v.secondaryTextColor ?: v.textColor, v.secondaryIconColor, v.secondaryGridBorderColor, v.secondaryGridBackground, v.secondaryIconShape)
            }
            if (loginShown) {
                Text("Login", Modifier.fillMaxWidth().clickable { sliderMenuListener?.openAuthScreen() }.padding(16.dp), color = textColor, fontSize = 15.sp)
            }
            if (versionShown) Text(versionText, Modifier.padding(16.dp), color = Color.Gray, fontSize = 12.sp)
        }
    }

    @Composable
    private fun Section(
        items: List<MenuItem2>, v: ComposeMenuValue, grid: Boolean, columns: Int?, showIcons: Boolean, showText: Boolean,
        text: AlphaColorStyle?, icon: AlphaColorStyle?, cellBorder: AlphaColorStyle?, cellBackground: ColorStyle?, iconShape: String?
    ) {
        val textColor = text.toColor(Color(0xFF1A1A1A))
        val tint = icon?.let { ColorFilter.tint(it.toColor()) }
        val shape = when (iconShape) {
            "circle" -> CircleShape
            "square" -> RoundedCornerShape(6.dp)
            else -> RectangleShape
        }
        if (!grid) {
            items.forEach { item ->
                Row(Modifier.fillMaxWidth().clickable { open(item, v) }.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (showIcons && !item.iconUrl.isNullOrEmpty()) {
                        AsyncImage(item.iconUrl, null, Modifier.size(24.dp).clip(shape), colorFilter = tint)
                        Spacer(Modifier.size(12.dp))
                    }
                    if (showText) Text(Logger.parseHtml(item.title), Modifier.weight(1f), color = textColor, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    if (!item.children.isNullOrEmpty()) Text("›", color = textColor, fontSize = 18.sp)
                }
            }
            return
        }
        val perRow = (columns ?: 3).coerceAtLeast(1)
        val cellFill = cellBackground.toBrush()
        Column(Modifier.padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items.chunked(perRow).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { item ->
                        Column(
                            Modifier.weight(1f)
                                .border(1.dp, cellBorder.toColor(Color.Transparent), RoundedCornerShape(8.dp))
                                .then(if (cellFill != null) Modifier.background(cellFill, RoundedCornerShape(8.dp)) else Modifier)
                                .clickable { open(item, v) }
                                .padding(8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            if (showIcons && !item.iconUrl.isNullOrEmpty()) AsyncImage(item.iconUrl, null, Modifier.size(32.dp).clip(shape), colorFilter = tint)
                            if (showText) Text(Logger.parseHtml(item.title), color = textColor, fontSize = 12.sp, maxLines = 2, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis)
                        }
                    }
                    repeat(perRow - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }

    private fun open(item: MenuItem2, v: ComposeMenuValue) {
        if (item.children.isNullOrEmpty()) sliderMenuListener?.onMenuItemClick(item)
        else sliderMenuListener?.showSubMenu(item, v, false)
    }

    private fun drawer(): DrawerLayout? =
        generateSequence(parent) { p: ViewParent -> p.parent }.filterIsInstance<DrawerLayout>().firstOrNull()
}
