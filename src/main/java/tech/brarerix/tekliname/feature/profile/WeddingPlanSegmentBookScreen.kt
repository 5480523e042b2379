/*
 * Shows the vendors that can take one wedding plan segment on a given date, and takes the user
 * from picking one to a booked segment. The screen composable owns all state as remembered
 * MutableState values and passes them into top-level helpers, which read and write them through
 * small getter and setter functions. List pages come from loadBookings, using the chosen sort key
 * and the device location. Picking a vendor may first require acknowledging its merchant rules,
 * and then opens a two-step bottom sheet for time, duration and confirmation. Confirming validates
 * the time, books through the API off the main thread and ends in a success dialog, a
 * deposit-payment dialog that can open the order, or an error.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLDecoder
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.BookingTimePolicy
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto
import tech.brarerix.tekliname.core.models.SegmentBookResultDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.ApiException
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.feed.FeedLocation
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText


/**
 * Each get and set pair below reads or writes one MutableState owned by the screen. Writing value
 * makes every composable that read that state recompose.
 */
private fun getItems(items: MutableState<List<SegmentAvailabilityItemDto>>) = items.value

private fun setItems(items: MutableState<List<SegmentAvailabilityItemDto>>, value: List<SegmentAvailabilityItemDto>) {
    items.value = value
}

private fun getPanelStartTime(state: MutableState<String>) = state.value

