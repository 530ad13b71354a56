package com.xd.scan.transcend.vm

import com.xd.scan.transcend.bean.CSupAppListBean
import com.xd.scan.transcend.bean.CSupAppListRequest
import com.xd.scan.transcend.repository.CSInstallAppRepository
import com.xd.scan.transcend.vm.base.CFBaseViewModel

import java.util.ArrayList

import u427u422u420u427u422u421u427u420u420u420.u426u421u426u422u426u427u422u427.u421u427u422u427u421u421u422u421

class CFInstallAppViewModel(private val installAppRepository: CSInstallAppRepository) :
    CFBaseViewModel() {

    /**
     * Typed to java.util.ArrayList, so observers get a mutable list.
     */
    val apps = u421u427u422u427u421u421u422u421<ArrayList<CSupAppListBean>>()

    // The request is not sent; the launched coroutine does nothing.
    fun getApps(bean: CSupAppListRequest) = launchUI {
    }
}
