/*
 * Shows each folder entry's title in a row; convert binds no other field of the bean.
 */
package com.xd.scan.transcend.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.scan.transcend.R
import com.xd.scan.transcend.dao.FileDaoBean

class CFFolderAdapter(var mcontext: Context) :
    BaseQuickAdapter<FileDaoBean, BaseViewHolder>(R.layout.duod_item_folder) {

    override fun convert(holder: BaseViewHolder, item: FileDaoBean) {
        holder.setText(R.id.tv_folder_name, item.title)

    }
}
