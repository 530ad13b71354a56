/*
 * Runs cameraRepository.redWine on Dispatchers.IO and returns its ResultData, resuming the caller
 * on its original dispatcher.
 */
package com.xd.scan.transcend.vm

import com.xd.scan.transcend.bean.base.ResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CFCameraViewModel.redWineResult(
    accessToken: String,
    map: HashMap<String, Any>
): ResultData<*> {
    return withContext(Dispatchers.IO) {
        cameraRepository.redWine(accessToken, map)
    }
}
