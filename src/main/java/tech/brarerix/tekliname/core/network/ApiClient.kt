/*
 * Wraps OkHttp calls to the app's REST API and turns every outcome into either a response string
 * (or bytes, or streamed chunks) or an ApiException. Public helpers go through buildRequest, which
 * joins AppConfig.apiBaseUrl, a slash-normalized path and an encoded query, then adds the JSON,
 * channel, language and bearer headers. executeWithClient and its byte and stream variants handle
 * a 401 on an authenticated call by running refreshTokens once and resending with the new access
 * token. TokenStore is the shared state: phoneLogin and refreshTokens write it, refreshTokens may
 * clear it, and every request reads the access token when it is built. Feature calls (SMS, login,
 * profile, phone change, avatar) encode a body DTO, decode the reply and raise ApiException when
 * the reply carries success = false.
 */
package tech.brarerix.tekliname.core.network

import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.serializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.models.AvatarUploadResponseDto
import tech.brarerix.tekliname.core.models.ChangePhoneBodyDto
import tech.brarerix.tekliname.core.models.ChangePhoneResponseDto
import tech.brarerix.tekliname.core.models.ProfileUpdateBodyDto
import tech.brarerix.tekliname.core.models.ProfileUpdateResponseDto

class ApiClient(
    private val tokenStore: TokenStore,
    internal val json: Json = Json {
        /**
         * Unknown fields are skipped and lenient syntax is accepted, so extra server fields do not
         * break decoding.
         */
        ignoreUnknownKeys = true
        isLenient = true
    },
    private val language: () -> String = { "zh" },
) {
    // Default client, with 25-second connect and read timeouts, used by execute and by calls that
    // pass no read timeout.
    private val client = OkHttpClient.Builder()
        .connectTimeout(25, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .build()

    // Has a 90-second read timeout and is chosen by postRaw, getPublic and getAuth whenever
    // readTimeoutSeconds is non-null, whatever number is passed.
    private val posterClient = OkHttpClient.Builder()
        .connectTimeout(25, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .build()

    private val jsonMedia = "application/json; charset=utf-8".toMediaType()

    suspend fun sendSms(phone: String, purpose: String = "login") {
        val body = json.encodeToString(SendSmsBody.serializer(), SendSmsBody(phone, purpose))
        // Paths are tried in list order; the first one that does not throw ends the call.
        val paths = listOf(
            "/api/v1/wechat/miniprogram/sms/send/",
            "/api/user/send-sms/",
        )
        var lastError: Exception? = null
        for (path in paths) {
            try {
                postRaw(path, body, auth = false)
                return
            } catch (e: Exception) {
                lastError = e
            }
        }
        // Rethrows the error from the last path tried, so the caller sees why the fallback path
        // failed. The default exception applies only if no path was tried.
        throw lastError ?: ApiException(0, "验证码发送失败")
    }

    suspend fun phoneLogin(phone: String, code: String): PhoneLoginResponse {
        val body = json.encodeToString(PhoneLoginBody.serializer(), PhoneLoginBody(phone, code))
        val text = postRaw("/api/user/phone-login/", body, auth = false)
        val parsed = json.decodeFromString(PhoneLoginResponse.serializer(), text)
        // Only an explicit false counts as failure; a missing success field is treated as success.
        if (parsed.success == false) {
            throw ApiException(400, parsed.error ?: "登录失败")
        }
        // Both tokens must be present before anything is saved, so a partial reply never leaves
        // the store half-updated.
        val access = parsed.token ?: throw ApiException(400, "登录响应缺少 token")
        val refresh = parsed.refresh ?: throw ApiException(400, "登录响应缺少 refresh")
        tokenStore.saveTokens(access = access, refresh = refresh)
        return parsed
    }

    suspend fun fetchProfile(): UserProfileDto {
        val text = getRaw("/api/v1/users/profile/")
        return decodeBody(text)
    }

    suspend fun updateProfile(displayName: String): UserProfileDto {
        val body = json.encodeToString(
            ProfileUpdateBodyDto.serializer(),
            ProfileUpdateBodyDto(displayName = displayName.trim()),
        )
        val text = putRaw("/api/v1/users/profile/", body)
        val parsed = json.decodeFromString(ProfileUpdateResponseDto.serializer(), text)
        if (parsed.success == false) {
            throw ApiException(400, parsed.message ?: "资料更新失败")
        }
        // When the reply has no user object, a second GET of the profile supplies the result.
        return parsed.user ?: fetchProfile()
    }

    /** Updates the bound phone with an SMS code, then reloads the profile. */
    suspend fun changePhone(phone: String, smsCode: String): UserProfileDto {
        val body = json.encodeToString(
            ChangePhoneBodyDto.serializer(),
            ChangePhoneBodyDto(phone = phone, smsCode = smsCode),
        )
        val text = postAuth("/api/v1/wechat/miniprogram/phone/change/", body)
        val parsed = json.decodeFromString(ChangePhoneResponseDto.serializer(), text)
        if (parsed.success == false) {
            throw ApiException(400, parsed.error ?: parsed.message ?: "换绑失败")
        }
        // The change reply is only checked for failure; the returned profile always comes from a
        // fresh GET.
        return fetchProfile()
    }

    suspend fun uploadAvatar(file: File, mimeType: String): UserProfileDto {
        try {
            // The presigned upload comes first. Any exception in this block, including the
            // ApiException thrown for success = false, is caught below and leads to the multipart
            // upload.
            val cosAvatarUrl = uploadToCosPresignedPut(file, mimeType, purpose = "avatars")
            val payload = buildJsonObject { put("avatar_url", cosAvatarUrl) }.toString()
            val text = postAuth("/api/v1/users/avatar/upload/", payload)
            val parsed = json.decodeFromString(AvatarUploadResponseDto.serializer(), text)
            if (parsed.success == false) {
                throw ApiException(400, parsed.message ?: "头像上传失败")
            }
            return parsed.user ?: fetchProfile()
        } catch (_: Exception) {
            // Any failure on the COS path falls back to a direct multipart upload.
        }
        // Sends the same file as the multipart field "avatar" to the same endpoint, and goes
        // through the 401 refresh handling.
        val text = postMultipartAuth("/api/v1/users/avatar/upload/", "avatar", file, mimeType)
        val parsed = json.decodeFromString(AvatarUploadResponseDto.serializer(), text)
        if (parsed.success == false) {
            throw ApiException(400, parsed.message ?: "头像上传失败")
        }
        return parsed.user ?: fetchProfile()
    }

    /**
     * Requests a presigned PUT slot from POST /api/v1/uploads/sts/, uploads the file bytes
     * to it and returns the public URL.
     */
    suspend fun uploadToCosPresignedPut(file: File, mimeType: String, purpose: String): String {
        val body = json.encodeToString(
            CosStsRequestDto.serializer(),
            CosStsRequestDto(purpose = purpose, filename = file.name, contentType = mimeType),
        )
        val text = postAuth("/api/v1/uploads/sts/", body)
        val slot = decodeBody<CosPresignedPutSlotDto>(text)
        // Both URLs are trimmed, and null becomes empty, so a missing or blank URL in the slot
        // fails the check below.
        val putUrl = slot.putUrl?.trim().orEmpty()
        val publicUrl = slot.publicUrl?.trim().orEmpty()
        if (putUrl.isEmpty() || publicUrl.isEmpty()) {
            throw ApiException(400, "上传凭证无效")
        }
        // A null or blank content type in the slot falls back to the caller's mimeType, and the
        // PUT must use this same type.
        val contentType = slot.contentType?.trim().takeUnless { it.isNullOrEmpty() } ?: mimeType
        // Reads the whole file into memory before the upload.
        val bytes = file.readBytes()
        putAbsoluteBytes(putUrl, bytes, contentType)
        return publicUrl
    }

    // Sends to an absolute URL with no API headers and no Authorization, so the 401 refresh never
    // applies here. Each call builds its own client with 30-second connect and 120-second read and
    // write timeouts.
    suspend fun putAbsoluteBytes(url: String, bytes: ByteArray, contentType: String) {
        val request = Request.Builder()
            .url(url)
            .put(bytes.toRequestBody(contentType.toMediaType()))
            .build()
        val http = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()
        val response = try {
            http.newCall(request).execute()
        } catch (e: IOException) {
            throw ApiException(0, offlineMessage(e))
        }
        if (!response.isSuccessful) {
            // Reading the body with string() also closes the response on this error path.
            val text = response.body?.string().orEmpty()
            throw ApiException(response.code, parseError(text, response.code), rawBody = text)
        }
        response.close()
    }

    /** POST /api/v1/auth/token/refresh/ — returns true and stores new tokens, or clears them on failure. */
    suspend fun refreshTokens(): Boolean {
        // Returns false with no network call when no refresh token is stored.
        val refresh = tokenStore.refreshToken() ?: return false
        return try {
            val body = json.encodeToString(TokenRefreshBody.serializer(), TokenRefreshBody(refresh))
            // retryOn401 is false so that a 401 from the refresh endpoint cannot start another
            // refresh.
            val text = postRaw("/api/v1/auth/token/refresh/", body, auth = false, retryOn401 = false)
            val parsed = json.decodeFromString(TokenRefreshResponse.serializer(), text)
            tokenStore.saveTokens(
                access = parsed.access,
                refresh = parsed.refresh ?: refresh,
            )
            true
        } catch (e: Exception) {
            // A call that got no HTTP response keeps the tokens, and so does a refresh token that
            // another refresh has already replaced. Any other failure, including a parse error,
            // clears both tokens, so the next authenticated call goes out without Authorization.
            if ((e as? ApiException)?.statusCode != 0 && tokenStore.refreshToken() == refresh) {
                tokenStore.clear()
            }
            false
        }
    }

    private suspend fun getRaw(
        path: String,
        auth: Boolean = true,
        query: Map<String, String> = emptyMap(),
        retryOn401: Boolean = true,
    ): String {
        val request = buildRequest(path, method = "GET", body = null, auth = auth, query = query)
        return execute(request, auth = auth, retryOn401 = retryOn401)
    }

    /** GET without JWT. */
    suspend fun getPublic(
        path: String,
        query: Map<String, String> = emptyMap(),
        readTimeoutSeconds: Long? = null,
    ): String {
        val request = buildRequest(path, method = "GET", body = null, auth = false, query = query)
        return executeWithClient(
            if (readTimeoutSeconds != null) posterClient else client,
            request,
            auth = false,
            retryOn401 = false,
        )
    }

    /** Authenticated GET. */
    suspend fun getAuth(
        path: String,
        query: Map<String, String> = emptyMap(),
        readTimeoutSeconds: Long? = null,
    ): String {
        // With no timeout given, the request goes through getRaw and the default 25-second client.
        if (readTimeoutSeconds == null) {
            return getRaw(path, auth = true, query = query)
        }
        val request = buildRequest(path, method = "GET", body = null, auth = true, query = query)
        return executeWithClient(posterClient, request, auth = true, retryOn401 = true)
    }

    suspend fun postAuth(path: String, body: String, readTimeoutSeconds: Long? = null): String {
        return postRaw(path, body, auth = true, retryOn401 = true, readTimeoutSeconds = readTimeoutSeconds)
    }

    /** Binary POST. */
    suspend fun postAuthBytes(path: String, body: String, readTimeoutSeconds: Long = 20): ByteArray {
        // Replaces the JSON Accept header so that the server may answer with audio or raw bytes.
        val request = buildRequest(path, method = "POST", body = body, auth = true).newBuilder()
            .header("Accept", "audio/*,application/octet-stream,*/*")
            .build()
        // A new client is built for each call so that its read timeout can match the caller's
        // value (20 seconds by default).
        val http = OkHttpClient.Builder()
            .connectTimeout(25, TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .build()
        return executeBytesWithClient(http, request, auth = true, retryOn401 = true)
    }

    /** Streams an authenticated GET as SSE text chunks. */
    suspend fun streamAuthGet(
        path: String,
        query: Map<String, String> = emptyMap(),
        readTimeoutSeconds: Long = 180,
        onChunk: suspend (String) -> Unit,
    ) {
        streamAuthGetInternal(path, query, readTimeoutSeconds, onChunk, retryOn401 = true)
    }

    private suspend fun streamAuthGetInternal(
        path: String,
        query: Map<String, String>,
        readTimeoutSeconds: Long,
        onChunk: suspend (String) -> Unit,
        retryOn401: Boolean,
    ) {
        // A per-call client whose read timeout limits the gap between reads, 180 seconds by
        // default.
        val http = OkHttpClient.Builder()
            .connectTimeout(25, TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .build()
        val request = buildRequest(path, method = "GET", body = null, auth = true, query = query)
            .newBuilder()
            .header("Accept", "text/event-stream")
            .build()
        val response = try {
            http.newCall(request).execute()
        } catch (e: IOException) {
            throw ApiException(0, offlineMessage(e))
        }
        // A 401 triggers one refresh, then the call is repeated with retryOn401 = false, so a
        // second 401 falls through to the error branch below.
        if (response.code == 401 && retryOn401 && refreshTokens()) {
            response.close()
            streamAuthGetInternal(path, query, readTimeoutSeconds, onChunk, retryOn401 = false)
            return
        }
        if (!response.isSuccessful) {
            val text = response.body?.string().orEmpty()
            response.close()
            throw ApiException(response.code, parseError(text, response.code), rawBody = text)
        }
        // A response with no body ends the call without any chunks.
        val source = response.body?.source() ?: return
        source.use {
            val buffer = Buffer()
            while (!source.exhausted()) {
                // Reads up to 8192 bytes onto the end of the buffer. Bytes left over from the
                // previous pass stay at the front.
                val read = source.read(buffer, 8192)
                if (read == -1L) break
                // Emits only the prefix that ends on a whole UTF-8 character. A split multi-byte
                // character stays in the buffer until its remaining bytes arrive.
                val chunk = buffer.readUtf8(completeUtf8Length(buffer))
                if (chunk.isNotEmpty()) onChunk(chunk)
            }
            // At end of stream any leftover bytes are decoded and passed on as they are, even if
            // they form an incomplete character.
            if (buffer.size > 0) onChunk(buffer.readUtf8())
        }
    }

    // Byte count of the buffer's prefix that ends on a whole UTF-8 character.
    private fun completeUtf8Length(buffer: Buffer): Long {
        val size = buffer.size
        var i = size - 1
        var back = 0
        // Walks back over at most three trailing continuation bytes (10xxxxxx). Example: for 61 E4
        // B8 the loop stops at index 1 on E4.
        while (i >= 0 && back < 3 && (buffer[i].toInt() and 0xC0) == 0x80) {
            i--
            back++
        }
        // If only continuation bytes were found, the whole buffer is treated as complete.
        if (i < 0) return size
        val lead = buffer[i].toInt() and 0xFF
        val need = when {
            lead >= 0xF0 -> 4
            lead >= 0xE0 -> 3
            lead >= 0xC0 -> 2
            else -> 1
        }
        // The lead byte tells how many bytes its character needs. For 61 E4 B8, E4 needs 3 but
        // only 2 are present (size 3 minus index 1), so 1 is returned and only "a" is emitted.
        return if (size - i < need) i else size
    }

    suspend fun putAuth(path: String, body: String): String {
        return putRaw(path, body, auth = true, retryOn401 = true)
    }

    suspend fun deleteAuth(path: String, body: String? = null): String {
        return deleteRaw(path, body, auth = true, retryOn401 = true)
    }

    suspend fun patchAuth(path: String, body: String): String {
        return patchRaw(path, body, auth = true, retryOn401 = true)
    }

    suspend fun patchPublic(path: String, body: String): String {
        return patchRaw(path, body, auth = false, retryOn401 = false)
    }

    suspend fun postPublic(path: String, body: String): String {
        return postRaw(path, body, auth = false, retryOn401 = false)
    }

    suspend fun postMultipartAuth(
        path: String,
        fieldName: String,
        file: File,
        mimeType: String,
        formFields: Map<String, String> = emptyMap(),
        additionalFiles: List<Triple<String, File, String>> = emptyList(),
    ): String {
        // Form fields go first, then the main file, then each extra file given as a (field, file,
        // MIME type) triple, in list order.
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in formFields) {
            multipart.addFormDataPart(key, value)
        }
        multipart.addFormDataPart(fieldName, file.name, file.asRequestBody(mimeType.toMediaType()))
        for ((field, extraFile, extraMime) in additionalFiles) {
            multipart.addFormDataPart(field, extraFile.name, extraFile.asRequestBody(extraMime.toMediaType()))
        }
        val request = buildMultipartRequest(path, multipart.build(), auth = true)
        // Uses the default 25-second client, and a 401 is retried once after a refresh.
        return executeWithClient(client, request, auth = true, retryOn401 = true)
    }

    private fun buildMultipartRequest(path: String, body: MultipartBody, auth: Boolean): Request {
        // Uses the same base URL and path rules as buildRequest but takes no query. The multipart
        // body sets its own Content-Type.
        val url = AppConfig.apiBaseUrl + normalizePath(path)
        val builder = Request.Builder()
            .url(url)
            .post(body)
            .header("Accept", "application/json")
            .header("X-Client-Channel", "android")
            .header("Accept-Language", language())
        if (auth) {
            tokenStore.accessToken()?.let { builder.header("Authorization", "Bearer $it") }
        }
        return builder.build()
    }

    private suspend fun postRaw(
        path: String,
        body: String,
        auth: Boolean = true,
        retryOn401: Boolean = true,
        readTimeoutSeconds: Long? = null,
    ): String {
        val request = buildRequest(path, method = "POST", body = body, auth = auth)
        return executeWithClient(
            if (readTimeoutSeconds != null) posterClient else client,
            request,
            auth = auth,
            retryOn401 = retryOn401,
        )
    }

    private suspend fun putRaw(
        path: String,
        body: String,
        auth: Boolean = true,
        retryOn401: Boolean = true,
    ): String {
        val request = buildRequest(path, method = "PUT", body = body, auth = auth)
        return execute(request, auth = auth, retryOn401 = retryOn401)
    }

    private suspend fun patchRaw(
        path: String,
        body: String,
        auth: Boolean = true,
        retryOn401: Boolean = true,
    ): String {
        val request = buildRequest(path, method = "PATCH", body = body, auth = auth)
        return execute(request, auth = auth, retryOn401 = retryOn401)
    }

    private suspend fun deleteRaw(
        path: String,
        body: String? = null,
        auth: Boolean = true,
        retryOn401: Boolean = true,
    ): String {
        val request = buildRequest(path, method = "DELETE", body = body, auth = auth)
        return execute(request, auth = auth, retryOn401 = retryOn401)
    }

    private fun buildRequest(
        path: String,
        method: String,
        body: String?,
        auth: Boolean,
        query: Map<String, String> = emptyMap(),
    ): Request {
        // normalizePath makes "api/x" into "/api/x/", and any query then follows the slash, as in
        // "/api/x/?a=b".
        var url = AppConfig.apiBaseUrl + normalizePath(path)
        if (query.isNotEmpty()) {
            // Keys and values are form-encoded with URLEncoder, so a space becomes "+" and "&"
            // becomes "%26".
            val q = query.entries.joinToString("&") { (k, v) ->
                "${encode(k)}=${encode(v)}"
            }
            url = "$url?$q"
        }

        // A GET with no body sends none. Other methods with no body get an empty JSON-typed body,
        // because OkHttp rejects POST, PUT and PATCH without one.
        val requestBody = when {
            body != null -> body.toRequestBody(jsonMedia)
            method == "GET" -> null
            else -> "".toRequestBody(jsonMedia)
        }

        val builder = Request.Builder()
            .url(url)
            .method(method, requestBody)
            .header("Accept", "application/json")
            .header("X-Client-Channel", "android")
            .header("Accept-Language", language())

        // With no stored access token the request goes out without Authorization. The server's 401
        // then drives the refresh path.
        if (auth) {
            tokenStore.accessToken()?.let { builder.header("Authorization", "Bearer $it") }
        }
        return builder.build()
    }

    private suspend fun execute(
        request: Request,
        auth: Boolean = true,
        retryOn401: Boolean = true,
    ): String = executeWithClient(client, request, auth, retryOn401)

    private suspend fun executeWithClient(
        http: OkHttpClient,
        request: Request,
        auth: Boolean = true,
        retryOn401: Boolean = true,
    ): String {
        val response = try {
            http.newCall(request).execute()
        } catch (e: IOException) {
            throw ApiException(0, offlineMessage(e))
        }
        // The body is read before the status check so that the error text is still there for
        // parseError. string() also closes the response.
        val bodyText = response.body?.string().orEmpty()

        // Refresh and retry happen at most once. The recursive call passes retryOn401 = false and
        // reuses the same client.
        if (response.code == 401 && auth && retryOn401 && refreshTokens()) {
            val retried = rebuildWithFreshToken(request)
            return executeWithClient(http, retried, auth, retryOn401 = false)
        }

        if (!response.isSuccessful) {
            throw ApiException(
                statusCode = response.code,
                message = parseError(bodyText, response.code),
                rawBody = bodyText,
            )
        }
        return bodyText
    }

    private suspend fun executeBytesWithClient(
        http: OkHttpClient,
        request: Request,
        auth: Boolean = true,
        retryOn401: Boolean = true,
    ): ByteArray {
        val response = try {
            http.newCall(request).execute()
        } catch (e: IOException) {
            throw ApiException(0, offlineMessage(e))
        }
        // A missing body becomes an empty array, so error handling below still has bytes to
        // decode.
        val bytes = response.body?.bytes() ?: ByteArray(0)

        if (response.code == 401 && auth && retryOn401 && refreshTokens()) {
            val retried = rebuildWithFreshToken(request)
            return executeBytesWithClient(http, retried, auth, retryOn401 = false)
        }

        if (!response.isSuccessful) {
            val text = bytes.toString(Charsets.UTF_8)
            throw ApiException(response.code, parseError(text, response.code), rawBody = text)
        }
        return bytes
    }

    private fun rebuildWithFreshToken(request: Request): Request {
        val token = tokenStore.accessToken()
        val builder = request.newBuilder()
        // If the refresh left no access token, the request keeps the Authorization header it was
        // built with.
        if (token != null) {
            builder.header("Authorization", "Bearer $token")
        }
        return builder.build()
    }

    /** Envelope `data` or flat body. */
    internal inline fun <reified T> decodeBody(text: String): T {
        // First tries an envelope of success, message and data around T. If that decode throws,
        // envelope is null and the code moves on.
        val envelope = runCatching {
            json.decodeFromString(ApiEnvelope.serializer(serializer<T>()), text)
        }.getOrNull()
        if (envelope?.success == false) {
            throw ApiException(400, envelope.message ?: "请求失败")
        }
        // Returns the envelope's data when present. These returns inside runCatching exit
        // decodeBody, because runCatching is inline.
        envelope?.data?.let { return it }
        runCatching {
            // Second attempt: parse any JSON object and decode only its "data" field. Parse errors
            // here are swallowed.
            json.parseToJsonElement(text).jsonObject["data"]?.let { dataEl ->
                return json.decodeFromJsonElement(serializer<T>(), dataEl)
            }
        }
        // Otherwise the whole text is decoded as T, so a flat body such as a bare profile object
        // still works; errors here do propagate.
        return json.decodeFromString(serializer<T>(), text)
    }

    private fun normalizePath(path: String): String {
        val withSlash = if (path.startsWith("/")) path else "/$path"
        // Adds a leading and a trailing slash only when missing: "/a" becomes "/a/", and "b/"
        // becomes "/b/".
        return if (withSlash.endsWith("/")) withSlash else "$withSlash/"
    }

    private fun parseError(text: String, code: Int): String {
        runCatching {
            val map = json.decodeFromString(
                MapSerializer(
                    String.serializer(),
                    JsonElement.serializer(),
                ),
                text,
            )
            // The first non-null, non-blank value among message, detail and error wins. Example:
            // {"detail":"Not found"} gives Not found.
            for (key in listOf("message", "detail", "error")) {
                // toString gives JSON text, so only string values lose their quotes. An array such
                // as ["x"] comes back with brackets and inner quotes.
                val value = map[key]?.takeUnless { it is JsonNull }?.toString()?.trim('"')
                if (!value.isNullOrBlank()) return value
            }
        }
        // Used when the body is not a JSON object or none of the keys has a usable value. The
        // status code is included, as in (502).
        return "请求失败($code)"
    }

    private fun encode(value: String): String =
        URLEncoder.encode(value, Charsets.UTF_8.name())

    // Lookup, connect and timeout failures share one fixed message. Other IO errors use their own
    // message when it is not blank.
    private fun offlineMessage(error: IOException): String =
        when (error) {
            is UnknownHostException,
            is ConnectException,
            is SocketTimeoutException,
            -> "网络不可用，请检查连接"
            else -> error.message?.takeIf { it.isNotBlank() } ?: "网络不可用，请检查连接"
        }
}
