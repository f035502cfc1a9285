/*
 * Draws a round checkbox: a circle outline plus a filled inner dot, both in the main color when
 * checked, or the sub-colored outline alone when not. It keeps no state, because a tap only passes
 * !checked to onCheckedChange, so the caller must pass the new value back as checked.
 */
package com.tortavik.app.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.tortavik.app.R

/**
 * checkboxSize is in dp; the default 24 gives an inner dot of 24 / 2 + 2 = 14 dp, centered by its
 * own align despite the TopStart box alignment.
 */
@Composable
fun CircularCheckbox(
    checked: Boolean,
    modifier: Modifier = Modifier,
    checkboxSize: Int = 24,  // 变量存储尺寸
    enabled: Boolean = true,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    // 根据是否选中改变外圈边框颜色
    val borderColor = colorResource(id = if (checked) R.color.main_color else R.color.sub)
    // When enabled is false, taps are ignored but the colors stay the same.
    Box(
        modifier = modifier
            .size(checkboxSize.dp) // 使用参数设置大小
            .border(1.dp, borderColor, CircleShape) // 使用动态颜色
            .clickable(
                enabled = enabled,
                onClick = { onCheckedChange(!checked) }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // 中心圈随 checked 状态改变背景颜色
        Box(
            modifier = Modifier
                .size((checkboxSize / 2 + 2).dp)  // 根据 checkbox 大小调整内部圆的大小
                .align(Alignment.Center)
                .background(
                    if (checked) colorResource(id = R.color.main_color) else Color.Transparent,
                    CircleShape
                )
        )
    }
}
