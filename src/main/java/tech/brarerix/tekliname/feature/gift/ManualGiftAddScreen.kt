/*
 * Provides a Compose screen for recording a gift exchanged with a counterparty and posting it to
 * the server through TekliNameApi. All form values live in remembered state inside
 * ManualGiftAddScreen. A LaunchedEffect keyed on the phone digits and the linked peer id waits out
 * typing, then looks the number up and may link a user id and fill in the name. A peer can also be
 * linked from the contact picker sheet, and the clear button can unlink it. The top-bar save
 * action calls submit, which sends the create request and then routes to onNeedInvite or onDone.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ManualGiftCreateBodyDto
import tech.brarerix.tekliname.core.models.ManualGiftDirection
import tech.brarerix.tekliname.core.models.ManualGiftPhoneLookupDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * onNeedInvite receives the created gift id when the server response flags a QR-code invite and
 * the id is positive; otherwise a successful save calls onDone.
 */
@Composable
fun ManualGiftAddScreen(
    language: AppLanguage,
    onDone: () -> Unit,
    onNeedInvite: (Int) -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The API client is built once per composition and takes its TokenStore from the application
    // context, not from the screen context.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }

    // The direction is kept as a State object because ManualGiftDirectionButtons receives the
    // state itself and writes the chosen value into it.
    val directionState = remember { mutableStateOf(ManualGiftDirection.GIVEN) }
    var direction by directionState
    var counterpartyName by remember { mutableStateOf("") }
    var counterpartyPhone by remember { mutableStateOf("") }
    // A null value means no user is linked. A non-null value comes either from the contact picker
    // or from a successful phone lookup.
    var peerUserId by remember { mutableStateOf<Int?>(null) }
    // This flag is true only when the link came from the phone lookup. It decides whether phone
    // edits may drop the link and whether the phone field stays enabled while a peer is linked.
    var phoneLookupFromInput by remember { mutableStateOf(false) }
    // Digits whose looked-up peer was unlinked by the user. They are not looked up again until
    // the digits change.
    var unlinkedPhoneDigits by remember { mutableStateOf<String?>(null) }
    // This is kept as a State so the hint composable can read the live lookup flag rather than a
    // snapshot of it.
    val isLookingUpPhoneState = remember { mutableStateOf(false) }
    var isLookingUpPhone by isLookingUpPhoneState
    var phoneLookup by remember { mutableStateOf<ManualGiftPhoneLookupDto?>(null) }
    var amountText by remember { mutableStateOf("") }
    // The date starts as today in yyyy-MM-dd form. It is a free-text field, and submission only
    // checks that it is not blank.
    var eventDate by remember { mutableStateOf(todayString()) }
    var eventLocation by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var requestPeerConfirm by remember { mutableStateOf(false) }
    var showContactPicker by remember { mutableStateOf(false) }
    var isSubmitting by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Non-digits are stripped before length checks, so "138-0000-0000" becomes "13800000000",
    // which has 11 digits and qualifies for lookup.
    val phoneDigits = counterpartyPhone.filter { it.isDigit() }
    // No hint shows while a lookup runs. The not-registered hint needs both a lookup result and at
    // least 11 digits.
    val phoneLookupHintRes =
        when {
            isLookingUpPhone -> null
            phoneLookup?.exists == true -> R.string.manual_gift_phone_registered
            phoneLookup != null && phoneDigits.length >= 11 -> R.string.manual_gift_phone_not_registered
            else -> null
        }

    // The effect restarts whenever the digits or peerUserId change, and a restart cancels the
    // previous run. Cancelling during the delay below is what debounces typing.
    LaunchedEffect(phoneDigits, peerUserId) {
        // Once the digits differ from the unlinked number, that marker is dropped so the new
        // number can be looked up.
        if (phoneDigits != unlinkedPhoneDigits) unlinkedPhoneDigits = null
        // A peer chosen from the contact picker is never replaced by a phone lookup.
        if (peerUserId != null && !phoneLookupFromInput) {
            phoneLookup = null
            isLookingUpPhone = false
            return@LaunchedEffect
        }
        // Below 11 digits no lookup runs. A link that came from an earlier lookup is dropped
        // because the number it matched no longer stands.
        if (phoneDigits.length < 11) {
            phoneLookup = null
            isLookingUpPhone = false
            if (phoneLookupFromInput) {
                peerUserId = null
                phoneLookupFromInput = false
            }
            return@LaunchedEffect
        }
        // The user unlinked the peer for exactly these digits, so they are not relinked.
        if (phoneDigits == unlinkedPhoneDigits) {
            isLookingUpPhone = false
            return@LaunchedEffect
        }
        // Debounce typing before looking up the phone number
        delay(450)
        isLookingUpPhone = true
        try {
            val result = withContext(Dispatchers.IO) { fetchManualGiftPhone(api, phoneDigits) }
            // Drop the result if the phone number changed in the meantime
            if (phoneDigits != counterpartyPhone.filter { it.isDigit() }) return@LaunchedEffect
            phoneLookup = result
            // A link needs both a positive existence flag and a user id above zero. The looked-up
            // display name fills only an empty name field, so a typed name is kept.
            if (result.exists == true && (result.userId ?: 0) > 0) {
                peerUserId = result.userId
                phoneLookupFromInput = true
                if (counterpartyName.isBlank()) {
                    result.displayName?.takeIf { it.isNotBlank() }?.let { counterpartyName = it }
                }
            } else {
                // No matching user was found, so any earlier link is cleared. The confirm request
                // is turned off with it.
                peerUserId = null
                phoneLookupFromInput = false
                requestPeerConfirm = false
            }
        } catch (e: Exception) {
            // On any failure, if the number is unchanged, a fixed fallback lookup object is stored
            // and the link and confirm request are cleared.
            if (phoneDigits != counterpartyPhone.filter { it.isDigit() }) return@LaunchedEffect
            phoneLookup = ManualGiftPhoneLookupDto(false, false, true)
            peerUserId = null
            phoneLookupFromInput = false
            requestPeerConfirm = false
        } finally {
            // This runs on every exit path, including the early stale-result return, so the lookup
            // spinner never stays on.
            isLookingUpPhone = false
        }
    }

    // The amount must parse as a number above zero. For example, "abc" and "0" both fall back to
    // or equal 0.0 and block saving, while " 12.5 " passes after trimming.
    val canSubmit =
        counterpartyName.trim().isNotEmpty() &&
            (amountText.trim().toDoubleOrNull() ?: 0.0) > 0.0 &&
            eventDate.trim().isNotEmpty()

    // The isSubmitting guard drops repeated taps while a request is in flight. The flag is set
    // before launching so a second call in the same frame is also rejected.
    fun submit() {
        if (!canSubmit || isSubmitting) return
        isSubmitting = true
        errorMessage = null
        scope.launch {
            try {
                // The digits are recomputed at send time. An empty phone is sent as null rather
                // than as an empty string.
                val digits = counterpartyPhone.filter { it.isDigit() }
                val dto =
                    withContext(Dispatchers.IO) {
                        // The network call runs on the IO dispatcher. Blank optional fields go out
                        // as null, and peerUserId is sent only when it is positive.
                        api.createManualGift(
                            ManualGiftCreateBodyDto(
                                direction = direction.apiValue,
                                counterpartyName = counterpartyName.trim(),
                                counterpartyPhone = digits.ifEmpty { null },
                                peerUserId = peerUserId?.takeIf { it > 0 },
                                amount = amountText.trim().toDouble(),
                                eventDate = eventDate.trim(),
                                eventLocation = eventLocation.trim().ifEmpty { null },
                                message = message.trim().ifEmpty { null },
                                requestPeerConfirm = requestPeerConfirm,
                            ),
                        )
                    }
                // Both a true invite flag and a positive id are required before the non-null
                // assertion on the id.
                if (dto.needQrcodeInvite == true && (dto.id ?: 0) > 0) {
                    onNeedInvite(dto.id!!)
                } else {
                    onDone()
                }
            } catch (e: Exception) {
                // An exception without a message falls back to its class description.
                errorMessage = e.message ?: e.toString()
            } finally {
                // The spinner is cleared on both success and failure, which lets the user retry
                // after an error.
                isSubmitting = false
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ManualGiftTitle(language = language) },
                actions = {
                    ManualGiftSubmitAction(
                        enabled = canSubmit,
                        onSubmit = { submit() },
                        language = language,
                    )
                },
            )
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
        // The form column scrolls on its own. The progress indicator is drawn over it inside the
        // enclosing Box.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            L10nText(R.string.manual_gift_direction, language = language, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                ManualGiftDirectionButtons(
                    selected = directionState,
                    language = language,
                )
            }

            L10nText(R.string.manual_gift_counterparty, language = language, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            OutlinedButton(onClick = { showContactPicker = true }, modifier = Modifier.fillMaxWidth()) {
                PeerPickerButtonText(language = language, peerUserId = peerUserId)
            }
            if (peerUserId != null) {
                // Unlinking a peer that came from the lookup records the current digits, so the
                // effect does not immediately relink the same number. The lookup result and the
                // confirm request are reset together with the link.
                TextButton(
                    onClick = {
                        if (phoneLookupFromInput) unlinkedPhoneDigits = phoneDigits
                        peerUserId = null
                        phoneLookupFromInput = false
                        phoneLookup = null
                        requestPeerConfirm = false
                    },
                ) {
                    ClearPeerButtonText(language = language)
                }
            }
            OutlinedTextField(
                value = counterpartyName,
                onValueChange = {
                    counterpartyName = it
                    if (peerUserId != null && !phoneLookupFromInput) {
                        peerUserId = null
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                label = { CounterpartyNameLabel(language = language) },
                singleLine = true,
            )
            OutlinedTextField(
                value = counterpartyPhone,
                onValueChange = {
                    counterpartyPhone = it
                    if (peerUserId != null && it.filter(Char::isDigit).length < 11) {
                        peerUserId = null
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                label = { CounterpartyPhoneLabel(language = language) },
                singleLine = true,
                enabled = peerUserId == null || phoneLookupFromInput,
                supportingText = {
                    ManualGiftPhoneLookupHint(
                        language = language,
                        phoneLookupHintRes = phoneLookupHintRes,
                        isLookingUpPhone = isLookingUpPhoneState,
                    )
                },
            )

            L10nText(R.string.manual_gift_event, language = language, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            OutlinedTextField(
                value = amountText,
                onValueChange = { amountText = it },
                modifier = Modifier.fillMaxWidth(),
                label = { ManualGiftAmountLabel(language = language) },
                singleLine = true,
            )
            OutlinedTextField(
                value = eventDate,
                onValueChange = { eventDate = it },
                modifier = Modifier.fillMaxWidth(),
                label = { EventDateLabel(language = language) },
                singleLine = true,
            )
            OutlinedTextField(
                value = eventLocation,
                onValueChange = { eventLocation = it },
                modifier = Modifier.fillMaxWidth(),
                label = { EventLocationLabel(language = language) },
                singleLine = true,
            )
            OutlinedTextField(
                value = message,
                onValueChange = { message = it },
                modifier = Modifier.fillMaxWidth(),
                label = { MessageLabel(language = language) },
                minLines = 3,
            )

            // This row holds the peer-confirmation switch with its title and explanation.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1f).padding(end = 12.dp),
                ) {
                    // These labels are chosen inline by language rather than from string
                    // resources.
                    ThemedText(
                        text = if (language == AppLanguage.UG) "قارشى تەرەپتىن جەزملەش" else "请对方确认",
                        language = language,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                    )
                    ThemedText(
                        text = if (language == AppLanguage.UG) "ئەگەر قارشى تەرەپ ھېساباتقا ئىگە بولسا، ئۇنىڭغا جەزملەش ئۇقتۇرۇشى يوللىنىدۇ" else "对方有账号时会收到确认通知；无账号则生成邀请二维码",
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                Switch(checked = requestPeerConfirm, onCheckedChange = { requestPeerConfirm = it })
            }
        }
        if (isSubmitting) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
        }
    }

    if (showContactPicker) {
        // A picked contact's name comes from displayName, then aliasName, else an empty string.
        // Any earlier lookup result is discarded.
        ManualGiftContactPickerSheet(
            language = language,
            onDismiss = { showContactPicker = false },
            onPick = { contact ->
                val name = contact.displayName ?: contact.aliasName ?: ""
                counterpartyName = name
                phoneLookup = null
                phoneLookupFromInput = false
                if ((contact.userId ?: 0) > 0) {
                    // A contact with a positive user id becomes a picker link. The phone is
                    // cleared and peer confirmation is switched on by default.
                    peerUserId = contact.userId
                    counterpartyPhone = ""
                    requestPeerConfirm = true
                } else {
                    // A contact without a user id only fills the name and turns confirmation off.
                    peerUserId = null
                    requestPeerConfirm = false
                }
                showContactPicker = false
            },
        )
    }

    // The dialog shows while errorMessage is non-null. Both dismissal paths clear the message,
    // which hides the dialog.
    errorMessage?.let { msg ->
        AlertDialog(
            onDismissRequest = { errorMessage = null },
            confirmButton = {
                TextButton(onClick = { errorMessage = null }) {
                    ManualGiftOkButtonLabel(language = language)
                }
            },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(msg, language = language) },
        )
    }
}

/**
 * The save button is enabled only when the form is valid, but submit repeats that check and also
 * blocks duplicate saves.
 */
@Composable
private fun ManualGiftSubmitAction(enabled: Boolean, onSubmit: () -> Unit, language: AppLanguage) {
    TextButton(onClick = onSubmit, enabled = enabled) {
        L10nText(R.string.common_save, language = language)
    }
}

/**
 * Locale.US keeps the digits ASCII in the default format. The date follows the device's default
 * time zone.
 */
private fun todayString(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
