/*
 * Routes non-null clicks to onLazyClick only when clickEnable allows that view.
 */
package com.xd.scan.transcend.ext

import android.view.View

interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        v?.let {
            if (clickEnable(it)) {
                onLazyClick(it)
            }
        }

    }

    fun onLazyClick(v: View)
}
