/*
 * Draws a small pill badge naming the user's membership level, or a caller-supplied label, in
 * white text on a gradient. The text comes from label when it is non-empty, and otherwise from
 * App.userInfo's group_id. When group_id is null, nothing is drawn at all.
 */
package com.tortavik.app.ui.component

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tortavik.app.App
import com.tortavik.app.R

@Composable
fun Level(
    context: Context,
    modifier: Modifier = Modifier,
    label: String? = null,
) {
    // Label "Pro" gives "Pro". A null label with group_id 2 gives "VIP". group_id 7 gives an empty
    // string, so an empty badge still renders.
    val text: String = if (!label.isNullOrEmpty()) {
        label
    } else {
        // Returning early from a composable emits no UI for this call.
        if (App.userInfo?.group_id == null) return else when (App.userInfo?.group_id) {
            1 -> "普通会员"
            2 -> "VIP"
            3 -> "SVIP"
            else -> ""
        }
    }
    // This second check drops the badge even when a label was supplied, if group_id is null.
    if (App.userInfo?.group_id == null) return
    // Clipping before the background cuts the gradient to the 12dp rounded corners. The gradient
    // starts at the top-left and uses the default end. The padding comes last, so it sits inside
    // the coloured area.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(
                Brush.linearGradient(
                    listOf(
                        colorResource(R.color.sub_color),
                        colorResource(R.color.main_color),
                    ), start = Offset.Zero
                )
            )
            .padding(horizontal = 10.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = modifier,
            color = Color.White,
            fontSize = 11.sp,
        )
    }
}
