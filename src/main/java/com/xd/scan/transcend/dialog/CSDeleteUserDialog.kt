/*
 * Shows a confirmation dialog for withdrawing consent to the privacy policy and user agreement,
 * with no enter or exit animation. The caller registers an OnClickListen through setSureListen
 * before showing it. Confirming notifies that listener and then closes the dialog, while
 * cancelling only closes it.
 */
package com.xd.scan.transcend.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.xd.scan.transcend.R
import com.xd.scan.transcend.ext.click
import com.xd.scan.transcend.util.CFSpanUtils

class CSDeleteUserDialog(context: Context) : CBaseDialog(context) {
    interface OnClickListen {
        fun onClickSure()
    }

    var onClickListen: OnClickListen? = null
    public fun setSureListen(onClickListen: OnClickListen){
        this.onClickListen = onClickListen

    }

    public override fun getContentViewId(): Int {
        return R.layout.duod_dialog_delete_user

    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
       return 0.8f
    }

    override fun init() {
        // The listener runs before dismiss, and when none is set, confirming still closes the
        // dialog.
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
        // The body text is built from fixed pieces with the app_name string inserted three times,
        // so it follows whatever name the resources supply.
        CFSpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对").append(getContext().getString(R.string.app_name)).append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为").append(getContext().getString(R.string.app_name)).append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供").append(getContext().getString(R.string.app_name)).append("的服务。确定撤销?")
            .create()
    }


}
