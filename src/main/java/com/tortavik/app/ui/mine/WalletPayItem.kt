/*
 * Builds the per-index content lambda for a lazy grid of pay methods, where each cell shows the
 * method's remote icon, its title and a selection marker. All cells share one MutableIntState
 * holding the selected index. A click writes the cell's own index into it. Every cell then
 * recomposes and compares its index with that value to pick the checked or empty marker.
 */
package com.tortavik.app.ui.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.tortavik.app.R
import com.tortavik.app.api.orderEntity.PayListItem
import com.tortavik.app.utils.ConfigUtils

// Grid item content for one entry of the pay method list; clicking it selects that index.
internal fun WalletPayItem(
    withdrawType: MutableIntState,
    payList: ArrayList<PayListItem>,
    modifier: Modifier = Modifier,
): @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    Row(
        modifier = modifier
            .fillMaxSize()
            .height(44.dp)
            .clickable {
                // Writing the shared state recomposes every cell that reads it. For example,
                // tapping cell 2 sets the value to 2, so cell 2 shows the check and all other
                // cells show the circle.
                withdrawType.intValue = index
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Image(
            modifier = modifier.size(22.dp),
            painter = rememberAsyncImagePainter(
                model = ConfigUtils.getPropertyConfig("API_PATH") + payList[index].icon
            ),
            contentDescription = null,
            contentScale = ContentScale.None
        )
        Text(
            text = payList[index].title ?: "",
            modifier = modifier.padding(start = 10.dp),
            style = TextStyle(
                color = Color(0xFF4A4A4A),
                fontSize = 14.sp,
                fontWeight = FontWeight(500)
            )
        )
        Image(
            painter = if (index == withdrawType.intValue) painterResource(R.drawable.correct) else
                painterResource(R.drawable.circle),
            contentDescription = null,
            contentScale = ContentScale.None,
            modifier = modifier.padding(start = 25.dp)
        )
    }
}
