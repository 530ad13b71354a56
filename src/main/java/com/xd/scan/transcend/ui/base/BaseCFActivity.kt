/*
 * Subclasses can look up views in initView because setContentView has already run. initData then
 * follows in the same onCreate call.
 */
package com.xd.scan.transcend.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout of setLayoutId(), then runs initView and initData.
 */
abstract class BaseCFActivity : AppCompatActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        // Runs after initView, so it can rely on anything initView set up.
        initData()
    }
}
