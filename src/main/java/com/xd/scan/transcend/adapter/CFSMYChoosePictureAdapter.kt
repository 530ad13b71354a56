/*
 * Shows album photos with a check-box icon and offers three ways to change the shared isChoose
 * flags: set all, toggle one, or pick exactly one. Each method changes the flags first and then
 * notifies the adapter, so convert redraws every affected icon from its flag. Taps on the icon are
 * passed to the host as child clicks.
 */
package com.xd.scan.transcend.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.scan.transcend.R
import com.xd.scan.transcend.bean.CSPhotoAlbumBean

class CFSMYChoosePictureAdapter(var mcontext: Context) : BaseQuickAdapter<CSPhotoAlbumBean, BaseViewHolder>(R.layout.duod_item_photo_album) {
    init {
        addChildClickViewIds(R.id.iv_choose_state)
    }

    //选择图片并更新适配器
    fun updateAllItems(isChoose: Boolean) {
        val iterator: Iterator<CSPhotoAlbumBean> = data.iterator()
        while (iterator.hasNext()) {
            iterator.next().isChoose = isChoose
        }
        notifyDataSetChanged()
    }

    //选择图片并更新适配器
    fun updateItems(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    //选择图片并更新适配器
    fun updateSingleItems(position: Int) {
        // Every flag is cleared first, so the toggle below always sets this item to true. Tapping
        // an item that is already chosen keeps it chosen. A full refresh is needed because the
        // previously chosen row changes too.
        val iterator: Iterator<CSPhotoAlbumBean> = data.iterator()
        while (iterator.hasNext()) {
            iterator.next().isChoose = false
        }
        data[position].isChoose = !data[position].isChoose
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CSPhotoAlbumBean) {
        Glide.with(mcontext).load(item.path).into(holder.getView<ImageView>(R.id.iv_choose_pic))
        if (item.isChoose) {
            holder.setImageResource(R.id.iv_choose_state, R.mipmap.check_box_yes)
        } else {
            holder.setImageResource(R.id.iv_choose_state, R.mipmap.check_box_no)
        }
    }
}
