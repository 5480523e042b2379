package tech.brarerix.tekliname.feature.invitations

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.loginAs

/** Logs in as a host and gives them a published invitation (the editor's publish, done on the stand-in). */
internal fun StandInServer.hostWithInvitation(phone: String = "13800138000", title: String = "阿依古丽的婚礼"): Int {
    val host = loginAs(phone, this).user!!.id
    return store.table("invitations").insert(buildJsonObject {
        put("user_id", host)
        put("title_zh", title)
        put("status", "published")
    }).let { it["id"].toString().toInt() }
}
