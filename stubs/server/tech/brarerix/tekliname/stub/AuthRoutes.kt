// Stand-in for the backend's login, token, profile and upload endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

import kotlin.random.Random
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun StandInServer.authRoutes() {
    val users = store.table("users")
    fun sendSms(call: Call): okhttp3.mockwebserver.MockResponse {
        val phone = call.body().str("phone")?.filter(Char::isDigit)
        if (phone.isNullOrEmpty() || phone.length != 11) throw HttpError(400, "手机号格式不正确")
        val code = "%06d".format(Random.nextInt(1_000_000))
        smsCodes[phone] = code
        // The code is only printed to standard output and no text message is sent, so a client can
        // learn it only from this server's log.
        println("stand-in server: SMS code for $phone is $code")
        return ok(message = "验证码已发送")
    }
    route("POST", "/api/v1/wechat/miniprogram/sms/send/", auth = false) { sendSms(this) }
    route("POST", "/api/user/send-sms/", auth = false) { sendSms(this) }

    route("POST", "/api/user/phone-login/", auth = false) {
        val body = body()
        val phone = body.str("phone").orEmpty().filter(Char::isDigit)
        val code = body.str("code").orEmpty()
        if (code.isEmpty() || smsCodes[phone] != code) {
            return@route json(buildJsonObject { put("success", false); put("error", "验证码错误或已过期") }, 400)
        }
        smsCodes.remove(phone)
        val user = users.where { it.str("phone") == phone }.firstOrNull()
            ?: users.insert(buildJsonObject {
                put("phone", phone)
                put("username", "user$phone")
                put("display_name", "用户" + phone.takeLast(4))
                put("user_type", 1)
            })
        val (access, refresh) = issueTokens(user.int("id")!!)
        json(buildJsonObject {
            put("success", true)
            put("token", access)
            put("refresh", refresh)
            put("user", user)
        })
    }

    route("POST", "/api/v1/auth/token/refresh/", auth = false) {
        val userId = body().str("refresh")?.let { refreshUser(it) } ?: throw HttpError(401, "refresh token 无效")
        json(buildJsonObject { put("access", issueTokens(userId).first) })
    }

    route("GET", "/api/v1/users/profile/") { ok(users.require(user())) }
    route("PUT", "/api/v1/users/profile/") {
        val name = body().str("display_name")?.trim().orEmpty()
        if (name.isEmpty()) throw HttpError(400, "昵称不能为空")
        val user = users.update(user(), mapOf("display_name" to JsonPrimitive(name), "nickname" to JsonPrimitive(name)))
        json(buildJsonObject { put("success", true); put("user", user) })
    }
    route("POST", "/api/v1/wechat/miniprogram/phone/change/") {
        val body = body()
        val phone = body.str("phone").orEmpty().filter(Char::isDigit)
        if (smsCodes[phone] == null || smsCodes[phone] != body.str("sms_code")) {
            return@route json(buildJsonObject { put("success", false); put("error", "验证码错误或已过期") }, 400)
        }
        smsCodes.remove(phone)
        users.update(user(), mapOf("phone" to JsonPrimitive(phone)))
        json(buildJsonObject { put("success", true) })
    }
    route("POST", "/api/v1/users/avatar/upload/") {
        val url = body().str("avatar_url") ?: throw HttpError(400, "缺少头像")
        val user = users.update(user(), mapOf("avatar" to JsonPrimitive(url)))
        json(buildJsonObject { put("success", true); put("user", user) })
    }

    // Uploads: a presigned PUT slot on this server; the PUT stores the bytes, a GET serves them.
    route("POST", "/api/v1/uploads/sts/") {
        user()
        val body = body()
        val name = body.str("filename").orEmpty().substringAfterLast('/').ifEmpty { "file" }
        val key = "${body.str("purpose") ?: "misc"}/${java.util.UUID.randomUUID()}-$name"
        ok(buildJsonObject {
            put("key", key)
            // putUrl is a plain path on this server with no signature or expiry in its query,
            // unlike a presigned object-storage URL. The PUT route below stores bytes under any
            // purpose and name without auth.
            put("putUrl", "$baseUrl/uploads/$key")
            put("contentType", body.str("content_type") ?: "application/octet-stream")
            put("publicUrl", "$baseUrl/uploads/$key")
        })
    }
    route("PUT", "/uploads/{purpose}/{name}", auth = false) {
        storeUpload("${param("purpose")}/${param("name")}", request.getHeader("Content-Type") ?: "", bodyBytes())
        okhttp3.mockwebserver.MockResponse().setResponseCode(200)
    }
    route("GET", "/uploads/{purpose}/{name}", auth = false) {
        val (type, bytes) = upload("${param("purpose")}/${param("name")}") ?: throw HttpError(404, "未找到")
        okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", type).setBody(okio.Buffer().write(bytes))
    }
}