private fun setPanelStartTime(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getPanelDuration(state: MutableState<String>) = state.value

private fun setPanelDuration(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getSortKey(state: MutableState<String>) = state.value

private fun setSortKey(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getOffset(state: MutableState<Int>) = state.value

private fun setOffset(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun getHasMore(state: MutableState<Boolean>) = state.value

private fun setHasMore(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getLat(state: MutableState<Double?>) = state.value

private fun setLat(state: MutableState<Double?>, value: Double?) {
    state.value = value
}

private fun getLng(state: MutableState<Double?>) = state.value

private fun setLng(state: MutableState<Double?>, value: Double?) {
    state.value = value
}

private fun isLoading(state: MutableState<Boolean>) = state.value

private fun setLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isLoadingMore(state: MutableState<Boolean>) = state.value

private fun setLoadingMore(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isBooking(state: MutableState<Boolean>) = state.value

private fun setBooking(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getErrorMessage(state: MutableState<String?>) = state.value

private fun setErrorMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun getSuccessMessage(state: MutableState<String?>) = state.value

private fun setSuccessMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun getPendingPayment(state: MutableState<SegmentBookResultDto?>) = state.value

private fun setPendingPayment(state: MutableState<SegmentBookResultDto?>, value: SegmentBookResultDto?) {
    state.value = value
}

private fun getPendingRulesItem(state: MutableState<SegmentAvailabilityItemDto?>) = state.value

private fun setPendingRulesItem(state: MutableState<SegmentAvailabilityItemDto?>, value: SegmentAvailabilityItemDto?) {
    state.value = value
}

private fun getPendingRulesThenOpenPanel(state: MutableState<Boolean>) = state.value

private fun setPendingRulesThenOpenPanel(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getBookingPanelItem(state: MutableState<SegmentAvailabilityItemDto?>) = state.value

private fun setBookingPanelItem(state: MutableState<SegmentAvailabilityItemDto?>, value: SegmentAvailabilityItemDto?) {
    state.value = value
}

private fun getBookPanelStep(state: MutableState<Int>) = state.value

private fun setBookPanelStep(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun getImagePreview(state: MutableState<BookImagePreview?>) = state.value

private fun setImagePreview(state: MutableState<BookImagePreview?>, value: BookImagePreview?) {
    state.value = value
}

private fun getRulesAcked(state: MutableState<Set<String>>) = state.value

private fun setRulesAcked(state: MutableState<Set<String>>, value: Set<String>) {
    state.value = value
}

/**
 * Each key is sent unchanged as the sort parameter of the availability request and matched by
 * SortRow to mark the selected chip. The list order is the chip order.
 */
private val bookSortOptions = listOf(
    BookSortOption("recommend", R.string.wedding_plans_book_sort_recommend),
    BookSortOption("distance", R.string.wedding_plans_book_sort_distance),
    BookSortOption("rating", R.string.wedding_plans_book_sort_rating),
    BookSortOption("popular", R.string.wedding_plans_book_sort_popular),
    BookSortOption("price_asc", R.string.wedding_plans_book_sort_price_asc),
    BookSortOption("price_desc", R.string.wedding_plans_book_sort_price_desc),
)

private suspend fun loadBookings(
    isLoading: MutableState<Boolean>,
    offset: MutableState<Int>,
    hasMore: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    api: TekliNameApi,
    planId: Int,
    segmentId: Int,
    date: String,
    time: String,
    venueType: String,
    segmentKey: String,
    sort: MutableState<String>,
    lat: MutableState<Double?>,
    lng: MutableState<Double?>,
    items: MutableState<List<SegmentAvailabilityItemDto>>,
    errorMessage: MutableState<String?>,
    reset: Boolean,
) {
    // Only paging calls are dropped when the server reported no more rows, a page is already in
    // flight or a reset is pending. A reset always runs, even while a page load is still pending.
    if (!reset && (!getHasMore(hasMore) || isLoadingMore(isLoadingMore) || isLoading(isLoading))) return
    // The key is captured before the call so the response can be matched against the key it was
    // requested for.
    val requestSort = getSortKey(sort)
    if (!reset) {
        // Paging shows the small spinner in LoadMoreRow. A reset instead sets isLoading and clears
        // any earlier error, which also closes the error dialog.
        setLoadingMore(isLoadingMore, true)
    } else {
        setLoading(isLoading, true)
        setErrorMessage(errorMessage, null)
    }
    runCatching {
        // Any exception thrown by the request lands in the failure branch. A reset always asks for
        // the first row, and paging continues from the stored offset. lat and lng are passed even
        // when no location was found and they are still null.
        api.getSegmentAvailability(
            planId = planId,
            segmentId = segmentId,
            date = date,
            time = time,
            venueType = venueType,
            segmentKey = segmentKey,
            sort = requestSort,
            limit = WeddingPlanBookingLimit,
            offset = if (reset) 0 else getOffset(offset),
            lat = getLat(lat),
            lng = getLng(lng),
        )
    }.onSuccess { response ->
        // A response for a sort key that has since changed is discarded; the newer reset fills
        // the list.
        if (getSortKey(sort) != requestSort) {
            // A stale paging response still clears its own spinner. A stale reset leaves the
            // loading flag to the reset that changed the key.
            if (!reset) setLoadingMore(isLoadingMore, false)
            return@onSuccess
        }
        val next = response.items
        // A reset replaces the list, and a page is appended after the rows already shown.
        val merged = if (reset) next else getItems(items) + next
        setItems(items, merged)
        // Worked example with the limit of 10: a reset returning 10 rows sets offset 10. Each
        // later page adds 10, giving 20 and then 30, whatever number of rows that page held.
        setOffset(offset, if (reset) next.size else getOffset(offset) + WeddingPlanBookingLimit)
        // Only the server's flag decides whether the load-more row stays visible.
        setHasMore(hasMore, response.hasMore)
        setLoading(isLoading, false)
        setLoadingMore(isLoadingMore, false)
    }.onFailure { error ->
        setLoading(isLoading, false)
        setLoadingMore(isLoadingMore, false)
        setErrorMessage(errorMessage, error.message ?: "Failed to load bookings")
    }
}

/**
 * Called from the recommend cards, the list rows and the rules dialog. Setting bookingPanelItem to
 * a non-null item is what makes the screen show the bottom sheet.
 */
private fun openBookPanel(
    date: String,
    time: String,
    panelStartTime: MutableState<String>,
    panelDuration: MutableState<String>,
    bookPanelStep: MutableState<Int>,
    bookingPanelItem: MutableState<SegmentAvailabilityItemDto?>,
    item: SegmentAvailabilityItemDto,
) {
    // Each opening overwrites any start time and duration left from an earlier item.
    // A start time that can no longer be booked on the date moves to the earliest bookable one.
    val normalized = BookingTimePolicy.normalizeTime(time.ifBlank { "18:00" })
    // Example: a blank plan time is treated as 18:00 and kept when BookingTimePolicy accepts it
    // for the date.
    setPanelStartTime(
        panelStartTime,
        if (BookingTimePolicy.isBookingStartBookable(date, normalized)) normalized else BookingTimePolicy.minTimePickerStart(date),
    )
    // The duration is kept as text for the input field: the item's default hours, otherwise "3".
    setPanelDuration(panelDuration, item.defaultDurationHours?.let { if (it % 1.0 == 0.0) it.toInt().toString() else it.toString() } ?: "3")
    // The sheet always opens on step 0, the time and duration step.
    setBookPanelStep(bookPanelStep, 0)
    setBookingPanelItem(bookingPanelItem, item)
}

/**
 * Hosts the booking flow for one plan segment. kind "service" changes only the title and the hint
 * text. replaceMode changes the title and is passed through to the booking call. onDone ends the
 * flow after a success or after the payment dialog closes, and onOpenOrder receives an order
 * number or an order id.
 */
@Composable
fun WeddingPlanSegmentBookScreen(
    planId: Int,
    segmentId: Int,
    date: String,
    time: String,
    venueType: String,
    segmentKey: String,
    kind: String = "venue",
    replaceMode: Boolean = false,
    language: AppLanguage,
    onDone: () -> Unit,
    onOpenOrder: (String) -> Unit = {},
) {
    val context = LocalContext.current
    // Reloads and bookings are launched in this scope, so they are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    // Remembered so every recomposition reuses one client. It is built on the application context
    // rather than the screen's context.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    // Both derived values are recomputed only when their input changes.
    val normalizedTime = remember(time) { BookingTimePolicy.normalizeTime(time) }
    val pastBookingDate = remember(date) { BookingTimePolicy.isPastDate(date) }
    val isServiceBooking = kind == "service"
    // Every piece of screen state from here down is remembered here and handed to helpers as
    // MutableState, so the helpers write the same instances the UI reads.
    val items = remember { mutableStateOf<List<SegmentAvailabilityItemDto>>(emptyList()) }
    val panelStartTime = remember { mutableStateOf("18:00") }
    val panelDuration = remember { mutableStateOf("3") }
    val sort = remember { mutableStateOf("recommend") }
    val offset = remember { mutableStateOf(0) }
    val hasMore = remember { mutableStateOf(false) }
    val lat = remember { mutableStateOf<Double?>(null) }
    val lng = remember { mutableStateOf<Double?>(null) }
    // Starts true so the first composition shows the loading placeholder, not the empty state,
    // before the first response arrives.
    val isLoading = remember { mutableStateOf(true) }
    val isLoadingMore = remember { mutableStateOf(false) }
    val isBooking = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val successMessage = remember { mutableStateOf<String?>(null) }
    val pendingPayment = remember { mutableStateOf<SegmentBookResultDto?>(null) }
    val pendingRulesItem = remember { mutableStateOf<SegmentAvailabilityItemDto?>(null) }
    // Tells the rules dialog whether confirming should go on to open the booking panel (list rows)
    // or only record the acknowledgement (recommend cards).
    val pendingRulesThenOpenPanel = remember { mutableStateOf(false) }
    val bookingPanelItem = remember { mutableStateOf<SegmentAvailabilityItemDto?>(null) }
    // 0 is the time and duration step and 1 is the confirmation step.
    val bookPanelStep = remember { mutableStateOf(0) }
    // Holds the acknowledged merchantRulesKey values for this screen's lifetime. One
    // acknowledgement covers every item with the same key.
    val rulesAcked = remember { mutableStateOf(setOf<String>()) }
    val imagePreview = remember { mutableStateOf<BookImagePreview?>(null) }

    // Runs on first composition and again whenever planId or segmentId changes. Location is
    // resolved before the first load so that request already carries coordinates. If neither
    // lookup returns a value, lat and lng stay null.
    LaunchedEffect(planId, segmentId) {
        // Prefer a fresh location fix, fall back to the last known one.
        FeedLocation.resolve(context)?.let {
            setLat(lat, it.first)
            setLng(lng, it.second)
        } ?: FeedLocation.lastKnown(context)?.let {
            setLat(lat, it.first)
            setLng(lng, it.second)
        }
        // The first load is a reset, so it starts at offset 0 and replaces the list.
        loadBookings(isLoading, offset, hasMore, isLoadingMore, api, planId, segmentId, date, normalizedTime, venueType, segmentKey, sort, lat, lng, items, errorMessage, reset = true)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    BookPanelTitle(
                        replaceMode = replaceMode,
                        isServiceBooking = isServiceBooking,
                        language = language,
                    )
                },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
            // Rows appear in this order: the date hint, the tip banner, the recommendations (only
            // under the recommend sort with rows loaded), the sort chips, and then the list body.
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item { DateHintSection(weddingDate = date, planTime = normalizedTime, dateInPast = pastBookingDate, isService = isServiceBooking, language = language) }
                item { RecommendTipBanner(language = language) }
                if (getSortKey(sort) == "recommend" && getItems(items).isNotEmpty()) {
                    item {
                        RecommendSection(
                            items = getItems(items),
                            bookDate = date,
                            bookTime = normalizedTime,
                            isPastDate = pastBookingDate,
                            isBooking = isBooking(isBooking),
                            language = language,
                            onBook = { selected ->
                                if (selected.merchantRulesKey !in getRulesAcked(rulesAcked) && selected.rulesLines.isNotEmpty()) {
                                    // Unacknowledged rules open the dialog first. The false flag
                                    // means confirming only records the acknowledgement, and the
                                    // card must be tapped again to open the panel.
                                    setPendingRulesItem(pendingRulesItem, selected)
                                    setPendingRulesThenOpenPanel(pendingRulesThenOpenPanel, false)
                                } else {
                                    openBookPanel(
                                        date = date,
                                        time = normalizedTime,
                                        panelStartTime = panelStartTime,
                                        panelDuration = panelDuration,
                                        bookPanelStep = bookPanelStep,
                                        bookingPanelItem = bookingPanelItem,
                                        item = selected,
                                    )
                                }
                            },
                        )
                    }
                }
                item {
                    SortRow(
                        sort = sort,
                        language = language,
                        onChange = {
                            setSortKey(sort, it)
                            scope.launch {
                                // The new key is stored before this reset starts. Any older
                                // request still in flight then no longer matches and is discarded
                                // inside loadBookings.
                                loadBookings(isLoading, offset, hasMore, isLoadingMore, api, planId, segmentId, date, normalizedTime, venueType, segmentKey, sort, lat, lng, items, errorMessage, reset = true)
                            }
                        },
                    )
                }
                // The placeholder appears only while nothing is loaded yet. During a reset with
                // rows already present, the old rows stay visible until the response replaces
                // them.
                if (isLoading(isLoading) && getItems(items).isEmpty()) {
                    item { LoadingPlaceholder() }
                } else if (getItems(items).isEmpty()) {
                    item { EmptyState(language = language) }
                } else {
                    // resourceId is the row key, so it must be unique across all appended pages,
                    // since LazyColumn rejects duplicate keys.
                    items(getItems(items), key = { it.resourceId }) { item ->
                        BookItemRow(
                            item = item,
                            bookDate = date,
                            bookTime = normalizedTime,
                            language = language,
                            onOpenMap = { openVendorMap(context, item) },
                            onOpenImages = { urls, index ->
                                if (urls.isNotEmpty()) setImagePreview(imagePreview, BookImagePreview(urls, index))
                            },
                            onOpenPanel = { selected ->
                                openBookPanel(
                                    date = date,
                                    time = normalizedTime,
                                    panelStartTime = panelStartTime,
                                    panelDuration = panelDuration,
                                    bookPanelStep = bookPanelStep,
                                    bookingPanelItem = bookingPanelItem,
                                    item = selected,
                                )
                            },
                            onEnsureRulesAcked = { selected ->
                                if (selected.merchantRulesKey !in getRulesAcked(rulesAcked) && selected.rulesLines.isNotEmpty()) {
                                    // Returning false stops the row from opening the panel now.
                                    // The true flag makes the rules dialog open the panel after
                                    // confirmation.
                                    setPendingRulesItem(pendingRulesItem, selected)
                                    setPendingRulesThenOpenPanel(pendingRulesThenOpenPanel, true)
                                    false
                                } else true
                            },
                            isBooking = isBooking(isBooking),
                        )
                    }
                    // The load-more row is offered only while the last response said more rows
                    // exist.
                    if (getHasMore(hasMore)) {
                        item {
                            LoadMoreRow(
                                sort = sort,
                                isLoadingMore = isLoadingMore(isLoadingMore),
                                language = language,
                                onLoadMore = {
                                    scope.launch {
                                        loadBookings(isLoading, offset, hasMore, isLoadingMore, api, planId, segmentId, date, normalizedTime, venueType, segmentKey, sort, lat, lng, items, errorMessage, reset = false)
                                    }
                                },
                            )
                        }
                    }
                }
            }
            // The centered spinner sits over the content area while a booking request runs.
            if (isBooking(isBooking)) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }

    // The sheet exists only while an item is selected. Dismissing or cancelling clears the item
    // and resets the step.
    getBookingPanelItem(bookingPanelItem)?.let { item ->
        val sheetState = rememberModalBottomSheetState()
        ModalBottomSheet(
            onDismissRequest = { setBookingPanelItem(bookingPanelItem, null); setBookPanelStep(bookPanelStep, 0) },
            sheetState = sheetState,
        ) {
            // BookPanelContent holds no state of its own. Every edit flows back through these
            // callbacks into the screen state, and confirmation hands the current values to
            // confirmPanelBook.
            BookPanelContent(
                dto = item,
                dateLabel = date,
                language = language,
                startTime = getPanelStartTime(panelStartTime),
                duration = getPanelDuration(panelDuration),
                step = getBookPanelStep(bookPanelStep),
                isBooking = isBooking(isBooking),
                onStartTimeChange = { setPanelStartTime(panelStartTime, it) },
                onDurationChange = { setPanelDuration(panelDuration, it) },
                onReferenceSelect = { ref ->
                    val normalizedRef = BookingTimePolicy.normalizeTime(ref)
                    if (!BookingTimePolicy.isBookingStartBookable(date, normalizedRef)) {
                        // A reference session that can no longer be booked leaves the start time
                        // unchanged and only shows the error dialog over the sheet.
                        setErrorMessage(
                            errorMessage,
                            context.getString(R.string.wedding_plans_book_past_time_forbidden),
                        )
                    } else {
                        setPanelStartTime(panelStartTime, normalizedRef)
                    }
                },
                onNext = { setBookPanelStep(bookPanelStep, 1) },
                onBack = { setBookPanelStep(bookPanelStep, 0) },
                onConfirm = {
                    confirmPanelBook(
                        date = date,
                        language = language,
                        timeState = panelStartTime,
                        durationState = panelDuration,
                        errorMessageState = errorMessage,
                        scope = scope,
                        isBookingState = isBooking,
                        api = api,
                        planId = planId,
                        segmentId = segmentId,
                        replaceMode = replaceMode,
                        context = context,
                        pendingPaymentState = pendingPayment,
                        successMessageState = successMessage,
                        bookingPanelItemState = bookingPanelItem,
                        dto = item,
                    )
                },
                onCancel = { setBookingPanelItem(bookingPanelItem, null); setBookPanelStep(bookPanelStep, 0) },
            )
        }
    }

    // The preview dialog shows while a preview is set. The row callback sets one only for a
    // non-empty URL list, so the pager always has at least one page.
    getImagePreview(imagePreview)?.let { preview ->
        BookImagePreviewDialog(urls = preview.urls, initialIndex = preview.index, onDismiss = { setImagePreview(imagePreview, null) })
    }
    // Errors from loading, from reference-time checks, from validation and from booking all share
    // this one dialog. Closing it only clears the message, so the screen and any open sheet stay
    // as they were.
    getErrorMessage(errorMessage)?.let { error ->
        AlertDialog(
            onDismissRequest = { setErrorMessage(errorMessage, null) },
            confirmButton = { TextButton(onClick = { setErrorMessage(errorMessage, null) }) { L10nText(R.string.common_ok, language = language) } },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(error, language = language) },
        )
    }

    // The message value itself is not displayed; any non-null value shows the fixed success texts.
    // Closing the dialog in either way ends the flow through onDone.
    getSuccessMessage(successMessage)?.let {
        AlertDialog(
            onDismissRequest = { setSuccessMessage(successMessage, null); onDone() },
            confirmButton = {
                TextButton(onClick = {
                    setSuccessMessage(successMessage, null)
                    onDone()
                }) {
                    L10nText(R.string.common_ok, language = language)
                }
            },
            title = { L10nText(R.string.wedding_plans_book_success_title, language = language) },
            text = { L10nText(R.string.wedding_plans_book_success_message, language = language) },
        )
    }

    // Lists the item's rules one per line. Confirming adds its merchantRulesKey to the
    // acknowledged set. Dismissing or cancelling records nothing and clears the open-panel flag.
    getPendingRulesItem(pendingRulesItem)?.let { item ->
        AlertDialog(
            onDismissRequest = {
                setPendingRulesItem(pendingRulesItem, null)
                setPendingRulesThenOpenPanel(pendingRulesThenOpenPanel, false)
            },
            confirmButton = {
                TextButton(onClick = {
                    setRulesAcked(rulesAcked, getRulesAcked(rulesAcked) + item.merchantRulesKey)
                    setPendingRulesItem(pendingRulesItem, null)
                    if (getPendingRulesThenOpenPanel(pendingRulesThenOpenPanel)) {
                        setPendingRulesThenOpenPanel(pendingRulesThenOpenPanel, false)
                        // Reached only from the list-row path. The panel opens with the plan time,
                        // just as a direct tap on an acknowledged item would.
                        openBookPanel(
                            date = date,
                            time = normalizedTime,
                            panelStartTime = panelStartTime,
                            panelDuration = panelDuration,
                            bookPanelStep = bookPanelStep,
                            bookingPanelItem = bookingPanelItem,
                            item = item,
                        )
                    }
                }) {
                    L10nText(R.string.common_ok, language = language)
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    setPendingRulesItem(pendingRulesItem, null)
                    setPendingRulesThenOpenPanel(pendingRulesThenOpenPanel, false)
                }) {
                    L10nText(R.string.common_cancel, language = language)
                }
            },
            title = { L10nText(R.string.wedding_plans_book_rules_title, language = language) },
            text = { ThemedText(item.rulesLines.joinToString("\n"), language = language) },
        )
    }

    getPendingPayment(pendingPayment)?.let { payment ->
        val deposit = payment.amountDueNow.toInt()
        // The contract total falls back to totalAmount and then to 0. With 0 the plain hint
        // without a total is used.
        val contractTotal = (payment.pricing?.contractTotal ?: payment.totalAmount ?: 0.0).toInt()
        // Example: deposit 500 and total 3000 give the hint showing both amounts, while deposit
        // 3000 and total 3000 give the deposit-only hint.
        val hint = if (contractTotal > deposit) {
            context.getString(
                R.string.wedding_plans_book_payment_hint_with_total,
                deposit,
                contractTotal,
            )
        } else {
            context.getString(R.string.wedding_plans_book_payment_hint, deposit)
        }
        // Dismissing and cancelling both call onDone, so paying is optional and the screen ends
        // either way.
        AlertDialog(
            onDismissRequest = { setPendingPayment(pendingPayment, null); onDone() },
            confirmButton = {
                TextButton(onClick = {
                    val orderNumber = payment.orderNumber?.trim()?.takeIf { it.isNotEmpty() }
                    if (orderNumber != null) {
                        // A trimmed, non-empty order number is preferred. Otherwise the order id,
                        // as text, is passed to the same callback after a loading toast.
                        onOpenOrder(orderNumber)
                        setPendingPayment(pendingPayment, null)
                        onDone()
                    } else {
                        val id = payment.orderId?.toString()
                        if (id != null) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.wedding_plans_order_loading),
                                Toast.LENGTH_SHORT,
                            ).show()
                            onOpenOrder(id)
                            setPendingPayment(pendingPayment, null)
                            onDone()
                        } else {
                            // With neither value the dialog stays open and only the toast appears,
                            // so the user can still cancel.
                            Toast.makeText(
                                context,
                                context.getString(R.string.wedding_plans_order_number_missing),
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }
                }) {
                    L10nText(R.string.common_ok, language = language)
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    setPendingPayment(pendingPayment, null)
                    onDone()
                }) {
                    L10nText(R.string.common_cancel, language = language)
                }
            },
            title = { L10nText(R.string.wedding_plans_pay_deposit_title, language = language) },
            text = { ThemedText(hint, language = language) },
        )
    }
}

/**
 * Page size, sent as the request limit and added to the offset after each appended page.
 */
private const val WeddingPlanBookingLimit = 10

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
 * Classifies failures where the request may not have received a response: an ApiException with
 * status 0, connection and host-lookup errors, socket timeouts, and any IOException whose message
 * mentions a timeout in any letter case. Only these trigger the server-side check in book.
 */
private fun isLikelyNetworkFailure(e: Exception): Boolean =
    (e is ApiException && e.statusCode == 0) ||
        e is SocketTimeoutException ||
        e is ConnectException ||
        e is UnknownHostException ||
        (e is IOException && e.message?.contains("timeout", ignoreCase = true) == true)

/**
 * Re-reads the plan and reports true only if the segment with this id now has status "booked". A
 * failed fetch, or a plan without segments, yields false, so an unclear check shows the original
 * error rather than a success.
 */
private suspend fun verifySegmentBooked(
    api: TekliNameApi,
    planId: Int,
    segmentId: Int,
): Boolean {
    val detail = runCatching {
        // The detail request runs on the IO dispatcher.
        withContext(Dispatchers.IO) { api.fetchWeddingPlanDetail(planId) }
    }.getOrNull()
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
    // A response counts only when the returned segment reports "booked". Otherwise the sheet stays
    // open and an error is shown.
    val effective = result.segment?.status == "booked"
    if (!effective) {
        errorMessageState.value = context.getString(R.string.wedding_plans_book_not_effective)
        return
    }
    // The payment dialog needs both the payment flag and an id for navigating to the order. A
    // payment result without an id falls back to the plain success dialog.
    if (result.needPayment == true && result.orderNavigationId() != null) {
        pendingPaymentState.value = result
    } else {
        successMessageState.value = "ok"
    }
    // The sheet closes only for an effective booking, after the follow-up dialog state has been
    // set.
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
    // The flag is checked and set on the caller's thread before launching, so a second tap before
    // the request finishes returns here.
    if (isBookingState.value) return
    isBookingState.value = true
    scope.launch {
        try {
            // Examples: "2.5" gives 2.5 hours, while "" or "abc" falls back to the item's default
            // hours and then to 3.0.
            val durationHours = durationText.toDoubleOrNull() ?: item.defaultDurationHours ?: 3.0
            val result = withContext(Dispatchers.IO) {
                // The booking request runs on the IO dispatcher, and applyBookResult then updates
                // the state back in the launching scope.
                weddingPlanSegmentBookResult(api, planId, segmentId, item, startTime, durationHours, replaceMode)
            }
            applyBookResult(context, pendingPaymentState, successMessageState,
                bookingPanelItemState, errorMessageState, result,
            )
        } catch (e: Exception) {
            // A dropped connection may still have booked the segment on the server.
            val alreadyBooked = isLikelyNetworkFailure(e) &&
                verifySegmentBooked(api, planId, segmentId)
            // When the check confirms the booking, the flow ends as a plain success with no
            // payment dialog, since no result object is available.
            if (alreadyBooked) {
                successMessageState.value = "ok"
                bookingPanelItemState.value = null
            } else {
                // The exception's own message is shown when it has one, otherwise the generic
                // error text.
                errorMessageState.value = e.message ?: context.getString(R.string.common_error)
            }
        } finally {
            // Cleared in finally so every outcome, including a failed check, re-enables the
            // confirm button and hides the overlay spinner.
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
    // The stored start time is normalized first, and that normalized value is both validated and
    // sent.
    val parsedTime = BookingTimePolicy.normalizeTime(timeState.value)
    // Validation also takes the item's minimum advance hours. On failure its message opens the
    // error dialog and nothing is sent, so the sheet stays on the confirmation step.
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
    // The duration is passed as raw text, and book parses it.
    book(scope, isBookingState, api, planId, segmentId, replaceMode, context, pendingPaymentState,
        successMessageState, bookingPanelItemState, errorMessageState, dto, parsedTime, durationState.value,
    )
}

// Clears the state, then runs the callback.
private fun clearStringStateAndRun(onClick: () -> Unit, state: MutableState<String?>) {
    state.value = null
    onClick()
}

// Clears the booking result, then runs the callback.
private fun clearResultStateAndRun(onClick: () -> Unit, state: MutableState<SegmentBookResultDto?>) {
    state.value = null
    onClick()
}

/**
 * Shows the date with a venue or service hint, then one status line. The past-date warning takes
 * precedence over the plan-time hint, which takes precedence over the generic pick hint.
 */
@Composable
internal fun DateHintSection(
    weddingDate: String,
    planTime: String,
    dateInPast: Boolean,
    isService: Boolean,
    language: AppLanguage,
) {
    val roleHint = if (isService) {
        stringResource(R.string.wedding_plans_book_service_hint)
    } else {
        stringResource(R.string.wedding_plans_book_venue_hint)
    }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        ThemedText(text = "$weddingDate $roleHint", language = language)
        when {
            dateInPast -> L10nText(
                R.string.wedding_plans_book_date_past,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.error),
            )
            planTime.isNotBlank() -> L10nText(
                R.string.wedding_plans_book_plan_time_hint,
                planTime,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
            else -> L10nText(
                R.string.wedding_plans_book_pick_resource_hint,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
    }
}

/** 推荐提示横幅。 */
@Composable
internal fun RecommendTipBanner(language: AppLanguage) {
    // A lightly tinted rounded background sets the tip apart from the list rows around it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.primary.copy(alpha = 0.08f),
                RoundedCornerShape(10.dp),
            )
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        L10nText(
            R.string.wedding_plans_book_recommend_tip,
            language = language,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

// The booking panel: the time and duration step, the reference chips, the occupied slots and the
// navigation buttons.
@Composable
private fun BookPanelContent(
    dto: SegmentAvailabilityItemDto,
    dateLabel: String,
    language: AppLanguage,
    startTime: String,
    duration: String,
    step: Int,
    isBooking: Boolean,
    onStartTimeChange: (String) -> Unit,
    onDurationChange: (String) -> Unit,
    onReferenceSelect: (String) -> Unit,
    onNext: () -> Unit,
    onBack: () -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        ThemedText(
            dto.resourceName.orEmpty(),
            language = language
        )
        ThemedText(
            "${dto.displayMerchantName} · $dateLabel",
            style = MaterialTheme.typography.bodySmall.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant
            ),
            language = language,
        )
        // The step indicator colors the active step with the primary color and the other step with
        // the muted color.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ThemedText(
                "1 ${stringResource(R.string.wedding_plans_book_step_time)}",
                style = MaterialTheme.typography.labelMedium.copy(
                    color = if (step == 0) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                ),
                language = language,
            )
            ThemedText("·", style = MaterialTheme.typography.labelMedium, language = language)
            ThemedText(
                "2 ${stringResource(R.string.wedding_plans_book_step_confirm)}",
                style = MaterialTheme.typography.labelMedium.copy(
                    color = if (step == 1) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                ),
                language = language,
            )
        }
        // Step 0 edits the start time and duration, and any other step value shows the
        // confirmation view.
        if (step == 0) {
            // Reference chips appear only when the item lists sessions. Tapping one goes through
            // onReferenceSelect, which checks bookability, while the picker field sets the time
            // directly.
            val refs = dto.referenceSessions.orEmpty().takeIf { it.isNotEmpty() }
            if (refs != null) {
                L10nText(R.string.wedding_plans_book_ref_pick, language = language)
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    refs.forEach { ref ->
                        OutlinedButton(onClick = { onReferenceSelect(ref) }) {
                            ThemedText(ref, language = language)
                        }
                    }
                }
            }
            BookStartTimePickerField(
                language = language,
                raw = startTime,
                onChanged = onStartTimeChange,
            )
            // The duration is free text with no filtering. book falls back to the default hours
            // when the text does not parse.
            OutlinedTextField(
                value = duration,
                onValueChange = onDurationChange,
                modifier = Modifier.fillMaxWidth(),
                label = { L10nText(R.string.wedding_plans_book_duration, language = language) },
                singleLine = true,
            )
            // Occupied slots are listed so a time can be chosen around them. Missing labels print
            // as empty text.
            dto.occupied.orEmpty().takeIf { it.isNotEmpty() }?.let { occupiedSlots ->
                L10nText(R.string.wedding_plans_book_avoid_overlap, language = language)
                occupiedSlots.forEach { slot ->
                    ThemedText(
                        "${slot.startLabel.orEmpty()}–${slot.endLabel.orEmpty()} ${slot.label.orEmpty()}",
                        style = MaterialTheme.typography.bodySmall,
                        language = language,
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f)) {
                    L10nText(R.string.common_cancel, language = language)
                }
                // Next moves to step 1 without any validation; time checks run only at
                // confirmation.
                Button(onClick = onNext, modifier = Modifier.weight(1f)) {
                    L10nText(R.string.wedding_plans_book_next_confirm, language = language)
                }
            }
        } else {
            // The summary shows the entered text as it is, for example "18:00 · 2.5h".
            ThemedText(
                "$startTime · ${duration}h",
                language = language,
            )
            // The price block is omitted when priceLine returns null, which happens when there is
            // no positive contract total.
            priceLine(dto)?.let { total ->
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    L10nText(R.string.wedding_plans_book_fee_note, language = language)
                    ThemedText(total, language = language)
                    L10nText(
                        R.string.wedding_plans_book_panel_deposit_note,
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        ),
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                OutlinedButton(onClick = onBack, modifier = Modifier.weight(1f)) {
                    L10nText(R.string.wedding_plans_book_back_time, language = language)
                }
                // Disabled during a request, when the label is replaced by a small spinner.
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f),
                    enabled = !isBooking,
                ) {
                    if (isBooking) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                        )
                    } else {
                        L10nText(R.string.wedding_plans_book_confirm, language = language)
                    }
                }
            }
        }
    }
}

