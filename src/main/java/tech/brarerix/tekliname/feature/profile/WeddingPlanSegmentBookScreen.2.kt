package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.models.BookingTimePolicy
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto
import tech.brarerix.tekliname.core.models.SegmentBookResultDto
import tech.brarerix.tekliname.core.network.TekliNameApi

@Composable
fun WeddingPlanSegmentBookScreen(
        planId: Int,
        segmentId: Int,
        date: String,
        contactWhatsApp: String,
        planName: String,
        planTime: String,
        planVenueType: String?,
        savedIds: Set<Int>,
        segmentName: String,
        segmentKey: String,
        initialTime: String?,
        onBack: () -> Unit,
        onSavedIdsChange: (Set<Int>) -> Unit,
) {
    val api = TekliNameApi.create()
    var segments by remember { mutableStateOf<List<SegmentAvailabilityItemDto>>(emptyList()) }
    var timeInput by remember { mutableStateOf("") }
    var durationInput by remember { mutableStateOf("") }
    // Keyed on planId, so the sort choice survives configuration changes but resets to "distance"
    // when a different plan is shown.
    var sortKey by rememberSaveable(planId) { mutableStateOf("distance") }
    var offset by remember { mutableStateOf(0) }
    var hasMore by remember { mutableStateOf(false) }
    var userLat by remember { mutableStateOf<Double?>(null) }
    var userLng by remember { mutableStateOf<Double?>(null) }
    var loading by remember { mutableStateOf(true) }
    var loadingMore by remember { mutableStateOf(false) }
    var showPersonPicker by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var bookError by remember { mutableStateOf<String?>(null) }
    var bookResult by remember { mutableStateOf<SegmentBookResultDto?>(null) }
    var selectedSegment by remember { mutableStateOf<SegmentAvailabilityItemDto?>(null) }
    var submitting by remember { mutableStateOf(false) }
    var panelSegment by remember { mutableStateOf<SegmentAvailabilityItemDto?>(null) }
    var imageIndex by remember { mutableStateOf(0) }
    var favourites by rememberSaveable(planId) { mutableStateOf(emptySet<String>()) }
    var imagePreview by remember { mutableStateOf<BookImagePreview?>(null) }

    // Loads a page of available segments; a reset starts again from the first page,
    // otherwise the next page is appended while more results are available.
    suspend fun load(reset: Boolean) {
        if (reset) {
            loading = true
            offset = 0
        } else {
            // Skips the call when the last page has been reached or a page is already loading, so
            // one page is never requested twice at once.
            if (!hasMore || loadingMore) return
            loadingMore = true
        }
        try {
            val page =
                    withContext(Dispatchers.IO) {
                        api.searchSegmentAvailability(
                                planId,
                                segmentId,
                                date,
                                if (planTime.isBlank()) null else planTime,
                                planVenueType,
                                segmentKey,
                                sortKey,
                                userLat,
                                userLng,
                                if (reset) 0 else offset,
                        )
                    }
            // The offset for the next page is the number of results already held. For example, two
            // pages of 20 give an offset of 40.
            segments = if (reset) page.results else segments + page.results
            offset = segments.size
            // A null hasMore counts as false and stops paging.
            hasMore = page.hasMore == true
        } catch (e: Exception) {
            // On failure the results already loaded are kept. The finally block clears both
            // spinners either way.
            error = e.message
        } finally {
            loading = false
            loadingMore = false
        }
    }

    // Prefills start time and duration for the chosen segment and opens the booking panel.
    // The start time falls back to the segment's first reference session, then to 18:00,
    // and is moved to the earliest bookable time when it can no longer be booked on the date.
    fun openBookPanel(dto: SegmentAvailabilityItemDto) {
        val firstSession = dto.referenceSessions.orEmpty().firstOrNull() ?: ""
        val rawTime = planTime.ifBlank { firstSession.ifBlank { "18:00" } }
        val normalizedTime = BookingTimePolicy.normalizeTime(rawTime)
        timeInput =
                if (!BookingTimePolicy.isBookingStartBookable(date, normalizedTime)) {
                    BookingTimePolicy.minTimePickerStart(date)
                } else {
                    normalizedTime
                }
        val hours = dto.defaultDurationHours ?: 3.0
        // Whole hours show without decimals, so 3.0 becomes "3" and 2.5 becomes "2.5".
        durationInput = if (hours % 1.0 == 0.0) hours.toInt().toString() else "%.1f".format(hours)
        imageIndex = 0
        panelSegment = dto
    }

    // A change to any of these keys cancels the running load and reloads from the first page.
    LaunchedEffect(date, planTime, planVenueType, segmentKey, sortKey, userLat, userLng) {
        load(true)
    }
}
