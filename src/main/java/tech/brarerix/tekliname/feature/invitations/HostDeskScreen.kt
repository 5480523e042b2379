/*
 * Shows a host's order desk, built from the state of a HostDeskViewModel that is loaded once when
 * the screen enters composition. Depending on that state, the screen shows one of three things: a
 * spinner, an error with a retry button, or a lazy list. The list opens with a profile card. Only
 * for hosts who can accept does it go on to partner bindings, pending, today, week and recent
 * orders. Order rows pass through HostDeskOrderItem or HostDeskRecentItem into HostDeskOrderRow,
 * where flags on each row choose which buttons appear and the view model's decidingId disables one
 * row's buttons.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun HostDeskScreen(
    language: AppLanguage,
    onClose: () -> Unit = {},
    onOpenSetup: (Int) -> Unit = {},
    onOpenControl: (Int) -> Unit = {},
    onOpenOnboarding: () -> Unit = {},
) {
    val context = LocalContext.current
    // The factory receives the Android context, and viewModel() keeps one instance per
    // ViewModelStoreOwner, so recomposition reuses the same model and its state.
    val model: HostDeskViewModel = viewModel(factory = HostDeskViewModel.factory(context))
    // The State object itself is kept so the section headers can read it on their own, while `s`
    // below is the delegated snapshot used for branching here.
    val sState = model.state.collectAsState()
    val s by sState
    // Keyed on Unit, so load runs when the screen enters composition and not on every
    // recomposition; later reloads come only from the retry button.
    LaunchedEffect(Unit) { model.load() }
    val title = WallDisplayL10n.t(language, "主持人接单台", "باشقۇرغۇچى تاختىسى")
    Scaffold(
        topBar = {
            TopAppBar(
                title = { HostDeskTitle(title) },
                navigationIcon = { HostDeskNavigationIcon(onClose, language) },
            )
        },
    ) { padding ->
        if (s.isLoading && s.pending.isEmpty() && s.today.isEmpty()) {
            // The spinner needs both pending and today to be empty, so a reload that already has
            // rows keeps the list on screen instead of blanking it.
            Column(
                modifier = Modifier.fillMaxSize().padding(padding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) { CircularProgressIndicator() }
        } else if (s.errorMessage != null && s.profile == null && s.pending.isEmpty()) {
            // The error page appears only with a message, no profile and no pending orders; in
            // every other case the list is drawn even when errorMessage is set.
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // `s` is a delegated property, so the compiler cannot smart-cast errorMessage
                // here; the elvis only satisfies the String type.
                Text(s.errorMessage ?: "")
                // Retry calls the same load as the launch effect.
                Button(onClick = { model.load() }, modifier = Modifier.padding(top = 12.dp)) {
                    HostDeskRetryContent(language)
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The card is the first item in every case, so a host who cannot accept still sees
                // a non-empty list with the way to onboarding.
                item { HostDeskOnboardingCard(language, onOpenOnboarding, s) }
                // All order sections hang on canAccept, so an unapproved host sees only the card
                // above.
                if (s.canAccept) {
                    if (s.bindings.isNotEmpty()) {
                        // The header helpers return a function over the item scope, which is
                        // applied here with `this`.
                        item { HostDeskPartnerHeader(language)(this) }
                        val bindings = s.bindings
                        // The "b-" prefix keeps binding keys apart from pending rows that may share an id.
                        val binding = HostDeskBindingLabelContent(bindings, language)
                        items(bindings.size, key = { "b-" + bindings[it].id }) { i ->
                            binding(this, i)
                        }
                    }
                    // Pending, today and week headers get the State object rather than the `s`
                    // snapshot.
                    item { HostDeskPendingHeader(language, sState)(this) }
                    if (s.pending.isEmpty()) {
                        item { HostDeskNoInvitesText(language)(this) }
                    } else {
                        val pending = s.pending
                        // Pending keys are bare ids while the other sections prefix theirs, so one
                        // order that appears in several sections still has distinct keys, which
                        // LazyColumn requires.
                        items(pending.size, key = { pending[it].id }) { i ->
                            HostDeskOrderItem(pending, i, language, model, onOpenSetup, onOpenControl, s)
                        }
                    }
                    item { HostDeskTodayHeader(language, sState)(this) }
                    if (s.today.isEmpty()) {
                        // Unlike the other empty texts, this one is a plain composable called
                        // directly rather than a scoped function.
                        item { HostDeskEmptyToday(language) }
                    } else {
                        val today = s.today
                        items(today.size, key = { "t-" + today[it].id }) { i ->
                            HostDeskOrderItem(today, i, language, model, onOpenSetup, onOpenControl, s)
                        }
                    }
                    item { HostDeskWeekHeader(language, sState)(this) }
                    if (s.week.isEmpty()) {
                        item { HostDeskWeekEmptyText(language)(this) }
                    } else {
                        val week = s.week
                        items(week.size, key = { "w-" + week[it].id }) { i ->
                            HostDeskOrderItem(week, i, language, model, onOpenSetup, onOpenControl, s)
                        }
                    }
                    // Recent has no header or empty text when empty, whereas today and week always
                    // show a header.
                    if (s.recent.isNotEmpty()) {
                        item { HostDeskRecentHeader(language)(this) }
                        val recent = s.recent
                        // Recent rows go through HostDeskRecentItem, which takes no view model.
                        items(recent.size, key = { "r-" + recent[it].id }) { i ->
                            HostDeskRecentItem(recent, i, language, onOpenSetup, onOpenControl)
                        }
                    }
                }
            }
        }
    }
}

// ── 行渲染 ───────────────────────────────────────────
@Composable
internal fun HostDeskOrderRow(
    row: HostDeskOrderItemDto,
    language: AppLanguage,
    showActions: Boolean,
    busy: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    onStart: () -> Unit,
    onComplete: () -> Unit,
    @Suppress("UNUSED_PARAMETER") onTapItem: (Int) -> Unit,
    onEnterWall: (Int) -> Unit,
) {
    // One order card stacks title, summary line, optional location, optional merchant order number
    // and a row of buttons.
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // A null or blank title falls back to the id, so id 42 with title "  " shows "#42".
        ThemedText(
            (row.title?.takeIf { it.isNotBlank() } ?: "#${row.id}"),
            language = language,
            style = MaterialTheme.typography.titleSmall,
            bidiIsolate = true,
        )
        // Null parts are dropped before joining, so a missing date with merchant "A" and status
        // "pending" gives "A · pending"; all three null gives an empty line.
        ThemedText(
            listOfNotNull(row.effectiveEventDate, row.merchantName, row.status).joinToString(" · "),
            language = language,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            bidiIsolate = true,
        )
        // A null or blank location skips the text entirely instead of drawing an empty line.
        if (!row.location.isNullOrBlank()) ThemedText(
            row.location,
            language = language,
            style = MaterialTheme.typography.bodySmall,
            bidiIsolate = true,
        )
        
        // The number comes from the nested merchant order and is absent when merchantOrder is
        // null.
        val mOrder = row.merchantOrder?.orderNumber
        if (!mOrder.isNullOrBlank()) {
            Text(
                WallDisplayL10n.t(language, "订单：$mOrder", "بۇيرۇق: $mOrder"),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Whether accept and reject show is decided by the caller, not by this row's flags.
            if (showActions) {
                // busy disables accept, reject, start and complete together; the enter button
                // below ignores it.
                Button(onClick = onAccept, enabled = !busy) {
                    Text(WallDisplayL10n.t(language, "接受", "قوبۇل"))
                }
                OutlinedButton(onClick = onReject, enabled = !busy) {
                    Text(WallDisplayL10n.t(language, "拒绝", "رەت"))
                }
            }
            
            // These flags are nullable, so `== true` treats null the same as false.
            if (row.canHostStart == true) {
                OutlinedButton(onClick = onStart, enabled = !busy) {
                    Text(WallDisplayL10n.t(language, "开始履约", "باشلا"))
                }
            }
            if (row.canHostComplete == true) {
                Button(onClick = onComplete, enabled = !busy) {
                    Text(WallDisplayL10n.t(language, "完成", "تاماملا"))
                }
            }
            // invitationId is copied to a local val so the click lambda captures a non-null Int;
            // the callback gets the invitation id, not the order id.
            if (row.canOpenWall == true && row.invitationId != null) {
                val invitationId = row.invitationId
                Button(onClick = { onEnterWall(invitationId) }) {
                    Text(WallDisplayL10n.t(language, "进入本场", "مەيدانغا كىر"))
                }
            }
        }
    }
}

@Composable
private fun HostDeskTitle(title: String) {
    Text(title, maxLines = 1)
}

@Composable
private fun HostDeskNavigationIcon(onClose: () -> Unit, language: AppLanguage) {
    IconButton(onClick = onClose) {
        // The auto-mirrored arrow flips under right-to-left layout, and the description is
        // localized for accessibility.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = WallDisplayL10n.t(language, "返回", "قايتىش"))
    }
}

@Composable
private fun HostDeskRetryContent(language: AppLanguage) {
    Text(WallDisplayL10n.t(language, "重试", "قايتا سىناش"))
}

/** The host's profile and review status; someone who can't take orders yet is led to the application. */
@Composable
private fun HostDeskOnboardingCard(language: AppLanguage, onOpenOnboarding: () -> Unit, s: HostDeskUiState) {
    Card(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // A blank display name counts as missing and falls back to the generic localized
            // title.
            val name = s.profile?.displayName?.takeIf { it.isNotBlank() }
            Text(
                name ?: WallDisplayL10n.t(language, "主持人", "رىياسەتچى"),
                style = MaterialTheme.typography.titleMedium,
            )
            // canAccept drives both this message and whether the order sections exist.
            if (s.canAccept) {
                Text(WallDisplayL10n.t(language, "已认证，可接单", "دەلىللەندى، زاكاز قوبۇل قىلالايسىز"), style = MaterialTheme.typography.bodySmall)
            } else {
                Text(
                    WallDisplayL10n.t(language, "完成主持人入驻并通过审核后即可接单", "رىياسەتچى بولۇپ تەستىقتىن ئۆتكەندىن كېيىن زاكاز قوبۇل قىلالايسىز"),
                    style = MaterialTheme.typography.bodySmall,
                )
                OutlinedButton(onClick = onOpenOnboarding) {
                    Text(WallDisplayL10n.t(language, "主持人入驻", "رىياسەتچى بولۇش"))
                }
            }
        }
    }
}

