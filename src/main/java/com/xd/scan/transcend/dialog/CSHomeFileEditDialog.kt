/*
 * Action menu for a file, titled with the name given to the constructor and built on
 * CSCommonDialog with no title bar. Each action button reports a fixed code through
 * OnSelectSaveListener.save: share 0, rename 1, clean 2, delete 3. The dialog does not close
 * itself on these actions; only cancel dismisses it.
 */
package com.xd.scan.transcend.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xd.scan.transcend.R

class CSHomeFileEditDialog(val mContext: Context, var title: String) : CSCommonDialog() {
    var listener: OnSelectSaveListener? = null

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog)
    }

    override fun getLayoutId(): Int {
        return R.layout.duod_dialog_home_file_edit
    }

    /**
     * Changes only the shown title, not the title property that initView reads, and fails if
     * called before the view exists.
     */
    fun setContent(title: String) {
        getView()!!.findViewById<TextView>(R.id.tv_home_file_edit_title).setText(title)
    }

    private fun initView() {
        getView()!!.findViewById<TextView>(R.id.tv_home_file_edit_cancel).setOnClickListener {
            dismiss()
        }
        getView()!!.findViewById<TextView>(R.id.tv_home_file_edit_title).setText(title)
        getView()!!.findViewById<TextView>(R.id.tv_home_file_edit_share).setOnClickListener {
            // These numbers are all that save receives, so a listener can tell the actions apart
            // only by them.
            listener?.save(0)
        }
        getView()!!.findViewById<TextView>(R.id.tv_home_file_edit_rename).setOnClickListener {
            listener?.save(1)
        }
        getView()!!.findViewById<TextView>(R.id.tv_home_file_edit_clean).setOnClickListener {
            listener?.save(2)
        }
        getView()!!.findViewById<TextView>(R.id.tv_home_file_edit_delete).setOnClickListener {
            listener?.save(3)
        }
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    interface OnSelectSaveListener {
        fun save(type: Int)
    }
}
