package com.xd.scan.transcend.ui.mine

import android.os.Bundle
import com.xd.scan.transcend.R
import com.xd.scan.transcend.ui.base.BaseCFActivity

/**
 * 意见反馈
 */
class CFFeedbackActivity : BaseCFActivity() {
    override fun setLayoutId(): Int = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }
}
