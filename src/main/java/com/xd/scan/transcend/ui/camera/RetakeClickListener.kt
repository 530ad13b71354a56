/*
 * Asks the user to confirm a retake, then opens CFCameraNewActivity for a single replacement shot.
 * The tip dialog is created once and cached on the activity, while each click attaches a new
 * confirm listener. On confirm, the current pager page is stored in aginIndex when photos exist.
 * The camera is then started for request code 600 with the content type and card type.
 */
package com.xd.scan.transcend.ui.camera

import android.content.Intent
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.xd.scan.transcend.R
import com.xd.scan.transcend.dialog.CSCommonTipDialog

class RetakeClickListener(val activity: CFPhotoPreviewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.commonTipDialog == null) {
            activity.commonTipDialog = CSCommonTipDialog(activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
        }
        activity.commonTipDialog!!.setConfirmListen(object : CSCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                if (activity.photos != null) {
                    val currentItem = activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
                    activity.aginIndex = currentItem
                }
                val intent = Intent(activity, CFCameraNewActivity::class.java)
                    .putExtra("contentType", activity.contentType)
                    .putExtra("isagin", 1)
                    .putExtra(
                        "isSelectorqNumber",
                        1
                    )
                    .putExtra(
                        "cardType",
                        activity.cardType
                    )
                activity.startActivityForResult(intent, 600)
            }
        })
        activity.commonTipDialog!!.show()
        // Title and message are set again after show, so a cached dialog displays this text on
        // every click.
        activity.commonTipDialog!!.setTitle("重拍替换")
        activity.commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")
    }
}
