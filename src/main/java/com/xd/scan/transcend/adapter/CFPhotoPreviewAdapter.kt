/*
 * Binds a list of image path strings to preview rows, loading each path with Glide into the row's
 * photoView.
 */
package com.xd.scan.transcend.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.scan.transcend.R

class CFPhotoPreviewAdapter(var mcontext: Context) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.duod_item_photo_preview) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.photoView))
    }
}
