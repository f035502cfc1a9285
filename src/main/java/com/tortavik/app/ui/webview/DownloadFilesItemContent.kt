/*
 * Renders one entry of a downloaded-files list with Jetpack Compose: the file's time, an icon, its
 * name and size, a "more" button and, for the selected entry only, a menu. Each entry finds its
 * file in a shared list state by position and compares that position with a shared selected-index
 * state. Every entry built over the same two states therefore shows the menu only where its index
 * matches that one value. The click on "more" goes to SelectIndexAction, and the menu's action
 * goes to OpenFileAction, which receives both shared states.
 */
package com.tortavik.app.ui.webview

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tortavik.app.R
import java.io.File
import java.util.ArrayList

/**
 * Holds the inputs for one entry; index must be a valid position in listData.value, because every
 * read below indexes into it directly and an out-of-range value throws.
 */
class DownloadFilesItemContent(
    private val modifier: Modifier,
    private val index: Int,
    private val listData: MutableState<ArrayList<File>>,
    private val selectIndex: MutableIntState,
    private val context: Context
) {
    /**
     * As an operator, invoke lets an instance be called like a composable function. Reading
     * listData.value and selectIndex.intValue here subscribes this entry to both states, so it
     * recomposes when either changes.
     */
    @Composable
    operator fun invoke() {
        // Each child builds on the same caller-supplied modifier, so anything the caller put on it
        // applies to the children as well as to this column.
        Column(
            modifier = modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //时间
            Text(
                text = getFileTimeStr(listData.value[index]),
                style = TextStyle(
                    color = colorResource(id = R.color.content),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400)
                )
            )

            //文件信息
            Row(
                modifier = modifier.padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                //LOGO图标
                Row(
                    modifier = modifier
                        .width(45.dp)
                        .height(45.dp)
                        .background(Color(0xFFDFE6F9), RoundedCornerShape(6.dp)),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // ContentScale.None draws the logo at its own size, centred by the 45 dp row
                    // around it. A null contentDescription leaves it out of accessibility
                    // services.
                    Image(
                        painter = painterResource(id = R.mipmap.web_logo),
                        contentDescription = null,
                        modifier = modifier,
                        contentScale = ContentScale.None
                    )
                }

                //信息
                Column(
                    modifier = modifier
                        .weight(1f)
                        .padding(start = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 名称
                    Text(
                        text = listData.value[index].name ?: "--",
                        style = TextStyle(
                            color = colorResource(id = R.color.title),
                            fontSize = 14.sp,
                            fontWeight = FontWeight(500)
                        )
                    )

                    //大小
                    Text(
                        text = getFileSizeStr(listData.value[index].length()),
                        modifier = modifier.padding(top = 4.dp),
                        style = TextStyle(
                            color = colorResource(id = R.color.sub),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400)
                        )
                    )
                }

                //选项申明
                Image(
                    painter = painterResource(id = R.drawable.more),
                    contentDescription = null,
                    modifier = modifier.clickable(
                        onClick = remember(index) { SelectIndexAction(index, selectIndex) }
                    ),
                    contentScale = ContentScale.None
                )

                //布局
                if (index == selectIndex.intValue) {
                    // The menu appears only on the entry whose index equals the shared selected
                    // value. For example, if selectIndex holds 3, only entry 3 draws this box and
                    // all other entries skip it.
                    Box(
                        modifier = modifier.padding(top = 22.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The label depends on a case-insensitive ".apk" suffix: "game.APK" gets
                        // "安装" (install), while "notes.pdf" gets "打开" (open). OpenFileAction
                        // receives the same list and selection state as this entry.
                        DownloadFilesMenu(
                            context,
                            modifier,
                            if (listData.value[index].name.endsWith(
                                    ".apk",
                                    ignoreCase = true
                                )
                            ) {
                                "安装"
                            } else {
                                "打开"
                            },
                            OpenFileAction(context, index, listData, selectIndex)
                        )
                    }
                }
            }
        }
    }
}
