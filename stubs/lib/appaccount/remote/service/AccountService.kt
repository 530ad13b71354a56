/*
 * Stand-in for the vendor's key service (it can't be had here): asks the server stand-in named by
 * the system property cf.api.server for the recognition keys of this machine. With the property
 * unset, or when the server refuses, the callback's error() is called.
 */
package appaccount.remote.service

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import kotlin.concurrent.thread

object AccountService {
    fun fetchAccount(appId: String, debug: Boolean, appKey: String, callback: AccountCallback) {
        val url = System.getProperty("cf.api.server")?.toHttpUrlOrNull()?.newBuilder()
            ?.addPathSegments("account/keys")
            ?.addQueryParameter("appId", appId)
            ?.addQueryParameter("appKey", appKey)
            ?.build()
        if (url == null) {
            callback.error()
            return
        }
        thread {
            try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = JSONObject(response.body!!.string())
                    if (response.isSuccessful) callback.baiduInfro(body.getString("ak"), body.getString("sk")) else callback.error()
                }
            } catch (e: Exception) {
                callback.error()
            }
        }
    }
}