// Tappable field showing the book start time; opens a 24-hour time picker dialog.
@Composable
private fun BookStartTimePickerField(
    language: AppLanguage,
    raw: String,
    onChanged: (String) -> Unit,
) {
    // Dialog visibility is local to this field and survives recomposition.
    var open by remember { mutableStateOf(false) }
    // Parsed once per raw value and used as the picker's starting hour and minute.
    val initial = remember(raw) { parseBookStartTime(raw) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
        L10nText(R.string.wedding_plans_book_start_time, language = language)
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { open = true }
                    .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f))
                    .padding(horizontal = 16.dp, vertical = 16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // A blank value shows the HH:mm placeholder in the muted color.
            val shown = if (raw.isBlank()) "HH:mm" else raw
            val tint = if (raw.isBlank()) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface
            ThemedText(
                shown,
                language = language,
                style = MaterialTheme.typography.bodyLarge.copy(color = tint),
            )
        }
    }
    if (open) {
        // Created inside the open branch, so each opening starts from the current value rather
        // than the last picker position.
        val state =
            rememberTimePickerState(
                initialHour = initial.first,
                initialMinute = initial.second,
                is24Hour = true,
            )
        // Confirming writes zero-padded 24-hour text, so hour 9 and minute 5 become "09:05". The
        // value is not checked for bookability here.
        AlertDialog(
            onDismissRequest = { open = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        onChanged(
                            "%02d:%02d".format(
                                state.hour,
                                state.minute,
                            ),
                        )
                        open = false
                    },
                ) { L10nText(R.string.common_ok, language = language) }
            },
            dismissButton = {
                TextButton(onClick = { open = false }) { L10nText(R.string.common_cancel, language = language) }
            },
            text = { TimePicker(state = state) },
        )
    }
}

