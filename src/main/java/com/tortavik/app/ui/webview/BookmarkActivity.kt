/*
 * Shows the saved bookmarks as a scrollable list of cards on a Compose screen hosted by an
 * activity. BookmarkBody copies the values of WebViewUtils.bookmarkData into remembered state and
 * draws one card per entry with its icon, name and url. selectIndex records which card's overflow
 * menu is open. BookmarkMenu reports the chosen action to a callback as an integer: 0 for dismiss,
 * 1 for open, 2 for delete. The callback in BookmarkBody then opens WebViewActivity with the url,
 * or clears the bookmark and removes it from the list, and finally closes the menu.
 */
package com.tortavik.app.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.api.WebViewUtils
import com.tortavik.app.api.publicEntity.QuickLink
import com.tortavik.app.ui.component.Empty
import com.tortavik.app.ui.component.TopBar
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.utils.ConfigUtils
import com.tortavik.app.utils.ToastUtils

@SuppressLint("MutableCollectionMutableState")
@Composable
fun BookmarkBody(context: Context, modifier: Modifier = Modifier) {
	// -1 means no menu is open; any other value is the index of the one card whose menu is shown,
	// so at most one menu is visible at a time.
	val selectIndex = remember { mutableIntStateOf(-1) }
	Column(
		modifier = modifier
			.fillMaxSize()
			.background(colorResource(R.color.bg))
			.statusBarsPadding(),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		TopBar(context, modifier, "书签收藏", colorResource(R.color.title))
		// 遍历 bookmarkData 键值对数据
		val list = ArrayList<QuickLink>()
		// Only the map values are kept, in the map's iteration order; the keys are dropped.
		for (entry in WebViewUtils.bookmarkData.entries) {
			list.add(entry.value)
		}
		if (list.size > 0) {
			// remember keeps the first list it receives, so later recompositions reuse that state
			// instead of the freshly copied list; deletions below update this state directly.
			val listData = remember { mutableStateOf(list) }
			LazyColumn(
				modifier = modifier.padding(start = 16.dp, end = 16.dp)
			) {
				items(listData.value.size) { index ->
					val shape = RoundedCornerShape(12.dp)
					Card(
						modifier = modifier
							.fillMaxWidth()
							.padding(bottom = 14.dp)
							.background(Color.White, RoundedCornerShape(12.dp)),
						shape = shape
					) {
						Row(
							modifier = modifier.padding(16.dp),
							horizontalArrangement = Arrangement.Start,
							verticalAlignment = Alignment.CenterVertically
						) {
							Row(
								modifier = modifier
									.width(45.dp)
									.height(45.dp)
									.background(Color(0xFFDFE6F9), RoundedCornerShape(6.dp)),
								horizontalArrangement = Arrangement.Center,
								verticalAlignment = Alignment.CenterVertically
							) {
								// A null or empty icon falls back to the bundled web logo.
								// Otherwise the icon path is appended to the API_PATH config value
								// and loaded asynchronously.
								Image(
									painter = if (listData.value[index].icon.isNullOrEmpty()) painterResource(R.mipmap.web_logo) else rememberAsyncImagePainter(ConfigUtils.getPropertyConfig("API_PATH") + listData.value[index].icon),
									contentDescription = null,
									modifier = modifier.size(24.dp),
									contentScale = ContentScale.Fit
								)
							}
							Column(
								modifier = modifier
									.weight(1f)
									.padding(start = 10.dp),
								verticalArrangement = Arrangement.Top,
								horizontalAlignment = Alignment.Start
							) {
								// A null name or url is shown as "--".
								Text(
									text = listData.value[index].name ?: "--",
									style = TextStyle(
										color = colorResource(R.color.title),
										fontSize = 14.sp,
										fontWeight = FontWeight(500)
									)
								)
								Text(
									text = listData.value[index].url ?: "--",
									modifier = modifier.padding(top = 4.dp),
									style = TextStyle(
										color = colorResource(R.color.sub),
										fontSize = 12.sp,
										fontWeight = FontWeight(400)
									)
								)
							}
							// Keyed on index, so the click lambda is rebuilt only when this row's
							// position changes.
							val onClick = remember(index) {
								{
									selectIndex.intValue = index
								}
							}
							Image(
								painter = painterResource(R.drawable.more),
								contentDescription = null,
								modifier = modifier.clickable(onClick = onClick),
								contentScale = ContentScale.None
							)
							// The menu is composed only for the selected row, inside a Box padded
							// 22dp down so it opens just below the row's top edge.
							if (index == selectIndex.intValue) {
								// A dismiss (item 0) matches no branch and only resets the
								// selection below.
								val onMenu = remember(index) {
									{ item: Int ->
										when (item) {
											1 -> {
												RouterUtils.startActivity(
													WebViewActivity::class.java,
													animType = 1
												) {
													// Passes the url under the "url" extra; it may be
													// null here.
													it.putExtra("url", listData.value[index].url)
												}
											}
											
											2 -> {
												// Calls setBookmarkData with this url and a null
												// value. A null url is passed as an empty string.
												WebViewUtils.setBookmarkData(
													listData.value[index].url ?: "",
													null
												)
												// Removes the first entry equal to this item from a
												// copy of the list. Assigning that new list, rather
												// than mutating the old one, is what makes the state
												// change trigger a redraw.
												val mutableList = listData.value.toMutableList()
												mutableList.remove(listData.value[index])
												listData.value = mutableList as ArrayList<QuickLink>
												ToastUtils.showShort("已删除收藏")
											}
										}
										// Runs after every choice, including dismiss, so the menu
										// closes each time.
										selectIndex.intValue = -1
									}
								}
								Box(
									modifier = modifier.padding(top = 22.dp),
									contentAlignment = Alignment.TopStart
								) {
									BookmarkMenu(context, modifier, onMenu)
								}
							}
						}
					}
				}
			}
		} else {
			// Shown when bookmarkData had no entries when this was composed.
			Empty(context, modifier, "还没有书签收藏数据")
		}
	}
}

@Composable
fun BookmarkMenu(
	context: Context, modifier: Modifier = Modifier,
	callback: (Int) -> Unit = {}
) {
	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		// Each handler is remembered with callback as its key, so it is recreated only when the
		// caller passes a different callback.
		val onDismiss = remember(callback) {
			{
				callback(0)
			}
		}
		// The menu is always expanded. Its visibility is controlled by the caller composing it
		// only for the selected row, and an outside tap sends 0 so the caller clears that
		// selection.
		DropdownMenu(
			expanded = true,
			onDismissRequest = onDismiss,
			modifier = modifier
				.background(Color.White)
				.width(100.dp)
		) {
			DropdownMenuItem(
				onClick = remember(callback) {
					{
						callback(1)
					}
				}
			) {
				Row(
					modifier = modifier.fillMaxWidth(),
					horizontalArrangement = Arrangement.Center,
					verticalAlignment = Alignment.Top
				) {
					Text(text = "打开")
				}
			}
			DropdownMenuItem(
				onClick = remember(callback) {
					{
						callback(2)
					}
				}
			) {
				Row(
					modifier = modifier.fillMaxWidth(),
					horizontalArrangement = Arrangement.Center,
					verticalAlignment = Alignment.Top
				) {
					Text(
						text = "删除",
						color = colorResource(R.color.error)
					)
				}
			}
		}
	}
}

class BookmarkActivity : BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The activity itself is passed as the Context that TopBar, Empty and BookmarkMenu
		// receive.
		setContent { BookmarkBody(this) }
	}
}
