/*
 * Combines remote calls for update status and agreement configuration with local file-record
 * operations. Network methods pass straight through to the remote data source. Database methods
 * each fetch the file DAO from the database returned by AppDatabase.getInstance() and return the
 * DAO's result directly. All methods are suspend functions, so callers must invoke them from a
 * coroutine or another suspend function.
 */
package com.xd.scan.transcend.repository

import com.xd.scan.transcend.bean.CSAgreementConfig
import com.xd.scan.transcend.bean.CSSupUpdateBean
import com.xd.scan.transcend.bean.CSSupUpdateRequest
import com.xd.scan.transcend.bean.base.ResultData
import com.xd.scan.transcend.dao.AppDatabase
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.repository.datasource.CSRemoteDataSource

class CSMainRepository(private val mainDatasource : CSRemoteDataSource) {

    /**
     * Resolved on the first database call, so remote-only use never calls
     * AppDatabase.getInstance().
     */
    private val database : AppDatabase by lazy {
        AppDatabase.getInstance()
    }

    suspend fun getUpdate(requestBody: CSSupUpdateRequest): ResultData<CSSupUpdateBean> {
        return mainDatasource.getUpdateStatu(requestBody)
    }

    suspend fun getAgreementConfig(): ResultData<List<CSAgreementConfig>> =
        mainDatasource.getAgreementConfig()

    //数据库操作
    suspend fun insertFile(fileDaoBean: FileDaoBean):Long{
        return database.FileDao().insertFile(fileDaoBean)
    }
    suspend fun updateFile(fileDaoBean: FileDaoBean){
        return database.FileDao().updateFile(fileDaoBean)
    }
    suspend fun deleteFile(fileDaoBean: FileDaoBean){
        return database.FileDao().deleteFile(fileDaoBean)
    }
    suspend fun getFileList():List<FileDaoBean>{
        return database.FileDao().queryFileAll()
    }

    suspend fun queryFile(key:Int):FileDaoBean{
        return database.FileDao().queryFile(key)
    }

    suspend fun queryFileTile(tile:String):List<FileDaoBean>{
        return database.FileDao().queryFileTile(tile)
    }
}