/** Parses "H:mm" (or "H.mm"); falls back to 12:00. */
private fun parseBookStartTime(raw: String): Pair<Int, Int> {
    val trimmed = raw.trim()
    // Splitting on both separators makes "18:30" and "18.30" both give 18 and 30.
    val parts = trimmed.split(':', '.')
    if (parts.size >= 2) {
        val h = parts[0].toIntOrNull()
        // Only the first two minute digits count, so "7:305" gives 7:30.
        val m = parts[1].take(2).toIntOrNull()
        // Out-of-range parts such as "25:00" or "10:75" fall through to the default. So does text
        // without a separator, such as "" or "1830".
        if (h != null && m != null && h in 0..23 && m in 0..59) return h to m
    }
    return 12 to 0
}

/**
 * Shows a full-screen black image pager opened at the tapped image, with a close button in the top
 * end corner. The platform default width is turned off so the dialog spans the whole window.
 */
@Composable
private fun BookImagePreviewDialog(
    urls: List<String>,
    initialIndex: Int,
    onDismiss: () -> Unit,
) {
    val appLang: AppLanguage = LocalAppLanguage.current
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.Center,
        ) {
            // Starts at initialIndex, which is the page tapped in the row's pager and so lies
            // within the list.
            val pagerState = rememberPagerState(initialPage = initialIndex, pageCount = { urls.size })
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
            ) { page ->
                BookImagePreviewPage(urls[page])
            }
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.TopEnd).padding(8.dp),
            ) { BookImagePreviewCloseLabel(appLang) }
        }
    }
}

