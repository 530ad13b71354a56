package com.xd.scan.transcend.alarm.activity

import android.os.Bundle
import android.os.Vibrator
import android.widget.TextView
import com.xd.scan.transcend.R
import com.xd.scan.transcend.alarm.util.AlarmClockUtils
import com.xd.scan.transcend.alarm.util.RingUtil
import com.xd.scan.transcend.ui.base.BaseCFActivity

/**
 * 闹钟提醒: shows the alarm of extra alarm_id, rings and vibrates as it is set until closed.
 */
class ReminderActivity : BaseCFActivity() {
    private var vibrator: Vibrator? = null

    override fun setLayoutId(): Int = R.layout.activity_reminder

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_close).setOnClickListener { finish() }
    }

    override fun initData() {
        val alarm = AlarmClockUtils.getAlarm(intent.getIntExtra("alarm_id", -1)) ?: return finish()
        findViewById<TextView>(R.id.tv_name).text = alarm.label
        findViewById<TextView>(R.id.tv_time).text = String.format("%02d:%02d", alarm.timeInMinutes / 60, alarm.timeInMinutes % 60)
        RingUtil.startRing(applicationContext, alarm.soundUri)
        if (alarm.vibrate) {
            vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
            vibrator?.vibrate(longArrayOf(0, 1000, 1000), 0)
        }
        // A one-time alarm is off once it has rung; saving the others sets their next ring.
        if (alarm.type == 1 && alarm.days < 0) {
            alarm.enabled = false
        }
        AlarmClockUtils.updateAlarm(alarm)
    }

    override fun onDestroy() {
        super.onDestroy()
        RingUtil.destory()
        vibrator?.cancel()
    }
}
