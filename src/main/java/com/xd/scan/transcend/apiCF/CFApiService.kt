/*
 * Declares the Retrofit suspend endpoints, served through two hosts. The app-server calls use
 * relative paths resolved against the base URL from getHost and return CFApiResult, which callers
 * unwrap with apiData. The Baidu calls use absolute URLs, which Retrofit sends as given whatever
 * the client's base URL. Each sends access_token as a query parameter, and the form-encoded ones
 * send their map entries as form fields. getAcessToken's path is relative, so it reaches the token
 * endpoint only through a client built with BD_URL, and its Any return leaves the parsed JSON
 * untyped. generalBasic and docAnalysis return the raw ResponseBody for the caller to parse.
 */
package com.xd.scan.transcend.apiCF

import com.xd.scan.transcend.bean.BusinessLicenseResponse
import com.xd.scan.transcend.bean.CSAgreementConfig
import com.xd.scan.transcend.bean.CSSupUpdateBean
import com.xd.scan.transcend.bean.CSSupUpdateRequest
import com.xd.scan.transcend.bean.CSupAppListBean
import com.xd.scan.transcend.bean.CSupAppListRequest
import com.xd.scan.transcend.bean.CStretchRestoreResponse
import com.xd.scan.transcend.bean.CSupFeedbackBean
import com.xd.scan.transcend.bean.CarIdentyResponse
import com.xd.scan.transcend.bean.CarQualityResponse
import com.xd.scan.transcend.bean.LocationIdentyResponse
import com.xd.scan.transcend.bean.RedWineResponse
import com.xd.scan.transcend.bean.SealIdentyResponse
import com.xd.scan.transcend.bean.TranslationResponse

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.PartMap
import retrofit2.http.Part
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * <p>文件描述：网络服务接口Api响应类<p>
 */
interface CFApiService {

    //获取AccessToken
    @POST("oauth/2.0/token")
    suspend fun getAcessToken(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Any


    //版本更新
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body request: CSSupUpdateRequest): CFApiResult<CSSupUpdateBean>

    //获取意见反馈
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body feedback: CSupFeedbackBean): CFApiResult<String>

    //获取协议配置
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): CFApiResult<List<CSAgreementConfig>>

    //获取应用列表
    @POST("ntyyap/agmbrv/appList/list.json")
    suspend fun getAppList(@Body request: CSupAppListRequest): CFApiResult<ArrayList<CSupAppListBean>>

    /**
     * Multipart upload for picture translation: each PartMap entry becomes its own named part
     * beside the file part, so the caller sets each RequestBody's media type and content. Unlike
     * the other Baidu calls here, its reply is decoded as CFApiResult rather than a plain response
     * bean. So a caller using apiData gets CFApiException unless the returned JSON carries a code
     * of 200. Like the others, its absolute URL leaves the client's base URL unused.
     */
    @Multipart
    @POST("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(
        @Query("access_token") access_token: String,
        @PartMap param: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): CFApiResult<TranslationResponse>

    //位置识别
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/landmark")
    suspend fun locationIdenty(
        @Query("access_token") access_token: String,
        @FieldMap param: HashMap<String, String>
    ): LocationIdentyResponse

    //图像拉伸恢复
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-process/v1/stretch_restore")
    suspend fun stretchRestore(
        @Query("access_token") access_token: String,
        @FieldMap param: HashMap<String, String>
    ): CStretchRestoreResponse

    //business_license_url
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/business_license")
    suspend fun businessLicense(
        @Query("access_token") access_token: String,
        @FieldMap param: HashMap<String, String>
    ): BusinessLicenseResponse

    //红酒
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/redwine")
    suspend fun redWine(
        @Query("access_token") access_token: String,
        @FieldMap param: HashMap<String, String>
    ): RedWineResponse

    //vehicle_certificate_url
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/vehicle_certificate")
    suspend fun carQuality(
        @Query("access_token") access_token: String,
        @FieldMap param: HashMap<String, String>
    ): CarQualityResponse

    //公章识别
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/seal")
    suspend fun sealIdenty(
        @Query("access_token") access_token: String,
        @FieldMap param: HashMap<String, String>
    ): SealIdentyResponse

    //通用文字识别
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic")
    suspend fun generalBasic(
        @Query("access_token") access_token: String,
        @FieldMap param: HashMap<String, String>
    ): ResponseBody

    //试卷分析
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/doc_analysis")
    suspend fun docAnalysis(
        @Query("access_token") access_token: String,
        @FieldMap param: HashMap<String, String>
    ): ResponseBody

    //轿车识别
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/car")
    suspend fun carIdenty(
        @Query("access_token") access_token: String,
        @FieldMap param: HashMap<String, String>
    ): CarIdentyResponse

}
