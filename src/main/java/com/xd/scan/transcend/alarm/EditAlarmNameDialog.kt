/*
 * Dialog for entering an alarm name. The current name appears as the input's hint, a counter
 * tracks the typed length, and tapping complete hands the typed text to
 * OnSelectButtonListener.sure before closing.
 */
package com.xd.scan.transcend.alarm

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xd.scan.transcend.R

/**
 * 闹钟名称设置
 */
class EditAlarmNameDialog(mContext: Context?, val name: String?) : Dialog(mContext!!, R.style.UpdateDialog) {

    /**
     * 输入框
     */
    private var etName: EditText? = null
    /**
     * 字数
     */
    private var tvSize: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_alarm_name)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val params = window!!.attributes
        params.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        etName = findViewById(R.id.et_name)
        tvSize = findViewById(R.id.tv_size)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_complete).setOnClickListener(mClickListener())

        // The name goes in as a hint, not as text, so if the user types nothing, complete passes
        // an empty string rather than the old name.
        etName!!.hint = name
        initWatch()
    }

    var listener: OnSelectButtonListener? = null

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    inner class mClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_cancel -> {
                    dismiss()
                }
                R.id.tv_complete -> {
                    // Sure receives the field's text exactly as typed, without trimming.
                    listener?.sure(etName!!.text.toString())
                    dismiss()
                }
            }
        }

    }

    private fun initWatch() {
        etName!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field's full text rather than the changed span, so after typing abc
                // the counter shows 3/10. It updates only on edits, so its text before the first
                // edit comes from the layout.
                tvSize!!.text = etName!!.text.length.toString() + "/" + 10
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    interface OnSelectButtonListener {
        fun sure(name: String?)
    }

}