/**
 * A composable only because it reads string resources. Returns null without a positive contract
 * total, and a missing deposit counts as the full total.
 */
@Composable
private fun priceLine(dto: SegmentAvailabilityItemDto): String? {
    val ct = dto.contractTotal ?: return null
    if (ct <= 0) return null
    val dep = dto.depositPayAmount ?: ct
    // The 0.001 margin ignores rounding noise. Example: total 5000 and deposit 1000 with the hint
    // flag give the text with both amounts, while deposit 5000, or the flag off, gives the
    // reference price only.
    return if (dto.showDepositHint == true && dep < ct - 0.001) {
        stringResource(R.string.wedding_plans_book_price_with_deposit, ct.toInt(), dep.toInt())
    } else {
        stringResource(R.string.wedding_plans_book_reference_price, ct.toInt())
    }
}

/**
 * Encodes a value for use inside a navigation route, using form encoding in UTF-8, so "a b/c"
 * becomes "a+b%2Fc". decodeSegmentBookArg reverses it.
 */
fun encodeSegmentBookArg(value: String): String =
    URLEncoder.encode(value, StandardCharsets.UTF_8.toString())

/**
 * Inverse of the encoder, reading a "+" back as a space.
 */
fun decodeSegmentBookArg(value: String): String =
    URLDecoder.decode(value, StandardCharsets.UTF_8.toString())

