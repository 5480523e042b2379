/*
 * Hosts the editor for one invitation. The view model, keyed by invitation id, holds form and
 * publish state as a flow collected here. Remembered local flags decide which overlay is showing.
 * Four full-screen routes (map picker, music purchase, poster, publish guide) are checked in that
 * order, and each returns early in place of the editor. Otherwise the scaffold, edit sheet,
 * publish review sheet and dialogs are composed. openMapLocationPicker and the picker's callbacks
 * share the field-key and reopen-review flags, so the picker knows which location to write and
 * whether to bring the review sheet back.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.models.EditableFormField
import tech.brarerix.tekliname.feature.invitations.InvitationPosterScreen
import tech.brarerix.tekliname.feature.invitations.InvitationWebView
import tech.brarerix.tekliname.feature.music.MusicPurchaseScreen
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * The invitation editor: the template's fields as a native form beside (or under) the live
 * preview, auto-saved as they change, and the publish flow (review sheet, template purchase,
 * share guide).
 */
@Composable
fun InvitationEditorScreen(
    invitationId: Int,
    templateId: Int,
    language: AppLanguage,
    onBack: () -> Unit,
    onOpenInvitation: ((Int) -> Unit)? = null,
    onManageRsvp: (Int) -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The key includes the invitation id, so each invitation gets its own view model instead of
    // reusing another's state.
    val model: InvitationEditorViewModel = viewModel(
        key = "editor-$invitationId",
        factory = InvitationEditorViewModel.factory(context, invitationId, templateId),
    )
    val state = model.state.collectAsState()
    val showDiscardDialog = remember { mutableStateOf(false) }
    val showShare = remember { mutableStateOf(false) }
    val showPoster = remember { mutableStateOf(false) }
    val showPublishReview = remember { mutableStateOf(false) }
    val showEditSheet = remember { mutableStateOf(false) }
    val mapPickerFieldKey = remember { mutableStateOf<String?>(null) }
    val reopenPublishReviewAfterMap = remember { mutableStateOf(false) }
    val showMapLocationPicker = remember { mutableStateOf(false) }
    val purchaseMusic = remember { mutableStateOf<BackgroundMusicItemDto?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }

    // This runs again whenever the invitation or language changes. The gift-transfer status
    // refresh starts only after load returns, in the same coroutine.
    LaunchedEffect(invitationId, language) {
        model.load(language)
        model.refreshGiftTransferAuthStatus()
    }
    // The effect is keyed on the message text. showSnackbar suspends until the snackbar goes away,
    // so dismissError is called only after the user has seen it.
    LaunchedEffect(state.value.errorMessage) {
        val message = state.value.errorMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        model.dismissError()
    }
    // showShare works as a one-shot trigger. It is reset first so it can fire again, and nothing
    // is launched when there is no share URL. The effect sits above the early returns, so sharing
    // from the publish guide still reaches it.
    LaunchedEffect(showShare.value) {
        if (!showShare.value) return@LaunchedEffect
        showShare.value = false
        val url = model.shareUrl() ?: return@LaunchedEffect
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        context.startActivity(
            Intent.createChooser(send, WeddingPlanStringRes.get(R.string.invitation_share, language))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    // System back uses the same unsaved-changes check as requestClose, instead of leaving at once.
    BackHandler { requestClose(model, onBack, showDiscardDialog) }

    // The picker replaces the whole editor. The return below skips the scaffold, sheets and
    // dialogs, which is why the review sheet is reopened through a flag rather than kept visible.
    if (showMapLocationPicker.value) {
        val fieldKey = mapPickerFieldKey.value
        val form = state.value.formState
        // The starting point is the field's latitude/longitude sub-values when a field key is set
        // and they parse as numbers. Otherwise it is the publish location draft, and null when
        // neither exists.
        EditorMapLocationPickerScreen(
            language = language,
            initialLatitude = fieldKey?.let { form.structuredSub(it, "latitude").toDoubleOrNull() }
                ?: state.value.publishLocationDraft?.latitude,
            initialLongitude = fieldKey?.let { form.structuredSub(it, "longitude").toDoubleOrNull() }
                ?: state.value.publishLocationDraft?.longitude,
            onSelect = { title, address, latitude, longitude ->
                if (fieldKey != null) {
                    // A non-null key writes the choice into that form field. A null key sets the
                    // publish location instead.
                    model.applyLocationSelection(fieldKey, title, address, latitude, longitude)
                } else {
                    model.applyPublishLocationSelection(title, address, latitude, longitude)
                }
                showMapLocationPicker.value = false
                if (reopenPublishReviewAfterMap.value) {
                    reopenPublishReviewAfterMap.value = false
                    showPublishReview.value = true
                }
            },
            onBack = {
                showMapLocationPicker.value = false
                if (reopenPublishReviewAfterMap.value) {
                    reopenPublishReviewAfterMap.value = false
                    showPublishReview.value = true
                }
            },
        )
        return
    }

    // On purchase the music list is reloaded, so the bought track shows up in the form when the
    // editor returns.
    purchaseMusic.value?.let { item ->
        MusicPurchaseScreen(
            musicId = item.id,
            musicTitle = item.displayTitle(language),
            language = language,
            onBack = { purchaseMusic.value = null },
            onPurchased = {
                purchaseMusic.value = null
                model.reloadMusicList(language)
            },
        )
        return
    }

    // The poster screen gets no invitation object here, only the id and the share URL, which may
    // be null.
    if (showPoster.value) {
        InvitationPosterScreen(
            id = invitationId,
            dto = null,
            shareText = model.shareUrl(),
            language = language,
            onClose = { showPoster.value = false },
        )
        return
    }

    // The guide replaces the editor while the state flag is set. Its share and poster actions set
    // the same flags that the effect above and the poster route react to.
    if (state.value.showPublishGuide) {
        PublishShareGuideScreen(
            id = invitationId,
            language = language,
            successMessage = state.value.publishMessage.orEmpty(),
            hasShareUrl = model.shareUrl() != null,
            onDone = { model.dismissPublishGuide() },
            onManageGuests = { onManageRsvp(invitationId) },
            onShare = { showShare.value = true },
            onPoster = { showPoster.value = true },
        )
        return
    }

    Scaffold(
        topBar = {
            InvitationEditorTopBar(
                language = language,
                vm = model,
                onBack = onBack,
                showDiscardDialog = showDiscardDialog,
                state = state,
                showShare = showShare,
                showPublishReview = showPublishReview,
                invitationId = invitationId,
                onViewPublic = onOpenInvitation,
            )()
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        BoxWithConstraints(Modifier.fillMaxSize().padding(padding)) {
            // The box content receives the same flags as the sheets below, so actions started from
            // the main layout open the same overlays.
            InvitationEditorScreenBoxContent(
                language = language,
                model = model,
                state = state,
                showEditSheet = showEditSheet,
                mapPickerFieldKey = mapPickerFieldKey,
                reopenPublishReviewAfterMap = reopenPublishReviewAfterMap,
                showPublishReview = showPublishReview,
                showMapLocationPicker = showMapLocationPicker,
                purchaseMusic = purchaseMusic,
            )
        }
    }

    // Swipe-dismiss and Done both run the same suspend helper in the screen scope. The sheet flag
    // is passed to it rather than cleared here.
    if (showEditSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { scope.launch { InvitationEditorScreenCloseAfterSave(model, language, showEditSheet) } },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        ) {
            Column(Modifier.fillMaxWidth()) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    L10nText(R.string.editor_edit_info, language = language, style = MaterialTheme.typography.titleMedium)
                    TextButton(onClick = {
                        scope.launch { InvitationEditorScreenCloseAfterSave(model, language, showEditSheet) }
                    }) {
                        InvitationEditorScreenDoneButtonText(language)
                    }
                }
                // Opening the map from the form closes the sheet first and passes reopenReview
                // false, so the review sheet is not reopened afterwards.
                EditorFormPanel(
                    state = state.value,
                    language = language,
                    model = model,
                    onMusicStoreClick = { purchaseMusic.value = it },
                    onRefreshCatalog = { model.load(language) },
                    onOpenMapLocationPicker = { fieldKey ->
                        showEditSheet.value = false
                        openMapLocationPicker(
                            mapPickerFieldKey, reopenPublishReviewAfterMap, showPublishReview, showMapLocationPicker, false, fieldKey,
                        )
                    },
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(0.9f),
                )
            }
        }
    }

    // The sheet is always composed and shown only through visible. Choose-location opens the
    // picker for the publish location. Edit-location targets the first LOCATION_INFO field and
    // falls back to the publish location when there is none. Publishing hides the sheet before
    // calling publish.
    PublishReviewSheet(
        visible = showPublishReview.value,
        language = language,
        locationSummary = state.value.locationSummaryText(),
        feedToggleVisible = state.value.feedToggleVisible,
        accessType = state.value.accessType,
        viewPassword = state.value.viewPassword,
        showInPublicFeed = state.value.showInPublicFeed,
        enableComment = state.value.enableComment,
        enableGift = state.value.enableGift,
        enableVirtualGift = state.value.enableVirtualGift,
        notifyGuestsOnPublish = state.value.notifyGuestsOnPublish,
        giftTransferAuthorized = state.value.giftTransferAuthorized,
        isGiftTransferAuthLoading = state.value.giftTransferAuthLoading,
        onAuthorizeGiftTransfer = { model.authorizeGiftTransfer(language) },
        isPublishing = state.value.isPublishing,
        onAccessTypeChange = model::setAccessType,
        onViewPasswordChange = model::setViewPassword,
        onShowInPublicFeedChange = model::setShowInPublicFeed,
        onEnableCommentChange = model::setEnableComment,
        onEnableGiftChange = model::setEnableGift,
        onEnableVirtualGiftChange = model::setEnableVirtualGift,
        onNotifyGuestsOnPublishChange = model::setNotifyGuestsOnPublish,
        onChooseLocation = {
            openMapLocationPicker(
                mapPickerFieldKey, reopenPublishReviewAfterMap, showPublishReview, showMapLocationPicker, true, null,
            )
        },
        onEditLocation = {
            val locationField = state.value.fields.firstOrNull { it.formType == EditableFormField.FormType.LOCATION_INFO }
            openMapLocationPicker(
                mapPickerFieldKey, reopenPublishReviewAfterMap, showPublishReview, showMapLocationPicker, true, locationField?.key,
            )
        },
        onPublish = {
            showPublishReview.value = false
            model.publish(language)
        },
        onDismiss = { showPublishReview.value = false },
    )

    // Confirming leaves through onBack with no save. Staying only hides the dialog.
    if (showDiscardDialog.value) {
        AlertDialog(
            onDismissRequest = { showDiscardDialog.value = false },
            title = { L10nText(R.string.editor_discard_title, language = language) },
            text = { L10nText(R.string.editor_discard_message, language = language) },
            confirmButton = {
                TextButton(onClick = {
                    showDiscardDialog.value = false
                    onBack()
                }) { DiscardConfirmButtonText(language) }
            },
            dismissButton = {
                TextButton(onClick = { showDiscardDialog.value = false }) { DiscardStayButtonText(language) }
            },
        )
    }

    // Shown while the state asks for a template purchase. Confirming buys the template and
    // publishes in one call on the view model.
    if (state.value.needsTemplatePurchase) {
        AlertDialog(
            onDismissRequest = { model.dismissTemplatePurchasePrompt() },
            title = { L10nText(R.string.templates_purchase_dialog_title, language = language) },
            text = { L10nText(R.string.templates_purchase_dialog_message, language = language) },
            confirmButton = {
                TextButton(onClick = { model.purchaseTemplateAndPublish(language) }) { PurchaseConfirmButtonText(language) }
            },
            dismissButton = {
                TextButton(onClick = { model.dismissTemplatePurchasePrompt() }) {
                    InvitationEditorScreenCancelButtonText(language)
                }
            },
        )
    }

    // This is the only dialog with no title, and its single button just clears the pending flag.
    if (state.value.paymentPending) {
        AlertDialog(
            onDismissRequest = { model.dismissPaymentPending() },
            text = { L10nText(R.string.templates_payment_pending, language = language) },
            confirmButton = {
                TextButton(onClick = { model.dismissPaymentPending() }) { InvitationEditorScreenOkButtonText(language) }
            },
        )
    }
}

