package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.booking.bookingOverlapsOccupied
import tech.brarerix.tekliname.core.models.BookingSlotOptionDto
import tech.brarerix.tekliname.core.models.BookingTimePolicy
import tech.brarerix.tekliname.core.models.EditorMerchantServiceDto
import tech.brarerix.tekliname.core.models.MerchantAppointmentTypeDto
import tech.brarerix.tekliname.core.models.TimelineResourceDto
import tech.brarerix.tekliname.core.network.TekliNameApi

@Composable
fun ServiceBookingScreen(merchantId: Int, serviceId: Int, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val api = remember { TekliNameApi() }

    var service by remember { mutableStateOf<EditorMerchantServiceDto?>(null) }

    var tabIndex by remember { mutableIntStateOf(0) }
    var sessionLabels by remember { mutableStateOf<List<String>>(emptyList()) }
    // Locale.US keeps the date in ASCII digits as yyyy-MM-dd whatever the device locale is; the
    // same string goes to the availability request.
    val dateFormat = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US) }
    var selectedDate by remember { mutableStateOf(dateFormat.format(Date())) }
    var slots by remember { mutableStateOf<List<BookingSlotOptionDto>>(emptyList()) }
    var selectedSlot by remember { mutableStateOf<BookingSlotOptionDto?>(null) }

    var isTimelineMode by remember { mutableStateOf(false) }
    var timelineResources by remember { mutableStateOf<List<TimelineResourceDto>>(emptyList()) }
    var selectedResource by remember { mutableStateOf<TimelineResourceDto?>(null) }
    var resourceZoneActive by remember { mutableStateOf("all") }

    var manualTime by remember { mutableStateOf("09:00") }
    var durationHours by remember { mutableStateOf("1") }
    var slotError by remember { mutableStateOf("") }
    var appointmentTypes by remember { mutableStateOf<List<MerchantAppointmentTypeDto>>(emptyList()) }
    var selectedAppointmentType by remember { mutableStateOf<MerchantAppointmentTypeDto?>(null) }

    var customerName by remember { mutableStateOf("") }
    var customerPhone by remember { mutableStateOf("") }

    var isLoading by remember { mutableStateOf(true) }
    var isSheetVisible by remember { mutableStateOf(false) }
    var isDatePickerVisible by remember { mutableStateOf(false) }
    var note by remember { mutableStateOf("") }
    var customerEmail by remember { mutableStateOf("") }
    var isDialogVisible by remember { mutableStateOf(false) }
    var isSubmitting by remember { mutableStateOf(false) }
    var isSuccess by remember { mutableStateOf(false) }

    // Picks the first reference session that is bookable and free; falls back to the first one.
    fun applyTimelineResource(resource: TimelineResourceDto?) {
        if (resource == null) return
        // "%.0f" rounds to whole hours, so a default of 1.5 becomes "2" and 2.0 becomes "2".
        resource.defaultDurationHours?.let { durationHours = String.format("%.0f", it) }
        val refs = resource.referenceSessions.orEmpty()
        // With no reference sessions, the duration is still updated but manualTime keeps its
        // previous value.
        if (refs.isEmpty()) return
        // Falls back to the resource default, then 3 hours, when the duration text does not parse.
        val targetDuration = durationHours.toDoubleOrNull() ?: resource.defaultDurationHours ?: 3.0
        val occupied = resource.occupied.orEmpty()
        // If no session is both bookable and free, the first session is used anyway.
        refs.firstOrNull { ref ->
            BookingTimePolicy.isBookingStartBookable(selectedDate, ref) &&
                !bookingOverlapsOccupied(ref, targetDuration, occupied)
        }?.let { manualTime = BookingTimePolicy.normalizeTime(it) } ?: refs.first()
            .let { manualTime = BookingTimePolicy.normalizeTime(it) }
    }

    fun reloadSlots(date: String) {
        scope.launch {
            try {
                // Read when the request starts; null when no appointment type is selected.
                val typeId = selectedAppointmentType?.id
                val slotResponse = api.fetchMerchantAvailabilitySlots(
                    merchantId = merchantId,
                    date = date,
                    serviceId = serviceId,
                    appointmentTypeId = typeId,
                )
                isTimelineMode = slotResponse.isTimelineMode
                timelineResources = slotResponse.resources.orEmpty()
                slots = slotResponse.slots.orEmpty()
                // Every reload drops the previous selection and picks the first slot and the first
                // resource.
                selectedSlot = slots.firstOrNull()
                selectedResource = timelineResources.firstOrNull()
                resourceZoneActive = "all"
                if (isTimelineMode) {
                    applyTimelineResource(selectedResource)
                } else {
                    // A missing or empty label on the first slot leaves the previous manual time
                    // in place.
                    slots.firstOrNull()?.startLabel?.takeIf { it.isNotEmpty() }?.let { manualTime = it }
                }
            } catch (_: Exception) {
                slots = emptyList()
                timelineResources = emptyList()
                selectedSlot = null
                selectedResource = null
                resourceZoneActive = "all"
            }
        }
    }

}
