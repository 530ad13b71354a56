package com.xd.scan.transcend.vm

import androidx.lifecycle.MutableLiveData
import com.xd.scan.transcend.bean.CSupAppListBean
import com.xd.scan.transcend.bean.CSupAppListRequest
import com.xd.scan.transcend.repository.CSInstallAppRepository
import com.xd.scan.transcend.vm.base.CFBaseViewModel

import java.util.ArrayList

class CFInstallAppViewModel(private val installAppRepository: CSInstallAppRepository) :
    CFBaseViewModel() {

    /**
     * Typed to java.util.ArrayList, so observers get a mutable list.
     */
    val apps = MutableLiveData<ArrayList<CSupAppListBean>>()

    // The request is not sent; the launched coroutine does nothing.
    fun getApps(bean: CSupAppListRequest) = launchUI {
    }
}
