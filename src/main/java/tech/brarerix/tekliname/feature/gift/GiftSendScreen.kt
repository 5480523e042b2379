/*
 * Renders the gift-sending form for one invitation. A GiftSendViewModel exposes a state flow, and
 * that state picks one of four views: a login prompt, a first-load spinner, a load-error retry, or
 * the form itself. The form's inputs (amount text, blessing message, preset choice, anonymous
 * flag) are held in local remembered state. Fee, net amount, minimum and submit eligibility are
 * recomputed on every recomposition from those inputs and the view model's config and rate pack.
 * Submitting and retrying payment both go through the view model with callbacks that set an info
 * line, and on success they call onDone.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MessageTextDirection
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText
import tech.brarerix.tekliname.ui.messageInputTextStyle

/**
 * Shows the gift form for invitationId, or a login prompt when isLoggedIn is false. onDone runs
 * after a successful submit or payment retry. When onRequestLogin is null, the login prompt shows
 * text only and no button.
 */
@Composable
fun GiftSendScreen(
    invitationId: Int,
    language: AppLanguage,
    isLoggedIn: Boolean,
    onDone: () -> Unit = {},
    onRequestLogin: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // The factory receives the context and invitationId, so the view model is built for this
    // invitation.
    val vm: GiftSendViewModel = viewModel(factory = GiftSendViewModel.factory(context, invitationId))
    // Every emission of the view model's state triggers recomposition, so all reads of state below
    // see the latest snapshot.
    val state by vm.state.collectAsState()

    var amountText by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var anonymous by remember { mutableStateOf(false) }
    // -1 means no preset is chosen; canSubmit treats any value of 0 or more as a selection.
    var selectedPresetIndex by remember { mutableIntStateOf(-1) }
    // The id of the last tapped preset, passed to submit; it stays null until a preset button is
    // pressed.
    var customBlessingPresetId by remember { mutableStateOf<Int?>(null) }
    // Holds either a success string or the text passed to a failure callback, and is shown below
    // the form.
    var infoMessage by remember { mutableStateOf<String?>(null) }

    // Loading reruns whenever invitationId changes.
    LaunchedEffect(invitationId) {
        // The load starts regardless of isLoggedIn, so data may already be present when the user
        // logs in.
        vm.load()
    }

    // The dialog visibility is kept apart from state.paymentPending, so dismissing it hides it at
    // once even before the view model's flag changes.
    var showPaymentPendingDialog by remember { mutableStateOf(false) }
    // Keyed on paymentPending, so the dialog opens only when the flag changes to true. Clearing
    // the flag on close lets the next pending payment open it again.
    LaunchedEffect(state.paymentPending) {
        if (state.paymentPending) {
            showPaymentPendingDialog = true
        }
    }

    if (showPaymentPendingDialog) {
        AlertDialog(
            onDismissRequest = {
                showPaymentPendingDialog = false
                vm.clearPaymentPending()
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showPaymentPendingDialog = false
                        vm.clearPaymentPending()
                        if (state.pendingGiftId != null) {
                            // A retry is attempted only when the view model still holds a pending
                            // gift id. Success shows the success text and leaves through onDone; a
                            // failure message lands in infoMessage.
                            vm.retryPayment(
                                {
                                    infoMessage = context.getString(R.string.gift_submit_success)
                                    onDone()
                                },
                                { infoMessage = it },
                            )
                        }
                    },
                ) {
                    L10nText(R.string.gift_retry, language = language)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showPaymentPendingDialog = false
                        vm.clearPaymentPending()
                    },
                ) {
                    // Uses the platform's built-in cancel string rather than an app resource.
                    L10nText(android.R.string.cancel, language = language)
                }
            },
            title = { L10nText(R.string.gift_payment_pending_title, language = language) },
            text = { L10nText(R.string.gift_payment_pending_message, language = language) },
        )
    }

    // With no config loaded, there are no preset buttons.
    val presets = state.config?.presetBlessings.orEmpty()
    // The comparison with false means a missing config or a null flag both allow custom text; only
    // an explicit false hides the custom field.
    val allowCustom = state.config?.allowCustomBlessing != false
    // Empty or non-numeric text such as "12a" gives null, which hides the fee lines and disables
    // submit.
    val amount = amountText.toDoubleOrNull()
    // With a rate pack present, its split supplies the fee (second) and the net (third); without
    // one, split is null and the fallbacks below apply.
    val split = amount?.let { state.giftRatePack?.splitGiftAmount(it) }
    // Fallback fee is a percentage of the amount: 500 at platformRatePct 5 gives 500 * 5 / 100 =
    // 25.0. With no parsed amount the fee is 0.0.
    val fee = split?.second ?: (amount?.let { it * state.platformRatePct / 100.0 } ?: 0.0)
    // Fallback net subtracts the fee and is clamped at zero, so 500 minus 25 gives 475.0, and a
    // fee larger than the amount gives 0.0.
    val net = split?.third ?: amount?.let { maxOf(0.0, it - fee) } ?: 0.0
    // Without a rate pack the minimum defaults to 1.0, so an amount of 0.5 cannot be submitted.
    val minAmount = state.giftRatePack?.minAmount ?: 1.0

    // Without custom blessings a preset must be picked; otherwise a typed message also counts.
    val canSubmit = amount != null && amount >= minAmount &&
        (if (allowCustom) message.isNotBlank() || selectedPresetIndex >= 0 else selectedPresetIndex >= 0)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { L10nText(R.string.gift_send_title, language = language) },
            )
        },
    ) { padding ->
        when {
            // Login is checked first, so the prompt wins over loading, error and form views.
            !isLoggedIn -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    L10nText(R.string.gift_login_required, language = language)
                    if (onRequestLogin != null) {
                        Button(
                            onClick = onRequestLogin,
                            modifier = Modifier.padding(top = 16.dp),
                        ) {
                            L10nText(R.string.gift_login, language = language)
                        }
                    }
                }
            }

            // The spinner shows only while no config and no error exist yet. A later reload that
            // keeps the old config leaves the form visible.
            state.isLoading && state.config == null && state.errorMessage == null -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }

            // The full-screen error appears only when config is missing. With config present, the
            // same errorMessage is shown inline in the form instead.
            state.config == null && state.errorMessage != null -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    ThemedText(
                        text = state.errorMessage.orEmpty(),
                        color = MaterialTheme.colorScheme.error,
                        language = language,
                    )
                    // Runs the same load as the initial effect.
                    Button(onClick = { vm.load() }, modifier = Modifier.padding(top = 16.dp)) {
                        L10nText(R.string.gift_retry, language = language)
                    }
                }
            }

            else -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(16.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    L10nText(
                        R.string.gift_amount_label,
                        language = language,
                        fontWeight = FontWeight.SemiBold,
                    )
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each quick button replaces the amount text outright; it does not add to
                        // it.
                        listOf(100, 500, 1000).forEach { quick ->
                            TextButton(onClick = { amountText = quick.toString() }) {
                                ThemedText(text = quick.toString(), language = language)
                            }
                        }
                    }
                    OutlinedTextField(
                        value = amountText,
                        onValueChange = { amountText = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { L10nText(R.string.gift_amount_label, language = language) },
                    )
                    // The fee and net lines appear only for a parsed amount and use two decimals,
                    // so a fee of 25.0 reads "¥25.00".
                    if (amount != null) {
                        ThemedText(
                            text = "${stringResource(R.string.gift_platform_fee)}: ¥%.2f".format(fee),
                            language = language,
                        )
                        ThemedText(
                            text = "${stringResource(R.string.gift_net_amount)}: ¥%.2f".format(net),
                            language = language,
                        )
                    }
                    L10nText(
                        R.string.gift_blessing_label,
                        language = language,
                        fontWeight = FontWeight.SemiBold,
                    )
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Tapping a preset records its index and id and copies its text for the
                        // current language into message. That fills the custom field and also
                        // makes message non-blank.
                        presets.forEachIndexed { index, preset ->
                            TextButton(onClick = {
                                selectedPresetIndex = index
                                customBlessingPresetId = preset.id
                                message = preset.text(language)
                            }) {
                                ThemedText(
                                    text = preset.text(language),
                                    language = language,
                                )
                            }
                        }
                    }
                    // When custom blessings are off the field is hidden, but presets still set
                    // message, and that message is what submit sends.
                    if (allowCustom) {
                        val blessingPlaceholder = stringResource(R.string.gift_blessing_placeholder)
                        // The direction is resolved from the typed text, the placeholder and the
                        // language, so the field can switch between left-to-right and
                        // right-to-left as the content changes.
                        val direction = MessageTextDirection.resolveForInput(message, blessingPlaceholder, language)
                        val inputStyle = messageInputTextStyle(message, blessingPlaceholder, language)
                        // The placeholder reuses the input style so its direction and font match,
                        // with only the color muted.
                        val placeholderStyle = inputStyle.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // Overriding the layout direction affects only this field, so it can be
                        // laid out right to left while the rest of the form is not.
                        CompositionLocalProvider(LocalLayoutDirection provides direction.layoutDirection) {
                            OutlinedTextField(
                                value = message,
                                onValueChange = { message = it },
                                modifier = Modifier.fillMaxWidth(),
                                textStyle = inputStyle,
                                placeholder = {
                                    ThemedText(
                                        text = blessingPlaceholder,
                                        language = language,
                                        style = placeholderStyle,
                                    )
                                },
                            )
                        }
                    }
                    RowSwitch(
                        text = stringResource(R.string.gift_anonymous),
                        checked = anonymous,
                        onCheckedChange = { anonymous = it },
                    )
                    // The inline error line comes from the view model state, so it persists until
                    // the view model replaces or clears it.
                    state.errorMessage?.let { error ->
                        ThemedText(
                            text = error,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error,
                            language = language,
                        )
                    }
                    // The info line is local to this screen and is set only through the submit and
                    // retry callbacks.
                    infoMessage?.let { info ->
                        ThemedText(
                            text = info,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.primary,
                            language = language,
                        )
                    }
                    // The cancelled-payment notice and its retry button appear only while a
                    // pending gift id exists and no submission is running.
                    if (state.pendingGiftId != null && !state.isSubmitting) {
                        L10nText(
                            R.string.gift_payment_cancelled,
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        // This is the same retry path as the dialog, but without clearing the
                        // pending flag first.
                        OutlinedButton(
                            onClick = {
                                vm.retryPayment(
                                    {
                                        infoMessage = context.getString(R.string.gift_submit_success)
                                        onDone()
                                    },
                                    { infoMessage = it },
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            L10nText(R.string.gift_retry, language = language)
                        }
                    }
                    // The message is trimmed before it is sent. The first callback reports a
                    // pending payment, the second reports success and leaves through onDone, and
                    // the third shows the failure text.
                    Button(
                        onClick = {
                            val amt = amount ?: return@Button
                            vm.submit(
                                amt,
                                message.trim(),
                                anonymous,
                                customBlessingPresetId,
                                {
                                    infoMessage = context.getString(R.string.gift_payment_pending_message)
                                },
                                {
                                    infoMessage = context.getString(R.string.gift_submit_success)
                                    onDone()
                                },
                                { infoMessage = it },
                            )
                        },
                        enabled = canSubmit && !state.isSubmitting,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // While submitting, the label is swapped for a spinner, and the button is
                        // disabled through its enabled condition.
                        if (state.isSubmitting) {
                            CircularProgressIndicator()
                        } else {
                            L10nText(R.string.gift_submit, language = language)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Puts a label and a switch at opposite ends of one full-width row and reports toggles through
 * onCheckedChange.
 */
@Composable
private fun RowSwitch(
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The language comes from the composition local, not from a parameter, so it relies on
    // LocalAppLanguage being provided above this call.
    val language = LocalAppLanguage.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ThemedText(text = text, language = language)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
