/*
 * AlarmClockFragment implements this by saving the alarm and reloading its list.
 */
package com.xd.scan.transcend.alarm.interfaces

import com.xd.scan.transcend.alarm.bean.Alarm

interface ToggleAlarmInterface {
    fun alarmToggled(alarm: Alarm)
}
