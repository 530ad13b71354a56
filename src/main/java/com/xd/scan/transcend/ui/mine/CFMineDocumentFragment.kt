/*
 * Loads FileDaoBean rows through CFMainViewModel and shows them in the order chosen by sortId.
 * Writes such as new folder, rename, clean and delete go through save(), which reloads once the
 * status reports that write's key. Other screens ask for a reload through the "isrefresh" flag,
 * which is checked on resume and when the fragment is shown again.
 */
package com.xd.scan.transcend.ui.mine

import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xd.scan.transcend.R
import com.xd.scan.transcend.adapter.CFMineDocumentAdapter
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.dialog.CSEditContentDialog
import com.xd.scan.transcend.dialog.CSHomeCleanDialog
import com.xd.scan.transcend.dialog.CSHomeFileEditDialog
import com.xd.scan.transcend.dialog.CSShareDialog
import com.xd.scan.transcend.dialog.CSSortDialog
import com.xd.scan.transcend.ui.base.BaseCFFragment
import com.xd.scan.transcend.util.CFMmkvUtil
import com.xd.scan.transcend.util.CFPdfUtils
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFStatusBarUtil
import com.xd.scan.transcend.util.CFToastUtils
import com.xd.scan.transcend.vm.CFMainViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * 文档: the saved documents and folders, their sorting and each one's menu.
 */
class CFMineDocumentFragment : BaseCFFragment() {
    /**
     * Assigned in initView, so nothing may use it before the view exists.
     */
    private lateinit var mViewModel: CFMainViewModel
    private val mAdapter by lazy { CFMineDocumentAdapter(requireContext()) }
    /**
     * Holds a sort dialog id. Any id that sorted() does not list, this default included, means
     * newest first.
     */
    private var sortId = R.id.rv_sort_creat

    override fun setLayoutResId(): Int = R.layout.duod_fragment_document

