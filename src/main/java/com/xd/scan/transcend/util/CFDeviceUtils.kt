/*
 * Reports the device maker, or empty text when the platform gives none.
 */
package com.xd.scan.transcend.util

import android.os.Build

object CFDeviceUtils {
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""
}
