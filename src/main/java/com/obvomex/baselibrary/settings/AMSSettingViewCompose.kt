package com.obvomex.baselibrary.settings

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.settings.CloseCallbackLambda
import app.ui.settings.RefreshCallbackLambda
import app.ui.settings.SettingsCallback
import app.ui.settings.SettingsState
import app.ui.settings.TitleCallbackLambda
import app.ui.settings.ToggleCallbackLambda
import app.ui.settings.ViewCallbackLambda
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener

/**
 * The settings screen drawn from a [SettingsState]: the push-notification switch, currency,
 * language, store, chat and terms rows and the version, under a title bar. Rows report to the
 * state's callback.
 */
class AMSSettingViewCompose @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbstractComposeView(context, attrs) {

    private var state by mutableStateOf(SettingsState())
    private var revision by mutableIntStateOf(0)

    /** The callback of the state shown. */
    val listener: SettingsCallback? get() = state.callback

    /** Shows [settings]; the same state changed and passed again is drawn again. */
    fun updateSettings(settings: SettingsState) {
        state = settings
        revision++
    }

    @Composable
    override fun Content() {
        revision
        val s = state
        Column(Modifier.fillMaxSize().background(Color.White)) {
            AndroidView(
                { AMSTitleBar(it) },
                Modifier.fillMaxWidth(),
                update = { bar ->
                    bar.setTitleBarHeading(s.subtitle)
                    bar.setLeftButton(s.titleBarType ?: AMSTitleBar.TitleBarAction.BACK)
                    bar.setTitleBarListener(object : TitleBarListener {
                        override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) {
                            s.callback?.onTitleBarAction(action)
                        }
                    })
                }
            )
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(s.pushLabel, Modifier.weight(1f), fontSize = 15.sp)
                    Switch(s.showLanguage, ToggleCallbackLambda(s))
                }
                Divider(color = Color(0xFFEEEEEE))
                // The flags as the host fills them: showPush is the chat row, showChat the terms row,
                // showTerms the language row, showLanguage the switch and visible the currency row.
                if (s.visible) SettingRow(s.currencyLabel, s.secondarySubtitle, null)
                if (s.showTerms) SettingRow(s.languageLabel, s.searchHint, TitleCallbackLambda(s))
                if (s.showSite) SettingRow(s.siteLabel, s.title, ViewCallbackLambda(s))
                if (s.showPush) SettingRow(s.chatLabel, "", RefreshCallbackLambda(s))
                if (s.showChat) SettingRow(s.termsLabel, "", CloseCallbackLambda(s))
                if (s.showSearch) Text(s.searchQuery, Modifier.padding(16.dp), color = Color.Gray, fontSize = 12.sp)
            }
        }
    }

    @Composable
    private fun SettingRow(label: String, value: String, onClick: (() -> Unit)?) {
        Row(
            Modifier.fillMaxWidth()
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(label, Modifier.weight(1f), fontSize = 15.sp)
            if (value.isNotEmpty()) Text(value, color = Color.Gray, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (onClick != null) Text("  ›", color = Color.Gray, fontSize = 18.sp)
        }
        Divider(color = Color(0xFFEEEEEE))
    }
}
