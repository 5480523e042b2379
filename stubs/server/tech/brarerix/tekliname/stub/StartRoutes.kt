// Stand-in for the backend's start, login, profile edit endpoints (see StandInServer): push device
// registration, the app's remote config (update/maintenance policy from the seeded `app_config` row),
// account deletion, the font list with its one Uyghur font (the repo's placeholder copy,
// src/main/assets/fonts/UKIJTuT.ttf) and the seed's media images, whose art isn't here: each image
// path the seed names is answered with a plain placeholder image.
package tech.brarerix.tekliname.stub

import java.io.File
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** A 1×1 PNG of one light colour. */
private val PLACEHOLDER_IMAGE: ByteArray = java.util.Base64.getDecoder().decode(
    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mN4cO0MAAUcAoMpIfOGAAAAAElFTkSuQmCC",
)

internal fun StandInServer.startRoutes() {
    // The font list: the platform's one font, listed with the file's digest, as the default.
    val fontDir = File("src/main/assets/fonts")
    route("GET", "/api/admin-platform/fonts/", auth = false) {
        val file = File(fontDir, "UKIJTuT.ttf")
        val sha = java.security.MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
        val font = buildJsonObject {
            put("id", 1)
            put("name", file.name)
            put("family", "UKIJTuT")
            put("download_url", "$baseUrl/static/invitation-editor/fonts/uyghur/${file.name}")
            put("sha256", sha)
        }
        ok(buildJsonObject { put("fonts", JsonArray(listOf(font))); put("default_font_id", 1); put("default_font", font) })
    }
    route("GET", "/static/invitation-editor/fonts/uyghur/{name}", auth = false) {
        val file = File(fontDir, param("name")).takeIf { it.isFile } ?: throw HttpError(404, "未找到")
        okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "font/ttf").setBody(okio.Buffer().write(file.readBytes()))
    }
    val seedText = File("stubs/seed").listFiles().orEmpty().joinToString("\n") { it.readText() }
    for (pattern in listOf("/media/{dir}/{name}", "/media/{dir}/{sub}/{name}")) route("GET", pattern, auth = false) {
        val path = url.encodedPath
        if ("\"$path\"" !in seedText || path.substringAfterLast('.') !in setOf("jpg", "jpeg", "png")) throw HttpError(404, "未找到")
        okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/png").setBody(okio.Buffer().write(PLACEHOLDER_IMAGE))
    }

    // Push devices: one row per device token, owned by the user who registered it last.
    val devices = store.table("push_devices")
    route("POST", "/api/v1/push/devices/register/") {
        val body = body()
        val token = body.str("device_token")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "缺少 device_token")
        val user = user()
        // Two registrations of one token at once still leave one row.
        ok(
            synchronized(devices) {
                devices.where { it.str("device_token") == token }.forEach { devices.delete(it.int("id")!!) }
                devices.insert(JsonObject(body + ("user_id" to JsonPrimitive(user))))
            },
        )
    }
    // Logout releases the token after the login is gone, so this one needs no login.
    route("POST", "/api/v1/push/devices/unregister/", auth = false) {
        val token = body().str("device_token").orEmpty()
        devices.where { it.str("device_token") == token }.forEach { devices.delete(it.int("id")!!) }
        ok()
    }

    // Remote config: the policy row of the platform, with the update flags worked out for the
    // version the app reports.
    route("GET", "/api/v1/app/config/", auth = false) {
        val platform = query("platform") ?: "android"
        val row = store.table("app_config").where { it.str("platform") == platform }.firstOrNull()
            ?: throw HttpError(404, "未配置")
        val version = query("app_version").orEmpty()
        val update = row["update"] as? JsonObject ?: JsonObject(emptyMap())
        val minVersion = update.str("min_version") ?: "0.0.0"
        val latest = update.str("latest_version") ?: "0.0.0"
        val force = (update["force_update"] as? JsonPrimitive)?.boolean == true
        ok(buildJsonObject {
            row.filterKeys { it != "id" && it != "created_at" && it != "update" }.forEach { (k, v) -> put(k, v) }
            put("app_version", version)
            put("update", JsonObject(update + mapOf(
                "update_required" to JsonPrimitive(force || compareVersions(version, minVersion) < 0),
                "soft_update_available" to JsonPrimitive(compareVersions(version, latest) < 0),
            )))
        })
    }

    // Account deletion: the user's row and push devices go; the login then fails on the profile.
    route("DELETE", "/api/v1/users/account/") {
        val userId = user()
        devices.where { it.int("user_id") == userId }.forEach { devices.delete(it.int("id")!!) }
        store.table("users").delete(userId)
        json(buildJsonObject { put("success", true); put("message", "账号已注销") })
    }
}

private fun compareVersions(left: String, right: String): Int {
    fun parts(v: String) = Regex("\\d+").findAll(v.substringBefore('-')).map { it.value.toInt() }.toList()
    val l = parts(left)
    val r = parts(right)
    for (i in 0 until maxOf(l.size, r.size)) {
        val c = l.getOrElse(i) { 0 }.compareTo(r.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}
