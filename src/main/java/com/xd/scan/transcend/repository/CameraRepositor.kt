/*
 * Splits work between AppDatabase's FileDao for FileDaoBean rows and CSRemoteDataSource for
 * recognition requests. Each method passes its arguments straight through. The keyEvent arguments
 * are not handed to the DAO.
 */
package com.xd.scan.transcend.repository

import com.xd.scan.transcend.bean.BusinessLicenseResponse
import com.xd.scan.transcend.bean.CStretchRestoreResponse
import com.xd.scan.transcend.bean.CarIdentyResponse
import com.xd.scan.transcend.bean.CarQualityResponse
import com.xd.scan.transcend.bean.LocationIdentyResponse
import com.xd.scan.transcend.bean.RedWineResponse
import com.xd.scan.transcend.bean.SealIdentyResponse
import com.xd.scan.transcend.bean.TranslationResponse
import com.xd.scan.transcend.bean.base.ResultData
import com.xd.scan.transcend.dao.AppDatabase
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.repository.datasource.CSRemoteDataSource
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The camera screens' files, kept in the database, and their recognition calls. Each call comes
 * in two forms: with String parameters it returns the answer itself (null when there is none),
 * with Any parameters it returns the data source's ResultData.
 */
class CameraRepositor(private val remoteDataSource: CSRemoteDataSource) {

    /**
     * Got from AppDatabase.getInstance() on the first database call and reused after that.
     */
    private val database: AppDatabase by lazy {
        AppDatabase.getInstance()
    }

    //数据库操作
    suspend fun insertFile(keyEvent: String, fileDaoBean: FileDaoBean): Long = database.FileDao().insertFile(fileDaoBean)

    /**
     * Passes only the bean to FileDao.
     */
    suspend fun updateFile(fileDaoBean: FileDaoBean, keyEvent: String) = database.FileDao().updateFile(fileDaoBean)

    suspend fun deleteFile(fileDaoBean: FileDaoBean, keyEvent: String) = database.FileDao().deleteFile(fileDaoBean)

    /**
     * key is handed unchanged to FileDao.queryFile.
     */
    suspend fun queryFile(key: Int): FileDaoBean = database.FileDao().queryFile(key)

    suspend fun queryFileList(): List<FileDaoBean> = database.FileDao().queryFileAll()

    /**
     * Gives the same result as queryFileList.
     */
    suspend fun getFileList(): List<FileDaoBean> = queryFileList()

    //识别接口
    suspend fun stretchRestore(token: String, body: HashMap<String, String>): CStretchRestoreResponse? =
        remoteDataSource.stretchRestore(token, body).value()

    /**
     * value() maps any non-Success ResultData to null, so a caller of these String-map methods
     * sees a failed request and an empty answer both as null.
     */
    suspend fun redWine(token: String, body: HashMap<String, String>): RedWineResponse? =
        remoteDataSource.redWine(token, body).value()

    suspend fun carQuality(token: String, body: HashMap<String, String>): CarQualityResponse? =
        remoteDataSource.carQuality(token, body).value()

    suspend fun locationIdenty(token: String, body: HashMap<String, String>): LocationIdentyResponse? =
        remoteDataSource.locationIdenty(token, body).value()

    suspend fun carIdenty(token: String, body: HashMap<String, String>): CarIdentyResponse? =
        remoteDataSource.carIdenty(token, body).value()

    suspend fun sealIdenty(token: String, body: HashMap<String, String>): SealIdentyResponse? =
        remoteDataSource.sealIdenty(token, body).value()

    suspend fun businessLicense(token: String, body: HashMap<String, String>): BusinessLicenseResponse? =
        remoteDataSource.businessLicense(token, body).value()

    /**
     * Sends the text fields and the picture as one multipart request.
     */
    suspend fun getTranslation(
        token: String,
        params: HashMap<String, RequestBody>,
        file: MultipartBody.Part
    ): TranslationResponse? = remoteDataSource.getTranslation(token, params, file).value()

    @JvmName("redWineResult")
    suspend fun redWine(token: String, body: HashMap<String, Any>): ResultData<RedWineResponse> =
        remoteDataSource.redWine(token, body.toParams())

    /**
     * Same conversion as redWine: the values are turned into strings before the call.
     */
    @JvmName("carQualityResult")
    suspend fun carQuality(token: String, body: HashMap<String, Any>): ResultData<CarQualityResponse> =
        remoteDataSource.carQuality(token, body.toParams())

    @JvmName("carIdentyResult")
    suspend fun carIdenty(token: String, body: HashMap<String, Any>): ResultData<CarIdentyResponse> =
        remoteDataSource.carIdenty(token, body.toParams())

    @JvmName("sealIdentyResult")
    suspend fun sealIdenty(token: String, body: HashMap<String, Any>): ResultData<SealIdentyResponse> =
        remoteDataSource.sealIdenty(token, body.toParams())

    @JvmName("businessLicenseResult")
    suspend fun businessLicense(token: String, body: HashMap<String, Any>): ResultData<BusinessLicenseResponse> =
        remoteDataSource.businessLicense(token, body.toParams())

    /**
     * Each value goes through toString, so an Int 1 becomes "1". mapValues returns a read-only
     * Map, which is copied into a new HashMap because the data source takes HashMap<String,
     * String>.
     */
    private fun HashMap<String, Any>.toParams() = HashMap(mapValues { it.value.toString() })

    /**
     * A safe cast, so failure and any other ResultData subtype both give null.
     */
    private fun <T> ResultData<T>.value(): T? = (this as? ResultData.Success)?.data
}