/*
 * Availability row for one segment: media pager, pricing, merchant details,
 * occupied slots and the select button.
 */
@Composable
private fun AvailabilityRow(
    dto: SegmentAvailabilityItemDto,
    language: AppLanguage,
    planTime: String,
    isBusy: Boolean,
    isPending: Boolean,
    onPreviewImages: (List<String>, Int) -> Unit,
    onSelect: () -> Unit,
) {
    val imageUrls = dto.imageUrls()
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
        // The image pager shows only when the item reports media and has at least one URL. Tapping
        // a page passes the list and that page's index to the preview.
        if (dto.resolvedHasMedia && imageUrls.isNotEmpty()) {
            val pagerState = rememberPagerState(pageCount = { imageUrls.size })
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().height(160.dp)) { page ->
                RemoteImage(
                    url = imageUrls[page],
                    modifier = Modifier.fillMaxSize().clickable { onPreviewImages(imageUrls, page) },
                    cornerRadius = 8,
                )
            }
        }
        Row(verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            ThemedText(dto.resourceName.orEmpty(), Modifier.weight(1f), language)
            // A missing or non-positive total hides the price column.
            val total = dto.contractTotal?.takeIf { it > 0.0 }
            if (total != null) {
                val payNow = dto.depositPayAmount ?: total
                // Example: total 3000 with deposit 800 and the hint flag shows ¥800 with the
                // deposit tag, while without the flag it shows ¥3000.
                val showAmount = if (dto.showDepositHint == true) payNow else total
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                    ThemedText("¥${showAmount.toInt()}", language = language)
                    if (dto.showDepositHint == true && payNow < total - 0.001) {
                        L10nText(
                            tech.brarerix.tekliname.R.string.wedding_plans_book_deposit_tag,
                            language = language,
                            style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                        )
                    }
                }
            }
        }
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // A blank or missing icon URL is replaced by a tinted box showing the merchant's
            // letter.
            val iconUrl = MediaUrl.absolute(dto.merchantIcon)
            if (!iconUrl.isNullOrBlank()) {
                RemoteImage(
                    url = iconUrl,
                    modifier = Modifier.size(40.dp),
                    cornerRadius = 8,
                )
            } else {
                Box(
                    modifier = Modifier.size(40.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    ThemedText(dto.merchantIconLetter, language = language)
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The display name is preferred, and a blank one falls back to the raw merchant
                // name.
                ThemedText(
                    dto.displayMerchantName.takeIf { it.isNotBlank() } ?: dto.merchantName.orEmpty(),
                    language = language,
                )
                val meta = dto.metaLineParts(language)
                if (meta.isNotEmpty()) {
                    ThemedText(
                        meta.joinToString(" · "),
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                    )
                }
                dto.address?.takeIf { it.isNotBlank() }?.let { addr ->
                    ThemedText(
                        addr,
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                    )
                }
            }
        }
        // The prefix is looked up for the given language directly rather than through
        // stringResource.
        if (dto.referenceSessionsText.isNotBlank()) {
            ThemedText(
                WeddingPlanStringRes.get(tech.brarerix.tekliname.R.string.wedding_plans_book_ref_sessions_prefix, language) + dto.referenceSessionsText,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
        // Whole hours print without decimals, so 4.0 shows as "4"; other values print with one
        // decimal, so 1.5 shows as "1.5".
        dto.defaultDurationHours?.let { dur ->
            L10nText(
                R.string.wedding_plans_book_default_duration,
                args = arrayOf(
                    if (dur % 1.0 == 0.0) dur.toInt().toString() else String.format("%.1f", dur),
                ),
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
        // Adds the payment-optional note after the same price text the panel uses.
        priceLine(dto)?.let {
            ThemedText(
                "$it · ${stringResource(R.string.wedding_plans_book_payment_optional)}",
                language = language,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // Lists the occupied slots, or a single line saying there are none.
        val occupied = dto.occupied.orEmpty()
        if (occupied.isNotEmpty()) {
            L10nText(
                R.string.wedding_plans_book_occupied_title,
                language = language,
                style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
            occupied.forEach { slot ->
                ThemedText(
                    "${slot.startLabel.orEmpty()}–${slot.endLabel.orEmpty()} ${slot.label.orEmpty()}",
                    language = language,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        } else {
            L10nText(
                R.string.wedding_plans_book_occupied_empty,
                language = language,
                style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
        // The plan-time confirmation shows only for available items.
        if (dto.isAvailable && planTime.isNotBlank()) {
            L10nText(
                R.string.wedding_plans_book_plan_time_ok,
                args = arrayOf(planTime),
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.primary),
            )
        }
        // Disabled while a booking runs or while the row is marked pending.
        Button(
            onClick = onSelect,
            enabled = !isBusy && !isPending,
            modifier = Modifier.fillMaxWidth(),
        ) {
            L10nText(R.string.wedding_plans_book_select_time, language = language)
        }
    }
}

/**
 * Replace mode takes precedence over the service title; otherwise the default booking title is
 * used.
 */
@Composable
private fun BookPanelTitle(replaceMode: Boolean, isServiceBooking: Boolean, language: AppLanguage) {
    L10nText(
        when {
            replaceMode -> R.string.wedding_plans_rebook_segment
            isServiceBooking -> R.string.wedding_plans_book_title_service
            else -> R.string.wedding_plans_book_title
        },
        language = language,
    )
}

/** The first five vendors as cards; tapping one starts its booking. */
@Composable
private fun RecommendSection(
    items: List<SegmentAvailabilityItemDto>,
    bookDate: String,
    bookTime: String,
    isPastDate: Boolean,
    isBooking: Boolean,
    language: AppLanguage,
    onBook: (SegmentAvailabilityItemDto) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        L10nText(R.string.wedding_plans_book_recommend_sheet_title, language = language, style = MaterialTheme.typography.labelLarge)
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Cards keep the list order, so under the recommend sort they are the first five
            // loaded rows, which also appear again in the full list below. Cards ignore taps while
            // a booking runs or when the date is in the past.
            items.take(5).forEach { dto ->
                Column(
                    Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f))
                        .clickable(enabled = !isBooking && !isPastDate) { onBook(dto) }
                        .padding(12.dp)
                        .size(width = 160.dp, height = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // A missing resource name shows a dash. The second line is trimmed so it has
                    // no trailing space when the time is blank.
                    ThemedText(dto.resourceName ?: "—", language = language, style = MaterialTheme.typography.titleSmall, maxLines = 1)
                    ThemedText(
                        "${dto.displayMerchantName.ifBlank { dto.merchantName.orEmpty() }} · $bookDate $bookTime".trim(),
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

@Composable
private fun SortRow(sort: MutableState<String>, language: AppLanguage, onChange: (String) -> Unit) {
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Tapping the chip that is already selected does nothing, so no duplicate reset load
        // starts.
        bookSortOptions.forEach { option ->
            FilterChip(
                selected = getSortKey(sort) == option.key,
                onClick = { if (getSortKey(sort) != option.key) onChange(option.key) },
                label = { L10nText(option.labelRes, language = language) },
            )
        }
    }
}

@Composable
private fun LoadingPlaceholder() {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

@Composable
private fun EmptyState(language: AppLanguage) {
    // Shown once loading has finished with no rows, which includes a failed first load.
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        L10nText(R.string.wedding_plans_book_empty, language = language)
        L10nText(
            R.string.wedding_plans_book_empty_hint,
            language = language,
            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
        )
    }
}

/** One vendor: its availability row; the address opens the map, the select button the panel once its rules are acknowledged. */
@Composable
private fun BookItemRow(
    item: SegmentAvailabilityItemDto,
    bookDate: String,
    bookTime: String,
    language: AppLanguage,
    onOpenMap: () -> Unit,
    onOpenImages: (List<String>, Int) -> Unit,
    onOpenPanel: (SegmentAvailabilityItemDto) -> Unit,
    onEnsureRulesAcked: (SegmentAvailabilityItemDto) -> Boolean,
    isBooking: Boolean,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // A blank plan time is replaced by the booking date for the row's plan-time line. The row
        // is never marked pending from here.
        AvailabilityRow(
            dto = item,
            language = language,
            planTime = bookTime.ifBlank { bookDate },
            isBusy = isBooking,
            isPending = false,
            onPreviewImages = onOpenImages,
            onSelect = { if (onEnsureRulesAcked(item)) onOpenPanel(item) },
        )
        // The map button appears only with a non-blank address.
        if (!item.address.isNullOrBlank()) {
            TextButton(onClick = onOpenMap) { ThemedText(item.address, language = language, style = MaterialTheme.typography.labelSmall) }
        }
    }
}

@Composable
private fun LoadMoreRow(sort: MutableState<String>, isLoadingMore: Boolean, language: AppLanguage, onLoadMore: () -> Unit) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // The spinner replaces the button while a page loads, so the button cannot be tapped
        // twice; loadBookings also drops such calls.
        if (isLoadingMore) {
            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            TextButton(onClick = onLoadMore) { L10nText(R.string.wedding_plans_book_load_more, language = language) }
        }
    }
}

/** Opens the vendor's address in a map app. */
private fun openVendorMap(context: Context, item: SegmentAvailabilityItemDto) {
    // Without a non-blank address nothing happens.
    val address = item.address?.takeIf { it.isNotBlank() } ?: return
    runCatching {
        // geo:0,0 with a q parameter asks a map app to search for the address text. NEW_TASK
        // allows starting from a non-activity context, and runCatching ignores the failure when no
        // app handles the intent.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
