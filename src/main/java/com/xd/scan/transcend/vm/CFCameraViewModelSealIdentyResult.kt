/*
 * Passes the token and map straight to cameraRepository.sealIdenty, staying on the caller's
 * dispatcher.
 */
package com.xd.scan.transcend.vm

import java.util.HashMap

internal suspend fun CFCameraViewModel.sealIdentyResult(
    accessToken: String,
    map: HashMap<String, Any>
): Any {
    return cameraRepository.sealIdenty(accessToken, map)
}
