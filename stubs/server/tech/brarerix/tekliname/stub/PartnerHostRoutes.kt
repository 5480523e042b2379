// Stand-in for the backend's partner and host onboarding, host desk endpoints (see StandInServer).
// Applications are stored per user and wait for a back office review (status "pending"); an
// approved host application makes the user a host who can take host orders. The legal documents
// come from stubs/seed/partner.json; the ID card OCR is a plain stand-in that reads nothing.
package tech.brarerix.tekliname.stub

import java.time.LocalDate
import okhttp3.mockwebserver.MockResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun StandInServer.partnerHostRoutes() {
    fun Call.application(table: String): JsonObject? = store.table(table).where { it.int("user_id") == user() }.firstOrNull()
    fun JsonObject.approved() = str("status") == "approved"
    fun Call.required(body: JsonObject, vararg keys: Pair<String, String>) = keys.forEach { (key, label) ->
        if (body.str(key).isNullOrBlank()) throw HttpError(400, "请填写$label")
    }

    /** Stores the user's application; a pending or approved one can't be sent again. */
    fun Call.submit(table: String, row: JsonObject): MockResponse {
        val previous = application(table)
        if (previous != null && previous.str("status") in setOf("pending", "reviewing")) throw HttpError(400, "申请审核中，请勿重复提交")
        if (previous != null && previous.approved()) throw HttpError(400, "已入驻")
        val fields = row + mapOf("user_id" to JsonPrimitive(user()), "status" to JsonPrimitive("pending"), "status_display" to JsonPrimitive("审核中"))
        return ok(if (previous != null) store.table(table).update(previous.int("id")!!, fields) else store.table(table).insert(JsonObject(fields)))
    }

    fun Call.status(table: String, role: String): MockResponse {
        val app = application(table)
        return ok(buildJsonObject {
            put("is_$role", app?.approved() == true)
            put("${role}_id", if (app?.approved() == true) app.int("id") else null)
            put("has_application", app != null)
            put("application", app ?: JsonNull)
        })
    }

    // Host (MC) onboarding.
    route("GET", "/api/v1/hosts/me/onboarding/") {
        val app = application("host_applications")
        ok(buildJsonObject {
            put("is_host", app?.approved() == true)
            put("has_application", app != null)
            put("can_submit", app == null || app.str("status") == "rejected")
            put("application", app ?: JsonNull)
            if (app?.approved() == true) put("profile", hostProfile(app))
        })
    }
    route("POST", "/api/v1/hosts/me/onboarding/") {
        val body = body()
        required(body, "display_name" to "称呼")
        if ((body.str("bio")?.trim()?.length ?: 0) < 10) throw HttpError(400, "简介至少 10 字")
        submit("host_applications", body)
    }

    // Merchant, designer and musician onboarding.
    route("GET", "/api/v1/partners/merchant/onboarding/") { status("merchant_applications", "merchant") }
    route("POST", "/api/v1/partners/merchant/onboarding/") {
        val body = body()
        required(body, "business_name" to "商户名称", "legal_person" to "法人姓名", "contact_phone" to "联系电话", "license_image" to "营业执照")
        val data = listOf("description", "features", "established_date", "license_image", "id_card_images", "legal_id_number")
        submit("merchant_applications", JsonObject(body.filterKeys { it !in data } + ("application_data" to JsonObject(body.filterKeys { it in data }))))
    }
    route("GET", "/api/v1/partners/designer/onboarding/") { status("designer_applications", "designer") }
    route("POST", "/api/v1/partners/designer/onboarding/") {
        val body = body()
        required(body, "real_name" to "真实姓名", "id_number" to "身份证号", "phone" to "手机号")
        val data = buildJsonObject {
            put("specialties", JsonArray(body.str("specialty").orEmpty().split(',').filter { it.isNotBlank() }.map { JsonPrimitive(it) }))
            body["software_skills"]?.let { put("software_skills", it) }
            body["portfolio_description"]?.let { put("portfolio_description", it) }
        }
        submit("designer_applications", JsonObject(body + ("application_data" to data)))
    }
    route("GET", "/api/v1/partners/musician/onboarding/") { status("musician_applications", "musician") }
    route("POST", "/api/v1/partners/musician/onboarding/") {
        val body = body()
        required(body, "real_name" to "真实姓名", "stage_name" to "艺名", "phone" to "手机号")
        submit("musician_applications", body)
    }

    // Stand-in for the outside ID card OCR service: it takes the photo but reads nothing from it.
    route("POST", "/api/v1/partners/ocr/id-card/") {
        user()
        ok(buildJsonObject {
            put("confidence", "none")
            put("ocr_source", "stand-in")
            put("ocr_error", "识别服务不可用，请手动填写")
        })
    }

    route("GET", "/api/v1/legal/docs/{key}/", auth = false) {
        val lang = query("lang") ?: "zh"
        val docs = store.table("partner_legal_docs").where { it.str("key") == param("key") }
        ok(docs.firstOrNull { it.str("lang") == lang } ?: docs.firstOrNull() ?: throw HttpError(404, "未找到"))
    }

    // The host desk: orders customers booked with this host.
    route("GET", "/api/v1/hosts/me/desk/") {
        val app = application("host_applications")
        val host = app?.approved() == true
        val orders = if (host) store.table("host_orders").where { it.int("host_user_id") == user() }.map(::deskItem) else emptyList()
        val today = LocalDate.now()
        fun date(o: JsonObject) = o.str("effective_event_date")?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
        val open = orders.filter { it.str("status") == "accepted" || it.str("status") == "in_progress" }
        val bindings = if (host) store.table("host_bindings").where { it.int("host_user_id") == user() } else emptyList()
        val lists: Map<String, List<JsonObject>> = mapOf(
            "pending" to orders.filter { it.str("status") == "pending" },
            "today" to open.filter { date(it) == today },
            "week" to open.filter { d -> date(d)?.let { it.isAfter(today) && !it.isAfter(today.plusDays(7)) } == true },
            "recent" to orders.filter { it.str("status") in setOf("completed", "rejected", "cancelled") },
        )
        ok(buildJsonObject {
            put("profile", app?.let(::hostProfile) ?: JsonNull)
            put("can_accept", host)
            lists.forEach { (key, rows) -> put(key, JsonArray(rows)) }
            put("bindings", JsonArray(bindings))
            put("counts", buildJsonObject {
                lists.filterKeys { it != "recent" }.forEach { (key, rows) -> put(key, rows.size) }
                put("bindings", bindings.size)
            })
        })
    }
    route("POST", "/api/v1/hosts/me/orders/{id}/decide/") {
        val order = hostOrder(param("id"))
        if (order.int("host_user_id") != user()) throw HttpError(404, "未找到")
        if (order.str("status") != "pending") throw HttpError(400, "订单已处理")
        val (status, title) = when (body().str("action")) {
            "accept" -> "accepted" to "主持人已接单"
            "reject" -> "rejected" to "主持人未能接单"
            else -> throw HttpError(400, "未知操作")
        }
        val patch = mutableMapOf<String, JsonElement>("status" to JsonPrimitive(status))
        body().str("reason")?.let { patch["reject_reason"] = JsonPrimitive(it) }
        val saved = store.table("host_orders").update(order.int("id")!!, patch)
        notifyCustomer(saved, title)
        ok(deskItem(saved))
    }
    route("POST", "/api/v1/hosts/orders/{id}/action/") {
        val order = hostOrder(param("id"))
        val action = body().str("action")
        val isHost = order.int("host_user_id") == user()
        val next = when {
            action == "start" && isHost && order.str("status") == "accepted" -> "in_progress"
            action == "complete" && isHost && order.str("status") == "in_progress" -> "completed"
            action == "cancel" && order.int("user_id") == user() && order.str("status") in setOf("pending", "accepted") -> "cancelled"
            order.int("user_id") != user() && !isHost -> throw HttpError(404, "未找到")
            else -> throw HttpError(400, "当前状态不能执行该操作")
        }
        val saved = store.table("host_orders").update(order.int("id")!!, mapOf("status" to JsonPrimitive(next)))
        if (isHost) notifyCustomer(saved, if (next == "completed") "主持服务已完成" else "主持服务已开始")
        ok(deskItem(saved))
    }
}

