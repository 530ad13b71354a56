package com.xd.scan.transcend.repository

import com.xd.scan.transcend.repository.datasource.CSRemoteDataSource

/**
 * Holds a remote data source but defines no operations of its own.
 */
class CSInstallAppRepository(private val remoteDataSource : CSRemoteDataSource) {
}
