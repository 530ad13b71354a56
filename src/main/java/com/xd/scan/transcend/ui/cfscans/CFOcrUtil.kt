/*
 * Gets an OCR access token by trading an API key pair for a client_credentials token and handing
 * it to listeners. initOcr stores the context and listeners and reads the key pair from MMKV. If
 * either key is empty, getAccountInfro fetches the pair through AccountService and caches it;
 * otherwise initData is called at once. initData sends the token request on an IO coroutine,
 * stores the token, sets CAppConfig.gotToken and reports to both listeners, so its callbacks run
 * off the main thread. The listeners live in shared object fields, so each initOcr call replaces
 * the ones before it.
 */
package com.xd.scan.transcend.ui.cfscans

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.xd.scan.transcend.config.CAppConfig
import appaccount.remote.service.AccountCallback
import appaccount.remote.service.AccountService
import com.xd.scan.transcend.apiCF.BD_URL
import com.xd.scan.transcend.apiCF.CFRetrofitClient
import com.xd.scan.transcend.util.CFMmkvUtil
import com.xd.scan.transcend.util.CFObjectUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object CFOcrUtil {
    private var sk: String? = null
    private var ak: String? = null
    private var mContext: Context? = null
    private var mTokenListener: TokenListener?=null
    private var mInitListener: InitListener? = null

    /** The last token got, which CFRecognizeService sends with its requests. */
    var token: String? = null
        private set

    // Fetches the Baidu AK/SK remotely, caches them and then requests the token
    private fun getAccountInfro() {
        // A failed account fetch reports to both listeners and never reaches initData.
        AccountService.fetchAccount("APP_ID_PLACEHOLDER", false, "APP_KEY_PLACEHOLDER", object : AccountCallback() {
            override fun baiduInfro(aK: String?, sK: String?) {
                ak = aK
                sk = sK
                CFMmkvUtil.set("baidu_ak", aK)
                CFMmkvUtil.set("baidu_sk", sK)
                initData()
            }

            override fun error() {
                mTokenListener?.onError("get id failed")
                mInitListener?.onResult(false)

            }
        })
    }

    /**
     * The response object is turned back into JSON with Gson and read with JSONObject, so a reply
     * without an access_token key throws and is reported by the catch below.
     */
    internal fun initData() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val map = HashMap<String, Any>()
                map["grant_type"] = "client_credentials"
                // If ak or sk is still null, the !! throws, and the catch reports that as an
                // ordinary error.
                map["client_id"] = ak!!
                map["client_secret"] = sk!!
                val result = CFRetrofitClient(BD_URL).service.getAcessToken(map)
                val string = Gson().toJson(result)
                val token = JSONObject(string).getString("access_token")
                // An empty token counts as failure, and the whole response JSON is passed to
                // onError.
                if (token.isNotEmpty()) {
                    Log.e("AK，SK方式获取token成功", "信息")
                    CAppConfig.gotToken=true
                    this@CFOcrUtil.token = token
                    mInitListener?.onResult(true)
                    mTokenListener?.onResult(token)
                } else {
                    mTokenListener?.onError(string)
                    mInitListener?.onResult(false)
                }
            }catch (ex:Exception){
                mTokenListener?.onError(ex.toString())
                mInitListener?.onResult(false)
            }

        }
    }


    /**
     * Both listeners are optional; with neither given, the token is still stored in token but no
     * one is told.
     */
    fun initOcr(context: Context, initListener: InitListener? = null, listener: TokenListener? = null) {
        mContext = context
        mInitListener = initListener
        mTokenListener=listener
        ak= CFMmkvUtil.getString("baidu_ak")
        sk= CFMmkvUtil.getString("baidu_sk")
        if (CFObjectUtils.isEmpty(ak)|| CFObjectUtils.isEmpty(sk)){
            getAccountInfro()
        }else{
            initData()
        }
    }


    private fun toToast(context: Context, text: String?) {
        Looper.prepare()
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        Looper.loop()
    }

    interface InitListener {
        fun onResult(result: Boolean?)
    }

    interface TokenListener {
        fun onResult(token: String?)

        /**
         * The empty default lets callers override only onResult.
         */
        fun onError(error: String?) {}
    }
}
