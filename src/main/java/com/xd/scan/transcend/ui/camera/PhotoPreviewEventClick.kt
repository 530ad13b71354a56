/*
 * Handles the confirm action on the photo preview screen, choosing a path from the activity's
 * contentType. Types 0, 1 and 4 put marketPhotos, or photos when marketPhotos is null, into the
 * result intent under "photos". They return result code 1009 when editing and 999 otherwise, then
 * finish the activity. Types 2 and 10 show the activity's progress dialog, set progress to 0 and
 * start OCR initialisation. Type 10 then sends every photo path to CFRecognizeService, keeps one
 * WordsResultBean per answer in identifyText, and shows the text dialog or a toast once every path
 * has answered; other types do nothing.
 */
package com.xd.scan.transcend.ui.camera

import android.content.Intent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xd.scan.transcend.bean.DocAnalysisBean
import com.xd.scan.transcend.bean.WordsResultBean
import com.xd.scan.transcend.dialog.CSProgressDialog
import com.xd.scan.transcend.ui.cfscans.CFOcrUtil
import com.xd.scan.transcend.ui.cfscan.CFRecognizeService
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFToastUtils

/**
 * Holds no state of its own: the progress dialog, identifyText and results all live on the passed
 * activity, so anything created here stays on the activity for later clicks.
 */
class PhotoPreviewEventClick(val activity: CFPhotoPreviewActivity) : CFRxUtils.OnEvent {
    override fun onEventClick() {
        when (activity.contentType) {
            0 -> {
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
                // The dialog is created only when missing and stored on the activity, so repeated
                // clicks reuse one instance.
                if (activity.progressDialog == null) {
                    activity.progressDialog = CSProgressDialog(activity)
                }
                activity.progressDialog!!.showDialog(activity.supportFragmentManager)
                activity.updateProgress(0)
                // TextRecognizeListener counts the finished recognitions; OnResultCallback parses
                // each path's answer and ProgressRunnable shows the texts after the last one.
                CFOcrUtil.initOcr(activity, TextRecognizeListener(activity))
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
            10 -> {
                if (activity.progressDialog == null) {
                    activity.progressDialog = CSProgressDialog(activity)
                }
                activity.progressDialog!!.showDialog(activity.supportFragmentManager)
                // Counts the paths whose answer has been handled; the callbacks below capture it
                // and change it only inside runOnUiThread.
                var index = 0
                activity.updateProgress(index)

                CFOcrUtil.initOcr(activity, object : CFOcrUtil.InitListener {
                    override fun onResult(result: Boolean?) {
                        // identifyText is replaced before checking the init result, so texts from
                        // an earlier run are dropped even when initialisation fails.
                        activity.identifyText = arrayListOf()
                        if (!result!!) {
                            activity.runOnUiThread {
                                activity.progressDialog?.dismiss()
                                CFToastUtils.showShort("无识别结果")
                            }
                            return
                        }
                        // Each request is started in this loop without waiting for the previous
                        // answer, and entries are appended to identifyText in the order the
                        // callbacks run.
                        for (i in 0 until activity.photos!!.paths!!.size) {
                            CFRecognizeService.recExampleDoc(activity,
                                activity.photos!!.paths!![i], object : CFRecognizeService.ServiceListener {
                                    override fun onResult(result: String?) {
                                        try {
                                            val type = object : TypeToken<DocAnalysisBean>() {}.type

                                            val docAnalysisBean: DocAnalysisBean? =
                                                Gson().fromJson<DocAnalysisBean>(result, type)
                                            // A null, empty or unparsable response still adds an
                                            // empty entry here or in the catch, so each answered
                                            // path adds exactly one item and advances the counter.
                                            if (docAnalysisBean?.results?.isNotEmpty() == true) {
                                                // Joins the word of every result, each followed by a
                                                // space and a newline; words A and B give "A \nB
                                                // \n".
                                                val buffer = StringBuffer()
                                                for (i in 0 until docAnalysisBean.results!!.size) {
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
                                            // With three paths, index becomes 1, 2 and 3 over the
                                            // callbacks, and only the third one dismisses the
                                            // dialog and decides what to show.
                                            if (index == activity.photos!!.paths!!.size) {

                                                if (activity.progressDialog != null) {
                                                    activity.progressDialog!!.dismiss()
                                                }
                                                // The text dialog opens only if at least one entry
                                                // has non-empty words; when every entry is empty,
                                                // the toast is shown instead.
                                                if (activity.identifyText?.any { !it.words.isNullOrEmpty() } == true) {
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
