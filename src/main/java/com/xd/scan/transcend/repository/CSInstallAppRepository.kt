/*
 * Fetches the installable-app list by passing each request to the remote data source; the
 * repository adds no caching, mapping or error handling.
 */
package com.xd.scan.transcend.repository

import com.xd.scan.transcend.bean.CSupAppListBean
import com.xd.scan.transcend.bean.CSupAppListRequest
import com.xd.scan.transcend.bean.base.ResultData
import com.xd.scan.transcend.repository.datasource.CSRemoteDataSource

class CSInstallAppRepository(private val remoteDataSource : CSRemoteDataSource) {
    suspend fun getApps(request: CSupAppListRequest): ResultData<ArrayList<CSupAppListBean>> =
        remoteDataSource.getApps(request)
}
