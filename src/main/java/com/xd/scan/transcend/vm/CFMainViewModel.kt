/*
 * Exposes file records, plus update and agreement data, to the UI through LiveData fields, all
 * loaded through the injected repository. The update and agreement lookups run on Dispatchers.IO.
 * File operations run in coroutines on viewModelScope and report through status, id, fileList or
 * fileBean. The insert, update, delete and single-query methods swap in a new LiveData holder
 * before launching, so callers must observe the property as read after the call.
 */
package com.xd.scan.transcend.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.xd.scan.transcend.bean.CSAgreementConfig
import com.xd.scan.transcend.bean.CSSupUpdateBean
import com.xd.scan.transcend.bean.CSSupUpdateRequest
import com.xd.scan.transcend.bean.base.ResultData
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.repository.CSMainRepository
import com.xd.scan.transcend.vm.base.CFBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CFMainViewModel(private val mainRepository: CSMainRepository) : CFBaseViewModel() {
    val data = MutableLiveData<CSSupUpdateBean>()
    var fileList = MutableLiveData<List<FileDaoBean>>()
    var fileBean = MutableLiveData<FileDaoBean>()
    var id = MutableLiveData<Long>()
    var status = MutableLiveData<String>()
    val agreements = MutableLiveData<List<CSAgreementConfig>>()

    // Only a Success result reaches data; any other result leaves it unchanged.
    fun getUpdate(request: CSSupUpdateRequest) = launchUI {
        val result = withContext(Dispatchers.IO) { mainRepository.getUpdate(request) }
        if (result is ResultData.Success) {
            data.value = result.data
        }
    }

    // Only a Success result reaches agreements, as with getUpdate.
    fun getAgreementConfig() = launchUI {
        val result = withContext(Dispatchers.IO) { mainRepository.getAgreementConfig() }
        if (result is ResultData.Success) {
            agreements.value = result.data
        }
    }

    fun insertFile(photoDaoBean: FileDaoBean, keyEvent: String) = launchUI {
        // New holders are made on each call, so an observer still attached to an earlier status or
        // id instance receives nothing from this insert.
        status = MutableLiveData()
        id = MutableLiveData()
        viewModelScope.launch {
            // These three key events publish insertFile's returned Long in id and leave status
            // unset. Any other key event publishes keyEvent itself in status after the insert
            // finishes; for example, "x" gives status "x".
            if (keyEvent == "save_id_insert" || keyEvent == "complate_insert_flod" || keyEvent == "save_tensile_insert"){
                id.value = mainRepository.insertFile(photoDaoBean)
            }else {
                mainRepository.insertFile(photoDaoBean)
                status.value = keyEvent
            }

        }
    }

    fun updateFile(photoDaoBean: FileDaoBean, keyEvent: String) = launchUI {
        status = MutableLiveData()
        viewModelScope.launch {
            mainRepository.updateFile(photoDaoBean)
            // status is only set once updateFile has returned, and it echoes the caller's
            // keyEvent.
            status.value = keyEvent
        }
    }

    fun deleteFile(photoDaoBean: FileDaoBean, keyEvent: String) = launchUI {
        status = MutableLiveData()
        viewModelScope.launch {
            mainRepository.deleteFile(photoDaoBean)
            status.value = keyEvent
        }
    }

    fun queryFileList(seacrh: String? = null) = launchUI {
        viewModelScope.launch {
            // The whole list from getFileList replaces fileList's value on each call.
            fileList.value = mainRepository.getFileList()
        }
    }

    fun queryFile(id:Int) = launchUI {
        // As with status, an observer must attach to this new fileBean instance to get the queried
        // record.
        fileBean = MutableLiveData()
        viewModelScope.launch {
            fileBean.value = mainRepository.queryFile(id)
        }
    }


}
