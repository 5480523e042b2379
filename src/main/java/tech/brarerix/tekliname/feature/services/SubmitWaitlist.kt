/*
 * Sends a waitlist join request for one merchant service, built from contact details and the
 * chosen date, slot or manual time held in Compose state. It checks the contact first; if the
 * check fails, it writes an error, sets step to 1 and never calls the API. After the API call
 * returns, it writes a localized message to successMessage, and on an exception it copies the
 * exception's message into errorMessage. isWaitlistSubmitting is set before the request and
 * cleared in finally, and WaitlistButtonLabel reads it to show a spinner.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.PhoneNumberNormalizer
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.BookingSlotOptionDto
import tech.brarerix.tekliname.core.models.TimelineResourceDto
import tech.brarerix.tekliname.core.models.WaitlistJoinBodyDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun submitWaitlist(
    language: AppLanguage,
    api: TekliNameApi,
    merchantId: Int,
    serviceId: Int,
    contactName: MutableState<String>,
    contactPhone: MutableState<String>,
    errorMessage: MutableState<String?>,
    step: MutableIntState,
    isWaitlistSubmitting: MutableState<Boolean>,
    selectedDate: MutableState<String>,
    selectedSlot: MutableState<BookingSlotOptionDto?>,
    manualTime: MutableState<String>,
    selectedResource: MutableState<TimelineResourceDto?>,
    successMessage: MutableState<String?>,
) {
    val name = contactName.value.trim()
    val phone = PhoneNumberNormalizer.normalize(contactPhone.value)
    // A name and an 11-digit normalized phone number are required; otherwise go back to the contact step.
    if (name.isEmpty() || phone.length != 11) {
        errorMessage.value = WeddingPlanStringRes.get(R.string.service_booking_contact_required, language)
        step.intValue = 1
        return
    }
    isWaitlistSubmitting.value = true
    try {
        // A blank selected date falls back to the value from defaultDateString().
        val date = selectedDate.value.ifBlank { defaultDateString() }
        // The selected slot's startLabel wins over the typed manual time, and manualTime is used
        // when no slot is selected or its startLabel is null.
        val slotTime = selectedSlot.value?.startLabel ?: manualTime.value
        // Keeps the first five characters, so "09:30:00" becomes "09:30", and a blank result
        // becomes null so preferredTime is sent as null.
        val time = slotTime.take(5).takeIf { it.isNotBlank() }
        // For the resource, an explicitly selected resource takes precedence, then the selected
        // slot's resourceId, and otherwise null.
        api.joinMerchantWaitlist(
            merchantId = merchantId,
            body = WaitlistJoinBodyDto(
                preferredDate = date,
                preferredTime = time,
                contactName = name,
                contactPhone = phone,
                serviceId = serviceId,
                resourceId = selectedResource.value?.resourceId
                    ?: selectedSlot.value?.resourceId,
            ),
        )
        successMessage.value = WeddingPlanStringRes.get(R.string.service_booking_waitlist_success, language)
    } catch (e: Exception) {
        // The message of any exception becomes the error text, and that message may be null.
        errorMessage.value = e.message
    } finally {
        // This runs in finally, so the button leaves its loading state after both success and
        // failure.
        isWaitlistSubmitting.value = false
    }
}
