package tech.brarerix.tekliname.feature.invitations

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.loginAs

/** Logs the host in and gives them invitations in the shared table, as the editor's routes keep them. */
fun hostWithInvitations(
    server: StandInServer,
    vararg invitations: Pair<String, String>,
    views: Int = 0,
    phone: String = "13800000001",
): List<JsonObject> {
    val host = loginAs(phone, server).user!!.id
    return invitations.map { (title, status) ->
        server.store.table("invitations").insert(buildJsonObject {
            put("user_id", host)
            put("title_zh", title)
            put("status", status)
            put("template_id", 7)
            put("view_count", views)
        })
    }
}
