/*
 * Sends requests to the remote service at NEW_URL, building a new CFRetrofitClient for each call
 * and turning each reply into a ResultData. feedback, getUpdateStatu, getApps and
 * getAgreementConfig each pass a block to safeApiCall, and that block runs the matching method
 * further down. Those methods treat a reply code of 200 as success and turn any other code into an
 * Error holding an IOException built from the reply message. getTranslation checks its own reply.
 * The recognition calls return whatever the service gives back, wrapped as a Success. The class
 * holds no state, so its methods can be called in any order.
 */
package com.xd.scan.transcend.repository.datasource

import com.xd.scan.transcend.apiCF.CFApiResult
import com.xd.scan.transcend.apiCF.CFRetrofitClient
import com.xd.scan.transcend.apiCF.NEW_URL
import com.xd.scan.transcend.bean.BusinessLicenseResponse
import com.xd.scan.transcend.bean.CSAgreementConfig
import com.xd.scan.transcend.bean.CSSupUpdateBean
import com.xd.scan.transcend.bean.CSSupUpdateRequest
import com.xd.scan.transcend.bean.CStretchRestoreResponse
import com.xd.scan.transcend.bean.CSupAppListBean
import com.xd.scan.transcend.bean.CSupAppListRequest
import com.xd.scan.transcend.bean.CSupFeedbackBean
import com.xd.scan.transcend.bean.CarQualityResponse
import com.xd.scan.transcend.bean.LocationIdentyResponse
import com.xd.scan.transcend.bean.RedWineResponse
import com.xd.scan.transcend.bean.TranslationResponse
import com.xd.scan.transcend.bean.base.ResultData
import com.xd.scan.transcend.util.CFObjectUtils
import com.xd.scan.transcend.util.safeApiCall

import java.io.IOException
import java.util.HashMap

import com.xd.scan.transcend.bean.CarIdentyResponse
import com.xd.scan.transcend.bean.SealIdentyResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

class CSRemoteDataSource {
    /**
     * Returns whatever safeApiCall produces for a block that runs requestFeedback with the same
     * bean.
     */
    suspend fun feedback(bean: CSupFeedbackBean): ResultData<String> {
        return safeApiCall {
            requestFeedback(bean)
        }
    }

    suspend fun getUpdateStatu(request: CSSupUpdateRequest): ResultData<CSSupUpdateBean> {
        return safeApiCall {
            updateStatu(request)
        }
    }
    suspend fun getApps(request: CSupAppListRequest): ResultData<ArrayList<CSupAppListBean>> {
        return safeApiCall {
            requestApps(request)
        }
    }

    suspend fun getAgreementConfig(): ResultData<List<CSAgreementConfig>> {
        return safeApiCall {
            requestAgreementConfig()
        }
    }

    suspend fun getTranslation(
        version: String,
        properties: HashMap<String, RequestBody>,
        body: MultipartBody.Part
    ): ResultData<TranslationResponse> {
        // The version string, the text parts in properties and the file part in body go out
        // together as one multipart request on a newly built client.
        val response = CFRetrofitClient(NEW_URL).service.getTranslation(version, properties, body)
        // This endpoint marks success with code 0, not the 200 the methods below check. A code of
        // 0 whose data CFObjectUtils.isEmpty reports as empty still becomes an ErrorMessage.
        if (response.code == 0) {
            if (!CFObjectUtils.isEmpty(response.data)) {
                return ResultData.Success(response.data)
            } else {
                return ResultData.ErrorMessage("failed to translation")
            }
        } else {
            // Any code other than 0 passes the service's own message through as an ErrorMessage,
            // not as an Error with an exception.
            return ResultData.ErrorMessage(response.message)
        }
    }

    /**
     * The decoded reply is wrapped in Success without checking any status field in it. An
     * exception thrown by the service call is not caught here and reaches the caller.
     */
    suspend fun carQuality(version: String, args: HashMap<String, String>) : ResultData<CarQualityResponse> {
        val response = CFRetrofitClient(NEW_URL).service.carQuality(version, args)
        return ResultData.Success(response)
    }

