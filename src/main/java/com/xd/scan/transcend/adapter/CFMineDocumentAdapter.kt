/*
 * Renders a mixed list in which each FileDaoBean is either a folder or a document, and convert
 * shows one of two row parts accordingly. Folders show a title and an item count parsed with Gson
 * from the JSON array held in fileDaoBeans. Documents parse images the same way to get a cover
 * picture and a page count, and also show a date, a type name and a check icon driven by isChoose.
 * updateAllItems and updateItems change those flags, then notify the adapter to redraw.
 */
package com.xd.scan.transcend.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xd.scan.transcend.R
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.util.CF2DateUtils

class CFMineDocumentAdapter(var mcontext: Context) :
    BaseQuickAdapter<FileDaoBean, BaseViewHolder>(R.layout.duod_item_document) {

    init {
        addChildClickViewIds(R.id.iv_fold_more)
        // Both the folder's and the file's more icons send child clicks, so the listener has to
        // tell them apart by view id.
        addChildClickViewIds(R.id.iv_file_more)
    }

    fun updateAllItems(choose: Boolean) {
        for (i in data.indices) {
            // Folders are skipped, so selecting all marks only documents.
            if (!data[i].isFolder) {
                data[i].isChoose = choose
            }
        }
        notifyDataSetChanged()
    }

    fun updateItems(index: Int) {
        data[index].isChoose = !data[index].isChoose //进行显示反转
        notifyItemChanged(index)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: FileDaoBean) {
        if (item.isFolder) {
            holder.setVisible(R.id.ly_fold, true)
            holder.setGone(R.id.ly_file, true)
            holder.setText(R.id.tv__fold_title, item.title)
            val listType = object : TypeToken<List<FileDaoBean>>() {}.type
            val gson = Gson()
            // A null or empty string shows a count of 0 without parsing; otherwise a JSON array of
            // three beans shows 3 followed by the unit.
            if (item.fileDaoBeans == null || item.fileDaoBeans?.isEmpty() == true) {
                holder.setText(R.id.tv_fold_number, "0项")
            }else{
                val list: List<FileDaoBean> = gson.fromJson(item.fileDaoBeans, listType)
                holder.setText(R.id.tv_fold_number, "${list.size}项")
            }
        } else {
            // images holds a JSON array of path strings; the first one is the cover, and the
            // array's length is shown as the page count.
            if (item.images!=null&& item.images?.isNotEmpty() ==true) {
                holder.setGone(R.id.ly_fold, true)
                holder.setVisible(R.id.ly_file, true)
                val listType = object : TypeToken<List<String>>() {}.type
                val gson = Gson()
                val list: List<String> = gson.fromJson(item.images, listType)
                val ivBanner = holder.getView<ImageView>(R.id.iv_item_doc)
                // An empty array such as [] passes the string check but has no first element, so
                // the cover load is skipped.
                if (list.isNotEmpty()) {
                    Glide.with(mcontext)
                        .load(list[0])
                        .into(ivBanner)
                }
                holder.setText(R.id.tv_doc_title, item.title)
                holder.setText(R.id.tv_image_number, list.size.toString())
                holder.setText(R.id.tv_doc_date, CF2DateUtils.convertMsToDate1(item.creatTime))
                holder.setText(R.id.tv_type, getType(item.type))
                // The icon is set on every bind in both states because rows are recycled.
                if (item.isChoose) {
                    holder.setImageResource(R.id.iv_file_more, R.mipmap.check_box_yes)
                } else {
                    holder.setImageResource(R.id.iv_file_more, R.mipmap.ic_check_no)
                }
            } else {
                // A document with no pictures shows neither part, not what a reused row held.
                holder.setGone(R.id.ly_fold, true)
                holder.setGone(R.id.ly_file, true)
            }
        }


    }
    // 1.电子证件 2. 拍图识字 3.二维码扫描 4.添加水印 5. 格式转换 6.拍照翻译 7.车辆识别 8.地标识别 9.印章识别 10.试卷分析
    private fun getType(typeCode: Int): String {
        // Codes 1 to 10 each map to a fixed label; any other code, including 0, falls through to
        // the default label.
        return when (typeCode) {
            1 -> "电子证件"
            2 -> "拍图识字"
            3 -> "二维码扫描"
            4 -> "添加水印"
            5 -> "格式转换"
            6 -> "拍照翻译"
            7 -> "车辆识别"
            8 -> "地标识别"
            9 -> "印章识别"
            10 -> "试卷分析"
            else -> "文档扫描"
        }
    }
}
