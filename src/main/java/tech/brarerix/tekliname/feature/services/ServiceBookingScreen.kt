/*
 * Renders a two-step booking wizard for one merchant service: step 0 picks a date and a start
 * time, step 1 collects contact details, and the confirm button hands a ServiceBookingDraft to the
 * caller instead of sending it anywhere. On entry, a launched effect loads the user profile, the
 * appointment types and the merchant's available dates, then reloadSlots fetches the slots for the
 * chosen date and type. Each slot response switches the screen between slot mode, a dropdown of
 * slots, and timeline mode, a grid of resources with reference-session chips and free-text start
 * time and duration fields. All wizard state lives in remembered variables of
 * ServiceBookingScreen; the private picker composables only receive values and callbacks. A
 * separate waitlist button joins the merchant's waitlist through the API directly.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.PhoneNumberNormalizer
import tech.brarerix.tekliname.core.booking.BookingDepositPolicy
import tech.brarerix.tekliname.core.booking.bookingOverlapsOccupied
import tech.brarerix.tekliname.core.booking.buildRefSessionChips
import tech.brarerix.tekliname.core.booking.formatAvailHint
import tech.brarerix.tekliname.core.booking.shouldShowWaitlistForSelection
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.BookingSlotOptionDto
import tech.brarerix.tekliname.core.models.BookingTimePolicy
import tech.brarerix.tekliname.core.models.MerchantAppointmentTypeDto
import tech.brarerix.tekliname.core.models.MerchantAvailabilityDatesDto
import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.core.models.TimelineResourceDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText
import tech.brarerix.tekliname.ui.messageInputTextStyle

/**
 * Owns every piece of wizard state itself; callers pass the service and merchant ids, display text
 * and contractTotal, and get the result only through onConfirmDraft, which does nothing by
 * default. A contractTotal of zero or less hides the price line but is still copied into the draft
 * unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServiceBookingScreen(
    serviceId: Int,
    merchantId: Int,
    serviceName: String,
    language: AppLanguage,
    onBack: () -> Unit,
    onConfirmDraft: (ServiceBookingDraft) -> Unit = {},
    merchantName: String = "",
    coverUrl: String? = null,
    contractTotal: Double = 0.0,
) {
    val context = LocalContext.current
    // Built once per entry into composition, so recompositions reuse the same API client; the
    // token store is given the application context rather than the activity context.
    val api = remember {
        TekliNameApi(ApiClient(TokenStore(context.applicationContext)))
    }
    // Scope tied to this composable; slot reloads and waitlist joins launched on it are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // 0 is the time step and any other value is treated as the contact step; it changes only
    // through the back arrow, the main button and the waitlist button's jump to step 1.
    var wizardStep by remember { mutableIntStateOf(0) }
    // Dates offered by the merchant; while this list is empty the date picker becomes a free-text
    // field.
    var availableDates by remember { mutableStateOf<List<String>>(emptyList()) }
    // Date string used for every slot request and every reference-session check; the initial load
    // fills it from the first available date or from tomorrow.
    var selectedDate by remember { mutableStateOf("") }
    var slots by remember { mutableStateOf<List<BookingSlotOptionDto>>(emptyList()) }
    // Chosen slot; reloadSlots sets it to the first slot in either mode, and whenever it is
    // non-null its startLabel is used instead of manualStartTime in the draft and the waitlist
    // request.
    var selectedSlot by remember { mutableStateOf<BookingSlotOptionDto?>(null) }
    var timelineResources by remember { mutableStateOf<List<TimelineResourceDto>>(emptyList()) }
    // Set from each successful slot response; true swaps step 0 to the resource grid and adds the
    // guest count field to step 1.
    var isTimelineMode by remember { mutableStateOf(false) }
    var selectedTimelineResource by remember { mutableStateOf<TimelineResourceDto?>(null) }
    // Either the sentinel "all" or a value returned by zoneKey(); reset to "all" after every slot
    // reload, whether it succeeded or failed.
    var resourceZoneFilter by remember { mutableStateOf("all") }
    // Start time text for timeline mode and for when no slot is selected; slot picks, session
    // chips, applyTimelineResource and direct typing all write it.
    var manualStartTime by remember { mutableStateOf("10:00") }
    var durationHours by remember { mutableStateOf("3") }
    var guestCount by remember { mutableStateOf("") }
    var appointmentTypes by remember { mutableStateOf<List<MerchantAppointmentTypeDto>>(emptyList()) }
    var selectedAppointmentType by remember { mutableStateOf<MerchantAppointmentTypeDto?>(null) }
    var contactName by remember { mutableStateOf("") }
    var contactPhone by remember { mutableStateOf("") }
    // Starts true so the spinner covers the wizard until the initial load effect finishes,
    // including on its error path.
    var isLoading by remember { mutableStateOf(true) }
    var isWaitlistSubmitting by remember { mutableStateOf(false) }
    var waitlistEnabled by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Set only after a waitlist join succeeds and never cleared; once non-null it disables the
    // confirm button and hides the waitlist button.
    var successMessage by remember { mutableStateOf<String?>(null) }
    // Open state of the three dropdown menus is held here so each picker composable stays
    // stateless and the menus close after a choice.
    var dateExpanded by remember { mutableStateOf(false) }
    var slotExpanded by remember { mutableStateOf(false) }
    var appointmentTypeExpanded by remember { mutableStateOf(false) }

    // Picks the first reference session that is bookable and free; falls back to the first one.
    fun applyTimelineResource(resource: TimelineResourceDto?) {
        // A null resource leaves both the duration and the start time untouched.
        if (resource == null) return
        // Whole hours drop the decimal part, so 2.0 becomes "2", while a default of 1.5 stays "1.5".
        resource.defaultDurationHours?.let { durationHours = if (it % 1.0 == 0.0) String.format("%.0f", it) else it.toString() }
        val refs = resource.referenceSessions.orEmpty()
        // With no reference sessions, the duration is still updated but manualStartTime keeps its
        // previous value.
        if (refs.isEmpty()) return
        // Reads durationHours after the line above may have overwritten it, so a resource default
        // of 2.0 yields 2.0 here even if the field held "5"; text that does not parse falls back
        // to the default and then to 3.0.
        val targetDuration = durationHours.toDoubleOrNull() ?: resource.defaultDurationHours ?: 3.0
        // Missing occupied data is treated as an empty list.
        val occupied = resource.occupied.orEmpty()
        // isBookingStartBookable reads the current selectedDate, so the result depends on
        // selectedDate already holding the date the resource belongs to.
        refs.firstOrNull { ref ->
            BookingTimePolicy.isBookingStartBookable(selectedDate, ref) &&
                !bookingOverlapsOccupied(ref, targetDuration, occupied)
        }?.let { manualStartTime = BookingTimePolicy.normalizeTime(it) } ?: refs.first()
            .let { manualStartTime = BookingTimePolicy.normalizeTime(it) }
    }

    // Fetches the slots of one date for the current appointment type and replaces all slot and
    // resource state with the result. Calls can overlap, because each date or type change launches
    // a new one; each call keeps the typeId it captured before its request.
    fun reloadSlots(date: String) {
        scope.launch {
            val typeId = selectedAppointmentType?.id
            try {
                val slotResponse = api.fetchMerchantAvailabilitySlots(
                    merchantId = merchantId,
                    date = date,
                    serviceId = serviceId,
                    appointmentTypeId = typeId,
                )
                // Drops a response whose date or type no longer match the current selection, so a
                // slow reply for an earlier pick cannot overwrite a newer one; picking date A and
                // then B quickly discards A's late response.
                if (date != selectedDate || typeId != selectedAppointmentType?.id) return@launch
                isTimelineMode = slotResponse.isTimelineMode
                timelineResources = slotResponse.resources.orEmpty()
                slots = slotResponse.slots.orEmpty()
                // Both selections default to the first entry, so timeline mode starts with a
                // resource already chosen and slot mode with a slot already chosen.
                selectedSlot = slots.firstOrNull()
                selectedTimelineResource = timelineResources.firstOrNull()
                // The new resources may use different zone keys, so a filter left over from before
                // could match nothing.
                resourceZoneFilter = "all"
                if (isTimelineMode) {
                    // Takes start time and duration from the first resource right away; the effect
                    // keyed on selectedTimelineResource can apply the same resource again after
                    // this change.
                    applyTimelineResource(selectedTimelineResource)
                } else {
                    // Slot mode copies the first slot's start label; a null or empty label keeps
                    // the previous manualStartTime.
                    slots.firstOrNull()?.startLabel?.takeIf { it.isNotEmpty() }?.let { manualStartTime = it }
                }
            } catch (_: Exception) {
                // The same staleness check applies on failure. Then the lists are cleared, so the
                // time section falls back to its free-text field; isTimelineMode keeps its
                // previous value and no error message is set.
                if (date != selectedDate || typeId != selectedAppointmentType?.id) return@launch
                slots = emptyList()
                timelineResources = emptyList()
                selectedSlot = null
                selectedTimelineResource = null
                resourceZoneFilter = "all"
            }
        }
    }

    // Runs once for each serviceId and merchantId pair. The profile and appointment-type calls
    // swallow their own failures, so only a failure of fetchMerchantAvailability reaches the catch
    // block and shows its message.
    LaunchedEffect(serviceId, merchantId) {
        isLoading = true
        try {
            // A failed profile request leaves both contact fields empty for the user to fill in.
            val profile = runCatching { api.fetchUserProfile() }.getOrNull()
            if (profile != null) {
                contactName = profile.resolvedDisplayName()
                // A null phone becomes an empty string before normalizing; the same normalizer
                // runs on every phone edit and again at confirmation.
                contactPhone = PhoneNumberNormalizer.normalize(profile.phone ?: "")
            }
            val typesRes = runCatching { api.fetchMerchantAppointmentTypes(merchantId, serviceId) }
                .getOrElse { emptyList() }
            appointmentTypes = typesRes
            // Preselects a type only when exactly one exists; with none or several, slot requests
            // go out without a type id until the user picks one.
            selectedAppointmentType = appointmentTypes.singleOrNull()
            val result: MerchantAvailabilityDatesDto = api.fetchMerchantAvailability(merchantId)
            waitlistEnabled = result.waitlistEnabled == true
            availableDates = result.availableDates.orEmpty()
            // Falls back to tomorrow when the merchant lists no dates; the empty list also leaves
            // the date picker in free-text mode.
            selectedDate = availableDates.firstOrNull() ?: defaultDateString()
            if (selectedDate.isNotEmpty()) {
                // reloadSlots launches its own coroutine, so isLoading turns false before the
                // slots arrive.
                reloadSlots(selectedDate)
            }
        } catch (e: Exception) {
            errorMessage = e.message
            // When availability failed before a date was set, the date field still gets tomorrow's
            // date, while the slot state stays empty.
            if (selectedDate.isEmpty()) {
                selectedDate = defaultDateString()
            }
        } finally {
            isLoading = false
        }
    }

    // Reapplies the resource defaults once on first composition and whenever the chosen resource
    // or the date changes; outside timeline mode it does nothing.
    LaunchedEffect(selectedTimelineResource, selectedDate) {
        if (isTimelineMode) {
            applyTimelineResource(selectedTimelineResource)
        }
    }

    // The back arrow returns from the contact step to the time step, and it leaves the screen only
    // from step 0.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { ThemedTitle(serviceName, language) },
                navigationIcon = {
                    IconButton(onClick = { if (wizardStep > 0) wizardStep = 0 else onBack() }) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = if (language == AppLanguage.UG) "چېكىنىش" else "返回",
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ThemedText(
                text = serviceName,
                language = language,
                style = MaterialTheme.typography.titleLarge,
            )

            // The price line appears only for a positive contractTotal; toInt truncates, so 2999.9
            // is shown as ¥2999.
            if (contractTotal > 0.0) {
                // Called with null as its second argument, the same way as at confirmation, so the
                // amount shown here matches the payAmount put into the draft.
                val payAmount = BookingDepositPolicy.resolveDepositPayAmount(contractTotal, null)
                // With the breakdown, the line shows the amount to pay now followed by the total;
                // without it, only the total.
                val showDeposit = BookingDepositPolicy.showDepositBreakdown(contractTotal, payAmount)
                ThemedText(
                    text = if (showDeposit) {
                        if (language == AppLanguage.UG) {
                            "بۇ قېتىم ¥${payAmount.toInt()} · جەمئىي ¥${contractTotal.toInt()}"
                        } else {
                            "本次付 ¥${payAmount.toInt()} · 总价 ¥${contractTotal.toInt()}"
                        }
                    } else {
                        "¥${contractTotal.toInt()}"
                    },
                language = language,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.primary,
            )
            }

            when {
                // While the initial load runs, the spinner replaces the whole wizard, buttons
                // included.
                isLoading -> CircularProgressIndicator(modifier = Modifier.padding(24.dp))
                else -> {
                    // Any step other than 0 is labelled as step 2 of 2.
                    val stepTitle = when (wizardStep) {
                        0 -> if (language == AppLanguage.UG) "1/2 · ۋاقىت تاللاڭ" else "1/2 · 选择预约时间"
                        else -> if (language == AppLanguage.UG) "2/2 · ئالاقە ئۇچۇرى" else "2/2 · 填写联系信息"
                    }
                    ThemedText(
                        text = stepTitle,
                        language = language,
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.primary,
                    )

                    when (wizardStep) {
                        0 -> {
                            // Choosing a date stores it, closes the menu and reloads slots; in
                            // free-text mode this fires on every keystroke, and the staleness
                            // check in reloadSlots discards replies for earlier partial text.
                            datePicker(
                                language = language,
                                availableDates = availableDates,
                                selectedDate = selectedDate,
                                expanded = dateExpanded,
                                onExpandedChange = { dateExpanded = it },
                                onSelect = { date ->
                                    selectedDate = date
                                    dateExpanded = false
                                    reloadSlots(date)
                                },
                            )

                        // The type picker appears only with two or more types; a single type was
                        // already preselected during loading.
                        if (appointmentTypes.size > 1) {
                            // Picking a type, or the null first item, reloads the slots of the
                            // current date with that type id.
                            appointmentTypePicker(
                                language = language,
                                types = appointmentTypes,
                                dto = selectedAppointmentType,
                                expanded = appointmentTypeExpanded,
                                onExpandedChange = { appointmentTypeExpanded = it },
                                onSelect = { mode ->
                                    selectedAppointmentType = mode
                                    appointmentTypeExpanded = false
                                    reloadSlots(selectedDate)
                                },
                            )
                        }
                            // The resource grid needs timeline mode and at least one resource;
                            // otherwise step 0 shows the slot picker, even in timeline mode.
                            if (isTimelineMode && timelineResources.isNotEmpty()) {
                                ThemedText(
                                    text = if (language == AppLanguage.UG) "ئورۇن تاللاش" else "选择位置",
                                    language = language,
                                    style = MaterialTheme.typography.titleSmall,
                                )
                                // Builds the zone chip options: "all" first, then one entry for
                                // each distinct zoneKey() sorted by key, labelled with the trimmed
                                // category name of the zone's first resource, or a localized
                                // fallback when that name is blank.
                                val zoneOptions = remember(timelineResources, language) {
                                    buildList {
                                        add("all" to if (language == AppLanguage.UG) "ھەممىسى" else "全部")
                                        timelineResources
                                            .groupBy { it.zoneKey() }
                                            .mapValues { (_, items) ->
                                                items.firstOrNull()?.categoryName?.trim().orEmpty().ifEmpty {
                                                    if (language == AppLanguage.UG) "باشقا" else "其他"
                                                }
                                            }
                                            .toList()
                                            .sortedBy { it.first }
                                            .forEach { add(it.first to it.second) }
                                    }
                                }
                                // Recomputed only when the resources or the filter change; the
                                // "all" sentinel shows every resource.
                                val filteredResources = remember(timelineResources, resourceZoneFilter) {
                                    if (resourceZoneFilter == "all") {
                                        timelineResources
                                    } else {
                                        timelineResources.filter { it.zoneKey() == resourceZoneFilter }
                                    }
                                }
                                // Chips appear only when there are two or more zones: resources in
                                // zones A, A and B give the options all, A and B, size 3, while a
                                // single zone gives size 2 and no chips.
                                if (zoneOptions.size > 2) {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .horizontalScroll(rememberScrollState()),
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    ) {
                                        zoneOptions.forEach { (zoneKey, zoneLabel) ->
                                            FilterChip(
                                                selected = resourceZoneFilter == zoneKey,
                                                onClick = { resourceZoneFilter = zoneKey },
                                                label = { ThemedText(text = zoneLabel, language = language) },
                                            )
                                        }
                                    }
                                }
                                // Lays the resources out in rows of three; seven resources make
                                // rows of 3, 3 and 1.
                                filteredResources.chunked(3).forEach { rowItems ->
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    ) {
                                        // Each card works out its own availability from the same
                                        // duration fallback used elsewhere: the typed duration,
                                        // else this resource's default, else 3.0.
                                        rowItems.forEach { resource ->
                                            val resolvedResDur =
                                                durationHours.toDoubleOrNull() ?: resource.defaultDurationHours ?: 3.0
                                            // Chips are built for each resource for the current
                                            // date, so each card can summarize its sessions
                                            // without being selected.
                                            val resRefChipList = buildRefSessionChips(
                                                sessions = resource.referenceSessions.orEmpty(),
                                                durationHours = resolvedResDur,
                                                occupied = resource.occupied.orEmpty(),
                                                selectedDate = selectedDate,
                                            )
                                            // resOcc counts the chips that are not occupied, and
                                            // resWait counts the chips that allow the waitlist.
                                            val resOcc = resRefChipList.count { !it.occupied }
                                            val resWait = resRefChipList.count { it.waitlistAllowed }
                                            // A card is full only when it has chips and none of
                                            // them is free or open to the waitlist; a resource
                                            // with no reference sessions is never full.
                                            val isFull = resRefChipList.isNotEmpty() && resOcc == 0 && resWait == 0
                                            val isSelected = selectedTimelineResource?.resourceId == resource.resourceId
                                            // Priority is full first, then the count of free
                                            // chips, then a waitlist hint; with 2 free chips the
                                            // count 2 is shown, with a prefix in Chinese.
                                            val statusLabel = when {
                                                isFull -> if (language == AppLanguage.UG) "تولۇق" else "满"
                                                resOcc > 0 -> if (language == AppLanguage.UG) "$resOcc" else "余$resOcc"
                                                resWait > 0 -> if (language == AppLanguage.UG) "كۈتۈش" else "候补"
                                                else -> ""
                                            }
                                            val cardShape = RoundedCornerShape(12.dp)
                                            // Full cards are dimmed to 45% opacity and cannot be
                                            // tapped; the selected card gets a tinted background
                                            // and a primary-coloured border.
                                            Column(
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .heightIn(min = 72.dp)
                                                    .alpha(if (isFull) 0.45f else 1f)
                                                    .clip(cardShape)
                                                    .background(
                                                        if (isSelected) {
                                                            MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
                                                        } else {
                                                            MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f)
                                                        },
                                                    )
                                                    .then(
                                                        if (isSelected) {
                                                            Modifier.border(
                                                                1.5.dp,
                                                                MaterialTheme.colorScheme.primary,
                                                                cardShape,
                                                            )
                                                        } else {
                                                            Modifier
                                                        },
                                                    )
                                                    .clickable(enabled = !isFull) {
                                                        // Selecting a card applies its defaults at once; the
                                                        // change to selectedTimelineResource also triggers
                                                        // the resource effect again.
                                                        selectedTimelineResource = resource
                                                        applyTimelineResource(resource)
                                                    }
                                                    .padding(8.dp),
                                                horizontalAlignment = Alignment.CenterHorizontally,
                                                verticalArrangement = Arrangement.Center,
                                            ) {
                                                // A resource without a name is shown by its id.
                                                ThemedText(
                                                    text = resource.resourceName ?: "#${resource.resourceId}",
                                                    language = language,
                                                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
                                                    textAlign = TextAlign.Center,
                                                    maxLines = 1,
                                                    overflow = TextOverflow.Ellipsis,
                                                )
                                                // Capacity is shown only when it is positive.
                                                resource.capacity?.takeIf { it > 0 }?.let { cap ->
                                                    ThemedText(
                                                        text = if (language == AppLanguage.UG) "$cap" else "${cap}人",
                                                        language = language,
                                                        style = MaterialTheme.typography.labelSmall,
                                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                    )
                                                }
                                                // The status is empty only for a resource without
                                                // chips, and then no status line is drawn.
                                                if (statusLabel.isNotEmpty()) {
                                                    ThemedText(
                                                        text = statusLabel,
                                                        language = language,
                                                        style = MaterialTheme.typography.labelSmall.copy(
                                                            fontWeight = FontWeight.SemiBold,
                                                        ),
                                                        color = if (isFull) {
                                                            // A full card shows its status in the muted colour;
                                                            // the other statuses use the primary colour.
                                                            MaterialTheme.colorScheme.onSurfaceVariant
                                                        } else {
                                                            MaterialTheme.colorScheme.primary
                                                        },
                                                    )
                                                }
                                            }
                                        }
                                        // Empty cells keep a short last row aligned to the three-column grid.
                                        repeat(3 - rowItems.size) { Box(Modifier.weight(1f)) }
                                    }
                                }
                                // Session chips are shown only for a selected resource that has at
                                // least one reference session.
                                val selResource = selectedTimelineResource
                                val selRefSessions = selResource?.referenceSessions?.takeIf { it.isNotEmpty() }
                                if (selRefSessions != null) {
                                    // Uses the same duration fallback as the cards, so the chips
                                    // agree with the selected card's summary.
                                    val selDur = durationHours.toDoubleOrNull() ?: selectedTimelineResource?.defaultDurationHours ?: 3.0
                                    val selOcc = selectedTimelineResource?.occupied
                                    val selChips = buildRefSessionChips(
                                        sessions = selRefSessions,
                                        durationHours = selDur,
                                        occupied = selOcc.orEmpty(),
                                        selectedDate = selectedDate,
                                    )
                                    ThemedText(
                                        text = if (language == AppLanguage.UG) "كىلىشكىلى بولىدىغان ۋاقىت" else "参考场次",
                                        language = language,
                                        style = MaterialTheme.typography.titleSmall,
                                    )
                                    // A blank hint is not drawn.
                                    val selHint = formatAvailHint(selChips, language)
                                    if (selHint.isNotBlank()) {
                                        ThemedText(
                                            text = selHint,
                                            language = language,
                                            style = MaterialTheme.typography.bodySmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        )
                                    }
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .horizontalScroll(rememberScrollState()),
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    ) {
                                        // A chip can be picked when it is free or when the
                                        // waitlist accepts it; picking a waitlist-only chip still
                                        // sets the start time.
                                        selChips.forEach { chip ->
                                            val chipEnabled = !chip.occupied || chip.waitlistAllowed
                                            // Compares against the normalized chip time; text
                                            // typed into the start field is compared as typed.
                                            val chipSelected =
                                                manualStartTime == BookingTimePolicy.normalizeTime(chip.time)
                                            FilterChip(
                                                selected = chipSelected,
                                                onClick = {
                                                    if (!chip.occupied || chip.waitlistAllowed) {
                                                        manualStartTime =
                                                            BookingTimePolicy.normalizeTime(chip.time)
                                                    }
                                                },
                                                label = { ThemedText(text = chip.time, language = language) },
                                                enabled = chipEnabled,
                                            )
                                        }
                                    }
                                }
                                // Free-text start time; typed text goes straight into
                                // manualStartTime without normalizing.
                                OutlinedTextField(
                                    value = manualStartTime,
                                    onValueChange = { manualStartTime = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text("") },
                                    singleLine = true,
                                )
                                // Free-text duration; the cards and chips read it on every
                                // recomposition, so editing it can change which sessions look
                                // free.
                                OutlinedTextField(
                                    value = durationHours,
                                    onValueChange = { durationHours = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text("") },
                                    singleLine = true,
                                )
                                // Lists the selected resource's occupied blocks as start–end
                                // followed by the label, with missing parts left blank.
                                val selOccupied = selectedTimelineResource?.occupied.orEmpty().takeIf { it.isNotEmpty() }
                                if (selOccupied != null) {
                                    ThemedText(
                                        text = if (language == AppLanguage.UG) "ئىگىلەنگەن ۋاقىت" else "已占用时段",
                                        language = language,
                                        style = MaterialTheme.typography.titleSmall,
                                    )
                                    selOccupied.forEach { block ->
                                        ThemedText(
                                            text = "${block.startLabel.orEmpty()}–${block.endLabel.orEmpty()} ${block.label.orEmpty()}",
                                            language = language,
                                            style = MaterialTheme.typography.bodySmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        )
                                    }
                                }
                            } else {
                                // Slot mode, or timeline mode without resources: a slot dropdown,
                                // or a free-text time field when there are no slots.
                                timePicker(
                                    language,
                                    slots,
                                    selectedSlot,
                                    slotExpanded,
                                    { slotExpanded = it },
                                    manualStartTime,
                                    { manualStartTime = it },
                                ) { slot ->
                                    selectedSlot = slot
                                    // Picking a slot copies its non-empty start label, so
                                    // manualStartTime stays in step with the chosen slot.
                                    slot.startLabel?.takeIf { it.isNotEmpty() }?.let { manualStartTime = it }
                                    slotExpanded = false
                                }
                            }

                    }
                    else -> {
                        // Contact step; both fields were prefilled from the profile during loading
                        // when the profile request succeeded.
                        val nameLabel = WeddingPlanStringRes.get(R.string.rsvp_name_label, language)
                        val phoneLabel = WeddingPlanStringRes.get(R.string.rsvp_phone_label, language)
                        OutlinedTextField(
                            value = contactName,
                            onValueChange = { contactName = it },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = messageInputTextStyle(contactName, nameLabel, language),
                            label = {
                                ThemedText(
                                    text = WeddingPlanStringRes.get(R.string.rsvp_name_label, language),
                                    language = language,
                                )
                            },
                            singleLine = true,
                        )

                            // Normalizes on every keystroke, so the field always holds the
                            // normalized form whose length confirmation checks.
                            OutlinedTextField(
                                value = contactPhone,
                                onValueChange = { contactPhone = PhoneNumberNormalizer.normalize(it) },
                                modifier = Modifier.fillMaxWidth(),
                                textStyle = messageInputTextStyle(contactPhone, phoneLabel, language),
                                label = {
                                    ThemedText(
                                        text = WeddingPlanStringRes.get(R.string.rsvp_phone_label, language),
                                        language = language,
                                    )
                                },
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                                singleLine = true,
                            )

                            // The guest count is asked for only in timeline mode; it is free text
                            // that the draft parses with toIntOrNull.
                            if (isTimelineMode) {
                                val guestLabel = if (language == AppLanguage.UG) "كىشى سانى" else "用餐人数"
                                OutlinedTextField(
                                    value = guestCount,
                                    onValueChange = { guestCount = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    textStyle = messageInputTextStyle(guestCount, guestLabel, language),
                                    label = { ThemedText(text = guestLabel, language = language) },
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                    singleLine = true,
                                )
                            }
                    }
                    }

                    // Errors come from the initial load, the step validation or the waitlist call;
                    // a message stays until it is replaced, or until it is cleared by moving on
                    // from step 0 or by a successful join.
                    errorMessage?.let {
                        ThemedText(
                            text = it,
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error,
                        )
                    }

                    successMessage?.let {
                        ThemedText(
                            text = it,
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }

                    // Step 0 only advances to the contact step. Step 1 builds the draft without a
                    // network call, using the date or tomorrow when blank, the slot's start label
                    // over manualStartTime, the timeline resource id over the slot's, a duration
                    // only in timeline mode, and a guest count where "" gives null and " 12 "
                    // gives 12.
                    Button(
                        onClick = {
                            if (wizardStep == 0) {
                                // In timeline mode with resources, one must be picked before
                                // leaving step 0; slot mode has no such check.
                                if (isTimelineMode && timelineResources.isNotEmpty() && selectedTimelineResource == null) {
                                    errorMessage = if (language == AppLanguage.UG) "زال تاللاڭ" else "请选择宴会厅/包厢"
                                    return@Button
                                }
                                errorMessage = null
                                wizardStep = 1
                                return@Button
                            }
                            val name = contactName.trim()
                            val phone = PhoneNumberNormalizer.normalize(contactPhone)
                            if (name.isEmpty() || phone.length != 11) {
                                // The name must be non-blank after trimming and the normalized
                                // phone exactly 11 characters long; a 10-digit phone stops here
                                // with the error.
                                errorMessage = WeddingPlanStringRes.get(R.string.service_booking_contact_required, language)
                                return@Button
                            }
                            val date = selectedDate.ifBlank { defaultDateString() }
                            val startTime = selectedSlot?.startLabel ?: manualStartTime
                            val payAmount = BookingDepositPolicy.resolveDepositPayAmount(contractTotal, null)
                            onConfirmDraft(
                                ServiceBookingDraft(
                                    serviceId,
                                    merchantId,
                                    serviceName,
                                    merchantName,
                                    coverUrl,
                                    date,
                                    startTime,
                                    selectedSlot?.id,
                                    selectedTimelineResource?.resourceId ?: selectedSlot?.resourceId,
                                    selectedTimelineResource?.resourceName,
                                    if (isTimelineMode) durationHours.toDoubleOrNull() else null,
                                    guestCount.trim().toIntOrNull(),
                                    selectedAppointmentType?.id,
                                    selectedAppointmentType?.displayTitle(language),
                                    name,
                                    phone,
                                    contractTotal,
                                    payAmount,
                                ),
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = successMessage == null,
                    ) {
                        // The label follows the step: a next-step prompt on step 0 and a confirm
                        // prompt on the contact step.
                        ThemedText(
                            text = when {
                                wizardStep == 0 -> if (language == AppLanguage.UG) "كېيىنكى قەدەم: ئالاقە ئۇچۇرى" else "下一步：填写联系信息"
                                else -> if (language == AppLanguage.UG) "زاكازنى جەزملەش" else "确认预约申请"
                            },
                            language = language,
                        )
                    }

                    // Same duration fallback as the cards and chips, passed to the waitlist check.
                    val waitlistDuration = durationHours.toDoubleOrNull()
                        ?: selectedTimelineResource?.defaultDurationHours
                        ?: 3.0
                    // The waitlist entry is offered only on the first step and before anything was submitted.
                    if (shouldShowWaitlistForSelection(
                            waitlistEnabled,
                            isTimelineMode,
                            selectedDate,
                            manualStartTime,
                            waitlistDuration,
                            selectedTimelineResource,
                            slots,
                        ) && wizardStep == 0 && successMessage == null
                    ) {
                        // Joins the waitlist for the current date, start time and resource; as in
                        // the draft, the selected slot's start label is used before
                        // manualStartTime.
                        OutlinedButton(
                            onClick = {
                                scope.launch {
                                    val name = contactName.trim()
                                    val phone = PhoneNumberNormalizer.normalize(contactPhone)
                                    // Missing contact data moves the user to the contact step with
                                    // an error instead of calling the API.
                                    if (name.isEmpty() || phone.length != 11) {
                                        errorMessage = WeddingPlanStringRes.get(
                                            R.string.service_booking_contact_required,
                                            language,
                                        )
                                        wizardStep = 1
                                        return@launch
                                    }
                                    // The flag disables this button and shows an ellipsis until
                                    // the call ends, whether it succeeds or fails.
                                    isWaitlistSubmitting = true
                                    try {
                                        api.joinBookingWaitlist(
                                            merchantId,
                                            serviceId,
                                            selectedDate,
                                            selectedSlot?.startLabel ?: manualStartTime,
                                            selectedTimelineResource?.resourceId,
                                            name,
                                            phone,
                                        )
                                        errorMessage = null
                                        // Success disables the confirm button and hides this
                                        // waitlist button for as long as the screen stays in
                                        // composition.
                                        successMessage = if (language == AppLanguage.UG) "كۈتۈشكە قوشۇلدى" else "已加入候补"
                                    } catch (e: Exception) {
                                        // A failure shows the exception message and makes the
                                        // button usable again.
                                        errorMessage = e.message
                                    } finally {
                                        isWaitlistSubmitting = false
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isWaitlistSubmitting,
                        ) {
                            ThemedText(
                                text = if (isWaitlistSubmitting) {
                                    "…"
                                } else if (language == AppLanguage.UG) {
                                    "كۈتۈش"
                                } else {
                                    "候补"
                                },
                                language = language,
                            )
                        }
                    }
                }

            }
        }
    }
}

/**
 * Top-bar title in the titleLarge style, rendered through ThemedText for the given language.
 */
