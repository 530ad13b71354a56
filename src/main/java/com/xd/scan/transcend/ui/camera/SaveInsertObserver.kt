/*
 * Finishes the preview screen once the observed value is "save_insert": it dismisses the progress
 * dialog and sets the "isrefresh" flag to true. For currentType 10 the result intent carries
 * marketPhotos, or photos when that is null, with code 999. For 2 it returns an empty intent with
 * code 999, and other types set no result.
 */
package com.xd.scan.transcend.ui.camera

import android.content.Intent

import androidx.lifecycle.Observer

import com.xd.scan.transcend.util.CFMmkvUtil

class SaveInsertObserver<T>(val activity: CFPhotoPreviewActivity, val currentType: Int) :
    Observer<String> {
    override fun onChanged(t: String?) {

        // equals on a nullable String is false for null, so a null emission is ignored.
        if (t.equals("save_insert")) {
            if (activity.progressDialog != null) {
                activity.progressDialog!!.dismiss()
            }
            CFMmkvUtil.set("isrefresh",true)
            val intent = Intent()

            when (currentType) {
                10 -> {
                    if (activity.marketPhotos != null) {
                        intent.putExtra("photos", activity.marketPhotos)
                    } else {
                        intent.putExtra("photos", activity.photos)
                    }
                    activity.setResult(999, intent)
                }
                2 -> {
                    activity.setResult(999, intent)
                }
            }

            activity.finish()
        }
    }
}
