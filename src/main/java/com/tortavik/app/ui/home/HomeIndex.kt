/*
 * Renders the browser's home page in Compose. It shows an optional top bar with the connection
 * state and an open-window count, then a logo and a search bar with an engine picker. Below those
 * come a grid of quick links and, for qualifying users, a sign-in banner. The search text, the
 * engine icon and the picker's visibility are remembered local state, and submitting the text from
 * the keyboard or from the button starts WebViewActivity with the typed text as its "url" extra.
 * Several parts appear only when App.publicConfig?.base_tab?.in_review is 0 or when pageType is 0,
 * and the caller's modifier is chained into nearly every child element.
 */
package com.tortavik.app.ui.home

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.sharp.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.gigamole.composeshadowsplus.rsblur.rsBlurShadow
import com.tortavik.app.App
import com.tortavik.app.BaseActivity
import com.tortavik.app.api.WebViewUtils
import com.tortavik.app.api.publicEntity.QuickLink
import com.tortavik.app.ui.component.dialog.SearchEngines
import com.tortavik.app.ui.webview.WebViewActivity
import com.tortavik.app.utils.BrowserConfig
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.R
import com.tortavik.app.utils.ToastUtils

/**
 * pageType 0 shows the top bar and the sign banner; any other value, null included, hides both and
 * gives the logo less top padding.
 */