@Composable
private fun ThemedTitle(
    text: String,
    language: AppLanguage,
) {
    ThemedText(
        text = text,
        language = language,
        style = MaterialTheme.typography.titleLarge,
    )
}

// Appointment type picker of the booking screen: a read-only field showing the chosen
// type, with a dropdown menu listing the available types.
@Composable
private fun appointmentTypePicker(
    language: AppLanguage,
    types: List<MerchantAppointmentTypeDto>,
    dto: MerchantAppointmentTypeDto?,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onSelect: (MerchantAppointmentTypeDto?) -> Unit,
) {
    ThemedText(
        text = if (language == AppLanguage.UG) "زاكاز تىپى" else "预约类型",
        style = MaterialTheme.typography.titleSmall,
        language = language,
    )
    Box(Modifier.fillMaxWidth()) {
        // Shows the chosen type's title, or a localized prompt when no type is chosen.
        OutlinedTextField(
            value = dto?.displayTitle(language)
                ?: if (language == AppLanguage.UG) "تاللاڭ" else "请选择",
            onValueChange = {},
            readOnly = true,
            modifier = Modifier.fillMaxWidth(),
            label = {
                ThemedText(
                    if (language == AppLanguage.UG) "زاكاز تىپى" else "预约类型",
                    language = language,
                )
            },
        )
        // Transparent overlay that opens the menu when the field is tapped
        Box(Modifier.matchParentSize().clickable { onExpandedChange(true) })
        DropdownMenu(expanded = expanded, onDismissRequest = { onExpandedChange(false) }) {
            // The first item passes null, which clears the type so the next reload sends no type
            // id.
            DropdownMenuItem(text = { ThemedText(if (language == AppLanguage.UG) "تاللاش" else "不指定", language = language) }, onClick = { onSelect(null) })
            types.forEach { t ->
                DropdownMenuItem(text = { ThemedText(t.displayTitle(language), language = language) }, onClick = { onSelect(t) })
            }
        }
    }
}

