/*
 * Decides whether an API failure means a template must be bought first, and pulls the template id
 * out of the error body so the caller can act on it.
 */
package tech.brarerix.tekliname.core

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import tech.brarerix.tekliname.core.network.ApiException

/**
 * 识别 template_not_purchased 错误。
 */
object TemplatePurchaseGuard {
    /**
     * Any one signal is enough: HTTP 402, a message containing 请先购买, or a raw body containing
     * template_not_purchased. A null body fails only the last check.
     */
    fun isNotPurchasedError(statusCode: Int, message: String, rawBody: String? = null): Boolean {
        if (statusCode == 402) return true
        if (message.contains("请先购买")) return true
        return rawBody?.contains("template_not_purchased") == true
    }

    fun isNotPurchasedError(error: ApiException): Boolean =
        isNotPurchasedError(error.statusCode, error.message, error.rawBody)

    /** 从错误 body 中提取 template_id（顶层或 data.template_id），取不到时返回 fallback。 */
    fun templateIdFromError(rawBody: String?, fallback: Int? = null): Int? {
        if (rawBody.isNullOrBlank()) return fallback
        // Invalid JSON, a non-object body or a non-integer id makes runCatching yield null, so
        // fallback is returned.
        return runCatching {
            val obj = json.parseToJsonElement(rawBody).jsonObject
            obj["template_id"]?.jsonPrimitive?.intOrNull
                ?: obj["data"]?.jsonObject?.get("template_id")?.jsonPrimitive?.intOrNull
        }.getOrNull() ?: fallback
    }

    private val json = Json { ignoreUnknownKeys = true; isLenient = true }
}
