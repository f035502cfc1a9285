/*
 * Groups stateless helpers for hashing, file cleanup and listing, URL and date checks, debug
 * detection and bitmap saving. No state is shared, so calls can come in any order. The file
 * methods act directly on the file system, and deleteFile reports its outcome through toasts.
 */
package com.tortavik.app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.Calendar
import java.util.regex.Pattern

object Helper {

    /**
     * Each digest byte is formatted as two lowercase hex digits, so the 16-byte MD5 always yields
     * 32 characters.
     */
    fun calculateMD5(input: String): String {
        val messageDigest =  MessageDigest.getInstance("MD5")
        val hashBytes =  messageDigest.digest(input.toByteArray())
        return hashBytes.joinToString("") { "%02x".format(it) }
    }


    /**
     * >>>>>>>>> 删除文件
     *@param path 文件绝对路径
     **/
    fun deleteFile(path:String):Boolean{
        // Only an existing regular file counts; a directory or missing path falls through to the
        // failure toast and false. On success, a parent directory left empty is removed as well.
        val file = File(path)
        if(file.exists() && file.isFile){
            val result = file.delete()
            if(result){
                //文件删除成功，如果父目录为空，将父目录也删除
                val parent = file.parentFile
                if(parent != null && parent.isDirectory){
                    val parentFiles = parent.listFiles()
                    if(parentFiles ==null || parentFiles.isEmpty()){
                        parent.delete()
                    }

                }
                ToastUtils.showShort("已删除一个下载文件")
                return true
            }
        }
        ToastUtils.showShort("删除失败,文件不存在或不是一个文件")
        return false

    }

    /**
     * Walks depth-first and returns only regular files from the whole tree; a missing path, a
     * non-directory or a null listing adds nothing.
     */
    @SuppressLint("CheckResult")
    fun getFiles(path:String):ArrayList<File> {
        val dir = File(path)
        val filesList = arrayListOf<File>()
        if(dir.isDirectory && dir.exists()){
            val  childFiles = dir.listFiles()
            if(childFiles !=null){
                for(file in childFiles){
                    if(file.isFile){
                        filesList.add(file)
                    }else if(file.isDirectory){
                       val childDirFiles = getFiles(file.path)
                        filesList.addAll(childDirFiles)
                    }
                }
            }

        }
        return filesList
    }

    //判断网址
    fun handleUrl(url: String): String {
        val regex = "^([a-zA-z]+://)?([a-zA-Z0-9]+\\.)?[a-zA-Z0-9]+\\.[a-zA-Z0-9]+(:\\d+)?.*\$"
        val pattern = Pattern.compile(regex)
        var matcher = pattern.matcher(url)
        if (matcher.matches()) {
            matcher = Pattern.compile("^[a-zA-z]+://.*").matcher(url)
            if (!matcher.matches()) {
                return "http://$url"
            }
            return url
        }
        return ""
    }

    /**
     * 判断apk是否在调试模式
     * @return true：调试模式   false：非调试模式
     */
    fun isApkInDebug(context: Context? = null): Boolean {
        // A true APP_DEBUG property wins; otherwise the debuggable flag of the given context, or
        // of the current activity, decides.
        val currentContext = context ?: ActivityStackManager.currentActivity()

        return if (java.lang.Boolean.parseBoolean(ConfigUtils.getPropertyConfig("APP_DEBUG"))) {
            true
        }else {
            (currentContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        }
    }

    /**
     * 判断是否是第二天
     *@param lastTime 时间戳，毫秒
     *@param currentTime 时间戳，毫秒
     *@return true：是   false：不是
     */
    fun isNextDay(lastTime: Long, currentTime: Long): Boolean {
        // Finds the start of the day after lastTime in the default time zone and checks that
        // currentTime falls within that one day. For example, with lastTime at 23:00 on the 1st,
        // 00:30 on the 2nd is true and 00:00 on the 3rd is false.
        val lastDateCalendar: Calendar = Calendar.getInstance().apply {
            timeInMillis = lastTime
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_YEAR, 1)
        }

        val lastDateStart =  lastDateCalendar.timeInMillis
        lastDateCalendar.add(Calendar.DAY_OF_YEAR, 1)
        val lastDateEnd = lastDateCalendar.timeInMillis

        return lastDateStart <= currentTime && currentTime < lastDateEnd
    }

    fun saveBitmapToFile(context: Context, bitmap: Bitmap, fileName: String): File? {
        // Writes fileName.jpg under the cache's download/public folder at JPEG quality 100,
        // overwriting any file of the same name. Any IOException, such as a path that cannot be
        // opened, returns null.
        val cacheDir = File(context.cacheDir.path, "download/public")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs() // 创建目录，包括任何不存在的父目录
        }
        val fullFilePath = File(cacheDir, "$fileName.jpg")

        return try {
            FileOutputStream(fullFilePath).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            fullFilePath
        } catch (exception: IOException) {
            exception.printStackTrace()
            null
        }
    }

}
