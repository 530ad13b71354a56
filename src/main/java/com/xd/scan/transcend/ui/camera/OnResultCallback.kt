package com.xd.scan.transcend.ui.camera

import com.google.gson.Gson
import com.xd.scan.transcend.bean.SupScanBean
import com.xd.scan.transcend.bean.WordsResultBean
import com.xd.scan.transcend.ui.cfscan.CFRecognizeService

/**
 * The answer for one page of a text recognition: adds exactly one entry to identifyText, the
 * page's lines joined with no separator, or an empty one for no text or an answer it can't read.
 */
class OnResultCallback(val listener: TextRecognizeListener) : CFRecognizeService.ServiceListener {
    override fun onResult(result: String?) {
        val activity = listener.activity
        val text = try {
            val bean: SupScanBean? = Gson().fromJson(result, SupScanBeanToken().type)
            bean?.words_result?.joinToString("") { it.words ?: "" } ?: ""
        } catch (e: Exception) {
            ""
        }
        activity.runOnUiThread {
            activity.identifyText!!.add(WordsResultBean(text))
            ProgressRunnable(this).run()
        }
    }
}
