package com.xd.scan.transcend.util

import java.text.SimpleDateFormat
import java.util.Locale

object CFDateUtils {
    /** True when the first "y-M-d HH:mm" date is not after the second. */
    fun isBeforeAndEqual(first: String, second: String): Boolean {
        val format = SimpleDateFormat("yyyy-M-d HH:mm", Locale.getDefault())
        return format.parse(first)!!.time <= format.parse(second)!!.time
    }
}
