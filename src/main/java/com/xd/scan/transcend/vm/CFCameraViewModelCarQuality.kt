/*
 * Runs the carQuality repository call on the IO dispatcher and exposes a successful result via
 * carQualityData.
 */
package com.xd.scan.transcend.vm

import com.xd.scan.transcend.bean.base.ResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CFCameraViewModel.carQuality(accessToken: String, body: HashMap<String, Any>){
    val data = withContext(Dispatchers.IO){
        cameraRepository.carQuality(accessToken, body)
    }
    if (data is ResultData.Success) {
        // withContext has returned to the caller's context by the time this assignment runs.
        carQualityData.value = data.data
    }
}
