/*
 * Draws the wedding plan board and routes its user actions back to a view model and to navigation
 * callbacks. WeddingPlanBoardScreen gets a WeddingPlanBoardViewModel for the plan, collects its
 * state and reloads plan and catalog through effects. It keeps the open or closed state of each
 * confirmation dialog locally and hands the body to WeddingPlanBoardContent. Destructive actions
 * there only set that local state, and the dialogs below run the view model call once confirmed.
 * InvitationSection, SegmentCard and BoardHeaderTags each draw one part of a loaded plan. Toasts,
 * errors and sync success are one-shot view model flags that the screen shows and then clears
 * through the matching dismiss call.
 */
package tech.brarerix.tekliname.feature.profile

import android.widget.Toast
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto
import tech.brarerix.tekliname.core.models.WeddingPlanTemplatePickStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.models.WeddingPlanBoardFilter
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import tech.brarerix.tekliname.core.models.WeddingPlanIconography
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.ui.draw.alpha
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.models.SegmentPrimaryAction
import tech.brarerix.tekliname.ui.RemoteImage
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.ui.graphics.Color

/**
 * Hosts the board: wires view model state into the scaffold content, the confirmation dialogs and
 * the catalog picker. refreshIntent only serves as an effect key, so a caller can force a reload
 * by passing a new number. autoPickTemplate asks for the template picker to open once the plan has
 * loaded.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeddingPlanBoardScreen(
    planId: Int,
    language: AppLanguage,
    refreshIntent: Int = 0,
    onBookSegment: (Int, String, String, String, String, String, Boolean) -> Unit,
    onEditSegment: (Int) -> Unit,
    onOpenContacts: () -> Unit,
    onEditPlan: () -> Unit,
    onCreateSegment: () -> Unit,
    onPickTemplate: (String) -> Unit,
    onOpenEditor: (Int) -> Unit,
    onOpenOrder: (String) -> Unit,
    onBack: () -> Unit = {},
    onAddCatalog: () -> Unit = {},
    autoPickTemplate: Boolean = false,
) {
    // Used for toasts, for string lookups whose text is handed to the view model, and for the view
    // model factory.
    val context = LocalContext.current
    // No key is given, so an existing view model of this class in the current ViewModelStoreOwner
    // is returned and the factory runs only on first creation; planId reaches the view model only
    // at that point.
    val vm: WeddingPlanBoardViewModel = viewModel(
        factory = WeddingPlanBoardViewModel.factory(context, planId),
    )
    val ui by vm.state.collectAsState()
    // A non-null id both shows the unbook dialog and names the segment it acts on; the same holds
    // for removeSegmentId. These flags live in plain remember, so they survive recomposition but
    // not recreation of the composition.
    var unbookSegmentId by remember { mutableStateOf<Int?>(null) }
    var removeSegmentId by remember { mutableStateOf<Int?>(null) }
    var showDeletePlanConfirm by remember { mutableStateOf(false) }
    var showCatalogPicker by remember { mutableStateOf(false) }

    // Both the catalog and the plan are reloaded whenever the plan id or the refresh intent
    // changes.
    LaunchedEffect(planId, refreshIntent) {
        vm.loadCatalog()
        vm.load()
    }
    // Keyed on the message itself. dismissToast resets it to null, so the key changes again when
    // the same text is sent a second time, and the toast shows again.
    LaunchedEffect(ui.toastMessage) {
        ui.toastMessage?.let { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            vm.dismissToast()
        }
    }
    // Opens the template picker once for a plan without an invitation, then clears the one-shot flag.
    LaunchedEffect(ui.plan?.id, autoPickTemplate) {
        // Until the plan has loaded nothing happens; the effect runs again once ui.plan?.id turns
        // non-null.
        val plan = ui.plan ?: return@LaunchedEffect
        // Goes ahead only when the caller asked for it or the shared store flag is set.
        if (!autoPickTemplate && !WeddingPlanTemplatePickStore.autoPickOnNextBoard) return@LaunchedEffect
        // A plan that already has an invitation needs no picker, but the flag is still cleared so
        // that a later board does not open one.
        if (plan.relatedInvitationId != null) {
            WeddingPlanTemplatePickStore.autoPickOnNextBoard = false
            return@LaunchedEffect
        }
        // The flag is cleared before navigating, so the picker is requested only once.
        WeddingPlanTemplatePickStore.autoPickOnNextBoard = false
        // A null eventType is passed on as an empty string.
        onPickTemplate(plan.eventType.orEmpty())
    }

    val segmentOrderContext = LocalContext.current
    // Remembered with onOpenOrder and the context as keys, so the lambda keeps its identity across
    // recompositions until one of them changes.
    val onSegmentOrderClick = remember(onOpenOrder, segmentOrderContext) {
        { seg: WeddingPlanSegmentDto ->
            val on = seg.merchantOrderNumber?.trim()?.takeIf { it.isNotEmpty() }
            when {
                // The order number is preferred whenever it is present.
                on != null -> onOpenOrder(on)
                // Without a number, the numeric id is sent as text after a loading toast:
                // merchantOrderId 42 leads to onOpenOrder("42"). onOpenOrder can therefore receive
                // either form.
                seg.merchantOrderId != null -> {
                    Toast.makeText(
                        segmentOrderContext,
                        segmentOrderContext.getString(R.string.wedding_plans_order_loading),
                        Toast.LENGTH_SHORT,
                    ).show()
                    onOpenOrder(seg.merchantOrderId.toString())
                }
                else -> Toast.makeText(
                    segmentOrderContext,
                    segmentOrderContext.getString(R.string.wedding_plans_order_number_missing),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { L10nText(R.string.wedding_plans_title, language = language) },
                actions = {
                    TextButton(onClick = { showCatalogPicker = true }, enabled = !ui.isLoading) {
                        L10nText(R.string.wedding_plans_catalog, language = language)
                    }
                },
            )
        },
    ) { padding ->
        WeddingPlanBoardContent(
            padding = padding,
            vm = vm,
            ui = ui,
            language = language,
            context = context,
            onBookSegment = onBookSegment,
            onEditSegment = onEditSegment,
            onEditPlan = onEditPlan,
            onPickTemplate = onPickTemplate,
            onOpenEditor = onOpenEditor,
            onSegmentOrderClick = onSegmentOrderClick,
            onOpenContacts = onOpenContacts,
            onUnbookSegment = { unbookSegmentId = it },
            onRemoveSegment = { removeSegmentId = it },
            onDeletePlan = { showDeletePlanConfirm = true },
            onOpenCatalog = { showCatalogPicker = true },
            onAddCatalog = onAddCatalog,
        )
    }

    // Shown only once a plan exists; an error that arrives before any plan has loaded raises no
    // dialog here. Both buttons call dismissError, and that call is what hides the dialog.
    val err = ui.errorMessage
    if (err != null && ui.plan != null) {
        AlertDialog(
            onDismissRequest = { vm.dismissError() },
            confirmButton = {
                TextButton(onClick = { vm.dismissError() }) {
                    L10nText(R.string.common_ok, language = language)
                }
            },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(err, language = language) },
        )
    }
    // Stays visible for as long as the view model keeps syncSuccess set, and is cleared through
    // dismissSyncSuccess.
    if (ui.syncSuccess) {
        AlertDialog(
            onDismissRequest = { vm.dismissSyncSuccess() },
            confirmButton = {
                TextButton(onClick = { vm.dismissSyncSuccess() }) {
                    L10nText(R.string.common_ok, language = language)
                }
            },
            title = {
                L10nText(R.string.wedding_plans_sync_success_title, language = language)
            },
            text = {
                L10nText(R.string.wedding_plans_sync_success_message, language = language)
            },
        )
    }

    // Copied into a local val because Kotlin cannot smart-cast a delegated property; the non-null
    // id is also captured in the confirm lambda.
    val unbookId = unbookSegmentId
    if (unbookId != null) {
        AlertDialog(
            onDismissRequest = { unbookSegmentId = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        val msg = context.getString(R.string.wedding_plans_unbooked)
                        vm.unbookSegment(unbookId, msg)
                        unbookSegmentId = null
                    },
                ) {
                    L10nText(R.string.wedding_plans_unbook_segment, language = language)
                }
            },
            dismissButton = {
                TextButton(onClick = { unbookSegmentId = null }) {
                    L10nText(R.string.common_cancel, language = language)
                }
            },
            title = { L10nText(R.string.wedding_plans_unbook_segment, language = language) },
            text = { L10nText(R.string.wedding_plans_unbook_hint, language = language) },
        )
    }
    // Local copy for the same smart-cast reason as the unbook dialog.
    val removeId = removeSegmentId
    if (removeId != null) {
        AlertDialog(
            onDismissRequest = { removeSegmentId = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        vm.deleteSegment(removeId)
                        removeSegmentId = null
                    },
                ) {
                    L10nText(R.string.wedding_plans_remove_segment, language = language)
                }
            },
            dismissButton = {
                TextButton(onClick = { removeSegmentId = null }) {
                    L10nText(R.string.common_cancel, language = language)
                }
            },
            title = { L10nText(R.string.wedding_plans_remove_segment, language = language) },
            text = { L10nText(R.string.wedding_plans_remove_segment_hint, language = language) },
        )
    }

    if (showDeletePlanConfirm) {
        // Read when the dialog composes; a null plan falls through to the generic hint.
        val plan = ui.plan
        AlertDialog(
            onDismissRequest = { showDeletePlanConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeletePlanConfirm = false
                        vm.deletePlan(onBack)
                    },
                ) {
                    L10nText(R.string.wedding_plans_delete_plan, language = language)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeletePlanConfirm = false }) {
                    L10nText(R.string.common_cancel, language = language)
                }
            },
            title = { L10nText(R.string.wedding_plans_delete_plan, language = language) },
            text = {
                val blockHint = plan?.deleteBlockHint(language)?.takeIf { it.isNotBlank() }
                ThemedText(
                    blockHint ?: stringResource(R.string.wedding_plans_delete_hint),
                    language = language,
                )
            },
        )
    }

    if (showCatalogPicker) {
        // Groups, selected keys and locked keys are recomputed from the view model on each
        // recomposition while the picker is open.
        val catalogGroups = vm.libraryCatalogGroups()
        SegmentLibraryDialog(
            groups = catalogGroups,
            language = language,
            selectedKeys = vm.selectedCatalogKeys(),
            lockedKeys = vm.lockedCatalogKeys(),
            busy = ui.isAddingCatalog || ui.isLoading,
            onToggle = { key, add -> vm.onLibrarySegmentToggled(context, key, add) },
            onCustom = {
                showCatalogPicker = false
                onCreateSegment()
            },
            onDismiss = { showCatalogPicker = false },
        )
    }
}

/**
 * Reads the current value directly, without property delegation.
 */
