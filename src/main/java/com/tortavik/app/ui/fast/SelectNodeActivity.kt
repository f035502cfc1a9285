/*
 * Builds a node-selection screen in Jetpack Compose with two tabs that share one list area.
 * SelectNodeActivity reads the two node lists from BoxApp and the current node's tag from App,
 * then hands them to SelectNodeBody. SelectNodeBody keeps the chosen tab and the selected tag as
 * remembered state. It draws a gradient header with the top bar and two tab headers, whose labels
 * come from TabContent, then a notice card and a lazy list. Clicking a tab only rewrites tabIndex,
 * and the next recomposition swaps which list the rows are built from, while each row is delegated
 * to SelectNodeBodyItem.
 */
package com.tortavik.app.ui.fast

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fennetro.main.BoxApp
import com.tortavik.app.App
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.api.publicEntity.ConfigNodesItem
import com.tortavik.app.ui.component.TopBar

/**
 * Screen with two tabs over the same node list UI. initialTabIndex and initialSelectNodeTag only seed
 * the initial state; tab 0 shows crossBorderNodes and any other index shows returnNodes.
 */
@Composable
fun SelectNodeBody(
    context: Context, crossBorderNodes: ArrayList<ConfigNodesItem>, returnNodes: ArrayList<ConfigNodesItem>,
    listState: LazyListState,
    initialTabIndex: Int,
    initialSelectNodeTag: String,
    modifier: Modifier = Modifier,
) {
    // This is an unchecked cast, so a context that is not a BaseActivity throws ClassCastException
    // during composition; the resulting activity is what each row receives.
    val activity = context as BaseActivity

    // remember has no key, so a later change to initialTabIndex is ignored once this state exists;
    // only the tab clicks change it afterwards.
    var tabIndex by remember { mutableIntStateOf(initialTabIndex) }

    // The holder itself, not its current string, is passed to every row, so all rows share one
    // selection state. As with tabIndex, a later change to initialSelectNodeTag is not picked up
    // once this state exists.
    val selectNodeTag = remember { mutableStateOf(initialSelectNodeTag) }

    // This is re-evaluated on every recomposition. Only index 0 picks crossBorderNodes; for
    // example, tabIndex 1, or any other value, yields returnNodes. Both tabs feed the same
    // listState, so switching tabs does not by itself reset the scroll position.
    val listData = if (tabIndex == 0) crossBorderNodes else returnNodes

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // The background is applied before statusBarsPadding, so the gradient also fills the
        // status-bar area while the top bar and tabs are inset below it.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.linearGradient(
                        listOf(
                            Color(0xffFFD8AF),
                            Color(0xffFF6C83),
                        )
                    )
                )
                .statusBarsPadding()
        ) {
            TopBar(context, modifier, context.getString(R.string.selection))

            // The two tab columns get equal weight, so each takes half the width; bottom alignment
            // lines up tabs whose content differs in height.
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // Remembered interaction sources plus indication = null make the tabs clickable
                // without any ripple or press highlight.
                val firstTabInteraction = remember { MutableInteractionSource() }
                val secondTabInteraction = remember { MutableInteractionSource() }
                Column(
                    modifier = modifier
                        .weight(1f)
                        .clickable(
                            interactionSource = firstTabInteraction,
                            indication = null
                        ) {
                            // Writing the state triggers recomposition, which switches listData
                            // and TabContent's font sizes.
                            tabIndex = 0
                        },
                ) {
                    Box(contentAlignment = Alignment.TopStart) {
                        // Inside a Box, children stack in declaration order: the 48dp gradient
                        // strip pinned to the bottom, then the selection image over it, then the
                        // label on top. Only the selected tab gets the image layer.
                        if (tabIndex == 0) {
                            Box(
                                modifier = modifier
                                    .align(Alignment.BottomCenter)
                                    .fillMaxWidth()
                                    .height(48.dp)
                                    .clip(RoundedCornerShape(topStart = 16.dp))
                                    .background(
                                        Brush.verticalGradient(
                                            listOf(
                                                Color(0xffF8D7D4), Color.White
                                            )
                                        )
                                    )
                            )
                            Image(
                                painter = painterResource(id = R.drawable.recharge_tab_select_left_bg),
                                contentDescription = null,
                                contentScale = ContentScale.FillWidth,
                            )
                            // The type passed here is fixed per column, and TabContent compares it
                            // with tabIndex to pick the larger font.
                            TabContent(context, 0, tabIndex, modifier = modifier)
                        } else {
                            // In the unselected state, the label sits directly inside a plain 48dp
                            // gradient strip with no image behind it.
                            Row(
                                modifier = modifier
                                    .fillMaxWidth()
                                    .height(48.dp)
                                    .clip(RoundedCornerShape(topStart = 16.dp))
                                    .background(
                                        Brush.verticalGradient(
                                            listOf(
                                                Color(0xffF8D7D4), Color.White
                                            )
                                        )
                                    ),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) { TabContent(context, 0, tabIndex, modifier = modifier) }
                        }
                    }
                }
                // This mirrors the first tab with index 1. It rounds topEnd instead of topStart,
                // so the two halves together form one header with both outer top corners rounded.
                Column(
                    modifier = modifier
                        .weight(1f)
                        .clickable(
                            interactionSource = secondTabInteraction,
                            indication = null
                        ) {
                            tabIndex = 1
                        },
                ) {
                    Box(contentAlignment = Alignment.TopStart) {
                        if (tabIndex == 1) {
                            Box(
                                modifier = modifier
                                    .align(Alignment.BottomCenter)
                                    .fillMaxWidth()
                                    .height(48.dp)
                                    .clip(RoundedCornerShape(topEnd = 16.dp))
                                    .background(
                                        Brush.verticalGradient(
                                            listOf(
                                                Color(0xffF8D7D4), Color.White
                                            )
                                        )
                                    )
                            )
                            Image(
                                painter = painterResource(id = R.drawable.recharge_tab_select_right_bg),
                                contentDescription = null,
                                contentScale = ContentScale.FillWidth,
                            )
                            // This is the same call as in the unselected branch below, so a tab's
                            // label text never changes, only its size.
                            TabContent(context, 1, tabIndex, modifier = modifier)
                        } else {
                            Row(
                                modifier = modifier
                                    .fillMaxWidth()
                                    .height(48.dp)
                                    .clip(RoundedCornerShape(topEnd = 16.dp))
                                    .background(
                                        Brush.verticalGradient(
                                            listOf(
                                                Color(0xffF8D7D4), Color.White
                                            )
                                        )
                                    ),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) { TabContent(context, 1, tabIndex, modifier = modifier) }
                        }
                    }
                }
            }
        }

        // The notice and the list share 16dp side margins beneath the header.
        Column(
            modifier = modifier.padding(start = 16.dp, end = 16.dp)
        ) {
            // Modifier order matters here. The outer bottom padding leaves a 10dp gap outside the
            // card, the shadow and white rounded background are drawn next, and the final start
            // padding insets the icon inside the card.
            Row(
                modifier = modifier
                    .padding(bottom = 10.dp)
                    .shadow(
                        elevation = 24.dp,
                        ambientColor = Color(0x80FF7085),
                        spotColor = Color(0x80FF7085),
                    )
                    .background(Color.White, RoundedCornerShape(12.dp))
                    .padding(start = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.notice),
                    contentDescription = null,
                    modifier = modifier.size(50.dp),
                )
                // This is a fixed literal rather than a string resource. It is limited to one line
                // and truncated with an ellipsis when it does not fit.
                Text(
                    "尊敬的用户您好，如电商或直播用户，请联系客服单独定制。",
                    modifier = modifier.padding(start = 5.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = Color(0xffF36659),
                        fontSize = 12.sp,
                        fontWeight = FontWeight(500),
                    )
                )
            }

            // One item is created per index of listData, so an empty list shows no rows. Each row
            // gets the whole list plus its index rather than a single element.
            LazyColumn(
                state = listState,
                modifier = modifier.padding(
                    bottom = 25.dp
                ), content = {
                    items(listData.size) {
                        SelectNodeBodyItem(modifier, listData, activity, selectNodeTag, it)
                    }
                })
        }
    }
}

