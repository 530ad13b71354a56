/*
 * Builds a fresh OkHttpClient and Retrofit service on each getService call. Requests pass the
 * common-header interceptor, whose headers are rebuilt per request from getCommonHeadParams, then
 * HttpLoggingInterceptor, then mLoggingInterceptor, then an optional CFServerInterceptor. The
 * subclass's handleBuilder runs last, and Retrofit decodes with Gson against the base URL from
 * getHost.
 */
package com.xd.scan.transcend.apiCF

import android.annotation.SuppressLint

import com.xd.scan.transcend.util.CFAppUtils
import com.xd.scan.transcend.util.CFDeviceUtils
import com.xd.scan.transcend.util.CFMmkvUtil

import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * description: 封装网络服务的Retrofit客户端
 *
 */
abstract class CFBaseRetrofitClient {

    //读取响应体后重新构建，保证后续仍可读取
    @SuppressLint("BinaryOperationInTimber")
    val mLoggingInterceptor: Interceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        var contentType: MediaType? = null
        var bodyString: String? = null
        if (response.body != null) {
            contentType = response.body!!.contentType()
        }
        if (response.body != null) {
            // string() drains and closes the body, so the response is rebuilt below with the
            // buffered text; with no body both values stay null and the rebuilt response has none.
            bodyString = response.body!!.string()
        }
        response.newBuilder()
            .body(bodyString?.toResponseBody(contentType))
            .build()
    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        //设置统一的请求头部参数
        val logging = HttpLoggingInterceptor().apply {
            level = if (IS_DEBUG) HttpLoggingInterceptor.Level.BASIC else HttpLoggingInterceptor.Level.NONE
        }
        // The headers are made anew for each request, so reqtime is the time it is sent.
        builder.addInterceptor { chain -> CFHttpCommonInterceptor(getCommonHeadParams()).intercept(chain) }
            .addInterceptor(logging)
            .addInterceptor(mLoggingInterceptor)
        //设置项 cf.api.server：全部请求改发到本机的服务替身
        CFServerInterceptor.fromSetting()?.let { builder.addInterceptor(it) }
        //设置超时
        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        //交给子类做额外配置
        handleBuilder(builder)
        // handleBuilder runs after the defaults, so a subclass can add interceptors or change the
        // 5-second timeouts.
        return builder.build()
    }

    abstract fun handleBuilder(
        builder: OkHttpClient.Builder
    )

    open fun getCommonHeadParams(): Map<String, Any> =
        HashMap<String, Any>().apply {
            var manufacturer = CFDeviceUtils.getManufacturer()
            manufacturer = manufacturer.lowercase(Locale.getDefault())
            val time = System.currentTimeMillis()
            // Dots are dropped before parsing, so "1.2.3" gives 123; any other non-digit character
            // makes toInt throw NumberFormatException from inside the request's interceptor chain.
            val appVersionName = CFAppUtils.getAppVersionName().replace(".","").toInt()
            put("brand",manufacturer)
            put("reqtime",time)
            put("reqAppSource","cfsmw")
            put("appver",appVersionName)
            put("reqimei","")
            // An unset dst_chl value is sent as an empty channel.
            put("channel", CFMmkvUtil.getString("dst_chl")?:"")
        }

    //通过传入AppService类来获取对网络服务对象的引用
    fun <S> getService(serviceClass: Class<S>, host: Int): S {
        // getClient runs before getHost, so an unknown host code throws only after a client was
        // built.
        val builder = Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getHost(host))
        return builder
            .build()
            .create(serviceClass)
    }

    companion object {
        //超时时间 s
        const val TIME_OUT = 5
    }
}
