/*
 * A tip dialog on CBaseDialog with no animations, at 0.8 of the screen width. title and content
 * are kept in fields, so text set before the dialog is created still shows when init applies it.
 * After that, setTitle and setType also update the views. Both buttons dismiss the dialog, and
 * only confirm calls the listener, after dismissing.
 */
package com.xd.scan.transcend.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.xd.scan.transcend.R

/**
 * A tip with a title, a text, a confirm button and, when showCancel is true, a cancel button.
 */
class CSCommonTipDialog(
    context: Context,
    private var title: String,
    private var content: String,
    private val showCancel: Boolean = true
) : CBaseDialog(context) {

    interface OnClickListen {
        fun onClickConfrim()
    }

    private var onClickListen: OnClickListen? = null

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    fun setTitle(title: String) {
        this.title = title
        // findViewById gives null before the content view is set, so until then the safe call
        // leaves only the stored text.
        findViewById<TextView>(R.id.tv_title)?.text = title
    }

    /** Sets the tip's text. */
    fun setType(content: String) {
        this.content = content
        findViewById<TextView>(R.id.tv_content)?.text = content
    }

    override fun getContentViewId(): Int = R.layout.duod_dialog_common_tip

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        setTitle(title)
        setType(content)
        findViewById<TextView>(R.id.tv_cancel).apply {
            visibility = if (showCancel) View.VISIBLE else View.GONE
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            onClickListen?.onClickConfrim()
        }
    }
}
