/*
 * Shows short toasts through the application context, so callers need no activity.
 */
package com.xd.scan.transcend.util

import android.widget.Toast
import com.xd.scan.transcend.app.CFApplication

object CFToastUtils {
    fun showShort(message: String) {
        Toast.makeText(CFApplication.context, message, Toast.LENGTH_SHORT).show()
    }
}
