/*
 * Draws a 48 dp bar with a back arrow at the start and the title centred over the full width, both
 * in titleColor.
 */
package com.tortavik.app.ui.component

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A screen's title bar: a back button that closes the screen and the centred title.
 */
@Composable
fun TopBar(context: Context, modifier: Modifier = Modifier, title: String, titleColor: Color = Color(0xFF17233D)) {
    Box(modifier.fillMaxWidth().height(48.dp)) {
        // The context must be an Activity, or the cast throws; a tap finishes that activity.
        IconButton(onClick = { (context as Activity).finish() }, modifier = Modifier.align(Alignment.CenterStart)) {
            // The auto-mirrored icon follows layout direction and points right in right-to-left
            // layouts.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = titleColor)
        }
        // The title is centred on the whole bar, not on the space after the button, so a long
        // title can run under the button.
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = titleColor,
            fontSize = 18.sp,
            fontWeight = FontWeight(500)
        )
    }
}
