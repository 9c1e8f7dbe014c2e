package com.obvomex.baselibrary.consentview

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.consent.ConsentListener
import app.consent.ConsentViewData
import coil.compose.AsyncImage
import com.obvomex.baselibrary.composeview.AmsActionButton
import com.obvomex.baselibrary.composeview.formAlignment
import model.AlphaColorStyle
import util.toColor

/** The consent form: title, description, an accept button and a close (exit) button. */
class AMSConsentComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbstractComposeView(context, attrs) {

    private var listener: ConsentListener? = null
    private var data by mutableStateOf<ConsentViewData?>(null)

    fun setConsentListener(listener: ConsentListener?) {
        this.listener = listener
    }

    fun setConsentData(data: ConsentViewData) {
        this.data = data
    }

    @Composable
    override fun Content() {
        val d = data ?: return
        val primary = AlphaColorStyle(d.primaryTextColor, d.primaryTextAlpha).toColor()
        val secondary = AlphaColorStyle(d.secondaryTextColor, d.secondaryTextAlpha).toColor()
        Box(Modifier.fillMaxSize().background(Color.White)) {
            if (!d.backgroundImageUrl.isNullOrEmpty()) {
                AsyncImage(d.backgroundImageUrl, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            Column(
                Modifier.fillMaxWidth().align(formAlignment(d.layout)).padding(24.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(d.title, color = primary, fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
                Text(d.description, color = secondary, fontSize = 14.sp, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
                AmsActionButton(
                    d.acceptButtonText ?: "Accept",
                    SolidColor(AlphaColorStyle(d.buttonColor, d.buttonAlpha).toColor()),
                    AlphaColorStyle(d.buttonTextColor, d.buttonTextAlpha).toColor(Color.White)
                ) { listener?.acceptConsent() }
                TextButton(onClick = { listener?.exitApp() }, modifier = Modifier.fillMaxWidth()) {
                    Text(d.closeButtonText ?: "Close", color = secondary)
                }
            }
        }
    }
}
