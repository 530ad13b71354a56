/*
 * Shows a sort chooser with six radio buttons and a cancel button that only dismisses. Tapping an
 * option passes that button's view id to the listener and then dismisses, so the receiver must
 * compare the value against the R.id constants. setDefalut can pre-check the creation-time option,
 * but only after the view exists.
 */
package com.xd.scan.transcend.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.xd.scan.transcend.R

/**
 *   排序
 *
 */
class CSSortDialog(val mContext: Context) :
    CSCommonDialog() {
    /**
     * With no listener set, tapping a sort option neither reports nor dismisses, so only cancel
     * closes the dialog.
     */
    var listener: OnSelectSaveListener? = null

    interface OnSelectSaveListener {
        fun save(position: Int)
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RadioButton>(R.id.rv_sort_creat).setOnClickListener {
            listener?.apply {
                // The value sent is the id resource of the tapped button, for example
                // R.id.rv_sort_creat, even though the parameter is named position.
                save(requireView().findViewById<RadioButton>(R.id.rv_sort_creat).id)
                dismiss()
            }
        }
        requireView().findViewById<RadioButton>(R.id.rv_sort_creat_u).setOnClickListener {
            listener?.apply {
                save(requireView().findViewById<RadioButton>(R.id.rv_sort_creat_u).id)
                dismiss()
            }
        }
        requireView().findViewById<RadioButton>(R.id.rv_sort_update_u).setOnClickListener {
            listener?.apply {
                save(requireView().findViewById<RadioButton>(R.id.rv_sort_update_u).id)
                dismiss()
            }
        }
        requireView().findViewById<RadioButton>(R.id.rv_sort_update).setOnClickListener {
            listener?.apply {
                save(requireView().findViewById<RadioButton>(R.id.rv_sort_update).id)
                dismiss()
            }
        }
        requireView().findViewById<RadioButton>(R.id.rb_sort_a).setOnClickListener {
            listener?.apply {
                save(requireView().findViewById<RadioButton>(R.id.rb_sort_a).id)
                dismiss()
            }
        }
        requireView().findViewById<RadioButton>(R.id.rb_sort_z).setOnClickListener {
            listener?.apply {
                save(requireView().findViewById<RadioButton>(R.id.rb_sort_z).id)
                dismiss()
            }
        }
    }

    /**
     * Calls requireView, so calling this before the view is created throws. Passing false leaves
     * the checked state as the layout set it.
     */
    fun setDefalut(isDate: kotlin.Boolean) {
        if (isDate) {
            requireView().findViewById<RadioButton>(R.id.rv_sort_creat)?.let { it.isChecked = true }
        }
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    /**
     * setStyle is applied here so the no-title popwindowDialog theme is in place before the dialog
     * window is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val style = STYLE_NO_TITLE
        val theme = R.style.popwindowDialog
        setStyle(style, theme)
    }

    override fun viewCreated(viewId: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.duod_dialog_sort
    }

}
