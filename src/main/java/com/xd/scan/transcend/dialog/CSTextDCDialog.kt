/*
 * Puts the text into a dialog. Cancel only dismisses it. Confirm dismisses it and then hands the
 * result of export() to the listener set through setOnSelectButtonListener.
 */
package com.xd.scan.transcend.dialog

import android.content.Context
import android.os.Environment
import android.widget.TextView
import com.xd.scan.transcend.R
import java.io.File

/**
 * Shows a text and exports it to a text file named from time.
 */
class CSTextDCDialog(context: Context, private val time: Long, private val text: String?) :
    CBaseDialog(context) {

    interface OnSelectButtonListener {
        /** path is the exported file, or empty when it could not be written. */
        fun sure(path: String)
    }

    private var listener: OnSelectButtonListener? = null

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    override fun getContentViewId(): Int = R.layout.duod_dialog_text_dc

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        findViewById<TextView>(R.id.tv_content).text = text ?: ""
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            // The call is made on a nullable listener, so with no listener set export() is never
            // evaluated and no file is written.
            listener?.sure(export())
        }
    }

    private fun export(): String = try {
        // Falls back to the internal files directory when getExternalFilesDir returns null.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: context.filesDir
        dir.mkdirs()
        // writeText replaces any existing file, so two exports with the same time, say 42, both
        // write "42.txt".
        File(dir, "$time.txt").apply { writeText(text ?: "") }.absolutePath
    } catch (e: Exception) {
        ""
    }
}
