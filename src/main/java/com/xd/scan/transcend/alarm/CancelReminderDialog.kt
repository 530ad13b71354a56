/*
 * Confirmation dialog that shows the given content text and has three exits. The close icon and
 * the cancel text both report cancel to the listener, and the open text reports open.
 */
package com.xd.scan.transcend.alarm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xd.scan.transcend.R

class CancelReminderDialog(private val activity: Activity, val content: String) :
    Dialog(activity, R.style.UpdateDialog), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancel)
        setCanceledOnTouchOutside(false)
        // With back presses and outside taps disabled, a user can only leave through the three
        // views wired in initView.
        setCancelable(false)
        initView()
    }

    private fun initView() {
        val tvContent = findViewById<TextView>(R.id.tv_content)
        val ivCancel = findViewById<ImageView>(R.id.iv_dialog_cancel)
        ivCancel.setOnClickListener(this)

        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener(this)

        val tvOpen = findViewById<TextView>(R.id.tv_open)
        tvOpen.setOnClickListener(this)

        tvContent.text = content
    }

    var mLinstener: Linsten? = null

    interface Linsten {

        fun cancel()
        fun open()
    }

    fun setOpenListen(listen: Linsten?) {
        this.mLinstener = listen
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_cancel, R.id.iv_dialog_cancel -> {
                // In both branches the listener is called before dismiss, and a null listener just
                // lets the dialog close.
                mLinstener?.cancel()
                dismiss()
            }
            R.id.tv_open -> {
                mLinstener?.open()
                dismiss()
            }
        }
    }
}
