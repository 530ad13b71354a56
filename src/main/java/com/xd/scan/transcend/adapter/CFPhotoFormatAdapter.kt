/*
 * Binds each album photo to a row that shows its thumbnail, name, format and last-modified time.
 */
package com.xd.scan.transcend.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.scan.transcend.R
import com.xd.scan.transcend.bean.CSPhotoAlbumBean
import com.xd.scan.transcend.util.CF2DateUtils

import java.io.File

class CFPhotoFormatAdapter(var mcontext: Context) : BaseQuickAdapter<CSPhotoAlbumBean, BaseViewHolder>(R.layout.duod_item_photo_format) {
    override fun convert(holder: BaseViewHolder, item: CSPhotoAlbumBean) {
        Glide.with(mcontext).load(item.path).into(holder.getView<ImageView>(R.id.iv_choose_pic))
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_format, item.format)
        // The time is read from the file at item.path on every bind, so it shows the file's
        // current modification time rather than a stored value.
        holder.setText(R.id.tv_time, CF2DateUtils.getFileLastModifiedTime(File(item.path)))
    }
}