/** Leaving with unsaved changes asks first; otherwise it leaves at once. */
internal fun requestClose(
    vm: InvitationEditorViewModel,
    onBack: () -> Unit,
    showDiscardDialog: MutableState<Boolean>,
) {
    if (vm.hasUnsavedChanges()) {
        showDiscardDialog.value = true
    } else {
        onBack()
    }
}

/**
 * Opens the map picker for a form field ([fieldKey]) or, with a null key, for the publish
 * location. [reopenReview] brings the review sheet back once the map closes.
 */
internal fun openMapLocationPicker(
    mapPickerFieldKey: MutableState<String?>,
    reopenPublishReviewAfterMap: MutableState<Boolean>,
    showPublishReview: MutableState<Boolean>,
    showMapLocationPicker: MutableState<Boolean>,
    reopenReview: Boolean,
    fieldKey: String?,
) {
    // The key and reopen flag are set before the picker becomes visible, so its first composition
    // reads the right target.
    mapPickerFieldKey.value = fieldKey
    reopenPublishReviewAfterMap.value = reopenReview
    // The review sheet is hidden only when it is meant to come back. Otherwise its visibility is
    // left as it is.
    if (reopenReview) showPublishReview.value = false
    showMapLocationPicker.value = true
}

/** The invitation as guests will see it, reloaded after each save. */
@Composable
internal fun EditorPreviewPanel(
    url: String?,
    isLoading: Boolean,
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant), contentAlignment = Alignment.Center) {
        // A URL wins even while loading, so an existing preview stays on screen during a reload.
        // With no URL and no load in progress, the unavailable text is shown.
        when {
            url != null -> InvitationWebView(url = url, modifier = Modifier.fillMaxSize())
            isLoading -> CircularProgressIndicator()
            else -> L10nText(R.string.editor_preview_unavailable, language = language)
        }
    }
}

/** The phone layout's bar over the preview: the save state and the button that opens the form. */
@Composable
internal fun EditorPhoneBottomBar(
    hasUnsavedChanges: Boolean,
    language: AppLanguage,
    onOpenEditSheet: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(modifier.fillMaxWidth(), tonalElevation = 3.dp, shadowElevation = 6.dp) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The hint switches between the unsaved and saved strings according to the flag passed
            // in by the caller.
            ThemedText(
                WeddingPlanStringRes.get(
                    if (hasUnsavedChanges) R.string.editor_unsaved_hint else R.string.editor_saved_hint,
                    language,
                ),
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Button(onClick = onOpenEditSheet) {
                L10nText(R.string.editor_edit_info, language = language)
            }
        }
    }
}
