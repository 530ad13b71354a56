/*
 * Shows a centered tip dialog with a check box and two buttons. Back and outside touches are
 * disabled, so one of the buttons is the only way to close it. Either button writes the check box
 * into the ddnz_alarm_tip_switch setting. It stores "close" when the box is checked and an empty
 * value otherwise. It then calls the matching listener method (sure for cancel, setting for
 * complete) and dismisses.
 */
package com.xd.scan.transcend.alarm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox

import com.xd.scan.transcend.R
import com.xd.scan.transcend.util.CFMmkvUtil

/**
 * The activity is forced non-null with !!, so passing null throws when the dialog is constructed.
 */
class AddEditAlarmTipDialog(activity: Activity?, val name: String?) :
    Dialog(activity!!, R.style.UpdateDialog) {
    //按钮点击事件
    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.add_edit_alarm_tip_cancel -> {
                    // The setting is written before the callback, so a listener that reads it
                    // already sees the choice just made.
                    if (findViewById<CheckBox>(R.id.add_edit_alarm_tip_switch).isChecked) {
                        CFMmkvUtil.set("ddnz_alarm_tip_switch", "close")
                    } else {
                        CFMmkvUtil.set("ddnz_alarm_tip_switch", "")
                    }
                    // The listener is optional; with none set, the dialog still saves the setting
                    // and closes.
                    listener?.sure()
                    dismiss()
                }
                R.id.add_edit_alarm_tip_complete -> {
                    if (findViewById<CheckBox>(R.id.add_edit_alarm_tip_switch).isChecked) {
                        CFMmkvUtil.set("ddnz_alarm_tip_switch", "close")
                    } else {
                        CFMmkvUtil.set("ddnz_alarm_tip_switch", "")
                    }
                    listener?.setting()
                    dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_edit_alarm_tip)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        //获取Dialog所在的窗体
        val dialogWindow = window!!
        //设置Dialog居中显示
        dialogWindow.attributes.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        // The check box gets the same listener, but its id matches no branch in onClick, so
        // tapping it only toggles its checked state.
        findViewById<CheckBox>(R.id.add_edit_alarm_tip_switch).setOnClickListener(mClickListener())
        findViewById<View>(R.id.add_edit_alarm_tip_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.add_edit_alarm_tip_complete).setOnClickListener(mClickListener())
    }

    /**
     * 设置按钮点击监听
     */
    var listener: OnSelectButtonListener? = null
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        // 取消按钮被点击了
        fun sure()

        // 完成按钮被点击
        fun setting()
    }
}
