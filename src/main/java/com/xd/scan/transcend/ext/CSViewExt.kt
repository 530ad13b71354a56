package com.xd.scan.transcend.ext

import android.os.SystemClock
import android.view.View
import com.xd.scan.transcend.R

private const val CLICK_WINDOW_MS = 500L

/** False for a click within half a second of the view's last accepted one. */
fun clickEnable(view: View): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = view.getTag(R.id.tag_click_time) as? Long
    if (last != null && now - last < CLICK_WINDOW_MS) {
        return false
    }
    view.setTag(R.id.tag_click_time, now)
    return true
}

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener(object : OnLazyClickListener {
        @Suppress("UNCHECKED_CAST")
        override fun onLazyClick(v: View) = block(v as T)
    })
}
