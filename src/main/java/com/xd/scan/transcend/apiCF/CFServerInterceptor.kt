package com.xd.scan.transcend.apiCF

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request, the absolute-URL ones too, to the server named by the system property
 * cf.api.server (the server stand-in on this machine), keeping its path and query.
 */
class CFServerInterceptor(private val server: HttpUrl) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        return chain.proceed(chain.request().newBuilder().url(url).build())
    }

    companion object {
        const val PROPERTY = "cf.api.server"

        /** The interceptor for the server the property names; null while it is unset. */
        fun fromSetting(): CFServerInterceptor? = System.getProperty(PROPERTY)?.toHttpUrlOrNull()?.let { CFServerInterceptor(it) }
    }
}
