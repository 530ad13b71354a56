/*
 * Acknowledgement dialog with one confirm button and no animations. Confirming calls the optional
 * OnClickListen set through setConfirmListen and then dismisses, whether or not a listener is set.
 */
package com.xd.scan.transcend.dialog

import android.content.Context
import android.widget.TextView
import com.xd.scan.transcend.R

class CSIKnowTipDialog(context: Context) : CBaseDialog(context) {

    interface OnClickListen {
        fun onClickConfrim()
    }

    var onClickListen: OnClickListen? = null

    public fun setConfirmListen(onClickListen: OnClickListen){
        this.onClickListen = onClickListen
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
       return null
    }

    override fun getContentViewId(): Int {
        return R.layout.duod_dialog_i_know_tip
    }

    override fun setWidthScale(): Float {
       return 0.8f
    }

    override fun init() {
        // The callback runs first, before dismiss has been called.
        findViewById<TextView>(R.id.i_know_confirm).setOnClickListener {
            if (onClickListen != null){
                onClickListen!!.onClickConfrim()
            }
            dismiss()
        }
    }


}
