/*
 * Stand-in for the Umeng analytics service (an outside analytics service that can't be had
 * here): it only logs the event it is given.
 */
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        Log.d("MobclickAgent", "event $eventId")
    }
}
