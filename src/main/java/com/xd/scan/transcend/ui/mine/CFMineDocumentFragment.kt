package com.xd.scan.transcend.ui.mine

import com.xd.scan.transcend.R
import com.xd.scan.transcend.ui.base.BaseCFFragment

/**
 * 文档
 */
class CFMineDocumentFragment : BaseCFFragment() {
    override fun setLayoutResId(): Int = R.layout.duod_fragment_document

    override fun initView() {
    }

    override fun initData() {
    }
}