@Composable
private fun HostDeskEmptyToday(language: AppLanguage) {
    Text(WallDisplayL10n.t(language, "今日暂无场次", "بۈگۈن مەيدان يوق"))
}

/** A pending, today or week order; accept and reject only while it waits for the host. */
@Composable
private fun HostDeskOrderItem(
    items: List<HostDeskOrderItemDto>,
    index: Int,
    language: AppLanguage,
    vm: HostDeskViewModel,
    onOpenSetup: (Int) -> Unit,
    onOpenControl: (Int) -> Unit,
    s: HostDeskUiState,
) {
    // The row is taken by index from the list captured when the section's items were declared.
    val row = items[index]
    // Accept and reject need canAccept and a status of exactly "pending", so an accepted row in
    // today shows no decision buttons. busy compares decidingId with this row's id, so only the
    // row being decided greys out, and a null decidingId greys none.
    HostDeskOrderRow(
        row = row,
        language = language,
        showActions = s.canAccept && row.status == "pending",
        busy = s.decidingId == row.id,
        onAccept = HostDeskAcceptAction(vm, row),
        onReject = HostDeskRejectAction(vm, row),
        onStart = OrderStartAction(vm, row),
        onComplete = OrderCompleteAction(vm, row),
        onTapItem = onOpenSetup,
        onEnterWall = onOpenControl,
    )
}

@Composable
private fun HostDeskRecentItem(
    items: List<HostDeskOrderItemDto>,
    index: Int,
    language: AppLanguage,
    onOpenSetup: (Int) -> Unit,
    onOpenControl: (Int) -> Unit,
) {
    // Recent rows never show accept or reject and are never busy, and they get the recent no-op
    // callbacks instead of view model actions. Start, complete and enter buttons still render when
    // the row's own flags are true.
    HostDeskOrderRow(
        row = items[index],
        language = language,
        showActions = false,
        busy = false,
        onAccept = recentAcceptNoOp,
        onReject = recentRejectNoOp,
        onStart = recentStartNoOp,
        onComplete = recentCompleteNoOp,
        onTapItem = onOpenSetup,
        onEnterWall = onOpenControl,
    )
}