private fun MutableState<Int?>.readIntState(): Int? = value

private fun MutableState<Int?>.readIntStateAlt(): Int? = value

private fun MutableState<Boolean>.readBooleanState(): Boolean = value

/**
 * Writing value notifies every reader in composition, which then recomposes.
 */
private fun MutableState<Boolean>.writeBooleanState(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.readBooleanStateAlt(): Boolean = value

private fun MutableState<Boolean>.writeBooleanStateAlt(value: Boolean) {
    this.value = value
}

/**
 * Resolves the two localized messages from the context and forwards them with the key and
 * direction, so the view model receives ready-made text. Argument order matters: the
 * locked-removal message comes first, then the added message.
 */
internal fun WeddingPlanBoardViewModel.onLibrarySegmentToggled(
    context: Context,
    key: String,
    enabled: Boolean,
) {
    toggleLibrarySegment(
        key,
        enabled,
        context.getString(R.string.wedding_plans_booked_remove_locked),
        context.getString(R.string.wedding_plans_catalog_added),
    )
}

/**
 * Clears the flag before it invokes the receiver, so the dialog state is already false while the
 * action runs.
 */
private fun (() -> Unit).dismissAndInvoke(state: MutableState<Boolean>) {
    val onClick = this
    state.value = false
    onClick()
}

// The invitation section of the wedding plan board, with its icon heading, guide, preview and action buttons.
@Composable
internal fun InvitationSection(
    dto: WeddingPlanDetailDto,
    language: AppLanguage,
    isSyncing: Boolean,
    onTemplateClick: () -> Unit,
    onOpenInvitation: (Int) -> Unit,
    onSyncInvitation: () -> Unit,
) {
    // Fixed padding and spacing, with no background of its own.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                WeddingPlanIconography.sectionIcon(WeddingPlanIconography.Section.BoardInvitation),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            L10nText(R.string.wedding_plans_invite_section, language = language)
        }
        PlanInviteFlowGuide(language = language)
        PlanFillPreviewCard(plan = dto, language = language)
        // invitationSyncStale is nullable; only an explicit true shows the warning, and null
        // counts as not stale.
        if (dto.invitationSyncStale == true) {
            L10nText(
                R.string.wedding_plans_invite_sync_when,
                language = language,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.25f),
                        RoundedCornerShape(8.dp),
                    )
                    .padding(10.dp),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.error,
                ),
            )
        }
        // Copied to a local val so it smart-casts to Int and can be captured by the
        // open-invitation lambda.
        val relatedInvitationId = dto.relatedInvitationId
        if (relatedInvitationId != null) {
            // With a linked invitation the user can change the template, open the invitation or
            // sync it; without one, the only action is picking a template.
            Button(onClick = onTemplateClick, modifier = Modifier.fillMaxWidth()) {
                L10nText(R.string.wedding_plans_change_template, language = language)
            }
            OutlinedButton(
                onClick = { onOpenInvitation(relatedInvitationId) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                L10nText(R.string.wedding_plans_open_invite, language = language)
            }
            OutlinedButton(
                onClick = onSyncInvitation,
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSyncing,
            ) {
                // While syncing, the button is disabled and shows an ellipsis in place of its
                // label, which blocks overlapping sync requests.
                if (isSyncing) {
                    ThemedText("…", language = language)
                } else {
                    L10nText(R.string.wedding_plans_sync_invite, language = language)
                }
            }
        } else {
            Button(onClick = onTemplateClick, modifier = Modifier.fillMaxWidth()) {
                L10nText(R.string.wedding_plans_pick_template, language = language)
            }
        }
    }
}

