/*
 * Builds a suspending chunk handler that routes parsed assistant stream events to optional
 * callbacks, stores the final payload in a shared reference and aborts on error events. Event
 * names other than the four handled ones are ignored.
 */
package tech.brarerix.tekliname.core.network

import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import tech.brarerix.tekliname.core.models.AssistantChatPayloadDto

// Feeds each raw stream chunk to the SSE parser and dispatches the parsed events.
internal fun TekliNameApi.AssistantSseParser.sseStreamCollector(
    callbacks: TekliNameApi.AssistantStreamCallbacks?,
    donePayload: Ref.ObjectRef<AssistantChatPayloadDto?>,
    api: TekliNameApi,
): suspend (String) -> Unit = { chunk: String ->
    feed(chunk) { event, map ->
        when (event) {
            "message_delta" -> {
                // Missing, null or empty deltas are dropped, so the callback only sees non-empty
                // text.
                val delta = map["delta"]?.jsonPrimitive?.contentOrNull.orEmpty()
                if (delta.isNotEmpty()) callbacks?.onMessageDelta?.invoke(delta)
            }
            "thinking" -> {
                // A missing text field is still reported, passed through as null.
                callbacks?.onThinking?.invoke(map["text"]?.jsonPrimitive?.contentOrNull)
            }
            "done" -> {
                // The whole field map of the done event is decoded as the payload; a later done
                // event would overwrite an earlier one.
                donePayload.element = api.json.decodeFromJsonElement(
                    AssistantChatPayloadDto.serializer(),
                    JsonObject(map),
                )
            }
            "error" -> {
                // Without a message, a fixed fallback text is used; the exception propagates out
                // of the collector.
                val message = map["message"]?.jsonPrimitive?.contentOrNull ?: "stream error"
                throw ApiException(500, message)
            }
        }
    }
}
