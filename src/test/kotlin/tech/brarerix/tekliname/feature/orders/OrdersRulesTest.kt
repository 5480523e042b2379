/*
 * Checks order model rules with plain JUnit, decoding order JSON through a lenient Json and
 * calling display and eligibility helpers on the result. It covers currency formatting, amounts
 * given as bare or quoted numbers, which orders may show a pass code, where a reschedule form
 * starts, and how walk-in table codes are read from scene strings and web links.
 */
package tech.brarerix.tekliname.feature.orders

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserOrderDetailDto
import tech.brarerix.tekliname.core.models.UserOrderItemDto
import tech.brarerix.tekliname.core.models.WalkInSceneParser
import tech.brarerix.tekliname.core.orders.ConsumerOrderQr
import tech.brarerix.tekliname.core.orders.UserOrderPaymentDisplay
import tech.brarerix.tekliname.core.orders.modifyBookingDefaults

/** The rules the order and dining jobs rest on: amounts, pass eligibility, rescheduling, table codes. */
class OrdersRulesTest {
    /**
     * Unknown keys are ignored so each case can give only the fields it tests. Because the
     * decoders accept partial objects, every field a case leaves out must have a default.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private fun item(body: String) = json.decodeFromString(UserOrderItemDto.serializer(), body)
    private fun detail(body: String) = json.decodeFromString(UserOrderDetailDto.serializer(), body)

    @Test
    fun amountsReadBareOrQuotedNumbersAndShowWholeYuanWithoutDecimals() {
        assertEquals("¥120", UserOrderPaymentDisplay.formatCurrency(120.0))
        assertEquals("¥12.50", UserOrderPaymentDisplay.formatCurrency(12.5))
        // Ids and amounts may come quoted; an order with nothing left to pay shows its total.
        val order = item("""{"order_id": 42, "total_amount": "300", "status": "completed", "payment_status": "paid"}""")
        // A bare numeric order_id decodes into the string "42".
        assertEquals("42", order.orderId)
        // The quoted total "300" is read as a number and, with payment complete, shows as paid in
        // the whole-yuan format. An order with no amounts at all shows a dash.
        assertEquals("已支付 ¥300", order.amountText(AppLanguage.ZH))
        assertEquals("—", item("""{"order_id": "1"}""").amountText())
        // Money due now comes before the pay amount.
        assertEquals(200.0, detail("""{"order_id": "7", "amount_due_now": 200, "pay_amount": 1000}""").amountDueNowValue()!!, 0.0)
    }

    @Test
    fun onlyLiveOrdersWithAMerchantOrderShowAPass() {
        assertTrue(ConsumerOrderQr.isEligibleForShowQr(item("""{"order_id": "1", "merchant_order_id": 5, "status": "paid"}""")))
        // A cancelled status, here capitalised, makes an order ineligible, and so does a missing
        // merchant_order_id.
        assertFalse(ConsumerOrderQr.isEligibleForShowQr(item("""{"order_id": "1", "merchant_order_id": 5, "status": "Cancelled"}""")))
        assertFalse(ConsumerOrderQr.isEligibleForShowQr(item("""{"order_id": "1", "status": "paid"}""")))
        // A blank order_number falls back to order_id for the pass key.
        assertEquals("1", ConsumerOrderQr.orderKey(item("""{"order_id": "1", "order_number": "  "}""")))
    }

    @Test
    fun aRescheduleStartsFromTheProposedSlotWhenUpdatingElseTheEventTime() {
        // With can_update_reschedule_request set, the form starts from the proposed slot's date
        // and time, not the event date.
        val update = detail("""{"order_id": "1", "can_update_reschedule_request": true, "reschedule_proposed_event_date": "2027-01-02T14:30:00", "event_date": "2027-01-01T10:00:00"}""")
        assertEquals("2027-01-02" to "14:30", update.modifyBookingDefaults().let { it.date to it.time })
        // Without a request the event date is used. A date and time separated by a space, with no
        // seconds, is split the same way.
        val first = detail("""{"order_id": "1", "event_date": "2027-01-01 09:15"}""")
        assertEquals("2027-01-01" to "09:15", first.modifyBookingDefaults().let { it.date to it.time })
    }

    @Test
    fun tableCodesAreReadFromScenesAndLinks() {
        // A scene of the form wi, merchant id, r, resource id gives merchant 1001 and resource 12.
        assertEquals(1001 to 12, WalkInSceneParser.parse("wi1001r12")!!.let { it.merchantId to it.resourceId })
        assertEquals("wi7r3", WalkInSceneParser.parse("https://x.example/w?scene=wi7r3")!!.scene)
        // A link with separate merchant_id and resource_id query parameters also parses, but it
        // has no scene.
        val byResource = WalkInSceneParser.parse("https://x.example/w?merchant_id=4&resource_id=9")!!
        assertEquals(4 to 9, byResource.merchantId to byResource.resourceId)
        assertNull(byResource.scene)
        // Text that is neither a scene nor a link gives null.
        assertNull(WalkInSceneParser.parse("hello"))
    }
}
