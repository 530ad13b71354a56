/*
 * Runs the business-license repository call on the IO dispatcher and publishes its result to
 * businessLicenseData.
 */
package com.xd.scan.transcend.vm

import com.xd.scan.transcend.bean.base.ResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CFCameraViewModel.businessLicense(accessToken: String, body: HashMap<String, Any>){
    val data = withContext(Dispatchers.IO){
        cameraRepository.businessLicense(accessToken, body)
    }
    // Any non-Success result is ignored, so the previous value stays in place.
    if (data is ResultData.Success) {
        businessLicenseData.value = data.data
    }
}
