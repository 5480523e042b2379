/*
 * Holds optional notification toggles that serialize under snake_case JSON keys, and can return a
 * copy whose gift-reminder flag follows the booking-transaction flag.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every toggle defaults to null, so a missing key decodes as null, which keeps "unset" apart from
 * false.
 */
@Serializable
data class NotificationSubscriptionsDto(
    @SerialName("event_reminders") val eventReminders: Boolean? = null,
    @SerialName("booking_transaction_notify") val bookingTransactionNotify: Boolean? = null,
    @SerialName("merchant_offers") val merchantOffers: Boolean? = null,
    @SerialName("system_updates") val systemUpdates: Boolean? = null,
    @SerialName("marketing") val marketing: Boolean? = null,
    @SerialName("gift_reminders") val giftReminders: Boolean? = null,
    @SerialName("mini_voice_broadcast") val miniVoiceBroadcast: Boolean? = null,
    @SerialName("milestone_widget_push") val milestoneWidgetPush: Boolean? = null,
) {
    /** Samakan giftReminders dengan bookingTransactionNotify bila nilainya ada. */
    fun withGiftAligned(): NotificationSubscriptionsDto =
        if (bookingTransactionNotify != null) {
            // Example: booking false and gift true gives gift false; the other fields keep their
            // values.
            copy(giftReminders = bookingTransactionNotify)
        } else {
            // When the booking flag is null, this same instance comes back and giftReminders keeps
            // its value, null included.
            this
        }
}
