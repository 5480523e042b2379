/*
 * Loads one gift-ledger record through an API client built for this screen, and shows it with the
 * actions its fields allow. All screen state is local: the record, a loading flag, an error, the
 * friend-picker visibility, a linked-confirmation flag and a reload counter. Loading runs in an
 * effect keyed on the record, its type and that counter. After a successful link to a friend, the
 * counter is bumped, which fetches the record again. Failures from loading or linking go into one
 * error value, which is shown as a dialog until it is dismissed.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import tech.brarerix.tekliname.core.models.GiftRecordDetailDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * One record of the gift ledger: amount, people, date and message, with the ways on from it
 * (the history with that person, binding a manual record to a friend, inviting the other side
 * to confirm again).
 */
@Composable
fun GiftDetailScreen(
    language: AppLanguage,
    giftId: Int,
    type: String,
    onBack: () -> Unit,
    onViewHistory: (Int) -> Unit = {},
    onOpenInvite: (Int) -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // With no keys, remember builds one client per time the screen enters composition, using the
    // application context.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }

    var detail by remember { mutableStateOf<GiftRecordDetailDto?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var showFriendPicker by remember { mutableStateOf(false) }
    var linked by remember { mutableStateOf(false) }
    // The counter exists only as an effect key; incrementing it forces a fresh fetch.
    var reloadNonce by remember { mutableIntStateOf(0) }

    // A change to any key cancels the running fetch and starts a new one.
    LaunchedEffect(giftId, type, reloadNonce) {
        loading = true
        try {
            detail = withContext(Dispatchers.IO) { fetchGiftRecordDetail(api, giftId, type) }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a key change or leaving the screen ends the fetch
            // instead of being shown as an error.
            throw e
        } catch (e: Exception) {
            error = e.message ?: e.toString()
        } finally {
            // Runs on success, failure and cancellation alike, so the spinner cannot stay on.
            loading = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { GiftDetailTitle(language) },
                navigationIcon = { GiftDetailBackButton(onBack, language) },
            )
        },
    ) { padding ->
        val d = detail
        // The full-screen spinner appears only before the first record arrives. During a reload,
        // the old record stays visible. If the first load fails, only the error dialog is shown.
        if (loading && d == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (d != null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                ThemedText(d.displayTitle(language), language = language, style = MaterialTheme.typography.titleLarge)
                // The amount is formatted with two decimals after the yen sign, so 200.5 becomes
                // "¥200.50".
                ThemedText(
                    "¥${"%.2f".format(d.resolvedAmount())}",
                    language = language,
                    style = MaterialTheme.typography.headlineSmall,
                    color = MaterialTheme.colorScheme.primary,
                )
                // Any direction other than "received" is shown as a gift given.
                val direction = if (d.direction == "received") {
                    if (language == AppLanguage.UG) "قوبۇل قىلغان" else "我收到的"
                } else {
                    if (language == AppLanguage.UG) "بەرگەن" else "我送出的"
                }
                // The name falls back from counterparty to person to host, and to an empty string
                // if all three are null.
                DetailLine(direction, (d.counterpartyName ?: d.personName ?: d.hostName).orEmpty(), language)
                d.eventDate?.takeIf { it.isNotBlank() }?.let {
                    // take(10) keeps the first ten characters, which is the date part of an ISO
                    // yyyy-MM-dd timestamp.
                    DetailLine(if (language == AppLanguage.UG) "چېسلا" else "日期", it.take(10), language)
                }
                d.message?.takeIf { it.isNotBlank() }?.let {
                    DetailLine(if (language == AppLanguage.UG) "ئىزاھات" else "备注", it, language)
                }
                // The confirmation status is shown only for manual records; a null status shows
                // nothing.
                d.confirmStatus?.takeIf { d.isManual == true }?.let { status ->
                    DetailLine(if (language == AppLanguage.UG) "ھالىتى" else "确认状态", confirmStatusLabel(status, language), language)
                }

                // The history needs a platform user on the other side.
                d.peerUserId?.let { peer ->
                    OutlinedButton(onClick = { onViewHistory(peer) }, modifier = Modifier.fillMaxWidth()) {
                        GiftDetailHistoryLabel(language)
                    }
                }
                // Only an explicit true shows the bind button; null counts as false.
                if (d.canMergeToPeer == true) {
                    OutlinedButton(onClick = { showFriendPicker = true }, modifier = Modifier.fillMaxWidth()) {
                        GiftDetailBindFriendLabel(language)
                    }
                }
                // A manual record not yet confirmed by anyone can be sent out for confirmation again.
                if (d.isManual == true && d.peerUserId == null && d.confirmStatus != "confirmed") {
                    // The invite is opened with the record's id from the loaded detail.
                    OutlinedButton(onClick = { onOpenInvite(d.id) }, modifier = Modifier.fillMaxWidth()) {
                        GiftDetailResendLabel(language)
                    }
                }
            }
        }
    }

    // The picker is limited to platform users. Picking a contact without a userId just closes the
    // sheet. On success, the linked dialog is raised and the record is reloaded.
    if (showFriendPicker) {
        ManualGiftContactPickerSheet(
            language = language,
            onDismiss = { showFriendPicker = false },
            onPick = { contact ->
                showFriendPicker = false
                val userId = contact.userId ?: return@ManualGiftContactPickerSheet
                scope.launch {
                    try {
                        withContext(Dispatchers.IO) { linkGiftPeer(api, giftId, userId) }
                        linked = true
                        reloadNonce += 1
                    } catch (e: Exception) {
                        // A failed link shows in the same error dialog as a failed load.
                        error = e.message ?: e.toString()
                    }
                }
            },
            requirePlatformUser = true,
        )
    }

    // The linked dialog and the error dialog are independent, so both can be open at once.
    if (linked) {
        AlertDialog(
            onDismissRequest = { linked = false },
            confirmButton = { TextButton(onClick = { linked = false }) { GiftDetailOkLabelB(language) } },
            text = {
                ThemedText(if (language == AppLanguage.UG) "دوست ھېسابىغا باغلاندى" else "已关联到好友账本", language = language)
            },
        )
    }

    val msg = error
    if (msg != null) {
        AlertDialog(
            onDismissRequest = { error = null },
            confirmButton = { TextButton(onClick = { error = null }) { GiftDetailOkLabelA(language) } },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(msg, language = language) },
        )
    }
}

@Composable
private fun DetailLine(label: String, value: String, language: AppLanguage) {
    // Draws the label above the value, in the label and body text styles.
    Column {
        ThemedText(label, language = language, style = MaterialTheme.typography.labelMedium)
        ThemedText(value, language = language, style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * Any status other than the three known ones, such as an empty string, gets the not-yet-asked
 * label.
 */
private fun confirmStatusLabel(status: String, language: AppLanguage): String = when (status) {
    "pending" -> if (language == AppLanguage.UG) "جەزملەش كۈتۈلمەكتە" else "待对方确认"
    "confirmed" -> if (language == AppLanguage.UG) "جەزملەندى" else "对方已确认"
    "rejected" -> if (language == AppLanguage.UG) "رەت قىلىندى" else "对方已拒绝"
    else -> if (language == AppLanguage.UG) "جەزملەنمىگەن" else "未请对方确认"
}
