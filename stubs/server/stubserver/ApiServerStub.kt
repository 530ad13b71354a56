/*
 * Stand-in for the two servers the app talks to, which can't be had here: the vendor's API (the
 * ntyyap/agmbrv paths of apiCF/CFApiService.kt and the key service of
 * stubs/lib/appaccount/remote/service) and the picture-recognition API (token, recognition,
 * restore, translation). One small HTTP server on 127.0.0.1 at a free port; every answer is
 * computed from the request. Text comes from the picture through Debian's tesseract-ocr. The
 * car, landmark, seal and red wine answers are plain ones derived from the picture (its main
 * colour, its text), and the translation hands back the recognised text untranslated: this is a
 * stand-in, not a recognition service.
 */
package stubserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class ApiServerStub {
    val apiKey = UUID.randomUUID().toString().replace("-", "")
    val secretKey = UUID.randomUUID().toString().replace("-", "")
    /**
     * Tokens are kept only in memory for this server's life and never run out, whereas real tokens
     * expire after the 2592000 seconds the token answer states.
     */
    private val tokens = Collections.synchronizedSet(HashSet<String>())
    /** The feedback received, newest last. */
    val feedbacks: MutableList<Map<*, *>> = Collections.synchronizedList(ArrayList())
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Starts serving and points the app at this server through its setting. */
    fun start(): ApiServerStub = apply {
        server.executor = Executors.newFixedThreadPool(4)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        System.setProperty(PROPERTY, url)
    }

    fun stop() {
        System.clearProperty(PROPERTY)
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val query = parseForm(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val path = exchange.requestURI.path
        val (status, answer) = try {
            answer(path, query, body, type)
        } catch (e: ApiError) {
            200 to if (path == TRANSLATION) mapOf("code" to e.code, "message" to e.message, "data" to null)
                else mapOf("error_code" to e.code, "error_msg" to e.message)
        } catch (e: Exception) {
            500 to mapOf("error_code" to 282000, "error_msg" to "internal error: $e")
        }
        val bytes = (answer as? String ?: gson.toJson(answer)).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (answer is String) "text/html; charset=utf-8" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(path: String, query: Map<String, String>, body: ByteArray, type: String): Pair<Int, Any> {
        val json by lazy { gson.fromJson(String(body), Map::class.java) ?: emptyMap<String, Any>() }
        return when (path) {
            "/account/keys" -> if (query["appId"].isNullOrEmpty()) 400 to mapOf("error" to "no appId")
                else 200 to mapOf("ak" to apiKey, "sk" to secretKey)
            "/oauth/2.0/token" -> token(query)
            "/ntyyap/agmbrv/configInfo/list.json" -> 200 to vendor(mapOf("configInfoList" to CONFIGS.filter {
                json["configKey"].let { key -> key == null || key == "" || key == it["configKey"] }
            }))
            "/ntyyap/agmbrv/feedback/add.json" -> 200 to if ((json["content"] as? String).isNullOrBlank()) {
                mapOf("code" to 400, "message" to "content is empty", "data" to null)
            } else {
                feedbacks.add(json)
                vendor("已收到您的反馈")
            }
            "/ntyyap/agmbrv/protocol/config/getConfig.json" -> 200 to vendor(AGREEMENTS.map { (kind, title) ->
                mapOf("agreementType" to kind, "title" to title, "url" to "${url}agreement/$kind.html")
            })
            "/ntyyap/agmbrv/appList/list.json" -> 200 to vendor(APPS.map { (name, pkg) ->
                mapOf("appName" to name, "packageName" to pkg, "downloadUrl" to "${url}apps/$pkg.apk")
            })
            TRANSLATION -> translation(query, body, type)
            else -> if (path.startsWith("/agreement/")) {
                200 to "<html><body><h1>${AGREEMENTS.toMap()[path.substringAfterLast('/').removeSuffix(".html")]}</h1></body></html>"
            } else {
                recognition(path, query, parseForm(String(body)))
            }
        }
    }

    private fun token(query: Map<String, String>): Pair<Int, Any> {
        if (query["grant_type"] != "client_credentials" || query["client_id"] != apiKey || query["client_secret"] != secretKey) {
            return 401 to mapOf("error" to "invalid_client", "error_description" to "unknown client id")
        }
        val token = "24." + UUID.randomUUID().toString().replace("-", "")
        tokens.add(token)
        return 200 to mapOf("access_token" to token, "expires_in" to 2592000)
    }

    private fun recognition(path: String, query: Map<String, String>, form: Map<String, String>): Pair<Int, Any> {
        val image = picture(query, form["image"])
        val lines = textOf(image)
        val logId = System.nanoTime()
        // stretch_restore hands the uploaded picture back untouched here, where the real service
        // returns a restored picture.
        val answer: Map<String, Any?> = when (path) {
            "/rest/2.0/ocr/v1/general_basic" -> mapOf("words_result_num" to lines.size, "words_result" to lines.map { mapOf("words" to it) })
            "/rest/2.0/ocr/v1/doc_analysis" -> mapOf("results_num" to lines.size,
                "results" to lines.map { mapOf("words_type" to "print", "words" to mapOf("word" to it)) })
            "/rest/2.0/ocr/v1/business_license", "/rest/2.0/ocr/v1/vehicle_certificate" -> mapOf(
                "words_result_num" to lines.size, "words_result" to fields(lines))
            "/rest/2.0/ocr/v1/seal" -> mapOf("result_num" to if (lines.isEmpty()) 0 else 1, "result" to if (lines.isEmpty()) emptyList() else
                listOf(mapOf("type" to "circle", "major" to mapOf("words" to lines[0]), "minor" to lines.drop(1).map { mapOf("words" to it) })))
            "/rest/2.0/image-classify/v1/car" -> colourOf(image).let { colour ->
                mapOf("color_result" to colour, "result" to listOf(mapOf("name" to "${colour}轿车", "score" to 0.9, "year" to "无年份信息")))
            }
            "/rest/2.0/image-classify/v1/landmark" -> mapOf("result" to mapOf("landmark" to lines.firstOrNull().orEmpty()))
            "/rest/2.0/image-classify/v1/redwine" -> mapOf("result" to mapOf("wineNameCn" to lines.firstOrNull().orEmpty(),
                "wineNameEn" to lines.getOrNull(1).orEmpty(), "countryCn" to "", "hasdetail" to if (lines.isEmpty()) 0 else 1))
            "/rest/2.0/image-process/v1/stretch_restore" -> mapOf("image" to form["image"])
            else -> return 404 to mapOf("error_code" to 3, "error_msg" to "Unsupported openapi method")
        }
        return 200 to answer + ("log_id" to logId)
    }

    private fun translation(query: Map<String, String>, body: ByteArray, type: String): Pair<Int, Any> {
        val image = picture(query, multipartFile(body, type)?.let { Base64.getEncoder().encodeToString(it) })
        val lines = textOf(image)
        val text = lines.joinToString("\n")
        return 200 to mapOf("code" to 0, "message" to "success", "data" to mapOf("sumSrc" to text, "sumDst" to text,
            "content" to lines.map { mapOf("src" to it, "dst" to it) }))
    }

    private class ApiError(val code: Int, message: String) : Exception(message)

    /** The picture's bytes; the API's error for a wrong token, no picture or one it can't read. */
    private fun picture(query: Map<String, String>, image: String?): ByteArray {
        if (query["access_token"] !in tokens) throw ApiError(110, "Access token invalid or no longer valid")
        if (image.isNullOrEmpty()) throw ApiError(216101, "param image not exist")
        val bytes = try {
            Base64.getDecoder().decode(image)
        } catch (e: IllegalArgumentException) {
            null
        }
        if (bytes == null || ImageIO.read(ByteArrayInputStream(bytes)) == null) throw ApiError(216201, "image format error")
        return bytes
    }

    /** The lines tesseract reads in the picture. */
    private fun textOf(image: ByteArray): List<String> {
        val file = File.createTempFile("stub-ocr", ".png")
        try {
            file.writeBytes(image)
            val process = ProcessBuilder("tesseract", file.path, "stdout", "-l", "chi_sim+eng").redirectErrorStream(false).start()
            val out = process.inputStream.bufferedReader().readText()
            process.waitFor()
            return out.lines().map { it.trim() }.filter { it.isNotEmpty() }
        } finally {
            file.delete()
        }
    }

    /** "名称:值" lines become fields; other lines are numbered. */
    private fun fields(lines: List<String>): Map<String, Map<String, String>> = lines.mapIndexed { i, line ->
        val parts = line.split(':', '：', limit = 2)
        // Business licence and vehicle certificate fields are only the picture's own name and
        // value lines, not the fixed field names the real service returns.
        if (parts.size == 2) parts[0].trim() to mapOf("words" to parts[1].trim()) else "第${i + 1}行" to mapOf("words" to line)
    }.toMap()

    /** The name of the picture's main colour. */
    private fun colourOf(image: ByteArray): String {
        val picture = ImageIO.read(ByteArrayInputStream(image))
        var r = 0L; var g = 0L; var b = 0L
        for (x in 0 until picture.width) for (y in 0 until picture.height) {
            val rgb = picture.getRGB(x, y)
            r += rgb shr 16 and 0xff; g += rgb shr 8 and 0xff; b += rgb and 0xff
        }
        return when {
            r > g && r > b -> "红色"
            g > r && g > b -> "绿色"
            b > r && b > g -> "蓝色"
            r + g + b > 3L * 128 * picture.width * picture.height -> "白色"
            else -> "黑色"
        }
    }

    private fun vendor(data: Any?) = mapOf("code" to 200, "message" to "success", "data" to data)

    private fun parseForm(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    /** The bytes of the multipart part named image. */
    private fun multipartFile(body: ByteArray, type: String): ByteArray? {
        val boundary = ("--" + type.substringAfter("boundary=", "").ifEmpty { return null }).toByteArray(Charsets.ISO_8859_1)
        val text = String(body, Charsets.ISO_8859_1)
        val part = text.split(String(boundary, Charsets.ISO_8859_1)).firstOrNull { "name=\"image\"" in it } ?: return null
        return part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }

    companion object {
        const val PROPERTY = "cf.api.server"
        private const val TRANSLATION = "/file/2.0/mt/pictrans/v1"
        private val CONFIGS = listOf(mapOf("configKey" to "version", "configValue" to "1.1.0", "configDesc" to "修复已知问题"))
        private val AGREEMENTS = listOf("user" to "用户协议", "privacy" to "隐私政策")
        private val APPS = listOf("闹钟助手" to "com.example.alarm", "文件管理" to "com.example.files")
    }
}
