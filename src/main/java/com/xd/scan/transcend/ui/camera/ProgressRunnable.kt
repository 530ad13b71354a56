package com.xd.scan.transcend.ui.camera

import com.xd.scan.transcend.util.CFToastUtils

/**
 * Each run counts one more photo. After the last one it closes the dialog and shows results in
 * mode 2, or a toast if no page gave any text.
 */
class ProgressRunnable(private val callback: OnResultCallback) : Runnable {
    override fun run() {
        callback.listener.index++
        callback.listener.activity.updateProgress(callback.listener.index)
        if (callback.listener.index == callback.listener.activity.photos!!.paths!!.size){
            callback.listener.activity.progressDialog?.dismiss()
            if (callback.listener.activity.identifyText?.any { !it.words.isNullOrEmpty() } == true){
                callback.listener.activity.showIdentifyTextDialog(2)
            }else{
                CFToastUtils.showShort("无识别结果")

            }

        }
    }
}
