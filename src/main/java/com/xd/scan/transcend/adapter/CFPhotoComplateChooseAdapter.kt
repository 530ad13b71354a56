/*
 * Shows album photos in a list, each with a check-box icon drawn from the item's isChoose flag.
 * The host changes the flags through updateItems (one item) or updateAllItems (every item). Each
 * of these then notifies the adapter, so convert redraws the icon. Taps on the icon reach the host
 * as child clicks.
 */
package com.xd.scan.transcend.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.scan.transcend.R
import com.xd.scan.transcend.bean.CSPhotoAlbumBean

class CFPhotoComplateChooseAdapter(var mcontext: Context) : BaseQuickAdapter<CSPhotoAlbumBean, BaseViewHolder>(R.layout.duod_item_complate_chosse_photo) {
    /**
     * Registering the state icon lets the host's child-click listener tell an icon tap apart from
     * a tap on the row itself.
     */
    init {
        addChildClickViewIds(R.id.iv_choose_state)
    }

    //选择图片并更新适配器
    fun updateAllItems(isChoose: Boolean) {
        // Every item gets the same flag, and then one full refresh redraws all rows; with an empty
        // list nothing changes.
        val iterator: Iterator<CSPhotoAlbumBean> = data.iterator()
        while (iterator.hasNext()) {
            iterator.next().isChoose = isChoose
        }
        notifyDataSetChanged()
    }

    //选择图片并更新适配器
    fun updateItems(position: Int) {
        // Flips only this item's flag and redraws only its row; position must be a valid index
        // into data, or the list access throws.
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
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
