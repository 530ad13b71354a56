package com.xd.scan.transcend.ui.camera

import com.xd.scan.transcend.util.CFToastUtils

/**
 * Each run counts one more photo. After the last one it closes the dialog and shows results in
 * mode 2, or a toast if no page gave any text.
 */
class ProgressRunnable(private val outer: OnResultCallback) : Runnable {
    override fun run() {
        outer.outer.index++
        outer.outer.outer.updateProgress(outer.outer.index)
        if (outer.outer.index == outer.outer.outer.photos!!.paths!!.size){
            outer.outer.outer.dialogGX?.dismiss()
            if (outer.outer.outer.identifyText?.any { !it.words.isNullOrEmpty() } == true){
                outer.outer.outer.showIdentifyTextDialog(2)
            }else{
                CFToastUtils.showShort("无识别结果")

            }

        }
    }
}
