package com.xd.scan.transcend.alarm.util

import android.content.Context
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri

/**
 * Plays one alarm sound at a time.
 */
object RingUtil {
    private var ringtone: Ringtone? = null

    /** Plays soundUri, or the system's alarm sound when it is empty, on the alarm stream. */
    fun startRing(context: Context, soundUri: String?) {
        destory()
        val uri = if (soundUri.isNullOrEmpty()) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) else Uri.parse(soundUri)
        ringtone = RingtoneManager.getRingtone(context, uri)?.apply {
            audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build()
            play()
        }
    }

    fun isRinging(): Boolean = ringtone?.isPlaying == true

    fun destory() {
        ringtone?.stop()
        ringtone = null
    }
}
