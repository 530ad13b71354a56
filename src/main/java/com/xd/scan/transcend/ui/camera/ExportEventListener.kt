/*
 * Handles the export click on the photo preview screen: when the activity holds photos, it opens a
 * CSTextDCDialog seeded with the current time and the photos' qrtext. When the user confirms with
 * a non-empty path, it shows a success toast and passes that file to CFShareFileScan.openPdfByApp.
 */
package com.xd.scan.transcend.ui.camera

import android.widget.Toast
import com.xd.scan.transcend.dialog.CSTextDCDialog
import com.xd.scan.transcend.ui.cfscan.CFShareFileScan
import com.xd.scan.transcend.util.CFRxUtils
import java.io.File

class ExportEventListener(private val activity: CFPhotoPreviewActivity) : CFRxUtils.OnEvent {
    override fun onEventClick() {
            // A null photos makes the click do nothing, and no dialog is shown.
            activity.photos?.let {

                val dialog =
                    CSTextDCDialog(
                        activity,
                        System.currentTimeMillis(),
                        it.qrtext
                    )
                dialog.setOnSelectButtonListener(object : CSTextDCDialog.OnSelectButtonListener {
                    override fun sure(path: String) {
                        // An empty path from the dialog is ignored, so no toast appears and no
                        // file is opened.
                        if (path.isNotEmpty()) {
                            Toast.makeText(activity.application,
                                "导出成功!", Toast.LENGTH_SHORT).show()
                            CFShareFileScan.openPdfByApp(
                                activity,File(path)
                            )
                        }
                    }
                })
                dialog.show()

            }
    }
}
