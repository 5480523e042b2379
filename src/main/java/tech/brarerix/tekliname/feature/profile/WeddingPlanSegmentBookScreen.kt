package tech.brarerix.tekliname.feature.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BookingTimePolicy
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto
import tech.brarerix.tekliname.core.models.SegmentBookResultDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.feed.FeedLocation
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * These accessors only read or write the holder's value. Compose tracks reads made through them
 * just like direct reads of value.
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
 * The keys are sent unchanged as the sort parameter. "recommend" is also the initial key and the
 * one that shows the recommended section.
 */
private val bookSortOptions = listOf(
    BookSortOption("recommend", R.string.wedding_plans_book_sort_recommend),
    BookSortOption("distance", R.string.wedding_plans_book_sort_distance),
    BookSortOption("rating", R.string.wedding_plans_book_sort_rating),
    BookSortOption("popular", R.string.wedding_plans_book_sort_popular),
    BookSortOption("price_asc", R.string.wedding_plans_book_sort_price_asc),
    BookSortOption("price_desc", R.string.wedding_plans_book_sort_price_desc),
)

/**
 * Loads vendor availability into items. reset = true starts again from offset 0, clears the error
 * and drives isLoading. reset = false appends the next page and drives isLoadingMore.
 */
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
    // Only paging calls are dropped when the server reported no more rows or a page is already in
    // flight. A reset always runs, even while a page load is still pending.
    if (!reset && (!getHasMore(hasMore) || isLoadingMore(isLoadingMore))) return
    if (!reset) {
        setLoadingMore(isLoadingMore, true)
    } else {
        setLoading(isLoading, true)
        setErrorMessage(errorMessage, null)
    }
    runCatching {
        api.getSegmentAvailability(
            planId = planId,
            segmentId = segmentId,
            date = date,
            time = time,
            venueType = venueType,
            segmentKey = segmentKey,
            sort = getSortKey(sort),
            limit = WeddingPlanBookingLimit,
            offset = if (reset) 0 else getOffset(offset),
            lat = getLat(lat),
            lng = getLng(lng),
        )
    }.onSuccess { response ->
        val next = response.items
        // A reset replaces the list and a page appends to it. Items come straight from the server,
        // so the same resourceId on two pages would end up twice in the list.
        val merged = if (reset) next else getItems(items) + next
        setItems(items, merged)
        // Reset sets the offset to the number of items received (10 back gives 10). Each later
        // page adds the fixed limit whatever its size, so after a reset of 10 the next request
        // asks for offset 10 and the one after for offset 20.
        setOffset(offset, if (reset) next.size else getOffset(offset) + WeddingPlanBookingLimit)
        setHasMore(hasMore, response.hasMore)
        setLoading(isLoading, false)
        setLoadingMore(isLoadingMore, false)
    }.onFailure { error ->
        setLoading(isLoading, false)
        setLoadingMore(isLoadingMore, false)
        // On failure, items, offset and hasMore are left as they were, so another load-more asks
        // for the same offset again.
        setErrorMessage(errorMessage, error.message ?: "Failed to load bookings")
    }
}

/**
 * Prepares the panel fields for one item and opens the sheet at step 0.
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
    setPanelStartTime(panelStartTime, BookingTimePolicy.effectiveStartTime(date, time))
    // The duration is kept as text for the input field. It is the first tier when the item has
    // any, otherwise "3".
    setPanelDuration(panelDuration, item.durationTiers.firstOrNull()?.toString() ?: "3")
    setBookPanelStep(bookPanelStep, 0)
    // The panel item is set last. Its becoming non-null is what shows the bottom sheet, and the
    // start time, duration and step are already in place by then.
    setBookingPanelItem(bookingPanelItem, item)
}

/**
 * Validates the start time, then books in the given scope. isBooking is true while the request
 * runs and is cleared on both outcomes.
 */
