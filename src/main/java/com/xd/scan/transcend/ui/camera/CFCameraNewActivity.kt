package com.xd.scan.transcend.ui.camera

import android.os.Bundle
import com.xd.scan.transcend.R
import com.xd.scan.transcend.ui.base.BaseCFActivity

/**
 * 拍照
 */
class CFCameraNewActivity : BaseCFActivity() {
    override fun setLayoutId(): Int = R.layout.activity_camera_new

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }
}