// SegmentCard draws one wedding plan segment: its title row with status chip, venue and
// merchant details, optional hints, and the action buttons with their overflow menu.
// Members used here but declared elsewhere in this file:
//   @Composable private fun SegmentHintThemedText(text: String?, language: AppLanguage, color: Color)

@Composable
internal fun SegmentCard(
    segment: WeddingPlanSegmentDto,
    language: AppLanguage,
    onEdit: () -> Unit,
    onBook: () -> Unit,
    onRebook: (() -> Unit)?,
    onUnbook: (() -> Unit)?,
    onRemove: (() -> Unit)?,
    onOpenOrder: () -> Unit,
    onPayDeposit: (() -> Unit)?,
) {
    // First match wins: a segment that needs rebooking gets the error tint even when its status is
    // "booked". Status is compared against literal strings.
    val bgColor = when {
        segment.needsRebook == true -> MaterialTheme.colorScheme.errorContainer.copy(alpha = .25f)
        segment.status == "booked" -> MaterialTheme.colorScheme.primaryContainer.copy(alpha = .18f)
        else -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = .35f)
    }
    // Alpha is applied to the whole card, so a skipped segment, chip and buttons included, draws
    // at 72% opacity.
    val cardAlpha = if (segment.status == "skipped") 0.72f else 1f
    // Modifier order matters: clip comes before background so the fill is rounded, and padding
    // comes after background so the fill reaches the card edge.
    Column(
        Modifier
            .fillMaxWidth()
            .alpha(cardAlpha)
            .clip(RoundedCornerShape(10.dp))
            .background(bgColor)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The weighted inner row takes the remaining width, which keeps the status chip at the
            // right edge even when the title wraps.
            Row(
                Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Icon(
                    imageVector = WeddingPlanIconography.segmentIcon(segment),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(top = 2.dp).size(24.dp),
                )
                ThemedText(
                    segment.displayTitle(language),
                    language = language,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.weight(1f),
                )
            }
            // The chip colour follows status with the same literals: "booked" uses primary,
            // "skipped" uses tertiary, and anything else uses surfaceVariant.
            ThemedText(
                segment.statusLabel(language),
                language = language,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier
                    .background(
                        when (segment.status) {
                            "booked" -> MaterialTheme.colorScheme.primary.copy(alpha = .12f)
                            "skipped" -> MaterialTheme.colorScheme.tertiary.copy(alpha = .16f)
                            else -> MaterialTheme.colorScheme.surfaceVariant
                        },
                        RoundedCornerShape(12.dp),
                    )
                    .padding(horizontal = 8.dp, vertical = 2.dp),
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The time is drawn only when it is non-blank, while the venue type label beside it is
            // always drawn.
            segment.eventTime?.takeIf { it.isNotBlank() }?.let {
                ThemedText(
                    it,
                    language = language,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                )
            }
            ThemedText(
                segment.venueTypeDisplayLabel(language),
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
            )
        }

        ThemedText(
            segment.displayVenueLine(language),
            language = language,
            style = MaterialTheme.typography.bodySmall.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            ),
        )

        // Merchant chip: logo (or its initial letter as a placeholder) and name.
        segment.merchantName?.trim()?.takeIf { it.isNotEmpty() }?.let { name ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null or blank absolute URL falls back to a rounded box showing
                // merchantIconLetter at the same 32dp size, so the row keeps its layout.
                val iconUrl = MediaUrl.absolute(segment.merchantIcon)
                if (iconUrl.isNullOrBlank()) {
                    Box(
                        Modifier.size(32.dp)
                            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        ThemedText(
                            segment.merchantIconLetter,
                            language = language,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                } else {
                    RemoteImage(
                        iconUrl,
                        Modifier.size(32.dp),
                        8,
                    )
                }
                ThemedText(
                    name,
                    language = language,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }

        // The location line is skipped when blank, unlike the venue line above, which always
        // renders.
        segment.displayLocation().takeIf { it.isNotBlank() }?.let {
            ThemedText(
                it,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
            )
        }

        segment.displayExtra(language)?.let {
            ThemedText(
                it,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
            )
        }

        // Local to this card's composition and starts collapsed each time the card enters
        // composition.
        var detailExpanded by remember { mutableStateOf(false) }
        // The toggle appears only when hints exist; each hint line below still hides itself when
        // its own text is null or blank.
        if (segment.hasDetailHints(language)) {
            TextButton(onClick = { detailExpanded = !detailExpanded }) {
                L10nText(
                    if (detailExpanded) {
                        R.string.wedding_plans_detail_collapse
                    } else {
                        R.string.wedding_plans_detail_expand
                    },
                    language = language,
                )
            }
            if (detailExpanded) {
                SegmentHintThemedText(segment.bookingCancelHint(language), language, MaterialTheme.colorScheme.error)
                SegmentHintThemedText(segment.orderStatusHint(language), language, MaterialTheme.colorScheme.primary)
                SegmentHintThemedText(segment.payDepositHint(language), language, MaterialTheme.colorScheme.onSurfaceVariant)
                SegmentHintThemedText(segment.changeVenueHint(language), language, MaterialTheme.colorScheme.error)
                SegmentHintThemedText(segment.timelineHint(language), language, MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }

        var moreMenuExpanded by remember { mutableStateOf(false) }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // At most one main button. A null action draws none, and PAY_DEPOSIT with a null
            // onPayDeposit draws a button that does nothing when pressed.
            when (segment.primaryAction()) {
                SegmentPrimaryAction.PAY_DEPOSIT ->
                    Button(onClick = { onPayDeposit?.invoke() }) {
                        ThemedText(segment.primaryActionLabel(language), language = language)
                    }
                SegmentPrimaryAction.OPEN_ORDER ->
                    Button(onClick = onOpenOrder) {
                        ThemedText(segment.primaryActionLabel(language), language = language)
                    }
                SegmentPrimaryAction.BOOK ->
                    Button(onClick = onBook) {
                        ThemedText(segment.primaryActionLabel(language), language = language)
                    }
                null -> Unit
            }
            // The weighted empty box pushes the overflow menu to the end of the row.
            Box(Modifier.weight(1f))
            Box {
                OutlinedButton(onClick = { moreMenuExpanded = true }) {
                    Icon(
                        Icons.Default.MoreVert,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                    L10nText(R.string.wedding_plans_more_actions, language = language)
                }
                DropdownMenu(
                    expanded = moreMenuExpanded,
                    onDismissRequest = { moreMenuExpanded = false },
                ) {
                    // Edit is always offered. Every menu item closes the menu before running its
                    // action.
                    DropdownMenuItem(
                        text = {
                            L10nText(
                                R.string.wedding_plans_edit_segment,
                                language = language,
                            )
                        },
                        onClick = {
                            moreMenuExpanded = false
                            onEdit()
                        },
                    )
                    // Rebook, unbook and remove appear only when the caller passes their
                    // callbacks, so the caller decides which of them a segment allows.
                    if (onRebook != null) {
                        DropdownMenuItem(
                            text = {
                                L10nText(
                                    R.string.wedding_plans_rebook,
                                    language = language,
                                )
                            },
                            onClick = {
                                moreMenuExpanded = false
                                onRebook()
                            },
                        )
                    }
                    // Open order is listed in the menu only when it is not already behind the main
                    // button. A segment whose primary action is OPEN_ORDER or PAY_DEPOSIT gets no
                    // duplicate entry, even with showsOpenOrderAction set.
                    if (segment.showsOpenOrderAction &&
                        segment.primaryAction() != SegmentPrimaryAction.OPEN_ORDER &&
                        segment.primaryAction() != SegmentPrimaryAction.PAY_DEPOSIT
                    ) {
                        DropdownMenuItem(
                            text = {
                                L10nText(
                                    R.string.wedding_plans_open_order,
                                    language = language,
                                )
                            },
                            onClick = {
                                moreMenuExpanded = false
                                onOpenOrder()
                            },
                        )
                    }
                    if (onUnbook != null) {
                        DropdownMenuItem(
                            text = {
                                L10nText(
                                    R.string.wedding_plans_unbook,
                                    language = language,
                                )
                            },
                            onClick = {
                                moreMenuExpanded = false
                                onUnbook()
                            },
                        )
                    }
                    if (onRemove != null) {
                        DropdownMenuItem(
                            text = {
                                L10nText(
                                    R.string.wedding_plans_remove_segment,
                                    language = language,
                                )
                            },
                            onClick = {
                                moreMenuExpanded = false
                                onRemove()
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds a row of up to three status pills for the plan header and draws nothing when none apply.
 */
@Composable
internal fun BoardHeaderTags(
    dto: WeddingPlanDetailDto,
    language: AppLanguage,
    onOpenInvitation: () -> Unit
) {
    // buildList is inline, so stringResource can be called inside it within this composable.
    val tags = buildList {
        // Only this tag is clickable, and its trailing arrow signals that it opens the invitation.
        if (dto.relatedInvitationId != null) {
            add(
                BoardHeaderTag(
                    text = "${stringResource(R.string.wedding_plans_invitation_linked)} ›",
                    warning = false,
                    clickable = true
                )
            )
        }
        if (dto.invitationSyncStale == true) {
            add(
                BoardHeaderTag(
                    text = stringResource(R.string.wedding_plans_sync_stale),
                    warning = true
                )
            )
        }
        // A null rebook hint adds no tag.
        dto.invitationRebookHint(language)?.let {
            add(BoardHeaderTag(text = it, warning = true))
        }
    }
    // Returning early keeps an empty FlowRow and its spacing out of the layout.
    if (tags.isEmpty()) return

    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        for (tag in tags) {
            // Warning tags use the error colour and the others use primary; the same colour, at
            // 12% alpha, fills the background.
            val color = if (tag.warning) {
                MaterialTheme.colorScheme.error
            } else {
                MaterialTheme.colorScheme.primary
            }
            ThemedText(
                text = tag.text,
                language = language,
                style = MaterialTheme.typography.labelSmall.copy(color = color),
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(color.copy(alpha = 0.12f))
                    .then(
                        if (tag.clickable) {
                            Modifier.clickable(onClick = onOpenInvitation)
                        } else {
                            Modifier
                        }
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            )
        }
    }
}

/**
 * Draws a hint line in the given colour and draws nothing for null or blank text, so callers can
 * pass every hint without checking it first.
 */
@Composable
private fun SegmentHintThemedText(text: String?, language: AppLanguage, color: Color) {
    text?.takeIf { it.isNotBlank() }?.let {
        ThemedText(
            text = it,
            language = language,
            style = MaterialTheme.typography.bodySmall.copy(color = color)
        )
    }
}
