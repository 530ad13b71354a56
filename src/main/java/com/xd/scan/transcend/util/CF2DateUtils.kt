/*
 * Formats millisecond times as minute-precision dates in the device's default locale and time
 * zone.
 */
package com.xd.scan.transcend.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CF2DateUtils {
    /** For example 1700000000000 gives "2023-11-14 22:13" in UTC. */
    fun convertMsToDate1(ms: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms))

    /**
     * A missing file reports 0, the epoch.
     */
    fun getFileLastModifiedTime(file: File): String = convertMsToDate1(file.lastModified())
}
