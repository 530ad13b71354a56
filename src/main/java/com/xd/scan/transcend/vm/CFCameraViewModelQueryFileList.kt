/*
 * Starts a coroutine in viewModelScope that refreshes fileList through loadFileList.
 */
package com.xd.scan.transcend.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun CFCameraViewModel.queryFileList() {
    viewModelScope.launch {
        loadFileList()
    }
}
