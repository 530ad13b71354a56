package com.xd.scan.transcend.alarm.activity

import android.os.Bundle
import com.xd.scan.transcend.R
import com.xd.scan.transcend.ui.base.BaseCFActivity

/**
 * 闹钟提醒
 */
class ReminderActivity : BaseCFActivity() {
    override fun setLayoutId(): Int = R.layout.activity_reminder

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }
}
