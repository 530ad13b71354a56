/*
 * Runs the carIdenty repository call on the IO dispatcher and publishes its result to
 * carIdentyData.
 */
package com.xd.scan.transcend.vm

import com.xd.scan.transcend.bean.base.ResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CFCameraViewModel.carIdenty(accessToken: String, body: HashMap<String, Any>){
    val data = withContext(Dispatchers.IO){
        cameraRepository.carIdenty(accessToken, body)
    }
    // Non-Success results leave carIdentyData unchanged.
    if (data is ResultData.Success) {
        carIdentyData.value = data.data
    }
}