/**
 * Draws one tab label centred in a 55dp-tall column. The type chooses the string: 0 gives the
 * cross-border line label, 1 the return line label, and any other value shows "--". The font is
 * 19sp when type equals tabIndex and 15sp otherwise. For example, with tabIndex 1 the tab 0 label
 * renders at 15sp and the tab 1 label at 19sp.
 */
@Composable
fun TabContent(context: Context, type: Int, tabIndex: Int, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(55.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val name = when (type) {
                0 -> context.getString(R.string.cross_border_dedicated_line)
                1 -> context.getString(R.string.return_to_china_special_line)
                else -> "--"
            }
            Text(
                name, modifier = modifier.padding(start = 5.dp),
                style = TextStyle(
                    color = Color(0xffF36659),
                    fontSize = if (type == tabIndex) 19.sp else 15.sp,
                    fontWeight = FontWeight(500),
                )
            )
        }
    }
}

/**
 * The node list of the subscription, cross-border lines and return lines, with the connected
 * node marked.
 */
class SelectNodeActivity : BaseActivity() {
    /**
     * All of the screen's state lives in Compose; onCreate only wires the data sources into
     * SelectNodeBody.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The lists are read from the BoxApp singleton when this content composes. The screen
            // always opens on tab 0. When App.nowNode is null, the tag falls back to an empty
            // string.
            SelectNodeBody(
                this,
                BoxApp.getInstance().crossBorderNodes,
                BoxApp.getInstance().returnNodes,
                rememberLazyListState(),
                0,
                App.nowNode?.tag ?: ""
            )
        }
    }
}
