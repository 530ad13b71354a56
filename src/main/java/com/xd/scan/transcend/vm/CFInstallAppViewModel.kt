/*
 * Fetches an app list for a request through the repository on the IO dispatcher and exposes it as
 * LiveData, so observers receive each successful list as it arrives.
 */
package com.xd.scan.transcend.vm

import androidx.lifecycle.MutableLiveData
import com.xd.scan.transcend.bean.CSupAppListBean
import com.xd.scan.transcend.bean.CSupAppListRequest
import com.xd.scan.transcend.bean.base.ResultData
import com.xd.scan.transcend.repository.CSInstallAppRepository
import com.xd.scan.transcend.vm.base.CFBaseViewModel

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CFInstallAppViewModel(private val installAppRepository: CSInstallAppRepository) :
    CFBaseViewModel() {

    val apps = MutableLiveData<ArrayList<CSupAppListBean>>()

    // Only a Success result reaches apps; any other result leaves it unchanged.
    fun getApps(bean: CSupAppListRequest) = launchUI {
        val data = withContext(Dispatchers.IO) { installAppRepository.getApps(bean) }
        if (data is ResultData.Success) {
            // This runs back in launchUI's context after withContext returns; LiveData.value may
            // only be set from the main thread.
            apps.value = data.data
        }
    }
}
