/*
 * Lists text entries as numbered rows, writing each row's position, counted from 1, followed by
 * the entry's content.
 */
package com.xd.scan.transcend.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.scan.transcend.R
import com.xd.scan.transcend.bean.SmileBean

class CFEverydaySmileAdapter(var mcontext: Context) :
    BaseQuickAdapter<SmileBean, BaseViewHolder>(R.layout.item_today_history) {

    override fun convert(holder: BaseViewHolder, item: SmileBean) {
        // adapterPosition counts from 0, so the first row shows 1 followed by the separator
        // character.
        holder.setText(R.id.tv_today_history_year, "${holder.adapterPosition+1}、")
        holder.setText(R.id.tv_today_history_title, item.content)
    }
}
