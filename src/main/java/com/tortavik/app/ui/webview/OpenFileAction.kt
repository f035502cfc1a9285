/*
 * Acts as an (Int) -> Unit handler for the file at a fixed position in a shared Compose file list.
 * Code 1 opens the file through a FileProvider content URI: archive suffixes go to an external
 * viewer with a guessed MIME type, APKs go to the package installer, and anything else goes to
 * WebViewComposeActivity. Code 2 deletes the file and, only on success, publishes a list without
 * it. Each call ends by clearing the shared selection to -1.
 */
package com.tortavik.app.ui.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import com.tortavik.app.ui.mine.WebViewComposeActivity
import com.tortavik.app.utils.Helper
import com.tortavik.app.utils.RouterUtils
import java.io.File
import java.net.URLConnection

class OpenFileAction(
        // 上下文
        private val context: Context,
        // 索引
        private val index:Int,
        // 文件列表
        private val listData:MutableState<ArrayList<File>>,
        // 选中的索引
        private val selectIndex:MutableIntState
): (Int) -> Unit {
    override fun invoke(action: Int) {
        when(action){
            1 -> {
                //打开
                val contentUri: Uri = FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.cache",
                        listData.value[index]
                )
                // Suffixes are compared case-insensitively, so "DATA.ZIP" matches ".zip" and the
                // loop stops at the first match.
                val formatArr = arrayOf(".zip", ".rar", ".7z", ".gzip", ".tar", ".cab", ".iso",".jar")
                var isZip = false
                for (format in formatArr) {
                    //如果是压缩包
                    if (listData.value[index].name.endsWith(format, true)) {
                        val intent = Intent().apply {
                            this.action = Intent.ACTION_VIEW
                            // The read grant lets the receiving app open the content URI, which it
                            // could not read otherwise.
                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            setDataAndType(
                                    contentUri,
                                    URLConnection.guessContentTypeFromName(listData.value[index].name)
                            )

                        }
                        context.startActivity(intent)
                        isZip = true
                        selectIndex.intValue = -1
                        break
                    }
                }

                // This branch is reached only when no archive suffix matched.
                if (!isZip){
                    //如果是未识别的文件
                    if (listData.value[index].name.endsWith(".apk",true)){
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(contentUri,"application/vnd.android.package-archive")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        context.startActivity(intent)
                    }else{
                        // The URI is passed as a string, together with the file name for display.
                        RouterUtils.startActivity(WebViewComposeActivity::class.java) {
                            it.putExtra("type", "openFile")
                            it.putExtra("fileUri", contentUri.toString())
                            it.putExtra("fileName", listData.value[index].name)
                        }
                    }
                }
            }
            2 -> {
                //删除文件
                if (Helper.deleteFile(listData.value[index].path)){
                    // A copy is edited and then reassigned, so the MutableState receives a new
                    // value and Compose sees the change.
                    val list = listData.value.toMutableList()
                    list.remove(listData.value[index])
                    listData.value = list as ArrayList<File>
                }
            }
            else -> {}
        }
        // This runs for every action code, including unknown ones, so the selection is always
        // cleared.
        selectIndex.intValue = -1
    }
}