private fun confirmPanelBook(
    date: String,
    language: AppLanguage,
    panelStartTime: MutableState<String>,
    panelDuration: MutableState<String>,
    errorMessage: MutableState<String?>,
    scope: CoroutineScope,
    isBooking: MutableState<Boolean>,
    api: TekliNameApi,
    planId: Int,
    segmentId: Int,
    replaceMode: Boolean,
    context: Context,
    pendingPayment: MutableState<SegmentBookResultDto?>,
    successMessage: MutableState<String?>,
    bookingPanelItem: MutableState<SegmentAvailabilityItemDto?>,
    item: SegmentAvailabilityItemDto,
) {
    // The start time is checked before isBooking is set. A rejected time only shows the error
    // dialog and sends no request.
    val startTime = getPanelStartTime(panelStartTime).trim()
    if (!BookingTimePolicy.isBookingStartBookable(date, startTime)) {
        setErrorMessage(
            errorMessage,
            context.getString(R.string.wedding_plans_book_past_time_forbidden),
        )
        return
    }
    // The typed duration wins if it parses as an Int. Otherwise the item's first tier is used,
    // then 3. For example "4" gives 4, while "4h" or "" gives the first tier.
    val duration = getPanelDuration(panelDuration).toIntOrNull()
        ?: item.durationTiers.firstOrNull()
        ?: 3
    setBooking(isBooking, true)
    setErrorMessage(errorMessage, null)
    scope.launch {
        runCatching {
            // A null totalPrice is sent as 0.0.
            api.bookSegment(
                planId = planId,
                segmentId = segmentId,
                vendorItemId = item.id,
                amount = item.totalPrice?.toDouble() ?: 0.0,
                date = date,
                startTime = startTime,
                durationHours = duration,
                replaceMode = replaceMode,
            )
        }.onSuccess { result ->
            setBooking(isBooking, false)
            // The sheet is closed only on success. On failure it stays open with the entered time
            // and duration, so confirming again retries.
            setBookingPanelItem(bookingPanelItem, null)
            // A booking that needs payment opens the deposit dialog instead of the success dialog.
            // Both are driven by their state becoming non-null.
            if (result.needsPayment) {
                setPendingPayment(pendingPayment, result)
            } else {
                setSuccessMessage(
                    successMessage,
                    result.message?.takeIf { it.isNotBlank() } ?: context.getString(R.string.wedding_plans_book_success_message),
                )
            }
        }.onFailure { error ->
            setBooking(isBooking, false)
            setErrorMessage(errorMessage, error.message ?: context.getString(R.string.common_error))
        }
    }
}

