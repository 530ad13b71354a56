/*
 * Subclasses supply the layout, the width share, the animations and init. onCreate sets the
 * layout, sizes the window and only then calls init, so init can find the views. show plays the
 * enter animation after the window appears. dismiss first plays the exit animation, if one exists
 * and the dialog is showing, and closes when it ends.
 */
package com.xd.scan.transcend.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.xd.scan.transcend.R

/**
 * A centred dialog: its layout, its share of the screen width, and optional enter and exit
 * animations played on its content.
 */
abstract class CBaseDialog(context: Context) : Dialog(context, R.style.UpdateDialog) {

    abstract fun getContentViewId(): Int

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun setWidthScale(): Float

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // For example, a scale of 0.8 on a 1080-pixel-wide screen gives 864 pixels.
        val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
        window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun show() {
        super.show()
        setEnterAnim()?.apply {
            setTarget(window?.decorView)
            start()
        }
    }

    override fun dismiss() {
        val exit = setExitAnim()
        if (exit == null || !isShowing) {
            super.dismiss()
            return
        }
        exit.setTarget(window?.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // super@CBaseDialog calls Dialog.dismiss directly; calling dismiss() here would
                // start the exit animation again.
                super@CBaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
