package com.xd.scan.transcend.util

import android.content.Context
import android.os.Environment
import java.io.File

object CFFileUtils {
    fun readFileByBytes(path: String): ByteArray = File(path).readBytes()

    /** A file of that name in the app's own picture folder. */
    fun getSaveFile(context: Context, name: String): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        return File(dir, name)
    }
}
