/*
 * Shows a progress dialog whose layout is chosen by type. Type 0, or any value other than 1, 2 and
 * 3, keeps the inflated layout unchanged. Type 1 shows only the circular spinner. Types 2 and 3
 * show the spinner and the linear bar with a tip line over a transparent content background, and
 * type 3 also sets the tip to the format-conversion text. Callers push progress through
 * updateProgress once the view exists.
 */
package com.xd.scan.transcend.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.xd.scan.transcend.R

/**
 *  进度条
 *
 */
class CSProgressDialog(var tcontext: Context,var type: Int=0): CSCommonDialog() {

    /**
     * Requires the view to exist, because requireView throws before then. The max is set before
     * the progress so the bar clamps pos against the new range; for example, pos 3 and max 10
     * shows "3/10".
     */
    fun updateProgress(pos: Int, max: Int) {
        if( requireView().findViewById<ProgressBar>(R.id.scan_progressbar)!=null){
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).max = max
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).setProgress(pos)
            requireView().findViewById<TextView>(R.id.tv_current_progress).text = "$pos/$max"
        }
    }

    override fun viewCreated(viewId: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
               dismiss()
        }
        // For type 1 the count text is hidden, so updateProgress still writes "pos/max" but the
        // user never sees it.
        if(type==1){
            requireView().findViewById<ProgressBar>(R.id.progressBar_cirle).setVisibility(View.VISIBLE)
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tv_current_progress).setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.iv_close).setVisibility(View.GONE)
        }else if(type==2||type==3){
            requireView().findViewById<ProgressBar>(R.id.progressBar_cirle).setVisibility(View.VISIBLE)
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_current_progress).setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.iv_close).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tv_title).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tv_tip).setVisibility(View.VISIBLE)
            if(type==3){
                requireView().findViewById<TextView>(R.id.tv_tip).text="图片格式转化中.."
            }
            requireView().findViewById<LinearLayout>(R.id.ly_content).setBackgroundColor(tcontext.resources.getColor(R.color.transparent))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.duod_dialog_progress
    }

    override fun setWidthScale(): Float {
        return .8f
    }
}
