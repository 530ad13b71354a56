/*
 * Keeps simple settings in one private SharedPreferences file. set picks the typed put by the
 * value's runtime type, and the getters return null or false for absent keys.
 */
package com.xd.scan.transcend.util

import android.content.Context
import android.content.SharedPreferences
import com.xd.scan.transcend.app.CFApplication

/**
 * The app's key-value store, kept in SharedPreferences.
 */
object CFMmkvUtil {
    private val prefs: SharedPreferences
        get() = CFApplication.context.getSharedPreferences("cf_mmkv", Context.MODE_PRIVATE)

    fun set(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            // A null value removes the key; types not listed are stored as their toString text, so
            // they read back as strings.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getString(key: String): String? = prefs.getString(key, null)

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun clear() = prefs.edit().clear().apply()
}
