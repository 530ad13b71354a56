/*
 * Opens a file in another app through an ACTION_VIEW intent with a FileProvider content URI and a
 * read grant.
 */
package com.xd.scan.transcend.ui.cfscan

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.xd.scan.transcend.util.CFToastUtils
import java.io.File

object CFShareFileScan {
    /** Opens the file with another app that views its type. */
    fun openPdfByApp(activity: Activity, file: File) {
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            CFToastUtils.showShort("没有可以打开该文件的应用")
        }
    }
}
