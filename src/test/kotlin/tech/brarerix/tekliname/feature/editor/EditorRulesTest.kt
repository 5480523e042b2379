/*
 * Plain unit tests of the logic behind the invitation editor. A shared JSON template config feeds
 * EditableFieldParser. Its fields become an EditorFormState, which is edited through
 * withStructuredSub and read back through buildSavePayload and EditorUiState.locationSummaryText.
 * The remaining checks call helpers directly: TemplatePurchaseGuard, EditorPickerFormat,
 * EditorImageProcessor and EditorImageContainerSize.forCrop.
 */
package tech.brarerix.tekliname.feature.editor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.TemplatePurchaseGuard
import tech.brarerix.tekliname.core.models.EditableFieldParser
import tech.brarerix.tekliname.core.models.EditableFormField.FormType
import tech.brarerix.tekliname.core.models.EditorFormState
import tech.brarerix.tekliname.core.models.EditorImageContainerSize
import tech.brarerix.tekliname.core.models.EditorImageFitMode

/** The rules the editor rests on: reading a template's fields, saving them, the venue, the purchase guard, pickers and crop. */
class EditorRulesTest {
    /**
     * Each field serves a case under test. There is a required text field with labels in both
     * languages, a field marked not editable, and one field each of the countdown, location and
     * invitation-info types that the save payload and the venue line read.
     */
    private val config = Json.parseToJsonElement(
        """{"fields": [
            {"key": "names", "type": "text", "label_zh": "新人姓名", "label_ug": "يېڭى جۈپ", "required": true},
            {"key": "hidden", "type": "text", "editable": false},
            {"key": "when", "type": "countdown", "label_zh": "倒计时"},
            {"key": "place", "type": "location_info", "label_zh": "地点"},
            {"key": "info", "type": "invitation_info", "label_zh": "请帖信息"}
        ]}""",
    )

    @Test
    fun fieldsAreReadSavedAndSummarised() {
        val fields = EditableFieldParser.parse(config, AppLanguage.UG)
        val names = fields.first { it.key == "names" }
        assertEquals(FormType.TEXT, names.formType)
        assertTrue(names.required)
        assertEquals("يېڭى جۈپ", names.label)
        // A field with "editable": false is absent from the parsed list.
        assertTrue(fields.none { it.key == "hidden" })

        // A countdown saves date and time as one local timestamp; without a date it is empty.
        var form = EditorFormState.from(fields, emptyMap())
            .withStructuredSub("when", "targetDate", "2025-05-01")
            .withStructuredSub("when", "targetTime", "18:30")
        val countdown = form.buildSavePayload(fields).getValue("when").jsonObject["config"]!!.jsonObject
        assertEquals("2025-05-01T18:30:00", countdown["targetDate"]!!.jsonPrimitive.content)
        // Clearing targetDate empties the saved value even though targetTime is still set.
        val noDate = form.withStructuredSub("when", "targetDate", "").buildSavePayload(fields)
        assertEquals("", (noDate.getValue("when") as JsonObject)["config"]!!.jsonObject["targetDate"]!!.jsonPrimitive.content)

        // The venue line: the location's address, then its title, then the invitation's venue.
        form = form.withStructuredSub("info", "venue", "海德酒店")
        assertEquals("海德酒店", EditorUiState(fields = fields, formState = form).locationSummaryText())
        form = form.withStructuredSub("place", "title", "宴会厅")
        assertEquals("宴会厅", EditorUiState(fields = fields, formState = form).locationSummaryText())
        form = form.withStructuredSub("place", "address", "东风路1号")
        val draft = PublishLocationDraft(name = "", address = "解放南路8号")
        assertEquals("东风路1号", EditorUiState(fields = fields, formState = form).locationSummaryText())
        // The publish draft's address outranks the form's location address, and the draft's empty
        // name does not stop its address from being used.
        assertEquals("解放南路8号", EditorUiState(fields = fields, formState = form, publishLocationDraft = draft).locationSummaryText())
    }

    @Test
    fun aFieldWithNullConfigAndPositionIsStillRead() {
        // Explicit JSON nulls for config and position must not make the parser drop the field.
        val fields = EditableFieldParser.parse(
            Json.parseToJsonElement("""{"fields": [{"key": "names", "type": "text", "label_zh": "新人姓名", "config": null, "position": null}]}"""),
            AppLanguage.UG,
        )
        assertTrue(fields.any { it.key == "names" })
    }

    @Test
    fun purchaseGuardPickersAndCrop() {
        // Each accepted case rests on a single signal: status 402 with any message, a message
        // about buying the template first, or an error_code in the response body under 403. A 400
        // whose message is about something else is not a purchase error.
        assertTrue(TemplatePurchaseGuard.isNotPurchasedError(402, "x"))
        assertTrue(TemplatePurchaseGuard.isNotPurchasedError(400, "请先购买模板后再发布"))
        assertTrue(TemplatePurchaseGuard.isNotPurchasedError(403, "x", """{"error_code":"template_not_purchased"}"""))
        assertFalse(TemplatePurchaseGuard.isNotPurchasedError(400, "请设置查看密码"))

        assertEquals("09:05", EditorPickerFormat.formatTime(9, 5))
        // parseTime keeps the hours and minutes and ignores the seconds. A string with no minutes
        // part gives null.
        assertEquals(9 to 30, EditorPickerFormat.parseTime("09:30:15"))
        assertNull(EditorPickerFormat.parseTime("9"))
        assertEquals("2025-05-01", EditorPickerFormat.formatDate(EditorPickerFormat.parseDateMillis("2025-05-01")))

        // A 4000x3000 photo fills a 320x320 frame centred; panning can't uncover the frame.
        val (x, y, zoom) = EditorImageProcessor.initialCropState(4000f, 3000f, 320f, 320f, EditorImageFitMode.COVER)
        // COVER scales by the larger ratio, max(320/4000, 320/3000) ≈ 0.1067, which gives a
        // 426.67×320 image. Centring it puts x at (320 − 426.67)/2 ≈ −53.33 and y at 0.
        assertEquals(-53.33f, x, 0.01f)
        assertEquals(0f, y, 0.01f)
        assertEquals(100f, zoom)
        // Each offset is held between the frame size minus the image size and zero. So x 50
        // becomes 0, and y −500 becomes 320 − 426.67 = −106.67.
        val (cx, cy) = EditorImageProcessor.clampOffset(426.67f, 426.67f, 50f, -500f, 320f, 320f, EditorImageFitMode.COVER)
        assertEquals(0f, cx, 0.01f)
        assertEquals(-106.67f, cy, 0.01f)
    }

    @Test
    fun aSquareSlotKeepsItsSizeForTheCropWhileAMissingOneFollowsThePhoto() {
        val square = EditorImageContainerSize(750f, 750f)
        assertEquals(square, EditorImageContainerSize.forCrop(square, 1.5f))
        // The fallback slot takes the photo's 1.5 ratio: the width of 750 is kept and the height
        // becomes 750 / 1.5 = 500.
        assertEquals(EditorImageContainerSize(750f, 500f), EditorImageContainerSize.forCrop(EditorImageContainerSize.fallback, 1.5f))
    }
}
