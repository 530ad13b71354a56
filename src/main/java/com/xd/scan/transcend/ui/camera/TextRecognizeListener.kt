package com.xd.scan.transcend.ui.camera

import com.xd.scan.transcend.ui.cfscan.CFRecognizeService
import com.xd.scan.transcend.ui.cfscans.CFOcrUtil
import com.xd.scan.transcend.util.CFToastUtils

/**
 * Text recognition (type 2) of every page once the token is got. index counts the pages whose
 * answer has come back; it is only changed on the UI thread, by ProgressRunnable.
 */
class TextRecognizeListener(val activity: CFPhotoPreviewActivity) : CFOcrUtil.InitListener {
    var index = 0

    override fun onResult(result: Boolean?) {
        // The list is reset before the init result is checked, so text from an earlier run is
        // cleared even when init fails.
        activity.identifyText = arrayListOf()
        if (result != true) {
            activity.runOnUiThread {
                activity.progressDialog?.dismiss()
                CFToastUtils.showShort("无识别结果")
            }
            return
        }
        for (path in activity.photos!!.paths!!) {
            CFRecognizeService.recGeneralBasic(activity, path, OnResultCallback(this))
        }
    }
}
