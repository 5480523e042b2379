/*
 * Turns loosely shaped backend JSON into typed lists or pages. Both decoders parse the text once,
 * find the array inside whatever wrapper the response uses, and decode it in one pass with a
 * ListSerializer built from the reified element type. decodeList finds its array through
 * arrayFrom. decodePage does its own lookup and also works out hasMore and an optional total. When
 * no array is found, an ApiException with code 0 is thrown; no state is shared between calls.
 */
package tech.brarerix.tekliname.core.network

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.*
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * 把后端宽松列表响应解码为指定类型 [T] 的列表。
 *
 * 依次尝试：直接数组／`data` 为数组／`data.items` 或 `data.results`／根上 `items`／根上 `results`。
 * 全没有就抛 [ApiException]（"无法解析列表"），而不是静默返回空。
 */
object JsonListDecoder {

    /** 先 parse，再剥包装，最后整体解码为列表。 */
    inline fun <reified T> decodeList(json: Json, text: String): List<T> {
        val arr = arrayFrom(json.parseToJsonElement(text))
            ?: throw ApiException(0, "无法解析列表")
        return json.decodeFromJsonElement(ListSerializer(serializer<T>()), arr)
    }

    /**
     * 把分页信封解为带 **hasMore** 的 [PageResult]。`data` 为对象时以它为信封，否则用根对象；
     * 列表在 `results` 或 `items`。hasMore 先看 `has_more`（布尔），没有则看 `next`，
     * 二者都不为真时再看 `pagination.has_next`。
     * `PageResult.hasMore=false` 只表示「没看到更多」，不一定代表真的到底。
     */
    inline fun <reified T> decodePage(json: Json, text: String): PageResult<T> {
        val root = json.parseToJsonElement(text) as? JsonObject
            ?: throw ApiException(0, "无法解析分页")
        // A `data` value that is missing or is not an object, such as an array, leaves the root as
        // the envelope.
        val data = root["data"] as? JsonObject ?: root
        val listArr = (data["results"] ?: data["items"])
            ?: throw ApiException(0, "无法解析分页列表")
        val items: List<T> = json.decodeFromJsonElement(ListSerializer(serializer<T>()), listArr)

        // next 可能是布尔，也可能是游标字符串（非空且不是 "null" 即视为还有下一页）。
        val next = data["next"]
        val drfNext = if (next != null) {
            val p = next.jsonPrimitive
            // A JSON null or missing `next` gives false. `next` = "abc" gives true, while "" or
            // "null" gives false.
            p.booleanOrNull ?: (p.contentOrNull?.let { it.isNotBlank() && it != "null" } ?: false)
        } else false
        val pagination = data["pagination"]?.jsonObject
        // An explicit `has_more` wins over `next`, so has_more=false with next="c2" gives false,
        // but pagination.has_next=true still turns it true.
        val hasMore = (data["has_more"]?.jsonPrimitive?.booleanOrNull ?: drfNext)
            || pagination?.get("has_next")?.jsonPrimitive?.booleanOrNull == true

        // count/total（如有）。
        val count = data["count"]?.jsonPrimitive?.content?.toIntOrNull()
            ?: pagination?.get("total")?.jsonPrimitive?.content?.toIntOrNull()
        return PageResult(items = items, hasMore = hasMore, totalCount = count)
    }

    /**
     * Order matters: `data` as an array, then data.items, data.results, then root items and
     * results. A `data` object holding neither falls through to the root keys.
     */
    fun arrayFrom(element: kotlinx.serialization.json.JsonElement): JsonArray? = when (element) {
        is JsonArray -> element
        is JsonObject -> when (val data = element["data"]) {
            is JsonArray -> data
            is JsonObject -> data["items"]?.jsonArray ?: data["results"]?.jsonArray
            else -> null
        } ?: element["items"]?.jsonArray ?: element["results"]?.jsonArray
        else -> null
    }
}
