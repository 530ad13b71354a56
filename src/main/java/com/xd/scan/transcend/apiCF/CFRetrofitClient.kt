/*
 * Concrete client for one host code: its CFApiService is created lazily on first access, and every
 * request uses the CSCookieClass cookie jar.
 */
package com.xd.scan.transcend.apiCF

import com.xd.scan.transcend.ext.CSCookieClass

import okhttp3.OkHttpClient

class CFRetrofitClient(hostType: Int): CFBaseRetrofitClient() {

    val service: CFApiService by lazy { getService(CFApiService::class.java, hostType) }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(CSCookieClass.getCookieJar())
    }
}
