// Stand-in for the backend's start, login, profile edit endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal fun StandInServer.startRoutes() {
    // Push devices: one row per device token, owned by the user who registered it last.
    val devices = store.table("push_devices")
    route("POST", "/api/v1/push/devices/register/") {
        val body = body()
        val token = body.str("device_token")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "缺少 device_token")
        devices.where { it.str("device_token") == token }.forEach { devices.delete(it.int("id")!!) }
        ok(devices.insert(JsonObject(body + ("user_id" to JsonPrimitive(user())))))
    }
    // Logout releases the token after the login is gone, so this one needs no login.
    route("POST", "/api/v1/push/devices/unregister/", auth = false) {
        val token = body().str("device_token").orEmpty()
        devices.where { it.str("device_token") == token }.forEach { devices.delete(it.int("id")!!) }
        ok()
    }
}
