// Stand-in for ComposeShadowsPlus (not served by Maven Central): hands the blurred coloured shadow on
// to Compose's own Modifier.shadow.
package com.gigamole.composeshadowsplus.rsblur

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

fun Modifier.rsBlurShadow(
    radius: Dp = 8.dp,
    color: Color = Color.Black.copy(alpha = 0.25f),
    shape: Shape = RectangleShape,
    spread: Dp = 0.dp,
    offset: DpOffset = DpOffset.Zero
): Modifier = shadow(elevation = radius + spread + offset.y, shape = shape, clip = false, ambientColor = color, spotColor = color)