    /**
     * Follows the same pattern as carQuality: the reply is returned unchecked as a Success.
     */
    suspend fun sealIdenty(version: String, args: HashMap<String, String>) : ResultData<SealIdentyResponse> {
        val response = CFRetrofitClient(NEW_URL).service.sealIdenty(version, args)
        return ResultData.Success(response)
    }

    suspend fun redWine(version: String, args: HashMap<String, String>) : ResultData<RedWineResponse> {
        val response = CFRetrofitClient(NEW_URL).service.redWine(version, args)
        return ResultData.Success(response)
    }
    /**
     * Follows the same unchecked pattern, for the stretchRestore endpoint.
     */
    suspend fun stretchRestore(version: String, args: HashMap<String, String>) : ResultData<CStretchRestoreResponse> {
        val response = CFRetrofitClient(NEW_URL).service.stretchRestore(version, args)
        return ResultData.Success(response)
    }
    suspend fun businessLicense(version: String, args: HashMap<String, String>) : ResultData<BusinessLicenseResponse> {
        val response = CFRetrofitClient(NEW_URL).service.businessLicense(version, args)
        return ResultData.Success(response)
    }
    /**
     * Follows the same unchecked pattern, for the carIdenty endpoint.
     */
    suspend fun carIdenty(version: String, args: HashMap<String, String>) : ResultData<CarIdentyResponse> {
        val response = CFRetrofitClient(NEW_URL).service.carIdenty(version, args)
        return ResultData.Success(response)
    }
    suspend fun locationIdenty(version: String, args: HashMap<String, String>) : ResultData<LocationIdentyResponse> {
        val response = CFRetrofitClient(NEW_URL).service.locationIdenty(version, args)
        return ResultData.Success(response)
    }
    /**
     * Backs getUpdateStatu. On code 200 the data is returned as it is. Any other code becomes an
     * Error whose message is "Failed to " followed by the service message, so a message of timeout
     * gives "Failed to timeout".
     */
    suspend fun updateStatu(request: CSSupUpdateRequest): ResultData<CSSupUpdateBean> {
        var bean: CFApiResult<CSSupUpdateBean> =
            CFRetrofitClient(NEW_URL).service
                .getUpdate(request)
        if (bean.code == 200) {
            return ResultData.Success<CSSupUpdateBean>(bean.data)
        } else {
            return ResultData.Error(IOException("Failed to ${bean.message}"))
        }
    }

    /**
     * Uses the same 200 rule. The service message is appended with no space, so a message of
     * denied gives "Failed to get appsdenied".
     */
    suspend fun requestApps(request: CSupAppListRequest): ResultData<ArrayList<CSupAppListBean>> {
        val result = CFRetrofitClient(NEW_URL).service.getAppList(request)
        if (result.code == 200) {
            return ResultData.Success(result.data)
        } else {
            return ResultData.Error(IOException("Failed to get apps${result.message}"))
        }
    }

    /**
     * Backs getAgreementConfig. A 200 reply returns its list of configs, and any other code gives
     * an Error that starts with "Failed to get agreement config".
     */
    suspend fun requestAgreementConfig(): ResultData<List<CSAgreementConfig>> {
        val result = CFRetrofitClient(NEW_URL).service.getAgreementConfig()
        if (result.code == 200) {
            return ResultData.Success(result.data)
        } else {
            return ResultData.Error(IOException("Failed to get agreement config${result.message}"))
        }
    }

    /**
     * Backs feedback. The String data of a 200 reply becomes the Success value.
     */
    suspend fun requestFeedback(bean: CSupFeedbackBean): ResultData<String> {
        var result: CFApiResult<String> =
            CFRetrofitClient(NEW_URL).service
                .getFeedResult(bean)
        if (result.code == 200) {
            return ResultData.Success<String>(result.data)
        } else {
            return ResultData.Error(IOException("Failed to get feedback${result.message}"))
        }
    }

}