// Date section: with available dates, a read-only field that opens a dropdown
// of those dates; without them, a free-text field for the date.

@Composable
private fun datePicker(
    language: AppLanguage,
    availableDates: List<String>,
    selectedDate: String,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onSelect: (String) -> Unit,
) {
    L10nText(R.string.service_booking_date_section, language = language, style = MaterialTheme.typography.titleSmall)
    // Without offered dates the field is editable, and each edit goes straight to onSelect.
    if (availableDates.isEmpty()) {
        OutlinedTextField(
            value = selectedDate,
            onValueChange = onSelect,
            label = { L10nText(R.string.service_booking_date_hint, language = language) },
            modifier = Modifier.fillMaxWidth(),
            readOnly = false,
            singleLine = true,
        )
    } else {
        Box(modifier = Modifier.fillMaxWidth()) {
            OutlinedTextField(
                value = selectedDate,
                onValueChange = {},
                label = { L10nText(R.string.service_booking_date_label, language = language) },
                modifier = Modifier.fillMaxWidth(),
                readOnly = true,
            )
            // 点击这里打开下拉，覆盖在 OutlinedTextField 上层。
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable { onExpandedChange(true) },
            )
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { onExpandedChange(false) },
            ) {
                // Each item shows the date with its weekday through weekLabel but passes the raw
                // date string to onSelect.
                availableDates.forEach { week ->
                    DropdownMenuItem(
                        text = { Text(weekLabel(week, language)) },
                        onClick = { onSelect(week) },
                    )
                }
            }
        }
    }
}

