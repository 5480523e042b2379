/*
 * Renders the hub screen for wall sessions: it loads the user's sessions through WallHubViewModel
 * and lists them, today's sessions first, then all of them, each with its own action buttons. The
 * screen collects the view model's state, starts one load when it enters composition, and shows
 * each toast or error message once before calling dismissMessages. Row actions either go to the
 * caller's navigation callbacks (setup, control, program) or back into the view model
 * (prepareBind, confirmBind, endSession). Ending a session always passes through a local
 * confirmation dialog first. While isOperating is set, every action button is disabled.
 */
package tech.brarerix.tekliname.feature.invitations

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.models.WallSessionItemDto
import tech.brarerix.tekliname.ui.AppText

/**
 * Draws a text line through AppText in the current language. With strong it uses a bold
 * titleMedium, otherwise bodyLarge. An ellipsis is used only when maxLines is exactly 1, so any
 * larger limit clips the text instead.
 */
@Composable
internal fun HubText(
    text: String,
    language: AppLanguage,
    modifier: Modifier = Modifier,
    strong: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
) {
    AppText(
        text = text,
        language = language,
        modifier = modifier,
        style = if (strong) MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold) else MaterialTheme.typography.bodyLarge,
        maxLines = maxLines,
        overflow = if (maxLines == 1) TextOverflow.Ellipsis else TextOverflow.Clip,
    )
}
/**
 * Navigation is left to the caller. onOpenSetup and onOpenProgram receive an invitation id, and
 * onOpenControl also receives the row's default control tab. Every callback defaults to a no-op,
 * so the screen still renders when nothing is wired up.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WallHubScreen(
    language: AppLanguage,
    onClose: () -> Unit = {},
    onOpenSetup: (Int) -> Unit = {},
    onOpenControl: (Int, String) -> Unit = { _, _ -> },
    onOpenProgram: (Int) -> Unit = {},
) {
    val context = LocalContext.current
    // viewModel() scopes the instance to the current ViewModelStoreOwner, so the same view model
    // and its state survive recomposition and configuration changes. The factory is built from the
    // context.
    val vm: WallHubViewModel = viewModel(factory = WallHubViewModel.factory(context))
    val state = vm.state.collectAsState()
    // Holds the id of the session waiting for end confirmation, and while it is non-null the end
    // dialog is shown. It is only remembered, not saved, so it is lost when the screen leaves
    // composition.
    var pendingEndSessionId by remember { mutableStateOf<Int?>(null) }

    // The Unit key makes this run once per entry into composition, not on every recomposition.
    // After that, reloads come only from the refresh button.
    LaunchedEffect(Unit) { vm.load() }
    // The effect is keyed on the message text, so a different message restarts it and shows a new
    // toast. Calling dismissMessages afterwards lets the state drop the message so a later one can
    // fire.
    state.value.toastMessage?.let { msg ->
        LaunchedEffect(msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            vm.dismissMessages()
        }
    }

    // Errors use a separate effect. If a toast and an error are both set in the same frame, each
    // one shows its own toast.
    state.value.errorMessage?.let { msg ->
        LaunchedEffect(msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            vm.dismissMessages()
        }
    }

    // The bind picker appears only when a bind is pending and there is at least one published
    // invitation to choose from. With an empty list, no dialog is shown even if bindSessionId is
    // set.
    if (state.value.bindSessionId != null && state.value.publishedInvitations.isNotEmpty()) {
        AlertDialog(
            onDismissRequest = { vm.dismissBind() },
            confirmButton = {
                TextButton(onClick = { vm.dismissBind() }) {
                    HubText(WallDisplayL10n.t(language, "取消", "بىكار قىلىش"), language)
                }
            },
            title = { HubText(WallDisplayL10n.hubBindInvite(language), language) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    state.value.publishedInvitations.forEach { pub ->
                        val invId = pub.numericId().takeIf { it > 0 }
                        TextButton(
                            onClick = { invId?.let { vm.confirmBind(it, language) } },
                            enabled = invId != null && !state.value.isOperating,
                        ) { HubText(pub.displayTitle(language), language, maxLines = 1) }
                    }
                }
            },
        )
    }

    // Confirming calls endSession and then clears the pending id. Dismissing the dialog or
    // pressing the other button only clears it.
    pendingEndSessionId?.let { sessionId ->
        AlertDialog(
            onDismissRequest = { pendingEndSessionId = null },
            confirmButton = {
                TextButton(onClick = {
                    vm.endSession(sessionId, language)
                    pendingEndSessionId = null
                }) { HubText(WallDisplayL10n.hubEndSession(language), language) }
            },
            dismissButton = {
                TextButton(onClick = { pendingEndSessionId = null }) {
                    HubText(WallDisplayL10n.t(language, "取消", "بىكار قىلىش"), language)
                }
            },
            title = { HubText(WallDisplayL10n.hubEndConfirm(language), language) },
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    HubText(WallDisplayL10n.t(language, "大屏", "چوڭ ئېكران"), language, strong = true, maxLines = 1)
                },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = WallDisplayL10n.t(language, "返回", "قايتىش"),
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        if (state.value.isLoading && state.value.items.isEmpty()) {
            // The full-screen spinner shows only while loading with no items yet. A reload that
            // already has items keeps the list visible, with refresh disabled.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) { CircularProgressIndicator() }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    HubText(WallDisplayL10n.t(language, "我的场次", "مېنىڭ مەيدانلىرىم"), language, strong = true)
                }
                item { WallHubIntroText(language).apply { invoke() } }
                item { WallHubCreateSessionButton(vm, language, state).apply { invoke() } }
                item {
                    // Refresh is disabled while a load or an operation is running, so this button
                    // cannot start a second load on top of one already in progress.
                    HubOutlineButton(
                        WallDisplayL10n.t(language, "刷新", "يېڭىلاش"),
                        language,
                        enabled = !state.value.isLoading && !state.value.isOperating,
                        onClick = { vm.load() },
                    )
                }

                // The today section, heading included, is emitted only when there are items for
                // today. Those sessions can also appear again in the full list below.
                if (state.value.todayItems.isNotEmpty()) {
                    item {
                        HubText(WallDisplayL10n.t(language, "今天", "بۈگۈن"), language, strong = true)
                    }
                    // The list is captured once so that the key lambda and the item content index
                    // the same snapshot. Keys come from rowKey, so rows keep their identity when
                    // the order changes.
                    val todayItems = state.value.todayItems
                    items(todayItems.size, key = { todayItems[it].rowKey }) { index ->
                        WallHubRow(
                            todayItems[index],
                            language,
                            busy = state.value.isOperating,
                            onOpenSetup = onOpenSetup,
                            onOpenControl = onOpenControl,
                            onOpenProgram = onOpenProgram,
                            onBind = { vm.prepareBind(it, language) },
                            onEndSession = { pendingEndSessionId = it },
                        )
                    }
                }

                item {
                    HubText(WallDisplayL10n.t(language, "全部场次", "بارلىق مەيدانلار"), language, strong = true)
                }

                // An empty list shows a single placeholder line in place of rows.
                if (state.value.items.isEmpty()) {
                    item { HubText(WallDisplayL10n.t(language, "暂无场次", "مەيدان يوق"), language) }
                } else {
                    val sessions = state.value.items
                    items(sessions.size, key = { sessions[it].rowKey }) { index ->
                        WallHubRow(
                            sessions[index],
                            language,
                            busy = state.value.isOperating,
                            onOpenSetup = onOpenSetup,
                            onOpenControl = onOpenControl,
                            onOpenProgram = onOpenProgram,
                            onBind = { vm.prepareBind(it, language) },
                            onEndSession = { pendingEndSessionId = it },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one session row: the title, a label row, then an action row. Rows that need binding act on
 * sessionId (bind or end). Other rows act on invitationId (enter, optional setup, program, and end
 * for host/owner). Buttons share the width by weight, so a host row with setup gets four buttons
 * at a quarter each.
 */
