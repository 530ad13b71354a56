/*
 * Gives OkHttp a CookieJar backed by one map keyed by url.host. Both sides of the jar synchronize
 * on that map.
 */
package com.xd.scan.transcend.ext

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps each host's cookies in memory for the life of the process.
 */
object CSCookieClass {
    private val store = HashMap<String, List<Cookie>>()

    private val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Replaces the host's whole list rather than merging into it.
            synchronized(store) { store[url.host] = cookies }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> =
            synchronized(store) { store[url.host].orEmpty().filter { it.matches(url) } }
    }

    fun getCookieJar(): CookieJar = cookieJar
}
