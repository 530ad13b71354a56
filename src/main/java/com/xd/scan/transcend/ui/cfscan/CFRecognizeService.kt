package com.xd.scan.transcend.ui.cfscan

import android.content.Context
import android.util.Base64
import com.xd.scan.transcend.apiCF.BD_URL
import com.xd.scan.transcend.apiCF.CFApiService
import com.xd.scan.transcend.apiCF.CFRetrofitClient
import com.xd.scan.transcend.ui.cfscans.CFOcrUtil
import com.xd.scan.transcend.util.CFFileUtils
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import java.util.concurrent.Executors

/**
 * Text and document recognition of one picture through the API, with CFOcrUtil's token. The
 * requests run one after another, in the order they were asked for, on one background thread;
 * each answer is handed on as the API's JSON text, or null when the request fails.
 */
object CFRecognizeService {
    private val executor = Executors.newSingleThreadExecutor()

    interface ServiceListener {
        fun onResult(result: String?)
    }

    fun recGeneralBasic(context: Context, path: String, listener: ServiceListener) =
        recognize(path, listener, HashMap()) { token, params -> generalBasic(token, params) }

    fun recExampleDoc(context: Context, path: String, listener: ServiceListener) =
        recognize(path, listener, hashMapOf("language_type" to "CHN_ENG", "result_type" to "big")) { token, params ->
            docAnalysis(token, params)
        }

    private fun recognize(
        path: String,
        listener: ServiceListener,
        params: HashMap<String, String>,
        call: suspend CFApiService.(String, HashMap<String, String>) -> ResponseBody
    ) = executor.execute {
        val result = try {
            params["image"] = String(Base64.encode(CFFileUtils.readFileByBytes(path), Base64.NO_WRAP))
            runBlocking { CFRetrofitClient(BD_URL).service.call(CFOcrUtil.token!!, params).string() }
        } catch (e: Exception) {
            null
        }
        listener.onResult(result)
    }
}
