package com.xd.scan.transcend.account

import com.xd.scan.transcend.R
import com.xd.scan.transcend.ui.base.BaseCFFragment

/**
 * 我的
 */
class CFAccountFragment : BaseCFFragment() {
    override fun setLayoutResId(): Int = R.layout.duod_fragment_account

    override fun initView() {
    }

    override fun initData() {
    }
}
