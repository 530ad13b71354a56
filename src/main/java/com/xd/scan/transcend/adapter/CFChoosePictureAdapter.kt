/*
 * Shows album pictures as thumbnails with a check icon, and changes the selection flags on the
 * backing beans in three ways: set all, toggle one, or make one the only choice. Each method
 * updates the beans first and then notifies the adapter, so that convert redraws the check icons
 * from the flags.
 */
package com.xd.scan.transcend.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.scan.transcend.R
import com.xd.scan.transcend.bean.CSPhotoAlbumBean

class CFChoosePictureAdapter(var mcontext: Context) :
    BaseQuickAdapter<CSPhotoAlbumBean, BaseViewHolder>(R.layout.duod_item_photo_album) {

    init {
        // Taps on the check icon are reported as child clicks.
        addChildClickViewIds(R.id.iv_choose_state)
    }

    fun updateAllItems(choose:Boolean) {
        for (i in data.indices) {
            data[i].isChoose=choose
        }
        notifyDataSetChanged()
    }

    fun updateItems(index: Int) {
        // Only this entry flips, and only its row is refreshed, so other selections stay as they
        // were.
        data[index].isChoose = !data[index].isChoose //进行显示反转
        notifyItemChanged(index)
    }

    fun updateSingleItems(index: Int) {
        for (i in data.indices) {
            data[i].isChoose = false
        }
        // Because the loop has just set this flag to false, the flip always ends at true, leaving
        // this entry as the single choice.
        data[index].isChoose = !data[index].isChoose //进行显示反转
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CSPhotoAlbumBean) {
        val ivPic = holder.getView<ImageView>(R.id.iv_choose_pic)
        // Glide loads the path asynchronously into the thumbnail of the current row.
        Glide.with(mcontext)
            .load(item.path)
            .into(ivPic)
        if (item.isChoose) holder.setImageResource(
            R.id.iv_choose_state,
            R.mipmap.check_box_yes
        ) else holder.setImageResource(R.id.iv_choose_state, R.mipmap.check_box_no)
    }
}
