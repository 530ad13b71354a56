/*
 * Shows a permission tip dialog in which the settings button calls sure() on the registered
 * listener and then dismisses, while the cancel button only dismisses.
 */
package com.xd.scan.transcend.dialog

import android.content.Context
import android.widget.TextView

import com.xd.scan.transcend.R

/**
 *  权限弹窗
 *
 */
class CSPermissionsTipDialog : CBaseDialog {
    /**
     * Stays null until setOnSelectButtonListener is called; while it is null, the settings button
     * just closes the dialog.
     */
    var listener: OnSelectQuitListener? = null
    var tcontext: Context?
    constructor(context: Context):super(context){
        tcontext=context
    }

    interface OnSelectQuitListener {
        fun sure()
    }
    override fun init() {
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
    }
    override fun getContentViewId() = R.layout.duod_dialog_permission_tip_zm
    override fun setEnterAnim(): Nothing? {
        return null
    }
    override fun setExitAnim(): Nothing? {
       return null
    }
    /**
     * The dialog width is set to 0.8 of the base scale.
     */
    override fun setWidthScale(): Float {
        return .8f

    }
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

}
