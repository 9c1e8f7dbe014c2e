package com.obvomex.baselibrary.composeview

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The library screens' filled action button. */
@Composable
fun AmsActionButton(label: String, fill: Brush, textColor: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(6.dp)
    Box(
        modifier.fillMaxWidth().height(48.dp).clip(shape).background(fill, shape).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = textColor, fontWeight = FontWeight.Bold, fontSize = 15.sp)
    }
}

/** Where a form sits on its screen: "up"/"top", "bottom"/"down", else the centre. */
fun formAlignment(layout: String?): Alignment = when (layout) {
    "up", "top" -> Alignment.TopCenter
    "bottom", "down" -> Alignment.BottomCenter
    else -> Alignment.Center
}
