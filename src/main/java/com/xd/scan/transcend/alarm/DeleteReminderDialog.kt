/*
 * Confirmation dialog for a delete action that shows the given content and calls its single-method
 * listener only when the sure text is tapped.
 */
package com.xd.scan.transcend.alarm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xd.scan.transcend.R

class DeleteReminderDialog(private val context: Activity, val content: String) :
    Dialog(context, R.style.UpdateDialog), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_city)
        setCanceledOnTouchOutside(false)
        // Back presses and outside taps are disabled, so the close icon, the cancel text and the
        // sure text are the only user exits.
        setCancelable(false)
        initView()
    }

    private fun initView() {
        val tvContent = findViewById<TextView>(R.id.tv_content)
        val ivCancel = findViewById<ImageView>(R.id.iv_dialog_cancel)
        ivCancel.setOnClickListener(this)

        val tvCancel = findViewById<TextView>(R.id.tv_cancel_city)
        tvCancel.setOnClickListener(this)

        val tvSure = findViewById<TextView>(R.id.tv_sure_city)
        tvSure.setOnClickListener(this)

        tvContent.text = content
    }

    var mLinstener: Linsten? = null

    interface Linsten {

        fun onClick()
    }

    fun setSuListen(listen: Linsten?) {
        this.mLinstener = listen
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Unlike the sure branch, these exits close the dialog without notifying the listener,
            // so a caller learns nothing of a cancel.
            R.id.tv_cancel_city, R.id.iv_dialog_cancel -> {
                dismiss()
            }
            R.id.tv_sure_city -> {
                mLinstener?.onClick()
                dismiss()
            }
        }
    }
}
