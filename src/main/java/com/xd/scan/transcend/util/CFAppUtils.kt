/*
 * Reads the installed version name through the application context, falling back to "1.0.0" when
 * none is set.
 */
package com.xd.scan.transcend.util

import com.xd.scan.transcend.app.CFApplication

object CFAppUtils {
    fun getAppVersionName(): String {
        val context = CFApplication.context
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0.0"
    }
}
