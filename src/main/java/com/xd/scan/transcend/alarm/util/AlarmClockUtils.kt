package com.xd.scan.transcend.alarm.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xd.scan.transcend.alarm.bean.Alarm
import com.xd.scan.transcend.util.CFMmkvUtil

/**
 * The stored alarms. Saving one sets its system alarm, or cancels it when the alarm is off.
 */
object AlarmClockUtils {
    private const val KEY = "alarm_list"

    fun getAlarmList(): MutableList<Alarm> = CFMmkvUtil.getString(KEY)?.let {
        Gson().fromJson<MutableList<Alarm>>(it, object : TypeToken<MutableList<Alarm>>() {}.type)
    } ?: mutableListOf()

    fun getAlarm(id: Int): Alarm? = getAlarmList().firstOrNull { it.id == id }

    /** Adds the alarm, or replaces the stored one with its id. */
    fun insertAlarm(alarm: Alarm) = updateAlarm(alarm)

    fun updateAlarm(alarm: Alarm) {
        val list = getAlarmList()
        val index = list.indexOfFirst { it.id == alarm.id }
        if (index >= 0) list[index] = alarm else list.add(alarm)
        save(list)
        schedule(alarm)
    }

    fun deleteAlarm(id: Int) {
        val list = getAlarmList()
        list.filter { it.id == id }.forEach {
            it.enabled = false
            schedule(it)
        }
        save(list.filter { it.id != id })
    }

    private fun schedule(alarm: Alarm) {
        if (alarm.type == 2) Config.scheduleNextIntervalAlarm(alarm, true) else Config.scheduleNextNormalAlarm(alarm, true)
    }

    private fun save(list: List<Alarm>) = CFMmkvUtil.set(KEY, Gson().toJson(list))
}
