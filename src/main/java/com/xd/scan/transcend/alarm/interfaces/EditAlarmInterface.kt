/*
 * AlarmClockFragment implements this by reloading its alarm list; it ignores type.
 */
package com.xd.scan.transcend.alarm.interfaces

interface EditAlarmInterface {
    fun edit(type: String)
}