@SuppressLint("ResourceAsColor")
@Composable
fun HomeIndex(context: Context, modifier: Modifier = Modifier, pageType: Int? = 0) {
    // Unchecked cast that throws ClassCastException when context is not a BaseActivity;
    // baseViewModel is needed below both to read the connection flow and to write the "sign" flag.
    val baseActivity = context as BaseActivity
    // remember keeps the typed text across recompositions but not when the activity is recreated.
    var searchText by remember { mutableStateOf("") }
    val searchEngines = BrowserConfig.searchEngines
    // The initializer runs once, on first composition, so later changes to
    // BrowserConfig.searchEngines do not reach this icon; after that it changes only through
    // onSelectEngines. Element 1 of searchEngines is the key into searchEnginesData, and a missing
    // entry falls back to the bundled mipmap icon.
    var searchEngineIcon by remember {
        mutableIntStateOf(
            WebViewUtils.searchEnginesData[searchEngines[1]]?.icon ?: R.mipmap.search_engines_baidu
        )
    }
    // Set to true by tapping the engine picker and reset to false by onSelectEngines, whether or
    // not an engine was picked, which removes the dialog from composition.
    var selectSearchEngines by remember { mutableStateOf(false) }
    if (selectSearchEngines) {
        SearchEngines(
            context = context,
            modifier = modifier,
            showPopup = selectSearchEngines,
            onSelectEngines = { index, engines ->
                if (engines.isNotEmpty()) {
                    // Both the icon and the stored setting change only for a non-empty key, so an
                    // empty selection just closes the dialog.
                    searchEngineIcon = WebViewUtils.searchEnginesData[engines]?.icon ?: 0
                    // Saved as the index and the engine key joined by a bar, for example index 2
                    // and key "k" become "2|k".
                    BrowserConfig.getInstance().put("searchEngines", "${index}|${engines}")
                }
                selectSearchEngines = false
            }
        )
    }
    Column(
        modifier = modifier.statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only pageType 0 has a branch, so for every other value the top bar is skipped entirely.
        when (pageType) {
            0 -> {
                Box(modifier.fillMaxWidth()) {
                    // collectAsState subscribes to the view model's flow, so each new connection
                    // value recomposes the status icon and the status text below.
                    val connectedStatus by baseActivity.baseViewModel.connectStatus.collectAsState()
                    // Connection status is only shown outside of review
                    if (App.publicConfig?.base_tab?.in_review == 0) {
                        Row(
                            modifier = modifier.align(alignment = Alignment.Center),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painterResource(
                                    id = if (connectedStatus) {
                                        R.drawable.success
                                    } else {
                                        R.drawable.error_fill
                                    }
                                ),
                                contentDescription = null,
                                contentScale = ContentScale.None
                            )
                            // The connected text is three pieces joined together: a fixed prefix,
                            // then the node label, then a fixed suffix. A label of "FREE" is
                            // replaced by a fixed word, and a null node or null label shows "--".
                            Text(
                                text = if (connectedStatus) {
                                    "已连接" +
                                            (if (App.nowNode?.label == "FREE") {
                                                "体验"
                                            } else {
                                                App.nowNode?.label ?: "--"
                                            }) + "节点网络"
                                } else {
                                    // When disconnected, the text comes from resources instead of
                                    // inline strings and is drawn in the R.color.sub colour rather
                                    // than R.color.success.
                                    context.getString(R.string.not_connected_to_the_network)
                                },
                                modifier = modifier.padding(start = 3.dp),
                                color = colorResource(id = if (connectedStatus) R.color.success else R.color.sub),
                                fontSize = 14.sp
                            )
                        }
                    }

                    // Aligned to the end of the same Box that centres the status row, so the two
                    // overlap only if the status text grows wide enough to reach it.
                    IconButton(
                        onClick = OpenWebViewAction,
                        modifier = modifier
                            .padding(end = 7.dp)
                            .align(alignment = Alignment.CenterEnd)
                    ) {
                        Row(
                            modifier = modifier
                                .border(1.3.dp, Color.Black, RoundedCornerShape(4.dp))
                                .padding(6.dp, 3.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The badge shows how many entries WebViewUtils.webViewWindowsData
                            // holds at the time of composition.
                            Text(
                                text = "${WebViewUtils.webViewWindowsData.size}",
                                color = Color.Black,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
        // Top padding is 40dp for pageType 0 and 20dp for everything else, null included; the
        // bottom padding is always 40dp.
        Image(
            painterResource(id = R.mipmap.home_logo),
            contentDescription = null,
            modifier = modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = if (pageType == 0) {
                    40
                } else {
                    20
                }.dp, bottom = 40.dp),
            contentScale = ContentScale.None
        )
        Column(
            modifier = modifier.padding(start = 25.dp, end = 25.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The blur shadow comes before clip because clip affects only the modifiers after it,
            // so the shadow is not cut off at the rounded corners.
            Row(
                modifier = modifier
                    .rsBlurShadow(
                        color = Color(0x40F55971),
                        spread = 5.dp
                    )
                    .clip(RoundedCornerShape(18.dp))
                    .background(Color.White)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Without this block the row holds only the text field and the search button, and
                // the user cannot change the engine from here.
                if (App.publicConfig?.base_tab?.in_review == 0) {
                    Row(
                        modifier
                            .padding(start = 12.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .height(30.dp)
                            .clickable(
                                interactionSource = remember {
                                    // A remembered interaction source with a null indication makes
                                    // the picker react to taps without showing a ripple.
                                    MutableInteractionSource()
                                },
                                indication = null,
                                onClick = {
                                    selectSearchEngines = true
                                },
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        Image(
                            painterResource(id = searchEngineIcon),
                            contentDescription = null,
                            contentScale = ContentScale.Fit,
                            modifier = modifier.size(22.dp)
                        )
                        Image(
                            painterResource(id = R.drawable.arrow_bottom),
                            contentDescription = null,
                            contentScale = ContentScale.None,
                            modifier = modifier.padding(start = 6.dp)
                        )
                    }
                }
                // weight(6f) is the only weight in this Row, so the field takes all the width left
                // over after the picker and the button group.
                TextField(
                    value = searchText,
                    onValueChange = {
                        searchText = it
                    },
                    modifier = modifier.weight(6f),
                    placeholder = {
                        Text(text = context.getString(R.string.search_or_enter_website_address),
                            fontSize = 14.sp,
                            maxLines = 1)
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            if (searchText.isEmpty()) {
                                // An empty string stops the search with a toast, but
                                // whitespace-only text is not empty and is passed on unchanged.
                                ToastUtils.showShort("请输入网址或搜索的内容")
                                // The labelled return leaves only the onSearch lambda, so no
                                // activity is started.
                                return@KeyboardActions
                            }
                            RouterUtils.startActivity(
                                WebViewActivity::class.java,
                                callback = {
                                    it.putExtra("url", searchText)
                                }
                            )
                        }
                    ),
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = Color.White,
                        focusedBorderColor = Color.White,
                        unfocusedBorderColor = Color.White
                    ),
                )
                Row(
                    modifier = modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = { }) {
                        Icon(Icons.Sharp.Search, contentDescription = "Search Button")
                    }
                    // This gradient button repeats the keyboard path exactly, with the same empty
                    // check and the same "url" extra, so any change to one must be made to the
                    // other as well.
                    Row(
                        modifier = modifier
                            .padding(end = 10.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(
                                Brush.linearGradient(
                                    listOf(
                                        colorResource(R.color.sub_color),
                                        colorResource(R.color.main_color)
                                    )
                                )
                            )
                            .size(40.dp, 30.dp)
                            .clickable(onClick = {
                                if (searchText.isEmpty()) {
                                    // Same empty-text guard as the keyboard action, and
                                    // return@clickable likewise exits only the click lambda.
                                    ToastUtils.showShort("请输入网址或搜索的内容")
                                    return@clickable
                                }
                                RouterUtils.startActivity(
                                    WebViewActivity::class.java,
                                    callback = {
                                        it.putExtra("url", searchText)
                                    }
                                )
                            }),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "搜索",
                            modifier = modifier,
                            color = Color.White,
                            fontSize = 13.sp,
                            maxLines = 1
                        )
                    }
                }
            }
            // Bookmarks first (newest on top), then configured quick links that have an icon
            val quickLinks = ArrayList<QuickLink>()
            // Inserting each bookmark at index 0 reverses the map's iteration order, so bookmarks
            // A, B, C end up as C, B, A. They are added whether or not they have an icon.
            WebViewUtils.bookmarkData.forEach {
                quickLinks.add(0, it.value)
            }
            // A missing config, tab or list becomes an empty list. Configured links are appended
            // after all bookmarks, and any link whose icon is null or empty is dropped.
            val configLinks = App.publicConfig?.surface_tab?.quick_link ?: emptyList()
            if (configLinks.isNotEmpty()) {
                configLinks.forEach {
                    if (!it.icon.isNullOrEmpty()) {
                        quickLinks.add(it)
                    }
                }
            }
            // The list is rebuilt on every recomposition, and when it is empty the grid is left
            // out, which also removes its 30dp top padding.
            if (quickLinks.isNotEmpty()) {
                // Four fixed columns split the links into rows; six links, for example, give one
                // row of four and one row of two.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    modifier = modifier.wrapContentSize(),
                    contentPadding = PaddingValues(top = 30.dp),
                    verticalArrangement = Arrangement.spacedBy(15.dp)
                ) {
                    // Items are addressed by index into the list built above, so their order
                    // follows the bookmark-then-config order.
                    items(quickLinks.size) { index ->
                        val link = quickLinks[index]
                        Column(
                            modifier = modifier.clickable {
                                // Tapping a link starts WebViewActivity with link.url as the "url"
                                // extra, the same extra the search box uses for typed text.
                                RouterUtils.startActivity(
                                    WebViewActivity::class.java,
                                    callback = {
                                        it.putExtra("url", link.url)
                                    }
                                )
                            },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // A null title is shown as an empty string, so the cell still takes
                            // its place in the grid and can still be tapped.
                            Text(text = link.title ?: "", fontSize = 12.sp, maxLines = 1)
                        }
                    }
                }
            }
            if (pageType == 0) {
                val userInfo = App.userInfo
                // All three checks must pass: there is a logged-in user, the user's group_id is 1,
                // and in_review is 0.
                if (userInfo != null && 1 == userInfo.group_id &&
                    App.publicConfig?.base_tab?.in_review == 0
                ) {
                    Box(
                        modifier = modifier
                            .fillMaxWidth()
                            .padding(top = 30.dp)
                    ) {
                        // Tapping the banner stores true under "sign" through the view model's
                        // indexed setter; nothing in this composable reads that value back.
                        Image(
                            painterResource(id = R.mipmap.home_sign),
                            contentDescription = null,
                            modifier = modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(14.dp))
                                .clickable(onClick = {
                                    baseActivity.baseViewModel["sign"] = true
                                }),
                            contentScale = ContentScale.FillWidth
                        )
                        // The text column is stacked over the banner image inside the same Box and
                        // aligned to its start edge, 15dp in.
                        Column(
                            modifier = modifier
                                .padding(start = 15.dp)
                                .align(Alignment.CenterStart)
                        ) {
                            Text(
                                text = context.getString(R.string.click_on_me_to_sign_in),
                                modifier = modifier,
                                color = Color.White,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = context.getString(R.string.get_a_free_trial_membership),
                                modifier = modifier.padding(top = 3.dp),
                                color = Color.White,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // Centred horizontally within the text column, so the link text and
                            // its arrow sit under the middle of the two headline lines.
                            Row(
                                modifier = modifier
                                    .align(Alignment.CenterHorizontally)
                                    .padding(top = 3.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = context.getString(R.string.home_sign_link),
                                    modifier = modifier,
                                    color = Color.White,
                                    fontSize = 13.sp
                                )
                                Image(
                                    painterResource(id = R.drawable.arrow_right_two),
                                    contentDescription = null,
                                    modifier = modifier.size(20.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
