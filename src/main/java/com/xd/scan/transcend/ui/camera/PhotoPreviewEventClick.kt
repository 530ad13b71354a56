package com.xd.scan.transcend.ui.camera

import android.content.Intent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xd.scan.transcend.bean.DocAnalysisBean
import com.xd.scan.transcend.bean.SupScanBean
import com.xd.scan.transcend.bean.WordsResultBean
import com.xd.scan.transcend.dialog.CSProgressDialog
import com.xd.scan.transcend.ui.cfscan.CFOcrUtilSup
import com.xd.scan.transcend.ui.cfscan.CFRecognizeService
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFToastUtils

/**
 * Handles the confirm event on the preview screen; contentType 0, 1 and 4 return the photos to the
 * caller, while 2 and 10 run recognition on every path.
 */
class PhotoPreviewEventClick(val activity: CFPhotoPreviewActivity) : CFRxUtils.OnEvent {
    override fun onEventClick() {
        when (activity.contentType) {
            0 -> {
                val intent = Intent()
                // marketPhotos takes precedence over photos whenever it is set.
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos", activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                // isEdit selects result code 1009 instead of 999, so the caller can tell an edit
                // from a new capture.
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                activity.finish()
            }
            1 -> {
                val intent = Intent()
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos", activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                activity.finish()
            }
            2 -> {
                // The progress dialog is created once and reused on later clicks.
                if (activity.dialogGX == null) {
                    activity.dialogGX = CSProgressDialog(activity)
                }
                activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                // index counts finished recognitions; it is only incremented inside runOnUiThread,
                // so updates to it happen on one thread.
                var index = 0
                activity.updateProgress(index)

                CFOcrUtilSup.initOcr(activity, object : CFOcrUtilSup.InitListener {
                    override fun onResult(result: Boolean?) {
                        // The list is reset before the init result is checked, so text from an
                        // earlier run is cleared even when init fails.
                        activity.identifyText = arrayListOf()
                        if (!result!!) {
                            return
                        }
                        // One request per path; every callback adds exactly one entry, including
                        // on parse failure, so the list ends with one entry per path.
                        for (i in 0 until activity.photos!!.paths!!.size) {
                            CFRecognizeService.recGeneralBasic(activity,
                                activity.photos!!.paths!![i], object : CFRecognizeService.ServiceListener {
                                    override fun onResult(result: String?) {
                                        try {

                                            val type = object : TypeToken<SupScanBean>() {}.type

                                            val readCardResultBean: SupScanBean? =
                                                Gson().fromJson<SupScanBean>(result, type)
                                            // A null result, unparsable JSON or an empty
                                            // words_result all add an empty string.
                                            if (readCardResultBean?.words_result?.isNotEmpty() == true) {

                                                val buffer = StringBuffer()
                                                // Words are joined with no separator between them.
                                                for (i in 0 until readCardResultBean.words_result!!.size) {
                                                    buffer.append(
                                                        readCardResultBean.words_result!![i].words
                                                    )
                                                }
                                                activity.identifyText!!.add(WordsResultBean(buffer.toString()))
                                            } else {
                                                activity.identifyText!!.add(WordsResultBean(""))
                                            }

                                        } catch (e: Exception) {
                                            activity.identifyText!!.add(WordsResultBean(""))
                                        }
                                        activity.runOnUiThread {
                                            index++
                                            activity.updateProgress(index)
                                            // Completion is detected by count, not order; with 3
                                            // paths the dialog closes after the third callback,
                                            // whichever path that callback belongs to.
                                            if (index == activity.photos!!.paths!!.size) {
                                                if (activity.dialogGX != null) {
                                                    activity.dialogGX!!.dismiss()
                                                }
                                                // Empty-string entries still count, so after any
                                                // callback has run this branch is taken rather than
                                                // the toast.
                                                if (activity.identifyText != null && activity.identifyText!!.size > 0) {
                                                    activity.showIdentifyTextDialog(10)
                                                } else {
                                                    CFToastUtils.showShort("无识别结果")
                                                }
                                            }
                                        }
                                    }
                                })
                        }
                    }
                })
            }
            4 -> {
                val intent = Intent()
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos", activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                activity.finish()
            }
            // Same flow as type 2, but uses document analysis and DocAnalysisBean.
            10 -> {
                if (activity.dialogGX == null) {
                    activity.dialogGX = CSProgressDialog(activity)
                }
                activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                var index = 0
                activity.updateProgress(index)

                CFOcrUtilSup.initOcr(activity, object : CFOcrUtilSup.InitListener {
                    override fun onResult(result: Boolean?) {
                        activity.identifyText = arrayListOf()
                        if (!result!!) {
                            return
                        }
                        for (i in 0 until activity.photos!!.paths!!.size) {
                            CFRecognizeService.recExampleDoc(activity,
                                activity.photos!!.paths!![i], object : CFRecognizeService.ServiceListener {
                                    override fun onResult(result: String?) {
                                        try {
                                            val type = object : TypeToken<DocAnalysisBean>() {}.type

                                            val docAnalysisBean: DocAnalysisBean? =
                                                Gson().fromJson<DocAnalysisBean>(result, type)
                                            if (docAnalysisBean?.results?.isNotEmpty() == true) {
                                                val buffer = StringBuffer()
                                                for (i in 0 until docAnalysisBean.results!!.size) {
                                                    // Each word is followed by " \n"; a null words
                                                    // yields the text "null", since Kotlin's nullable
                                                    // string concatenation renders null that way.
                                                    buffer.append(
                                                        docAnalysisBean.results!![i].words?.word + " \n"
                                                    )
                                                }
                                                activity.identifyText!!.add(WordsResultBean(buffer.toString()))
                                            } else {
                                                activity.identifyText!!.add(WordsResultBean(""))
                                            }
                                        } catch (e: Exception) {
                                            activity.identifyText!!.add(WordsResultBean(""))
                                        }
                                        activity.runOnUiThread {
                                            index++
                                            activity.updateProgress(index)
                                            // Same count-based completion as type 2.
                                            if (index == activity.photos!!.paths!!.size) {

                                                if (activity.dialogGX != null) {
                                                    activity.dialogGX!!.dismiss()
                                                }
                                                if (activity.identifyText != null && activity.identifyText!!.size > 0) {
                                                    activity.showIdentifyTextDialog(10)
                                                } else {
                                                    CFToastUtils.showShort("无识别结果")
                                                }
                                            }
                                        }
                                    }
                                })
                        }
                    }
                })
            }
        }
    }
}
