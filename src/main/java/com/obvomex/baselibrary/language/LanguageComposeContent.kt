package com.obvomex.baselibrary.language

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.utils.AppUtils

/**
 * The language list of [view]'s compose area, the config's language marked. Picking another asks
 * the host to confirm; cancelling marks the previous one again.
 */
class LanguageComposeContent(private val view: AMSLanguageView, private val config: TitleBarConfig) {

    @Composable
    operator fun invoke() {
        val languages = remember { AppUtils.getCustomerLanguages().sortedBy { it.name.lowercase() } }
        var selected by remember { mutableStateOf(config.language) }
        LazyColumn(Modifier.fillMaxSize().background(Color.White)) {
            items(languages) { language ->
                Row(
                    Modifier.fillMaxWidth()
                        .clickable {
                            if (language.name != selected) {
                                val previous = selected
                                selected = language.name
                                config.listener?.showLanguageDialog(
                                    language.name, language.code, config.heading,
                                    { selected = previous },
                                    { config.language = language.name }
                                )
                            }
                        }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(language.name, Modifier.weight(1f), fontSize = 15.sp)
                    RadioButton(selected = language.name == selected, onClick = null)
                }
                Divider(color = Color(0xFFEEEEEE))
            }
        }
    }
}
