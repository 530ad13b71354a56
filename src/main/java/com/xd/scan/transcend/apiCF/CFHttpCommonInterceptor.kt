/*
 * Copies the given header map onto each request before it proceeds, turning every value into text
 * with toString.
 */
package com.xd.scan.transcend.apiCF

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common header parameters to every request.
 */
class CFHttpCommonInterceptor(private val headers: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // header() replaces any header of the same name already on the request.
        headers.forEach { (name, value) -> builder.header(name, value.toString()) }
        return chain.proceed(builder.build())
    }
}
