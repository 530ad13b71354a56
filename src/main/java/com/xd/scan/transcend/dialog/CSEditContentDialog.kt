/*
 * Text input dialog whose title decides both the input length limit and how empty input is
 * handled. The constructor stores the title, hint and content, and init wires the buttons before
 * calling setContent, which pushes those values into the views. Because setContent reads the
 * views, it needs the layout already in place, and a caller may call it again later to reuse the
 * dialog with new values. Confirmed text reaches the listener trimmed, after the dialog is
 * dismissed, and the field is then cleared for the next use.
 */
package com.xd.scan.transcend.dialog

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xd.scan.transcend.R
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFToastUtils

/**
 *  输入框
 */
class CSEditContentDialog(
    context: Context,
    title: String,
    mHint: String? = null,
    mContent: String? = null,

    ) : CBaseDialog(context) {

    interface OnClickListen {
        fun onClickConfrim(content: String)
    }

    var onClickListen: OnClickListen? = null

    private var mTitle: String? = null
    private var mHint: String? = null
    private var mContent: String? = null

    init {
        this.mTitle = title
        this.mHint = mHint
        this.mContent = mContent
    }

    /**
     * Chooses the limit by checking the title for substrings in order: a title containing 添加水印
     * allows 30 characters, otherwise one containing 新建文件夹 allows 8, and any other title allows
     * 25. The title must be non-null when this runs.
     */
    private fun setMaxLength() {
        if (mTitle!!.contains("添加水印")) {
            findViewById<EditText>(R.id.tv_content).setFilters(
                arrayOf<InputFilter>(
                    InputFilter.LengthFilter(30)
                )
            )//最大输入长度
        } else if (mTitle!!.contains("新建文件夹")) {
            findViewById<EditText>(R.id.tv_content).setFilters(
                arrayOf<InputFilter>(
                    InputFilter.LengthFilter(8)
                )
            )
        } else {
            findViewById<EditText>(R.id.tv_content).setFilters(
                arrayOf<InputFilter>(
                    InputFilter.LengthFilter(25)
                )
            )
        }
    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    /**
     * Null arguments still overwrite the stored fields but leave the matching view unchanged, so
     * the old title, hint or text stays on screen.
     */
    fun setContent(
        mTitle: String? = null, mHint: String? = null, mContent: String? = null
    ) {
        this.mTitle = mTitle
        this.mHint = mHint
        this.mContent = mContent
        // The filter is set before the text, so the limit for the new title is already active when
        // the content goes in.
        setMaxLength()
        if (mTitle != null) {
            findViewById<TextView>(R.id.tv_title).text = mTitle
        }
        if (mHint != null) {
            findViewById<EditText>(R.id.tv_content).hint = mHint
        }
        if (mContent != null) {
            findViewById<EditText>(R.id.tv_content).setText(mContent)
            findViewById<EditText>(R.id.tv_content).setSelection(mContent.length)//光标放在文字最后
        }
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.duod_dialog_edit_content

    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        findViewById<View>(R.id.tv_cancle).setOnClickListener { dismiss() }
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_confirm),
            object : CFRxUtils.OnEvent {
                override fun onEventClick() {
                    // With no listener registered, confirming does nothing and the dialog stays
                    // open.
                    if (onClickListen != null) {
                        val input = findViewById<EditText>(R.id.tv_content).text.toString()
                        // Input made only of whitespace counts as empty. Folder and file-name
                        // titles show a toast and keep the dialog open, a watermark title accepts
                        // it and passes an empty string, and any other title ignores the click.
                        if (input.trim().isEmpty()) {
                            if (mTitle!!.contains("新建文件夹")) {
                                CFToastUtils.showShort("文件夹名称不能为空")
                            } else if (mTitle!!.contains("重命名") || mTitle!!.contains("文件名")) {
                                CFToastUtils.showShort("文件名称不能为空")
                            } else if (mTitle!!.contains("添加水印")) {
                                dismiss()
                                onClickListen!!.onClickConfrim(
                                    findViewById<EditText>(R.id.tv_content).text.toString()
                                        .trim()
                                )
                                findViewById<EditText>(R.id.tv_content).setText("")
                            }
                        } else {
                            dismiss()
                            onClickListen!!.onClickConfrim(
                                findViewById<EditText>(R.id.tv_content).text.toString()
                                    .trim()
                            )
                            findViewById<EditText>(R.id.tv_content).setText("")
                        }
                    }
                }
            })


        setContent(mTitle, mHint, mContent)
    }

}
