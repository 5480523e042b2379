/*
 * Plain JUnit tests, with no Android runtime, for the pure functions partner onboarding relies on:
 * how the hub status is resolved from the active flag and the application status, and how stored
 * application data is parsed back, with blanks dropped and list fields split on several
 * separators.
 */
package tech.brarerix.tekliname.feature.partner

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import tech.brarerix.tekliname.core.models.PartnerHubStatus
import tech.brarerix.tekliname.core.models.parseMerchantApplicationData
import tech.brarerix.tekliname.core.models.resolvePartnerHubStatus
import tech.brarerix.tekliname.core.models.stringListField

/** The rules partner onboarding rests on: the hub status and the application data read back. */
class PartnerRulesTest {
    @Test
    fun anActivePartnerIsActiveWhateverItsApplicationSays() {
        // The active flag wins over any application status, even rejected.
        assertEquals(PartnerHubStatus.ACTIVE, resolvePartnerHubStatus(true, "rejected"))
        assertEquals(PartnerHubStatus.PENDING, resolvePartnerHubStatus(false, "reviewing"))
        assertEquals(PartnerHubStatus.REJECTED, resolvePartnerHubStatus(false, "rejected"))
        // Null and unrecognised statuses such as withdrawn both map to NONE, while reviewing
        // counts as PENDING.
        assertEquals(PartnerHubStatus.NONE, resolvePartnerHubStatus(false, null))
        assertEquals(PartnerHubStatus.NONE, resolvePartnerHubStatus(false, "withdrawn"))
    }

    @Test
    fun applicationDataIsReadBackWithBlanksDropped() {
        // The input mixes a blank description, full-width and plain commas, an empty back image
        // and doubled separators, covering each trimming rule.
        val raw = Json.parseToJsonElement(
            """{"application_data": {"description": " ", "features": "婚宴，自助餐, 茶歇", "license_image": "https://x/l.jpg",
               "id_card_images": {"front": "https://x/f.jpg", "back": ""}, "tags": "a、b,, c"}}""",
        )
        val data = parseMerchantApplicationData(raw)!!
        assertNull(data.description)
        // Both the full-width comma and a comma followed by a space split the features.
        assertEquals(listOf("婚宴", "自助餐", "茶歇"), data.features)
        assertEquals("https://x/f.jpg", data.idCardImages?.front)
        assertNull(data.idCardImages?.back)
        // stringListField also splits on the ideographic comma and drops the empty item between
        // doubled commas.
        assertEquals(listOf("a", "b", "c"), raw.jsonObject["application_data"]!!.jsonObject.stringListField("tags"))
        // With no application_data object at all, the parser returns null.
        assertNull(parseMerchantApplicationData(Json.parseToJsonElement("{}")))
    }
}