/**
 * A date of the picker with its weekday, e.g. "2025-06-18 周三"; text that is not a yyyy-MM-dd
 * date is shown as it is.
 */
internal fun weekLabel(date: String, language: AppLanguage): String {
    val parsed = runCatching { LocalDate.parse(date) }.getOrNull() ?: return date
    // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so subtracting one gives an index
    // from 0 to 6 into the Monday-first name lists; Sunday gives 6.
    val index = parsed.dayOfWeek.value - 1
    val names = if (language == AppLanguage.UG) {
        listOf("دۈشەنبە", "سەيشەنبە", "چارشەنبە", "پەيشەنبە", "جۈمە", "شەنبە", "يەكشەنبە")
    } else {
        listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    }
    return "$date ${names[index]}"
}

/**
 * Stateless time section; both slot selection and typed text report back through callbacks owned
 * by ServiceBookingScreen.
 */
@Composable
private fun timePicker(
    language: AppLanguage,
    slots: List<BookingSlotOptionDto>,
    selectedSlot: BookingSlotOptionDto?,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    value: String,
    onValueChange: (String) -> Unit,
    onSelectSlot: (BookingSlotOptionDto) -> Unit,
) {
    L10nText(R.string.service_booking_time_section, language = language, style = MaterialTheme.typography.titleSmall)
    // Without slots the time is typed in freely; otherwise it is picked from the slot list.
    if (slots.isEmpty()) {
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            label = {
                L10nText(R.string.service_booking_time_hint, language = language)
            },
        )
    } else {
        // Shows the selected slot's label, or a localized prompt before a slot is picked.
        val displayText = selectedSlot?.displayLabel()
            ?: WeddingPlanStringRes.get(R.string.common_select, language)
        Box(modifier = Modifier.fillMaxWidth()) {
            OutlinedTextField(
                value = displayText,
                onValueChange = {},
                readOnly = true,
                label = {
                    L10nText(R.string.service_booking_time_label, language = language)
                },
                modifier = Modifier.fillMaxWidth(),
            )
            // A transparent overlay on the read-only field opens the slot menu when the field is
            // tapped.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable { onExpandedChange(true) },
            )
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { onExpandedChange(false) },
            ) {
                slots.forEach { slot ->
                    DropdownMenuItem(
                        text = {
                            ThemedText(slot.displayLabel(), language = language)
                        },
                        onClick = { onSelectSlot(slot) },
                    )
                }
            }
        }
    }
}

