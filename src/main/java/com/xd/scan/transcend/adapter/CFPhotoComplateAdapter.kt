/*
 * Shows a list of image strings as pictures, with each row handing its string to Glide, which
 * loads it into the row's image view.
 */
package com.xd.scan.transcend.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.scan.transcend.R

class CFPhotoComplateAdapter(var mcontext: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.duod_item_complate_photo) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val ivPic = holder.getView<ImageView>(R.id.iv_item_doc)
        // Glide loads asynchronously, so the picture can appear after the row is already on
        // screen.
        Glide.with(mcontext)
            .load(item)
            .into(ivPic)
    }
}
