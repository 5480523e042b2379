// Stand-in for the backend's notifications, announcements, push endpoints (see StandInServer).
// A user's notifications are the rows of table "notifications" that other flows write (an RSVP
// reaches the host, a host order decision reaches the customer); announcements come from
// stubs/seed/home.json.
package tech.brarerix.tekliname.stub

import kotlinx.serialization.json.JsonPrimitive

internal fun StandInServer.notificationsRoutes() {
    fun Call.mine() = store.table("notifications").where { it.int("user_id") == user() }

    route("GET", "/api/v1/notifications/") {
        val isRead = query("is_read")
        page(mine().filter { isRead == null || (it.str("is_read") ?: "false") == isRead })
    }
    route("POST", "/api/v1/notifications/mark-all-read/") {
        mine().forEach { store.table("notifications").update(it.int("id")!!, mapOf("is_read" to JsonPrimitive(true))) }
        ok()
    }
    route("GET", "/api/v1/notifications/{id}/") {
        val row = store.table("notifications").require(param("id").toIntOrNull() ?: throw HttpError(404, "未找到"))
        if (row.int("user_id") != user()) throw HttpError(404, "未找到")
        ok(store.table("notifications").update(row.int("id")!!, mapOf("is_read" to JsonPrimitive(true))))
    }

    route("GET", "/api/v1/homepage/announcements/{id}/", auth = false) {
        val table = store.table("announcements")
        val row = table.require(param("id").toIntOrNull() ?: throw HttpError(404, "未找到"))
        ok(table.update(row.int("id")!!, mapOf("view_count" to JsonPrimitive((row.int("view_count") ?: 0) + 1))))
    }
    route("POST", "/api/v1/homepage/announcements/{id}/click/", auth = false) {
        val table = store.table("announcements")
        val row = table.require(param("id").toIntOrNull() ?: throw HttpError(404, "未找到"))
        table.update(row.int("id")!!, mapOf("click_count" to JsonPrimitive((row.int("click_count") ?: 0) + 1)))
        ok()
    }

}
