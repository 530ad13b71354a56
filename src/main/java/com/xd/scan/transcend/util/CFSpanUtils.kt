package com.xd.scan.transcend.util

import android.text.SpannableStringBuilder
import android.widget.TextView

/**
 * Builds a text piece by piece and sets it on the view.
 */
class CFSpanUtils private constructor(private val view: TextView?) {
    private val builder = SpannableStringBuilder()

    fun append(text: CharSequence): CFSpanUtils {
        builder.append(text)
        return this
    }

    fun create(): SpannableStringBuilder {
        view?.text = builder
        return builder
    }

    companion object {
        fun with(view: TextView?): CFSpanUtils = CFSpanUtils(view)
    }
}
