/*
 * Checks the rules beneath the assistant without any screen: reassembling the SSE reply stream,
 * splitting candidates out of reply cards, naming text slots, per-language voice switches and
 * loose reading of order fields. The stream test feeds the collector in seven-character pieces, so
 * event names, data lines and line endings are cut at arbitrary points and must be buffered across
 * calls.
 */
package tech.brarerix.tekliname.feature.ai

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantChatPayloadDto
import tech.brarerix.tekliname.core.models.AssistantOrderRowDto
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.core.models.AssistantVoiceFeaturesDto
import tech.brarerix.tekliname.core.models.AssistantVoiceLangFeaturesDto
import tech.brarerix.tekliname.core.network.ApiException
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.sseStreamCollector

/** The rules the assistant's jobs rest on: the SSE reply stream, reply cards, field labels, voice switches. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AssistantRulesTest {
    /**
     * Lenient decoding that ignores unknown keys, shared by every payload and order read below.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    @Test
    fun theReplyStreamIsReassembledFromChunksCutAnywhere() = runBlocking {
        val api = TekliNameApi(RuntimeEnvironment.getApplication())
        val statuses = mutableListOf<String?>()
        val deltas = mutableListOf<String>()
        // A mutable box the collector fills with the done payload.
        val done = Ref.ObjectRef<AssistantChatPayloadDto?>()
        val collect = TekliNameApi.AssistantSseParser(json).sseStreamCollector(
            TekliNameApi.AssistantStreamCallbacks(onStatus = { statuses += it }, onDelta = { deltas += it }),
            done,
            api,
        )
        // Mixes \n and \r\n endings and includes an empty delta, so both cases must be handled.
        val stream = "event: thinking\ndata: {\"text\":\"正在思考…\"}\n\n" +
            "event: message_delta\r\ndata: {\"delta\":\"你好，\"}\r\n\r\n" +
            "event: message_delta\ndata: {\"delta\":\"\"}\n\n" +
            "event: message_delta\ndata: {\"delta\":\"欢迎\"}\n\n" +
            "event: done\ndata: {\"session_id\":\"7\",\"reply\":\"你好，欢迎\"}\n\n"
        // Each piece is passed on as if it had just arrived, so partial lines must wait for the
        // rest.
        stream.chunked(7).forEach { collect(it) }
        assertEquals(listOf("正在思考…"), statuses)
        // The empty delta produces no callback, so only the two non-empty pieces are reported.
        assertEquals(listOf("你好，", "欢迎"), deltas)
        // The done event's data fills the box, and session_id stays a string.
        assertEquals("7", done.element?.sessionId)
        assertEquals("你好，欢迎", done.element?.reply)

        // An error event throws ApiException carrying the event's message, instead of calling a
        // callback.
        val failure = runCatching { collect("event: error\ndata: {\"message\":\"服务繁忙\"}\n\n") }.exceptionOrNull()
        assertEquals("服务繁忙", (failure as ApiException).message)
    }

    @Test
    fun aPreviewCarouselCardLendsItsCandidatesAndLeavesTheCardList() {
        fun payload(text: String) = json.decodeFromString(AssistantChatPayloadDto.serializer(), text)
        val carousel = """{"type":"preview_carousel","candidates":[{"template_id":1},{"template_id":2}]}"""
        // The carousel is removed from the cards and its candidates are taken over. [carousel,
        // text_slot] gives cards [text_slot] and candidates [1, 2].
        val (cards, candidates) = payload("""{"ui_cards":[$carousel,{"type":"text_slot"}]}""").preprocessed()
        assertEquals(listOf("text_slot"), cards.map { it.type })
        assertEquals(listOf(1, 2), candidates.map { it.templateId })

        // The payload's own candidates win over the carousel's: 9 is kept, and 1 and 2 are
        // dropped.
        val (_, own) = payload("""{"ui_cards":[$carousel],"candidates":[{"template_id":9}]}""").preprocessed()
        assertEquals(listOf(9), own.map { it.templateId })
    }

    @Test
    fun aTextSlotIsNamedByItsLabelElseByItsKey() {
        // Only the part of the label after the full-width colon is kept as the name.
        assertEquals("活动地点", AssistantMessageText.textSlotDisplayLabel(AssistantUICardDto(labelZh = "请填写：活动地点")))
        // A label that merely repeats the key is not shown. The key maps to a fixed name instead.
        assertEquals("活动日期", AssistantMessageText.textSlotDisplayLabel(AssistantUICardDto(label = "event_date", eventInfoKey = "event_date")))
        // For custom_fields the field id picks the name. Without a field id a general name is
        // used.
        assertEquals("新娘姓名", AssistantMessageText.textSlotDisplayLabel(AssistantUICardDto(eventInfoKey = "custom_fields", fieldId = "bride_name")))
        assertEquals("补充信息", AssistantMessageText.textSlotDisplayLabel(AssistantUICardDto(eventInfoKey = "custom_fields")))
    }

    @Test
    fun voiceIsOffForUyghurUntilTheServerTurnsItOnAndOrderFlagsReadLoosely() {
        // With no features from the server, ZH speech input is on but UG reading aloud is off.
        val unknown = AIAssistantUiState()
        assertTrue(unknown.voiceSTTEnabled(AppLanguage.ZH))
        assertFalse(unknown.voiceTTSEnabled(AppLanguage.UG))
        // Turning stt on for UG enables only speech input. tts stays off.
        val ugOn = AIAssistantUiState(voiceFeatures = AssistantVoiceFeaturesDto(ug = AssistantVoiceLangFeaturesDto(stt = true)))
        assertTrue(ugOn.voiceSTTEnabled(AppLanguage.UG))
        assertFalse(ugOn.voiceTTSEnabled(AppLanguage.UG))

        fun order(text: String) = json.decodeFromString(AssistantOrderRowDto.serializer(), text)
        // can_pay is read from strings and numbers: "1" is true, while "0" and 0 are false.
        assertTrue(order("""{"can_pay":"1"}""").canPay)
        // can_continue_payment "true" makes canPay true even when can_pay is 0.
        assertTrue(order("""{"can_continue_payment":"true","can_pay":0}""").canPay)
        assertFalse(order("""{"can_pay":"0","display_amount":"12.50"}""").canPay)
        // A string amount is parsed as a number, so "12.50" becomes 12.5.
        assertEquals(12.5, order("""{"display_amount":"12.50"}""").displayAmount!!, 0.0)
    }
}
