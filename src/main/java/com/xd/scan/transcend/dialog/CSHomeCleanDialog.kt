/*
 * Confirmation dialog for clearing all recent records, built on CSCommonDialog and given the
 * popwindowDialog style with no title. Its view is wired in viewCreated. Confirming calls the
 * registered OnAllCleanListener but does not dismiss, which leaves closing to the caller, while
 * cancel dismisses.
 */
package com.xd.scan.transcend.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xd.scan.transcend.R

class CSHomeCleanDialog(val mContext: Context) :CSCommonDialog() {
    var listener: OnAllCleanListener? = null
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_clear_recent_records
    }

    private fun initView(){
        // getView() is non-null only after the view is created, which is why this runs from
        // viewCreated.
        getView()!!.findViewById<TextView>(R.id.tv_home_clean).setOnClickListener {
            listener?.cleanAllRecords()
        }
        getView()!!.findViewById<TextView>(R.id.tv_home_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setOnAllCleanListener(listener:OnAllCleanListener?){
        this.listener = listener
    }
    interface OnAllCleanListener{
        fun cleanAllRecords()
    }
}