private fun Call.hostOrder(id: String): JsonObject =
    store.table("host_orders").require(id.toIntOrNull() ?: throw HttpError(404, "未找到"))

private fun Call.notifyCustomer(order: JsonObject, title: String) {
    val customer = order.int("user_id") ?: return
    store.table("notifications").insert(buildJsonObject {
        put("user_id", customer)
        put("title", title)
        put("message", "${order.str("title") ?: "#${order.int("id")}"} · ${order.str("effective_event_date").orEmpty()}")
        put("notification_type", "host_order_update")
        put("is_read", false)
        put("extra_data", buildJsonObject { put("order_id", order.int("id")); put("status", order.str("status")) })
    })
}

private fun hostProfile(app: JsonObject) = buildJsonObject {
    put("id", app.int("id"))
    put("display_name", app.str("display_name"))
    put("status", app.str("status"))
}

/** A host order as the desk lists it, with what the host may do next. */
private fun deskItem(order: JsonObject): JsonObject {
    val status = order.str("status")
    val today = order.str("effective_event_date")?.take(10) == LocalDate.now().toString()
    return JsonObject(
        order + mapOf(
            "is_today" to JsonPrimitive(today),
            "can_host_start" to JsonPrimitive(status == "accepted"),
            "can_host_complete" to JsonPrimitive(status == "in_progress"),
            "can_open_wall" to JsonPrimitive(order.int("invitation_id") != null && status in setOf("accepted", "in_progress")),
        ),
    )
}
