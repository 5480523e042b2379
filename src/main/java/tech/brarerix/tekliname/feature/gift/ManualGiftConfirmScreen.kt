/*
 * Loads one manual gift record by invite token or gift id, shows its details and sends the user's
 * confirm or reject decision. A LaunchedEffect fetches the record on the IO dispatcher into
 * `record`, and `act` submits the decision the same way, then calls `onDone`. Failures from either
 * path land in `error`, which opens an AlertDialog. The `loading` flag picks the spinner over the
 * content, and `acting` disables both buttons while a submission runs. InfoRow and BoxCenter are
 * small layout helpers for the detail rows and the spinner.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ManualGiftBriefDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Shows a single pending ManualGiftBriefDto and lets the user confirm or
 * reject it.
 */
@Composable
fun ManualGiftConfirmScreen(
    language: AppLanguage,
    giftId: Int? = null,
    inviteToken: String? = null,
    onDone: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built once per composition and keyed on nothing, so the same client serves both the fetch
    // and the submit.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }

    var record by remember { mutableStateOf<ManualGiftBriefDto?>(null) }
    var loading by remember { mutableStateOf(true) }
    var acting by remember { mutableStateOf(false) }
    // The state holder is kept next to the delegate because `act` passes the holder itself, not a
    // copy of the text, to submitManualGiftAction.
    val rejectReasonState = remember { mutableStateOf("") }
    var rejectReason by rejectReasonState
    var error by remember { mutableStateOf<String?>(null) }

    // Reruns whenever giftId or inviteToken changes, clearing `loading` and `error` first so an
    // earlier failure does not carry over to the new lookup.
    LaunchedEffect(giftId, inviteToken) {
        loading = true
        error = null
        try {
            record = withContext(Dispatchers.IO) {
                findManualGiftBrief(inviteToken, api, giftId)
            }
            // A null result means nothing was found: the localized message is shown in the dialog,
            // and the empty-state text appears behind it.
            if (record == null) {
                error = if (language == AppLanguage.UG) "خاتىرە يوق" else "记录不存在或已处理"
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error = e.message ?: e.toString()
        } finally {
            // Runs on success, failure and cancellation alike, so the spinner always goes away.
            loading = false
        }
    }

    fun act(confirm: Boolean) {
        // Prefers the loaded record's id over giftId; with record id 7 and giftId 5 the action
        // targets 7. If both are null, the function returns without setting `acting`.
        val targetId = record?.id ?: giftId ?: return
        acting = true
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    submitManualGiftAction(api, targetId, confirm, rejectReasonState)
                }
                // Reached only if the submit returned normally; on a failure the user stays on
                // this screen and sees the dialog.
                onDone()
            } catch (e: Exception) {
                error = e.message ?: e.toString()
            } finally {
                acting = false
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ManualGiftTitle(language) },
                navigationIcon = { ManualGiftBackButton(onDone, language) },
            )
        },
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (loading) {
                BoxCenter {
                    CircularProgressIndicator()
                }
            } else if (record != null) {
                // `record` is a delegated var, so the null check above does not smart-cast it; `r`
                // takes a single read.
                val r = record!!
                InfoRow(if (language == AppLanguage.UG) "يەتكۈزگۈچى" else "发起人", r.creatorName ?: "—", language)
                // A null amount shows as ¥0.00, and 12.5 shows as ¥12.50.
                InfoRow(if (language == AppLanguage.UG) "سومما" else "金额", "¥${"%.2f".format(r.amount ?: 0.0)}", language)
                // The date and note rows are left out when the value is null or blank.
                r.eventDate?.takeIf { it.isNotBlank() }?.let { InfoRow(if (language == AppLanguage.UG) "چېسلا" else "日期", it, language) }
                r.message?.takeIf { it.isNotBlank() }?.let { InfoRow(if (language == AppLanguage.UG) "ئىزاھات" else "备注", it, language) }

                // The text typed here lives in rejectReasonState, which `act` passes along for
                // both the confirm and the reject button.
                OutlinedTextField(
                    value = rejectReason,
                    onValueChange = { rejectReason = it },
                    label = { ManualGiftRejectReasonLabel(language) },
                    modifier = Modifier.fillMaxWidth(),
                )

                Button(
                    onClick = { act(confirm = true) },
                    enabled = !acting,
                    modifier = Modifier.fillMaxWidth(),
                ) { ManualGiftConfirmButtonLabel(language) }

                OutlinedButton(
                    onClick = { act(confirm = false) },
                    enabled = !acting,
                    modifier = Modifier.fillMaxWidth(),
                ) { ManualGiftRejectButtonContent(language) }
            } else {
                ThemedText(if (language == AppLanguage.UG) "خاتىرە يوق" else "暂无待确认记录", language = language)
            }
        }
    }

    // Copied into a local so the dialog text gets a non-null String.
    val msg = error
    if (msg != null) {
        // Both dismissing and tapping OK clear `error`, which removes the dialog.
        AlertDialog(
            onDismissRequest = { error = null },
            confirmButton = { TextButton(onClick = { error = null }) { ManualGiftOkButtonLabel(language) } },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(msg, language = language) },
        )
    }
}

@Composable
private fun InfoRow(label: String, value: String, language: AppLanguage) {
    // Label above the value, with a 4dp gap before the next row.
    Column {
        ThemedText(label, language = language, style = MaterialTheme.typography.labelMedium)
        ThemedText(value, language = language, style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(4.dp))
    }
}

@Composable
private fun BoxCenter(content: @Composable () -> Unit) {
    // Centers its content horizontally with 32dp padding; here it holds only the loading spinner.
    Column(
        modifier = Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        content()
    }
}
