/*
 * Binds card-type entries to rows that show each entry's label, a selector background when the
 * entry is chosen, and a picture picked by matching the label text. updateItem keeps the chosen
 * flags consistent, so that exactly one entry is marked after it runs, and then redraws the list
 * so convert can show the new state.
 */
package com.xd.scan.transcend.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.scan.transcend.R
import com.xd.scan.transcend.bean.CSCardTypeBean

class CFCardTypeAdapter(var mcontext: Context) :
    BaseQuickAdapter<CSCardTypeBean, BaseViewHolder>(R.layout.duod_item_card_type) {

    init {
        // Taps on the card picture are reported through the adapter's child-click listener rather
        // than as plain item clicks.
        addChildClickViewIds(R.id.iv_card_bg)
    }

    fun updateItem(index: Int) {
        // Every chosen flag is cleared first, so that after the call only the entry at index is
        // chosen; an index outside data throws.
        for (i in data.indices) {
            if (data[i].isChoose)
                data[i].isChoose = false
        }
        data[index].isChoose = true
        // The whole list is redrawn because any row may have lost its mark, not just the one at
        // index.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CSCardTypeBean) {
        holder.setText(R.id.tv_card_type, item.type)
        // Both branches are needed because rows are recycled: a selector made visible for an
        // earlier chosen item must be hidden again.
        if (item.isChoose) holder.setVisible(
            R.id.iv_card_selector_bg,
            true
        ) else holder.setGone(R.id.iv_card_selector_bg, true)
        // The match is on the exact label text; a label outside these nine cases sets no image.
        when (item.type) {
            "身份证" -> holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_id)
            "驾驶证" -> holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_jiashi)
            "护照" -> holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_huzhao)
            "银行卡" -> holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_bank)
            "行驶证" -> holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_xingshi)
            "户口本" -> holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_hukou_main)
            "卡证" -> holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_z)
            "户口本(双拼)" -> holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_hukou_double)
            "卡证(双拼)" -> holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_z_sh)
        }
    }
}
