/*
 * Draws one row of the node picker from listData[index]: the icon loaded through Coil, the node
 * name, and the Level component with the node's label. selectNodeTag is a MutableState that is
 * read during composition, so when it changes, the rows recompose and the outline moves to the
 * matching row. A tap passes the list, index, activity and state to ConnectNodeAction.
 */
package com.tortavik.app.ui.fast

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.api.publicEntity.ConfigNodesItem
import com.tortavik.app.ui.component.Level

/**
 * One node row: icon, name and label; the connected node (its tag in selectNodeTag) is outlined.
 * A tap connects the node.
 */
@Composable
fun SelectNodeBodyItem(
    modifier: Modifier,
    listData: ArrayList<ConfigNodesItem>,
    activity: BaseActivity,
    selectNodeTag: MutableState<String>,
    index: Int
) {
    val node = listData[index]
    // A node with a null tag is never outlined. With tag "a" and selectNodeTag.value "a", the row
    // gets a 1dp border in the main colour; otherwise the border is 0dp and transparent.
    val selected = node.tag != null && node.tag == selectNodeTag.value
    // Clip comes before background so the tint fills only the rounded shape. The top padding sits
    // before clickable, so the 10dp gap above the row does not react to taps, while the inner 12dp
    // padding is inside the tappable area.
    Row(
        modifier = modifier
            .padding(top = 10.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0x1AFF5E71))
            .border(if (selected) 1.dp else 0.dp, if (selected) colorResource(R.color.main_color) else Color.Transparent, RoundedCornerShape(12.dp))
            .clickable(onClick = ConnectNodeAction(listData, index, activity, selectNodeTag))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(rememberAsyncImagePainter(node.icon ?: ""), contentDescription = null, modifier = modifier.size(36.dp))
        // The 1f weight lets the name take all the width left after the icon, which pushes the
        // Level component to the row's end.
        Text(
            text = node.name ?: "",
            modifier = modifier.padding(start = 8.dp, end = 5.dp).weight(1f),
            color = Color(0xFF17233D),
            fontSize = 16.sp
        )
        // A null label is passed as an empty string.
        Level(activity, modifier, node.label ?: "")
    }
}
