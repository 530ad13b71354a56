package com.xd.scan.transcend.ui.pct

import android.os.Bundle
import com.xd.scan.transcend.R
import com.xd.scan.transcend.ui.base.BaseCFActivity

/**
 * 图片格式转换
 */
class CFChoosePictureBaseActivity : BaseCFActivity() {
    override fun setLayoutId(): Int = R.layout.activity_choose_picture

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }
}
