/*
 * Builds the 我的 page from setLayoutResId's layout. initView binds the feedback row to open
 * CFFeedbackActivity and the setting row to open CFProtectActivity, each through
 * CFRxUtils.doubleClick; initData does nothing.
 */
package com.xd.scan.transcend.account

import android.widget.TextView
import com.xd.scan.transcend.R
import com.xd.scan.transcend.ui.base.BaseCFFragment
import com.xd.scan.transcend.ui.mine.CFFeedbackActivity
import com.xd.scan.transcend.ui.mine.CFProtectActivity
import com.xd.scan.transcend.util.CFRxUtils
import org.jetbrains.anko.support.v4.startActivity

/**
 * 我的
 */
class CFAccountFragment : BaseCFFragment() {
    override fun setLayoutResId(): Int = R.layout.duod_fragment_account

    /**
     * requireView() throws if the view has not been created yet, so this has to run after the
     * layout is inflated.
     */
    override fun initView() {
        CFRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_feedback), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<CFFeedbackActivity>()
            }
        })
        CFRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_setting), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<CFProtectActivity>()
            }
        })
    }

    override fun initData() {
    }
}