    override fun initView() {
        mViewModel = getViewModel(CFMainViewModel::class, null, null)
        CFStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_top))
        requireView().findViewById<RecyclerView>(R.id.rv_document).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter
        }
        // The position indexes the adapter's sorted list, so it matches the row tapped.
        mAdapter.setOnItemChildClickListener { _, _, position -> showMenu(mAdapter.data[position]) }
        mViewModel.fileList.observe(viewLifecycleOwner, Observer { list ->
            mAdapter.setNewInstance(sorted(list).toMutableList())
            requireView().findViewById<View>(R.id.tv_empty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        })
        CFRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_sort), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                val dialog = CSSortDialog(requireContext())
                dialog.setOnSelectSaveListener(object : CSSortDialog.OnSelectSaveListener {
                    override fun save(position: Int) {
                        // Must be one of the ids in sorted() to take effect.
                        sortId = position
                        // Re-sorts the rows already shown without querying again.
                        mAdapter.setNewInstance(sorted(mAdapter.data).toMutableList())
                    }
                })
                dialog.showDialog(childFragmentManager)
                // Called after showDialog. It is true only for the default creation order.
                dialog.setDefalut(sortId == R.id.rv_sort_creat)
            }
        })
        CFRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_new_folder), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                val dialog = CSEditContentDialog(requireContext(), "新建文件夹", "请输入文件夹名称")
                dialog.setConfirmListen(object : CSEditContentDialog.OnClickListen {
                    override fun onClickConfrim(content: String) {
                        // A folder starts with an empty JSON array of children.
                        val folder = FileDaoBean(title = content, creatTime = System.currentTimeMillis(), isFolder = true, fileDaoBeans = "[]")
                        save(folder, "new_folder") { mViewModel.insertFile(it, "new_folder") }
                    }
                })
                dialog.show()
            }
        })
        CFRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_clear), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                val dialog = CSHomeCleanDialog(requireContext())
                dialog.setOnAllCleanListener(object : CSHomeCleanDialog.OnAllCleanListener {
                    override fun cleanAllRecords() {
                        dialog.dismiss()
                        // Loops over a copy, so a reload that replaces the adapter's data mid-loop
                        // does not change what is deleted.
                        mAdapter.data.toList().forEach { bean -> save(bean, "clean_all") { mViewModel.deleteFile(it, "clean_all") } }
                    }
                })
                dialog.showDialog(childFragmentManager)
            }
        })
    }

    override fun initData() {
        mViewModel.queryFileList()
    }

    override fun onResume() {
        super.onResume()
        // onResume covers returning from another activity. onHiddenChanged covers being shown
        // again after hide.
        refreshIfAsked()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshIfAsked()
    }

    /** Another screen saved a document and set "isrefresh". */
    private fun refreshIfAsked() {
        // The flag is cleared before the reload, so one request causes one reload.
        if (CFMmkvUtil.getBoolean("isrefresh")) {
            CFMmkvUtil.set("isrefresh", false)
            mViewModel.queryFileList()
        }
    }

    /**
     * The six orders of CSSortDialog. A document's modified time is its first picture's; a
     * folder's is its creation time.
     */
    private fun sorted(list: List<FileDaoBean>): List<FileDaoBean> = when (sortId) {
        R.id.rv_sort_creat_u -> list.sortedBy { it.creatTime }
        R.id.rv_sort_update -> list.sortedByDescending { modified(it) }
        R.id.rv_sort_update_u -> list.sortedBy { modified(it) }
        // String order compares char codes, so "B" sorts before "a". A null title counts as "" and
        // comes first.
        R.id.rb_sort_a -> list.sortedBy { it.title.orEmpty() }
        R.id.rb_sort_z -> list.sortedByDescending { it.title.orEmpty() }
        else -> list.sortedByDescending { it.creatTime }
    }

    /**
     * File.lastModified gives 0 for a missing file, which sorts such a document as oldest.
     */
    private fun modified(bean: FileDaoBean) = images(bean).firstOrNull()?.let { File(it).lastModified() } ?: bean.creatTime

    private fun images(bean: FileDaoBean): List<String> =
        bean.images?.let { Gson().fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) }.orEmpty()

    /** Runs call, then reloads the list once the view model reports keyEvent. */
    private fun save(bean: FileDaoBean, keyEvent: String, call: (FileDaoBean) -> Unit) {
        call(bean)
        // Each call adds one more observer, kept until the view is destroyed. An observer added
        // while active also receives the current status, so a status already equal to keyEvent
        // reloads straight away.
        mViewModel.status.observe(viewLifecycleOwner, Observer { if (it == keyEvent) mViewModel.queryFileList() })
    }

    /** Share, rename, clean (the record only) and delete (the record and its pictures). */
    private fun showMenu(bean: FileDaoBean) {
        val menu = CSHomeFileEditDialog(requireContext(), bean.title.orEmpty())
        menu.setOnSelectSaveListener(object : CSHomeFileEditDialog.OnSelectSaveListener {
            override fun save(type: Int) {
                menu.dismiss()
                when (type) {
                    0 -> share(bean)
                    1 -> rename(bean)
                    // Clean removes only the database record; the pictures stay on disk.
                    2 -> save(bean, "clean_file") { mViewModel.deleteFile(it, "clean_file") }
                    3 -> {
                        // Pictures are deleted before the record. File.delete only returns false
                        // for a file that is already gone.
                        images(bean).forEach { File(it).delete() }
                        save(bean, "delete_file") { mViewModel.deleteFile(it, "delete_file") }
                    }
                }
            }
        })
        menu.showDialog(childFragmentManager)
    }

    private fun rename(bean: FileDaoBean) {
        val dialog = CSEditContentDialog(requireContext(), "重命名", "请输入文件名", bean.title)
        dialog.setConfirmListen(object : CSEditContentDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                // The bean is changed in place before the update is sent.
                bean.title = content
                save(bean, "rename_file") { mViewModel.updateFile(it, "rename_file") }
            }
        })
        dialog.show()
    }

    private fun share(bean: FileDaoBean) {
        val dialog = CSShareDialog(requireContext(), bean.title.orEmpty())
        dialog.setOnSelectSaveListener(object : CSShareDialog.OnSelectSaveListener {
            override fun save(type: Int, name: String) {
                when (type) {
                    // The toast shows the full path of the written PDF.
                    0 -> CFToastUtils.showShort("已保存到 " + savePdf(bean).absolutePath)
                    1 -> {
                        // Each picture is copied into the gallery under the document's title.
                        images(bean).forEach { MediaStore.Images.Media.insertImage(requireContext().contentResolver, it, bean.title, null) }
                        CFToastUtils.showShort("已保存到相册")
                    }
                    2 -> shareImages(bean)
                    3 -> {
                        // This option renames with the name typed in the share dialog.
                        bean.title = name
                        save(bean, "rename_file") { mViewModel.updateFile(it, "rename_file") }
                    }
                }
            }
        })
        dialog.showDialog(childFragmentManager)
    }

    /** One page a picture, in the app's documents folder. */
    private fun savePdf(bean: FileDaoBean): File {
        // Creates the documents folder if it is missing.
        val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.apply { mkdirs() }
        // The file is named from the title, so "Scan" becomes "Scan.pdf".
        return File(dir, "${bean.title}.pdf").also { CFPdfUtils.writeImages(images(bean), it) }
    }

    private fun shareImages(bean: FileDaoBean) {
        val authority = "${requireContext().packageName}.fileprovider"
        // Each picture gets a FileProvider URI. All of them are shared in one send with a read
        // grant.
        val uris = ArrayList(images(bean).map { FileProvider.getUriForFile(requireContext(), authority, File(it)) })
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser lets the user pick the receiving app every time.
        startActivity(Intent.createChooser(intent, "分享"))
    }
}
