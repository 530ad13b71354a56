/*
 * Suspends until cameraRepository returns the file list, then assigns it to fileList.
 */
package com.xd.scan.transcend.vm

internal suspend fun CFCameraViewModel.loadFileList() {
    fileList.value =cameraRepository.getFileList()
}
