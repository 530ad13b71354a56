package com.xd.scan.transcend.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * Gets the view model before the views are set up, and starts observing it after.
 */
abstract class BaseCFVMActivity<VM : ViewModel> : BaseCFActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }
}
