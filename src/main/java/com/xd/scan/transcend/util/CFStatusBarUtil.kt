/*
 * Moves a top bar down by the status bar height, as padding or as margin, and toggles the bar's
 * dark icons.
 */
package com.xd.scan.transcend.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Keeps a screen's top bar below the status bar.
 */
object CFStatusBarUtil {

    private fun statusBarHeight(activity: Activity): Int {
        // Looks up the platform's status bar dimension by name; a missing resource yields 0, which
        // leaves views unchanged.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    fun setPaddingSmart(activity: Activity, view: View?) {
        view ?: return
        // Adds to the current top padding, so calling it twice on one view shifts it twice.
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight(activity), view.paddingRight, view.paddingBottom)
    }

    fun setMargin(activity: Activity, view: View?) {
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin += statusBarHeight(activity)
        // Setting layoutParams again makes the view lay out with the new margin.
        view.layoutParams = params
    }

    /** Dark status bar icons on a light bar when dark is true. */
    @Suppress("DEPRECATION")
    fun darkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light-status-bar flag and leaves the other flags as they were.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
