/*
 * Presents a share sheet with a renamable title and two tabs. Tapping the PDF or photo tab swaps
 * which save button is visible and which tab is highlighted. The save buttons report fixed codes
 * to the listener and then dismiss: 0 for tv_save_ben, 1 for tv_save_album and 2 for tv_more,
 * always with an empty name. Tapping the title opens a rename dialog, and the confirmed text
 * becomes the new title and is reported as code 3.
 */
package com.xd.scan.transcend.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.xd.scan.transcend.R

/**
 * 分享
 *
 */
class CSShareDialog(val mContext: Context, var title: String) :
    CSCommonDialog() {
    /**
     * While this is null, the save buttons still dismiss the dialog but report no code.
     */
    var listener: OnSelectSaveListener? = null

    interface OnSelectSaveListener {
        fun save(type: Int, name: String)
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        // The two tab handlers mirror each other, so after either tap exactly one save button is
        // visible and exactly one tab carries the highlighted background.
        requireView().findViewById<TextView>(R.id.tv_pdf).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_save_ben).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_save_album).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_pdf)
                .setBackgroundResource(R.drawable.shape_fff_8)
            requireView().findViewById<TextView>(R.id.tv_photo)
                .setBackgroundColor(resources.getColor(R.color.transparent))
        }
        requireView().findViewById<TextView>(R.id.tv_photo).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_save_album).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_save_ben).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_photo)
                .setBackgroundResource(R.drawable.shape_fff_8)
            requireView().findViewById<TextView>(R.id.tv_pdf)
                .setBackgroundColor(resources.getColor(R.color.transparent))
        }
        requireView().findViewById<TextView>(R.id.tv_save_ben).setOnClickListener {
            listener?.save(0, "")
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_save_album).setOnClickListener {
            listener?.save(1, "")
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_more).setOnClickListener {
            listener?.save(2, "")
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener {
            val speechAssessDialog = CSEditContentDialog(
                requireActivity(), "重命名", "重命名", title
            )
            speechAssessDialog.setConfirmListen(object : CSEditContentDialog.OnClickListen {
                override fun onClickConfrim(name: String) {
                    // The title view and the title field change only when a listener is set; with
                    // no listener, the confirmed name is dropped.
                    listener?.apply {
                        requireView().findViewById<TextView>(R.id.tv_title).text = name
                        title = name
                        save(3, name)
                    }
                }
            })
            speechAssessDialog.show()
        }
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    /**
     * setStyle runs in onCreate so the no-title popwindowDialog theme takes effect before the
     * dialog window is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val style = STYLE_NO_TITLE
        val theme = R.style.popwindowDialog
        setStyle(style, theme)
    }

    override fun viewCreated(viewId: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

    }

    override fun getLayoutId(): Int {
        return R.layout.duod_dialog_share
    }

}