/**
 * Lists bookable vendors for one plan segment, then runs the rules, booking-panel, payment and
 * result dialogs. onDone is called once a success or payment dialog is closed.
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
    val scope = rememberCoroutineScope()
    // Built once per composition with the application context, so the API client does not hold the
    // activity.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    // Recomputed only when the time parameter changes. The list, header and panel all use this
    // normalized value.
    val normalizedTime = remember(time) { BookingTimePolicy.normalizeTime(time) }
    val pastBookingDate = remember(date) { BookingTimePolicy.isPastDate(date) }
    // Any kind other than "service" is treated as a venue booking.
    val isServiceBooking = kind == "service"
    val items = remember { mutableStateOf<List<SegmentAvailabilityItemDto>>(emptyList()) }
    val panelStartTime = remember { mutableStateOf("18:00") }
    val panelDuration = remember { mutableStateOf("3") }
    val sort = remember { mutableStateOf("recommend") }
    val offset = remember { mutableStateOf(0) }
    val hasMore = remember { mutableStateOf(false) }
    val lat = remember { mutableStateOf<Double?>(null) }
    val lng = remember { mutableStateOf<Double?>(null) }
    // Starts true so the first frame shows the placeholder rather than the empty state before the
    // first response.
    val isLoading = remember { mutableStateOf(true) }
    val isLoadingMore = remember { mutableStateOf(false) }
    val isBooking = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val successMessage = remember { mutableStateOf<String?>(null) }
    val pendingPayment = remember { mutableStateOf<SegmentBookResultDto?>(null) }
    val pendingRulesItem = remember { mutableStateOf<SegmentAvailabilityItemDto?>(null) }
    val pendingRulesThenOpenPanel = remember { mutableStateOf(false) }
    val bookingPanelItem = remember { mutableStateOf<SegmentAvailabilityItemDto?>(null) }
    val bookPanelStep = remember { mutableStateOf(0) }
    // The acknowledged rule keys live only in remembered state and start empty each time the
    // screen enters composition.
    val rulesAcked = remember { mutableStateOf(setOf<String>()) }
    val imagePreview = remember { mutableStateOf<BookImagePreview?>(null) }

    // Reruns when planId or segmentId changes. Location is resolved before the first load, so
    // distance sorting has coordinates. If both lookups give null, lat and lng stay null and are
    // passed that way.
    LaunchedEffect(planId, segmentId) {
        // Prefer a fresh location fix, fall back to the last known one.
        FeedLocation.resolve(context)?.let {
            setLat(lat, it.first)
            setLng(lng, it.second)
        } ?: FeedLocation.lastKnown(context)?.let {
            setLat(lat, it.first)
            setLng(lng, it.second)
        }
        // The first load uses the normalized time, as every later load does, and not the raw time
        // parameter.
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
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item { BookHeader(date = date, time = normalizedTime, isPastDate = pastBookingDate, isServiceBooking = isServiceBooking, language = language) }
                item { BookListIntro(language = language) }
                // The recommended section exists only under the "recommend" sort and only once
                // items are loaded.
                if (getSortKey(sort) == "recommend" && getItems(items).isNotEmpty()) {
                    item {
                        RecommendSection(
                            items = getItems(items),
                            bookDate = date,
                            bookTime = normalizedTime,
                            isPastDate = pastBookingDate,
                            isBooking = isBooking(isBooking),
                            language = language,
                            onOpenMap = { selected -> openVendorMap(context, selected) },
                            onBook = { selected ->
                                if (selected.merchantRulesKey !in getRulesAcked(rulesAcked) && selected.rulesLines.isNotEmpty()) {
                                    // With the flag false, acknowledging only records the key. The
                                    // panel is not opened, so the user taps book again.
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
                                // A sort change always reloads from offset 0 with the new key
                                // already stored, because loadBookings reads sort itself.
                                loadBookings(isLoading, offset, hasMore, isLoadingMore, api, planId, segmentId, date, normalizedTime, venueType, segmentKey, sort, lat, lng, items, errorMessage, reset = true)
                            }
                        },
                    )
                }
                // The placeholder appears only when nothing is listed yet. During a re-sort the
                // old list stays visible until the new one arrives.
                if (isLoading(isLoading) && getItems(items).isEmpty()) {
                    item { LoadingPlaceholder() }
                } else if (getItems(items).isEmpty()) {
                    item { EmptyState(language = language) }
                } else {
                    // resourceId is the LazyColumn key. Compose requires keys to be unique, so a
                    // duplicate across merged pages throws at layout time.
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
                                    // Returning false tells the row not to go on. The true flag
                                    // makes the rules dialog open the panel itself once OK is
                                    // tapped.
                                    setPendingRulesItem(pendingRulesItem, selected)
                                    setPendingRulesThenOpenPanel(pendingRulesThenOpenPanel, true)
                                    false
                                } else true
                            },
                            onBook = { selected ->
                                if (selected.merchantRulesKey !in getRulesAcked(rulesAcked) && selected.rulesLines.isNotEmpty()) {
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
                    // The load-more row follows the server's hasMore flag from the last successful
                    // response.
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
            // The spinner overlays the list while a booking request is pending.
            if (isBooking(isBooking)) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }

    getBookingPanelItem(bookingPanelItem)?.let { item ->
        val sheetState = rememberModalBottomSheetState()
        // Dismissing the sheet clears the item and resets the step, as Cancel does.
        ModalBottomSheet(
            onDismissRequest = { setBookingPanelItem(bookingPanelItem, null); setBookPanelStep(bookPanelStep, 0) },
            sheetState = sheetState,
        ) {
            BookPanelContent(
                item = item,
                date = date,
                language = language,
                startTime = getPanelStartTime(panelStartTime),
                duration = getPanelDuration(panelDuration),
                step = getBookPanelStep(bookPanelStep),
                isBooking = isBooking(isBooking),
                onStartTimeChange = { setPanelStartTime(panelStartTime, it) },
                onDurationChange = { setPanelDuration(panelDuration, it) },
                onBookingRef = { ref ->
                    val normalizedRef = BookingTimePolicy.normalizeTime(ref)
                    if (!BookingTimePolicy.isBookingStartBookable(date, normalizedRef)) {
                        // A rejected reference time leaves the current start time unchanged.
                        setErrorMessage(
                            errorMessage,
                            context.getString(R.string.wedding_plans_book_past_time_forbidden),
                        )
                    } else {
                        setPanelStartTime(panelStartTime, normalizedRef)
                    }
                },
                onBack = { setBookPanelStep(bookPanelStep, 1) },
                onClose = { setBookPanelStep(bookPanelStep, 0) },
                onConfirm = {
                    confirmPanelBook(
                        date = date,
                        language = language,
                        panelStartTime = panelStartTime,
                        panelDuration = panelDuration,
                        errorMessage = errorMessage,
                        scope = scope,
                        isBooking = isBooking,
                        api = api,
                        planId = planId,
                        segmentId = segmentId,
                        replaceMode = replaceMode,
                        context = context,
                        pendingPayment = pendingPayment,
                        successMessage = successMessage,
                        bookingPanelItem = bookingPanelItem,
                        item = item,
                    )
                },
                onCancel = { setBookingPanelItem(bookingPanelItem, null); setBookPanelStep(bookPanelStep, 0) },
            )
        }
    }

    getImagePreview(imagePreview)?.let { preview ->
        BookImagePreviewDialog(urls = preview.urls, initialIndex = preview.index, onDismiss = { setImagePreview(imagePreview, null) })
    }
    getErrorMessage(errorMessage)?.let { error ->
        AlertDialog(
            onDismissRequest = { setErrorMessage(errorMessage, null) },
            confirmButton = { TextButton(onClick = { setErrorMessage(errorMessage, null) }) { L10nText(R.string.common_ok, language = language) } },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(error, language = language) },
        )
    }

    // Both OK and dismissing close the success dialog and call onDone.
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

    // OK adds merchantRulesKey to the acknowledged set. Any other item with the same key then
    // skips this dialog for as long as the screen stays composed.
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
                        // The flag is cleared before opening the panel, so a later acknowledgement
                        // without a pending open does not reopen it.
                        setPendingRulesThenOpenPanel(pendingRulesThenOpenPanel, false)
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
        val contractTotal = (payment.pricing?.contractTotal ?: payment.totalAmount ?: 0.0).toInt()
        // The hint with the total appears only when the total exceeds the deposit: deposit 500
        // with total 3000 uses it, while 500 with 500, or a missing total (0), gets the plain
        // hint.
        val hint = if (contractTotal > deposit) {
            context.getString(
                R.string.wedding_plans_book_payment_hint_with_total,
                deposit,
                contractTotal,
            )
        } else {
            context.getString(R.string.wedding_plans_book_payment_hint, deposit)
        }
        AlertDialog(
            onDismissRequest = { setPendingPayment(pendingPayment, null); onDone() },
            confirmButton = {
                TextButton(onClick = {
                    val orderNumber = payment.orderNumber?.trim()?.takeIf { it.isNotEmpty() }
                    if (orderNumber != null) {
                        // The order number is preferred. The numeric orderId is the fallback and
                        // shows a loading toast first. Both paths clear the dialog and call
                        // onDone.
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
                            // With neither an order number nor an id, the dialog stays open and
                            // onDone is not called. Only Cancel or dismissing leaves it.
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
 * Page size for every request. It is also the step the offset grows by after each page.
 */
private const val WeddingPlanBookingLimit = 10