@Composable
private fun WallHubRow(
    dto: WallSessionItemDto,
    language: AppLanguage,
    busy: Boolean,
    onOpenSetup: (Int) -> Unit,
    onOpenControl: (Int, String) -> Unit,
    onOpenProgram: (Int) -> Unit,
    onBind: (Int) -> Unit,
    onEndSession: (Int) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        HubText(dto.title(language), language, strong = true)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            if (dto.needsBind) {
                HubText(WallDisplayL10n.hubIndependent(language), language)
            }
            // isToday is nullable, and only an explicit true shows the tag, so null counts as not
            // today.
            if (dto.isToday == true) {
                HubText(
                    WallDisplayL10n.t(language, "今天", "بۈگۈن"),
                    language,
                )
            }
            // A non-blank roleLabel wins. Otherwise "host" or "owner" gets the host label, and any
            // other role, null included, gets the operator label. For example, roleLabel "" with
            // role "owner" shows hubRoleHost.
            HubText(dto.roleLabel?.takeIf { it.isNotBlank() } ?: if (dto.role == "host" || dto.role == "owner") {
                        WallDisplayL10n.hubRoleHost(language)
                    } else {
                        WallDisplayL10n.hubRoleOperator(language)
                    }, language,)
            // A null pendingCount counts as 0, and only a positive count is shown. For example, 3
            // becomes hubPending(language, 3).
            if ((dto.pendingCount ?: 0) > 0) {
                HubText(WallDisplayL10n.hubPending(language, dto.pendingCount ?: 0), language,)
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            if (dto.needsBind) {
                // return@Row leaves only this Row's content. A bind row without a sessionId still
                // shows its title and labels but has no buttons.
                val sessionId = dto.sessionId ?: return@Row
                HubPrimaryButton(WallDisplayL10n.hubBindInvite(language), language, enabled = !busy, onClick = { onBind(sessionId) }, modifier = Modifier.weight(1f),)
                HubOutlineButton(WallDisplayL10n.hubEndSession(language), language, enabled = !busy, onClick = { onEndSession(sessionId) }, modifier = Modifier.weight(1f),)
            } else {
                // Non-bind actions all need an invitation id. Without one, the action row stays
                // empty.
                val id = dto.invitationId ?: return@Row
                HubPrimaryButton(
                    WallDisplayL10n.t(language, "进入本场", "مەيدانغا كىر"),
                    language,
                    enabled = !busy,
                    onClick = { onOpenControl(id, dto.defaultControlTab.orEmpty()) },
                    modifier = Modifier.weight(1f),
                )
                // canOpenSetup is nullable, and the setup button appears only for an explicit
                // true.
                if (dto.canOpenSetup == true) {
                    HubOutlineButton(
                        WallDisplayL10n.t(language, "配对大屏", "چوڭ ئېكران"),
                        language,
                        enabled = !busy,
                        onClick = { onOpenSetup(id) },
                        modifier = Modifier.weight(1f),
                    )
                }
                HubOutlineButton(
                    WallDisplayL10n.programOpen(language),
                    language,
                    enabled = !busy,
                    onClick = { onOpenProgram(id) },
                    modifier = Modifier.weight(1f),
                )
                // Host and owner rows that carry a session can end it. The click goes through the
                // same pending-id confirmation dialog as bind rows.
                if ((dto.role == "host" || dto.role == "owner") && dto.sessionId != null) {
                    HubOutlineButton(
                        WallDisplayL10n.hubEndSession(language),
                        language,
                        enabled = !busy,
                        onClick = { onEndSession(dto.sessionId!!) },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

/**
 * A filled button with a fixed 36dp height and tight horizontal padding. Its label is one line,
 * ellipsized, in labelMedium.
 */
@Composable
private fun HubPrimaryButton(text: String, language: AppLanguage, enabled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier,) {
    Button(
        onClick = onClick,
        modifier = modifier.height(36.dp),
        enabled = enabled,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
    ) { AppText(text, language, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium) }
}

/**
 * The outlined counterpart uses the same height, padding and label style, so it lines up with
 * HubPrimaryButton in a shared row.
 */
@Composable
private fun HubOutlineButton(text: String, language: AppLanguage, enabled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier,) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(36.dp),
        enabled = enabled,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
    ) { AppText(text, language, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium) }
}