/**
 * Tomorrow in the device's default time zone as yyyy-MM-dd; Calendar.add rolls over month and year
 * ends, and Locale.US keeps the digits ASCII whatever the device locale is.
 */
internal fun defaultDateString(): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DATE, 1)
    return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
}

internal fun setIndex(state: MutableIntState, value: Int) { state.intValue = value }

private fun setDates(state: MutableState<List<String>>, value: List<String>) { state.value = value }

private fun setDate(state: MutableState<String>, value: String) { state.value = value }

private fun setSlots(state: MutableState<List<BookingSlotOptionDto>>, value: List<BookingSlotOptionDto>) { state.value = value }

private fun setSlot(state: MutableState<BookingSlotOptionDto?>, value: BookingSlotOptionDto?) { state.value = value }

private fun setResources(state: MutableState<List<TimelineResourceDto>>, value: List<TimelineResourceDto>) { state.value = value }

private fun setResource(state: MutableState<TimelineResourceDto?>, value: TimelineResourceDto?) { state.value = value }

private fun setTextValue(state: MutableState<String>, value: String) { state.value = value }

private fun setTextValue2(state: MutableState<String>, value: String) { state.value = value }

private fun setTextValue3(state: MutableState<String>, value: String) { state.value = value }

private fun setTextValue4(state: MutableState<String>, value: String) { state.value = value }

private fun setAppointmentTypes(state: MutableState<List<MerchantAppointmentTypeDto>>, value: List<MerchantAppointmentTypeDto>) { state.value = value }

private fun setAppointmentType(state: MutableState<MerchantAppointmentTypeDto?>, value: MerchantAppointmentTypeDto?) { state.value = value }

private fun setTextValue5(state: MutableState<String>, value: String) { state.value = value }

private fun setTextValue6(state: MutableState<String>, value: String) { state.value = value }

internal fun setTextField(state: MutableState<String>, value: String) { state.value = value }

internal fun setTextFieldValue(state: MutableState<String>, value: String) { state.value = value }
