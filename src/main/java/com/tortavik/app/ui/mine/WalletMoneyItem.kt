/*
 * Draws one selectable amount tile for a lazy grid. Each instance holds the shared amount list and
 * selection state, and each grid cell calls invoke with its own index. The tile reads that list
 * entry for its texts and compares the index with the selection to choose its styling. Because the
 * selection is a state read during composition, a tap that changes it recomposes the tiles, so at
 * most one shows as selected, and -1 means none.
 */
package com.tortavik.app.ui.mine

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tortavik.app.R
import com.tortavik.app.api.userEntity.Cashadd

/**
 * The same selection state and list are meant to be shared by every tile in the grid, so one
 * selection covers them all.
 */
private class WalletMoneyItem(
    private val modifier: Modifier,
    private val selectIndex: MutableIntState,
    private val moneyList: List<Cashadd?>,
    private val context: Context
) {
    /**
     * The index must lie within moneyList, since both texts read moneyList[index] directly.
     */
    @Composable
    operator fun invoke(
        items: LazyGridItemScope,
        index: Int
    ) {
        // Tapping the selected amount clears the selection, otherwise selects it
        Column(modifier = modifier.clip(RoundedCornerShape(10.dp)).clickable {
            selectIndex.intValue = if (selectIndex.intValue == index) -1 else index
        }.let { if (selectIndex.intValue == index) it.border(1.dp, Brush.horizontalGradient(listOf(Color(0xFFFFD8AF), Color(0xFFFF6C83))), RoundedCornerShape(10.dp)).background(Color(0x1AF36659)) else it.background(
                Color(
                    0xFFF9F9F9
                )
            ) }.padding(top = 8.dp, bottom = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The amount and the rmb string are joined, so a value of "50" shows as "50" and the
            // rmb text; a null entry shows "--" instead.
            Text(
                text = (moneyList[index]?.value ?: "--") + context.getString(R.string.rmb),
                style = TextStyle(color = if (selectIndex.intValue == index) Color(0xFFF36659) else Color(0xFF4A4A4A), fontSize = 16.sp, fontWeight = FontWeight(500))
            )
            // A null entry or a null title shows "--", and the colour turns lighter red only while
            // this tile is selected.
            Text(
                text = moneyList[index]?.title ?: "--",
                modifier = modifier.padding(top = 5.dp),
                style = TextStyle(color = if (selectIndex.intValue == index) Color(0xFFFAB9B2) else Color(0xFFB3B3B3), fontSize = 12.sp, fontWeight = FontWeight(500))
            )
        }
    }
}
