/*
 * Turns an alarm broadcast into a reminder screen: if the intent's extras hold an alarm_id, that
 * id is forwarded to ReminderActivity, and a broadcast without the key is only logged.
 */
package com.xd.scan.transcend.alarm

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.xd.scan.transcend.alarm.activity.ReminderActivity

class AlarmReceiver : BroadcastReceiver() {
    @SuppressLint("NewApi")
    override fun onReceive(context: Context, intent: Intent) {
        // 打印日志
        Log.e("AlarmReceiver", "---------------------")

        intent.extras?.run {
            if (containsKey("alarm_id")) {
                Log.e("AlarmReceiver", "ALARM_ID")

                val alarmId = intent.getIntExtra("alarm_id", -1)
                val dialogIntent = Intent(context, ReminderActivity::class.java)
                // A receiver context has no activity task of its own, so starting an activity from
                // it needs this flag.
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                dialogIntent.putExtra("alarm_id", alarmId)
                context.startActivity(dialogIntent)
            }
        }

    }
}
