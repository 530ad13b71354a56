package com.xd.scan.transcend.alarm

import com.xd.scan.transcend.R
import com.xd.scan.transcend.ui.base.BaseCFFragment

/**
 * 闹钟
 */
class AlarmClockFragment : BaseCFFragment() {
    override fun setLayoutResId(): Int = R.layout.fragment_alarm_clock

    override fun initView() {
    }

    override fun initData() {
    }
}
