package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BookingTimePolicy
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto
import tech.brarerix.tekliname.core.models.SegmentBookResultDto
import tech.brarerix.tekliname.core.network.ApiException
import tech.brarerix.tekliname.core.network.TekliNameApi

private fun beginBook(
    isPastDate: Boolean,
    context: Context,
    errorMessageState: MutableState<String?>,
    dismissedRulesKeys: MutableState<Set<String>>,
    rulesItemState: MutableState<SegmentAvailabilityItemDto?>,
    rulesDialogOpenState: MutableState<Boolean>,
    date: String,
    dateKey: String,
    timeState: MutableState<String>,
    durationState: MutableState<String>,
    segmentIdState: MutableState<Int>,
    panelItemState: MutableState<SegmentAvailabilityItemDto?>,
    dto: SegmentAvailabilityItemDto,
) {
    // Past dates are rejected before the rules dialog is offered.
    if (isPastDate) {
        errorMessageState.value = context.getString(R.string.wedding_plans_book_date_past)
        return
    }
    val segmentRulesKey = dto.merchantRulesKey
    // Merchant rules have to be confirmed before the booking panel opens.
    if (
        dto.rulesLines.isNotEmpty() &&
        segmentRulesKey !in dismissedRulesKeys.value
    ) {
        rulesItemState.value = dto
        rulesDialogOpenState.value = true
        return
    }
    openBookPanel(date, dateKey, timeState, durationState, segmentIdState, panelItemState, dto)
}

/**
 * An ApiException with status code 0 is grouped with socket errors; a plain IOException counts
 * only when its message mentions a timeout.
 */
private fun isLikelyNetworkFailure(e: Exception): Boolean =
    (e is ApiException && e.statusCode == 0) ||
        e is SocketTimeoutException ||
        e is ConnectException ||
        e is UnknownHostException ||
        (e is IOException && e.message?.contains("timeout", ignoreCase = true) == true)

private suspend fun verifySegmentBooked(
    api: TekliNameApi,
    planId: Int,
    segmentId: Int,
): Boolean {
    // Any failure of the recheck becomes null, which is reported as not booked.
    val detail = runCatching {
        withContext(Dispatchers.IO) { api.fetchWeddingPlanDetail(planId) }
    }.getOrNull()
    // Both the segment id and the "booked" status must match; a missing plan detail or segment
    // list gives false.
    return detail?.segments?.any { it.id == segmentId && it.status == "booked" } == true
}

private fun applyBookResult(
    context: Context,
    pendingPaymentState: MutableState<SegmentBookResultDto?>,
    successMessageState: MutableState<String?>,
    bookingPanelItemState: MutableState<SegmentAvailabilityItemDto?>,
    errorMessageState: MutableState<String?>,
    result: SegmentBookResultDto,
) {
    // A null segment or any other status counts as not effective, and the panel stays open.
    val effective = result.segment?.status == "booked"
    if (!effective) {
        errorMessageState.value = context.getString(R.string.wedding_plans_book_not_effective)
        return
    }
    // The payment flow needs both the flag and an order id; otherwise the booking is reported as
    // plain success.
    if (result.needPayment == true && result.orderNavigationId() != null) {
        pendingPaymentState.value = result
    } else {
        successMessageState.value = "ok"
    }
    bookingPanelItemState.value = null
}

private fun book(
    scope: CoroutineScope,
    isBookingState: MutableState<Boolean>,
    api: TekliNameApi,
    planId: Int,
    segmentId: Int,
    replaceMode: Boolean,
    context: Context,
    pendingPaymentState: MutableState<SegmentBookResultDto?>,
    successMessageState: MutableState<String?>,
    bookingPanelItemState: MutableState<SegmentAvailabilityItemDto?>,
    errorMessageState: MutableState<String?>,
    item: SegmentAvailabilityItemDto,
    startTime: String,
    durationText: String,
) {
    // Ignores taps while a booking request is running, so one panel cannot send duplicate
    // bookings; the flag is cleared in the finally block.
    if (isBookingState.value) return
    isBookingState.value = true
    scope.launch {
        try {
            // Duration falls back from the typed text to the item default to 3 hours, e.g. "2.5"
            // gives 2.5, while "" or "abc" gives defaultDurationHours, or 3.0 if that is null.
            val durationHours = durationText.toDoubleOrNull() ?: item.defaultDurationHours ?: 3.0
            val result = withContext(Dispatchers.IO) {
                api.bookWeddingPlanSegment(planId, segmentId, item, startTime, durationHours, replaceMode)
            }
            applyBookResult(context, pendingPaymentState, successMessageState,
                bookingPanelItemState, errorMessageState, result,
            )
        } catch (e: Exception) {
            // A dropped connection may still have booked the segment on the server.
            val alreadyBooked = isLikelyNetworkFailure(e) &&
                verifySegmentBooked(api, planId, segmentId)
            // Only network-like failures trigger the recheck; any other exception, or a recheck
            // that finds nothing, shows the exception message and keeps the panel open.
            if (alreadyBooked) {
                successMessageState.value = "ok"
                bookingPanelItemState.value = null
            } else {
                errorMessageState.value = e.message
            }
        } finally {
            // Runs on success, error and cancellation alike, so the booking button never stays
            // locked.
            isBookingState.value = false
        }
    }
}

private fun confirmPanelBook(
    date: String,
    language: AppLanguage,
    timeState: MutableState<String>,
    errorMessageState: MutableState<String?>,
    durationState: MutableState<String>,
    scope: CoroutineScope,
    isBookingState: MutableState<Boolean>,
    api: TekliNameApi,
    planId: Int,
    segmentId: Int,
    replaceMode: Boolean,
    context: Context,
    pendingPaymentState: MutableState<SegmentBookResultDto?>,
    successMessageState: MutableState<String?>,
    bookingPanelItemState: MutableState<SegmentAvailabilityItemDto?>,
    dto: SegmentAvailabilityItemDto,
) {
    // The normalized time is both validated and sent, so the server gets the same value that
    // passed the check.
    val parsedTime = BookingTimePolicy.normalizeTime(timeState.value)
    val validation = BookingTimePolicy.validateBookingDateTime(
        date,
        parsedTime,
        language,
        dto.minAdvanceBookingHours,
    )
    if (!validation.ok) {
        errorMessageState.value = validation.message
        return
    }
    book(scope, isBookingState, api, planId, segmentId, replaceMode, context, pendingPaymentState,
        successMessageState, bookingPanelItemState, errorMessageState, dto, parsedTime, durationState.value,
    )
}
