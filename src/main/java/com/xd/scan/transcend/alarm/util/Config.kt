package com.xd.scan.transcend.alarm.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.xd.scan.transcend.R
import com.xd.scan.transcend.alarm.AlarmReceiver
import com.xd.scan.transcend.alarm.bean.Alarm
import com.xd.scan.transcend.app.CFApplication
import com.xd.scan.transcend.util.CFMmkvUtil
import java.util.Calendar

/**
 * Alarm settings and the arithmetic of the next ring. Days of the week are numbered from 0
 * (Monday) to 6 (Sunday); day n is bit 2^n of an alarm's days.
 */
object Config {
    private const val MINUTE_MS = 60_000L

    /** Minutes since midnight now. */
    val currentDayMinutes: Int
        @JvmName("currentDayMinutesValue") get() = Calendar.getInstance().let {
            it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE)
        }

    fun getCurrentDayMinutes(): Int = currentDayMinutes

    /** The id of the last alarm added. */
    var alarmId: Int
        get() = CFMmkvUtil.getString("alarm_id")?.toInt() ?: 0
        set(value) = CFMmkvUtil.set("alarm_id", value.toString())

    /** The last alarm saved, whose sound and volume a new alarm starts with. */
    var alarmLastConfig: Alarm?
        get() = CFMmkvUtil.getString("alarm_last_config")?.let { Gson().fromJson(it, Alarm::class.java) }
        set(value) = CFMmkvUtil.set("alarm_last_config", value?.let { Gson().toJson(it) })

    fun getWeekDays(): List<String> = listOf("一", "二", "三", "四", "五", "六", "日")

    fun getProperDayDrawable(context: Context, check: Boolean): Drawable =
        ContextCompat.getDrawable(context, if (check) R.drawable.alarm_day_checked else R.drawable.alarm_day_unchecked)!!

    fun addBit(days: Int, bit: Int): Int = days or bit

    fun removeBit(days: Int, bit: Int): Int = days and bit.inv()

    /** For example 31 gives "工作日", 5 gives "周一 周三". */
    fun getAlarmSelectedDaysString(days: Int): String = when {
        days <= 0 -> "只响一次"
        days == 127 -> "每天"
        days == 31 -> "工作日"
        days == 96 -> "周末"
        else -> getWeekDays().filterIndexed { i, _ -> days and (1 shl i) != 0 }.joinToString(" ") { "周$it" }
    }

    /**
     * The time left until a weekly (type 1) alarm next rings, as text; with schedule true the
     * system alarm is set for that time, or cancelled when the alarm is off.
     */
    fun scheduleNextNormalAlarm(alarm: Alarm, schedule: Boolean = false): String {
        val next = nextNormalRing(alarm, Calendar.getInstance())
        if (schedule) setSystemAlarm(alarm, next.timeInMillis)
        return leftText(next.timeInMillis - System.currentTimeMillis())
    }

    /** The same for an interval (type 2) alarm. */
    fun scheduleNextIntervalAlarm(alarm: Alarm, schedule: Boolean = false): String {
        val next = nextIntervalRing(alarm, Calendar.getInstance())
        if (schedule) setSystemAlarm(alarm, next?.timeInMillis)
        return next?.let { leftText(it.timeInMillis - System.currentTimeMillis()) } ?: "0分钟"
    }

    internal fun nextNormalRing(alarm: Alarm, now: Calendar): Calendar {
        val ring = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, alarm.timeInMinutes / 60)
            set(Calendar.MINUTE, alarm.timeInMinutes % 60)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        for (k in 0..7) {
            val passed = k == 0 && !ring.after(now)
            val today = (ring.get(Calendar.DAY_OF_WEEK) + 5) % 7
            val onDay = alarm.days <= 0 || alarm.days and (1 shl today) != 0
            if (onDay && !passed) return ring
            ring.add(Calendar.DAY_OF_MONTH, 1)
        }
        return ring
    }

    /** The first ring after now, counting intervals from the begin date; null for none. */
    internal fun nextIntervalRing(alarm: Alarm, now: Calendar): Calendar? {
        val ring = (now.clone() as Calendar).apply {
            set(alarm.beginDateYear, alarm.beginDateMonth - 1, alarm.beginDateDay,
                alarm.timeInMinutes / 60, alarm.timeInMinutes % 60, 0)
            set(Calendar.MILLISECOND, 0)
        }
        if (ring.after(now)) return ring
        if (alarm.delayTimeMonth > 0) {
            while (!ring.after(now)) ring.add(Calendar.MONTH, alarm.delayTimeMonth)
            return ring
        }
        val step = ((alarm.delayTimeDay * 24L + alarm.delayTimeHour) * 60 + alarm.delayTimeMinutes) * MINUTE_MS
        if (step <= 0) return null
        val steps = (now.timeInMillis - ring.timeInMillis) / step + 1
        ring.timeInMillis += steps * step
        return ring
    }

    /** For example 90 minutes gives "1小时30分钟". */
    internal fun leftText(millis: Long): String {
        val minutes = (millis + MINUTE_MS - 1) / MINUTE_MS
        val days = minutes / (24 * 60)
        val hours = minutes / 60 % 24
        val rest = minutes % 60
        val text = (if (days > 0) "${days}天" else "") + (if (hours > 0) "${hours}小时" else "") +
            (if (rest > 0) "${rest}分钟" else "")
        return text.ifEmpty { "0分钟" }
    }

    private fun setSystemAlarm(alarm: Alarm, time: Long?) {
        val context = CFApplication.context
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmReceiver::class.java).putExtra("alarm_id", alarm.id)
        val pending = PendingIntent.getBroadcast(context, alarm.id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        if (!alarm.enabled || time == null) {
            manager.cancel(pending)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || manager.canScheduleExactAlarms()) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pending)
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, time, pending)
        }
    }
}
