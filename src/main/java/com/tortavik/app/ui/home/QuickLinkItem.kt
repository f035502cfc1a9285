/*
 * Renders one cell of a lazy quick-link grid: a column holding a round tinted icon button above a
 * single-line label. Tapping the button or the column opens the link at that index in the web
 * view. Callers build it with the list, an enclosing ColumnScope and a base modifier, then invoke
 * it once per grid index. The same base modifier is reused for the column, the button, the icon
 * and the label.
 */
package com.tortavik.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tortavik.app.api.publicEntity.QuickLink

import java.util.ArrayList

internal class QuickLinkItem(
    private val quickLinks: ArrayList<QuickLink>,
    private val thisColumn: ColumnScope,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyGridItemScope,
        index: Int,
    ) {
        // Entries without a name are not shown
        if (!quickLinks[index].name.isNullOrEmpty()) {
            // weight(1f) is only available with a ColumnScope receiver, so the captured thisColumn
            // supplies it here.
            val columnModifier = with(thisColumn) { modifier.weight(1f) }
            // remember keeps one interaction source for this cell across recompositions. Passing
            // it with a null indication makes the column clickable with no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            Column(
                modifier = columnModifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = OpenQuickLinkAction(quickLinks, index)
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The button and the column open the same link. A tap on the icon is handled by
                // the button, and a tap on the label or the space around it is handled by the
                // column.
                IconButton(
                    modifier = modifier.background(
                        color = Color(0xFFDFE6F9),
                        shape = CircleShape
                    ), onClick = OpenQuickLinkAction(
                        quickLinks, index
                    )
                ) {
                    QuickLinkIcon(quickLinks, index, modifier)()
                }
                // name was checked as non-empty above, so the empty fallback only satisfies the
                // nullable type. Long names are cut to one line.
                Text(
                    text = quickLinks[index].name ?: "",
                    color = Color(0xFF515A6E),
                    modifier = modifier.padding(top = 5.dp),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }
    }
}
