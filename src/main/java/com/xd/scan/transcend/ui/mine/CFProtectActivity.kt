package com.xd.scan.transcend.ui.mine

import android.os.Bundle
import com.xd.scan.transcend.R
import com.xd.scan.transcend.ui.base.BaseCFActivity

/**
 * 设置
 */
class CFProtectActivity : BaseCFActivity() {
    override fun setLayoutId(): Int = R.layout.activity_protect

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }
}
